/*
 * Tests the Cisco and Plus services, which both run through OpenVpnService. From a chosen server
 * the test taps connect, then plays the system's part: it grants the VPN permission and starts the
 * service with the intent the app sent. It then checks the service's state, the status text and
 * which screen opens. A loopback ServerSocket on the port a service connects to makes that server
 * reachable, and the cases cover disconnecting, cancelling mid-connect, reconnecting from a new
 * main screen, the bare CiscoConnector, and restarting while connected or after the service is
 * gone.
 */
package com.caldevan.upvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.caldevan.upvpn.utils.SharedPreferenceHelper;
import com.zenrodor.CiscoConnector;
import com.zenrodor.api.GrantPermissionsActivity;
import com.zenrodor.core.OpenVpnService;

import de.blinkt.openvpn.core.OpenVPNService;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CiscoTest extends AppHarness {

    /** The system's part: starts OpenVpnService with the intent the app started it with (bindings are listed too). */
    private void startOpenConnect() {
        Intent intent;
        // The started services include bindings, so intents are skipped until one carries the UUID
        // extra; if none ever does, getNextStartedService returns null and the loop ends in a
        // NullPointerException.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!intent.hasExtra(app.getPackageName() + ".UUID"));
        // Flags 0 and start id 1 are those of a first start.
        openconnect.onStartCommand(intent, 0, 1);
    }

    /** Taps connect and does the host's part: the permission screen, the screen's return, the service's start. */
    private void tapConnect(ActivityController<MainActivity> controller) {
        controller.get().mConnectImage.performClick();
        // The status turns to connecting at the tap itself, before any permission or service
        // start.
        assertEquals(controller.get().getString(R.string.status_connecting), text(controller.get(), R.id.txtConnectionStatus));
        // Granting sends RESULT_OK to GrantPermissionsActivity, which then starts the service.
        grantVpn(next(GrantPermissionsActivity.class).get());
        // Pausing and resuming mirrors the main screen coming back to the front when the
        // permission screen closes.
        controller.pause().resume();
        idleFor(0);
        startOpenConnect();
    }

    private ConnectedActivity connectAndDisconnect(int service, String title) {
        ActivityController<MainActivity> controller = chosen(service);
        tapConnect(controller);
        ConnectedActivity connected = next(ConnectedActivity.class).get();
        // The loopback listener accepts the connection, so the service reaches CONNECTED.
        assertEquals(OpenVpnService.CONNECTED, openconnect.getConnectionState());
        // chosen picks the first country, which is expected to be Germany for both services.
        assertEquals("Germany", text(connected, R.id.txtCountry));
        assertEquals(title, text(connected, R.id.txtServiceName));
        // Tapping the connect image on the connected screen disconnects and goes back to
        // MainActivity.
        connected.findViewById(R.id.imgConnect).performClick();
        next(MainActivity.class);
        assertEquals(OpenVpnService.DISCONNECTED, openconnect.getConnectionState());
        // After that return no other screen may open, such as a second ConnectedActivity from a
        // late state update.
        assertNull(shadowOf(app).getNextStartedActivity());
        return connected;
    }

    @Test
    public void ciscoConnectsAndDisconnects() throws Exception {
        try (ServerSocket server = listen(18443)) {
            // Index 1 of the services spinner is Cisco, whose server the listener on 18443 makes
            // reachable.
            assertTrue(connectAndDisconnect(1, "Cisco").isFinishing());
        }
    }

    @Test
    public void plusConnectsAndDisconnects() throws Exception {
        try (ServerSocket server = listen(18444)) {
            // Index 3 is Plus, reached through the listener on 18444.
            assertTrue(connectAndDisconnect(3, "Plus").isFinishing());
        }
    }

    @Test
    public void reconnectFromANewMainScreen() throws Exception {
        try (ServerSocket server = listen(18443)) {
            ActivityController<MainActivity> first = chosen(1);
            tapConnect(first);
            ConnectedActivity connected = next(ConnectedActivity.class).get();
            // With the first main screen destroyed, the reconnect below has to work from the
            // second one alone.
            first.destroy(); // the system's part: the finished screen goes
            connected.findViewById(R.id.imgConnect).performClick();
            ActivityController<MainActivity> second = next(MainActivity.class);
            waitFor(() -> second.get().current != null);
            tapConnect(second);
            next(ConnectedActivity.class);
            // Reaching ConnectedActivity finishes the second main screen just as it did the first.
            assertTrue(second.get().isFinishing());
        }
    }

    @Test
    public void unreachableServerEndsNotConnected() throws Exception {
        try (ServerSocket openvpn = listen(18194)) {
            ActivityController<MainActivity> controller = chosen(1);
            MainActivity main = controller.get();
            // Index 1 of the countries spinner is expected to be Netherlands; the wait below also
            // lets the profile fetch finish before connecting.
            main.mCountriesSpinner.setSelection(1);
            waitFor(() -> "Netherlands".equals(main.current.getTitle()) && openVpnProfile().length() > 0);
            tapConnect(controller);
            // No listener serves this server, so the attempt fails and the status goes back to not
            // connected without any screen opening.
            waitFor(() -> main.getString(R.string.status_not_connected).equals(text(main, R.id.txtConnectionStatus)));
            assertEquals(OpenVpnService.DISCONNECTED, openconnect.getConnectionState());
            assertNull(shadowOf(app).getNextStartedActivity());
            // Nor does OpenVPN start in its place.
            assertEquals("DISCONNECTED", new OpenVPNService().getStatus());
        }
    }

    private void cancelWhileConnecting(int service) {
        ActivityController<MainActivity> controller = chosen(service);
        tapConnect(controller);
        // A second tap while connecting cancels the attempt.
        controller.get().mConnectImage.performClick();
        idleFor(0);
        assertEquals(controller.get().getString(R.string.status_not_connected), text(controller.get(), R.id.txtConnectionStatus));
        assertEquals(OpenVpnService.DISCONNECTED, openconnect.getConnectionState());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelStopsCisco() throws Exception {
        try (ServerSocket server = listen(18443)) {
            cancelWhileConnecting(1);
        }
    }

    @Test
    public void cancelStopsPlus() throws Exception {
        try (ServerSocket server = listen(18444)) {
            cancelWhileConnecting(3);
        }
    }

    @Test
    public void connectorConnectsToAUrlAndDisconnects() throws Exception {
        try (ServerSocket server = listen(18445)) {
            // A bare Activity shows CiscoConnector working without MainActivity; it is passed as
            // both of onConnect's last two arguments.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            CiscoConnector cisco = new CiscoConnector();
            cisco.onConnect("127.0.0.1:18445", activity, activity);
            grantVpn(next(GrantPermissionsActivity.class).get());
            startOpenConnect();
            // No screen marks the connection here, so the state is polled until it reads
            // CONNECTED.
            waitFor(() -> openconnect.getConnectionState() == OpenVpnService.CONNECTED);
            cisco.onDisconnect();
            idleFor(0);
            assertEquals(OpenVpnService.DISCONNECTED, openconnect.getConnectionState());
        }
    }

    @Test
    public void restartWithCiscoRunning() throws Exception {
        try (ServerSocket server = listen(18443)) {
            // The connection is left running; the ConnectedActivity it opens is taken next.
            tapConnect(chosen(1));
            // The app is started again: the screen before is gone.
            ActivityController<ConnectedActivity> before = next(ConnectedActivity.class);
            // Finishing and destroying the screen mirrors the app being closed while the
            // connection stays up.
            before.get().finish();
            before.destroy();
            // A fresh splash screen is expected to find the running connection and open
            // ConnectedActivity again.
            Robolectric.buildActivity(SplashScreen.class).setup();
            next(ConnectedActivity.class).get().findViewById(R.id.imgConnect).performClick();
            next(MainActivity.class);
            idleFor(0);
            // Disconnecting from the restarted screen opens MainActivity and nothing after it.
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void restartWithCiscoGoneOpensMain() {
        // Without a listener nothing connects; only the chosen service matters here.
        chosen(1);
        // The saved flag claims a service is running while none is.
        SharedPreferenceHelper.setIsServiceRunning(app, true);
        Robolectric.buildActivity(SplashScreen.class).setup();
        next(MainActivity.class);
        // Opening MainActivity also clears the stale flag.
        assertFalse(SharedPreferenceHelper.getIsServiceRunning(app));
    }
}
