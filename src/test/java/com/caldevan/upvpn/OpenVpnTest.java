package com.caldevan.upvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;

import com.caldevan.upvpn.utils.SharedPreferenceHelper;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;

import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class OpenVpnTest extends AppHarness {

    /** The connected screen's "hh : mm : ss" in seconds. */
    private static long seconds(String duration) {
        // Splits on " : " and adds up hours, minutes and seconds, so "01 : 02 : 03" gives 3600 +
        // 120 + 3 = 3723. A text with fewer than three parts throws.
        String[] parts = duration.split(" : ");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }

    private ActivityController<ConnectedActivity> connect() {
        return connect(openVpnChosen());
    }

    /**
     * Taps the connect image and grants VPN consent through grantVpn. It checks that main shows
     * the connecting status, then takes the connected screen as the next started activity.
     */
    private ActivityController<ConnectedActivity> connect(MainActivity main) {
        main.mConnectImage.performClick();
        grantVpn(main);
        assertEquals(main.getString(R.string.status_connecting), text(main, R.id.txtConnectionStatus));
        return next(ConnectedActivity.class);
    }

    @Test
    public void reachableServerOpensTheConnectedScreen() throws Exception {
        // The listening socket on the profile's port lets the TCP connect succeed, and closing it
        // with the block ends that.
        try (ServerSocket server = listen(18194)) {
            ConnectedActivity connected = connect().get();
            assertEquals("Germany", text(connected, R.id.txtCountry));
            assertEquals("OpenVPN", text(connected, R.id.txtServiceName));
            assertEquals("30 روز ", text(connected, R.id.txtExpireAt));
            // The extra named countery_name carries the flag image URL.
            assertEquals(panel.getUrl() + "/germany.png", connected.getIntent().getStringExtra("countery_name"));
            assertTrue(SharedPreferenceHelper.getIsServiceRunning(app));
        }
    }

    @Test
    public void unreachableServerClearsTheRunningFlagAndWaitsForCancel() {
        MainActivity main = openVpnChosen();
        // Setting the flag beforehand lets the wait below prove that the failed connect clears it.
        SharedPreferenceHelper.setIsServiceRunning(app, true);
        main.mConnectImage.performClick();
        grantVpn(main);
        waitFor(() -> !SharedPreferenceHelper.getIsServiceRunning(app));
        // After the failure, main still shows connecting and starts no activity; it waits for the
        // user to cancel.
        assertEquals(main.getString(R.string.status_connecting), text(main, R.id.txtConnectionStatus));
        assertNull(shadowOf(app).getNextStartedActivity());

        // A second tap while connecting cancels. The status returns to not connected,
        // connect_state to 0, and the services spinner is enabled again.
        main.mConnectImage.performClick();
        idleFor(0);
        assertEquals(main.getString(R.string.status_not_connected), text(main, R.id.txtConnectionStatus));
        assertEquals(0, main.connect_state);
        assertTrue(main.mServicesSpinner.isEnabled());
    }

    @Test
    public void connectedScreenCountsIgnoresBackAndDisconnects() throws Exception {
        try (ServerSocket server = listen(18194)) {
            ActivityController<ConnectedActivity> controller = show(connect());
            // After 3 s of idling the clock shows at least 3 s. After recreating the screen and
            // idling 2 s more, it shows at least the earlier value plus 2, so the count survives
            // recreation instead of restarting at zero.
            idleFor(3000);
            long shown = seconds(text(controller.get(), R.id.txtConnectionDuration));
            assertTrue(shown >= 3);
            show(controller.recreate());
            idleFor(2000);
            assertTrue(seconds(text(controller.get(), R.id.txtConnectionDuration)) >= shown + 2);

            // Back is ignored on the connected screen; only the connect image disconnects.
            controller.get().onBackPressed();
            assertFalse(controller.get().isFinishing());

            // Disconnecting opens exactly one main screen, finishes this screen and clears the
            // running flag.
            controller.get().findViewById(R.id.imgConnect).performClick();
            next(MainActivity.class);
            assertNull(shadowOf(app).getNextStartedActivity());
            assertTrue(controller.get().isFinishing());
            assertFalse(SharedPreferenceHelper.getIsServiceRunning(app));
        }
    }

    @Test
    public void connectedScreenDrawerMenus() throws Exception {
        try (ServerSocket server = listen(18194)) {
            ConnectedActivity connected = connect().get();
            clickMenu(connected, 0);
            assertEquals(panel.getUrl() + "/index.php", nextStarted().getDataString());
            clickMenu(connected, 1);
            assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
            clickMenu(connected, 2);
            assertEquals(panel.getUrl() + "/login.php?username=ali", nextStarted().getDataString());
            clickMenu(connected, 4);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            next(LoginActivity.class);
            assertEquals("", SharedPreferenceHelper.getUsername(app));
        }
    }

    @Test
    public void restartWithAConnectionRunningReturnsToTheConnectedScreen() throws Exception {
        try (ServerSocket server = listen(18194)) {
            connect();
            // With the connection up, the splash screen goes to the connected screen rather than
            // main.
            Robolectric.buildActivity(SplashScreen.class).setup();
            next(ConnectedActivity.class);
            // The engine connects again on its own: no second connected screen opens.
            OpenVPNThread.start("127.0.0.1", 18194);
            // Waits for the engine's status to read CONNECTED, then idles so that any activity
            // started in reaction would already be queued.
            waitFor(() -> "CONNECTED".equals(new OpenVPNService().getStatus()));
            idleFor(0);
            assertNull(shadowOf(app).getNextStartedActivity());
        }
    }

    @Test
    public void reconnectFromANewMainScreen() throws Exception {
        try (ServerSocket server = listen(18194)) {
            ActivityController<MainActivity> first = loginToMain();
            // Connects from the first main; the disconnect below opens a second main, which must
            // be able to connect again.
            ConnectedActivity connected = connect(openVpnChosen(first.get())).get();
            first.destroy(); // the system's part: the finished screen goes
            connected.findViewById(R.id.imgConnect).performClick();
            MainActivity second = openVpnChosen(next(MainActivity.class).get());
            connect(second);
            // Reaching the connected screen finishes the main screen that started it.
            assertTrue(second.isFinishing());
        }
    }

    @Test
    public void restartWithTheConnectionGoneOpensMain() {
        loginToMain();
        // The flag claims a connection but none was made, so the splash screen falls back to main.
        SharedPreferenceHelper.setIsServiceRunning(app, true);
        Robolectric.buildActivity(SplashScreen.class).setup();
        next(MainActivity.class);
    }
}
