/*
 * Tests the IKEv2 service, which runs through strongSwan's VpnStateService. A connect tap on the
 * main screen stores a profile in strongSwan's profile database and connects it, with no
 * permission step between, and a reachable gateway opens ConnectedActivity. A loopback listener on
 * 18500 makes the gateway reachable; without it the tests check that the app keeps waiting in the
 * connecting state until cancelled. storedProfiles reads the database back, so the tests can check
 * that exactly one profile is kept and that it holds the logged-in account's credentials.
 */
package com.caldevan.upvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.caldevan.upvpn.utils.SharedPreferenceHelper;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.logic.VpnStateService;

public class IkevTest extends AppHarness {

    private List<VpnProfile> storedProfiles() {
        // Each call opens its own data source and closes it before returning, so every check reads
        // the database afresh.
        VpnProfileDataSource dataSource = new VpnProfileDataSource(app).open();
        List<VpnProfile> profiles = dataSource.getAllVpnProfiles();
        dataSource.close();
        return profiles;
    }

    private ConnectedActivity connect() {
        // Index 2 of the services spinner is IKEv2.
        return connect(chosen(2).get());
    }

    private ConnectedActivity connect(MainActivity main) {
        main.mConnectImage.performClick();
        return next(ConnectedActivity.class).get();
    }

    @Test
    public void reachableGatewayConnectsTheStoredProfile() throws Exception {
        try (ServerSocket server = listen(18500)) {
            ConnectedActivity connected = connect();
            assertEquals("Netherlands", text(connected, R.id.txtCountry));
            assertEquals("IKEv2", text(connected, R.id.txtServiceName));
            List<VpnProfile> profiles = storedProfiles();
            assertEquals(1, profiles.size());
            // The gateway is the listener's host:port, and the credentials are those of the
            // account loginToMain logs in with.
            assertEquals("127.0.0.1:18500", profiles.get(0).getGateway());
            assertEquals("ali", profiles.get(0).getUsername());
            assertEquals("secret", profiles.get(0).getPassword());
            // The state service is expected to hold the very profile that was stored.
            assertEquals(profiles.get(0), strongswan.getProfile());
        }
    }

    @Test
    public void unreachableGatewayWaitsForCancelAndReconnectKeepsOneProfile() {
        MainActivity main = chosen(2).get();
        main.mConnectImage.performClick();
        // With nothing on 18500 the state service has the profile but stays DISABLED, while the
        // screen keeps showing connecting instead of failing.
        waitFor(() -> strongswan.getProfile() != null && strongswan.getState() == VpnStateService.State.DISABLED);
        assertEquals(main.getString(R.string.status_connecting), text(main, R.id.txtConnectionStatus));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second tap cancels the wait and puts the status back to not connected.
        main.mConnectImage.performClick();
        idleFor(0);
        assertEquals(main.getString(R.string.status_not_connected), text(main, R.id.txtConnectionStatus));
        // A third tap connects again, and the store still holds one profile rather than a second
        // one.
        main.mConnectImage.performClick();
        assertEquals(1, storedProfiles().size());
    }

    @Test
    public void cancelWhileConnectingDisconnects() throws Exception {
        try (ServerSocket server = listen(18500)) {
            MainActivity main = chosen(2).get();
            main.mConnectImage.performClick();
            // The cancel tap comes before the main looper runs, so it lands while the connect is
            // still under way.
            main.mConnectImage.performClick();
            idleFor(0);
            assertEquals(VpnStateService.State.DISABLED, strongswan.getState());
            assertEquals(main.getString(R.string.status_not_connected), text(main, R.id.txtConnectionStatus));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void connectedScreenDisconnects() throws Exception {
        try (ServerSocket server = listen(18500)) {
            ConnectedActivity connected = connect();
            connected.findViewById(R.id.imgConnect).performClick();
            next(MainActivity.class);
            assertEquals(VpnStateService.State.DISABLED, strongswan.getState());
            // Disconnecting also finishes the connected screen it came from.
            assertTrue(connected.isFinishing());
        }
    }

    @Test
    public void restartWithIkevConnected() throws Exception {
        try (ServerSocket server = listen(18500)) {
            connect();
            // With IKEv2 still connected, a new splash screen skips to ConnectedActivity.
            Robolectric.buildActivity(SplashScreen.class).setup();
            next(ConnectedActivity.class);
        }
    }

    @Test
    public void restartWithIkevGoneOpensMain() {
        // Without a listener nothing connects, so the running flag set next is stale.
        chosen(2);
        SharedPreferenceHelper.setIsServiceRunning(app, true);
        Robolectric.buildActivity(SplashScreen.class).setup();
        next(MainActivity.class);
        // Again, with the login answered before the state service has connected to the splash
        // screen.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, VpnStateService.class));
        // With the state service unbindable, the splash screen has its login answer but never the
        // service, and it must still open MainActivity.
        Robolectric.buildActivity(SplashScreen.class).setup();
        next(MainActivity.class);
    }

    @Test
    public void reconnectFromANewMainScreen() throws Exception {
        try (ServerSocket server = listen(18500)) {
            ActivityController<MainActivity> first = chosen(2);
            ConnectedActivity connected = connect(first.get());
            // With the first main screen destroyed, the reconnect below has to work from the
            // second one alone.
            first.destroy(); // the system's part: the finished screen goes
            connected.findViewById(R.id.imgConnect).performClick();
            MainActivity second = next(MainActivity.class).get();
            waitFor(() -> second.current != null);
            connect(second);
            // A successful reconnect finishes the second main screen as well.
            assertTrue(second.isFinishing());
        }
    }
}
