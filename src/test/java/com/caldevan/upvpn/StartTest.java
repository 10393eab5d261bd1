/*
 * Covers the splash screen's start-up decisions: the offline dialog, the first run that stores the
 * panel configuration and opens login three seconds later, panel failures that only show a toast,
 * and login again with saved credentials. Each test builds a SplashScreen with Robolectric. It
 * then follows the outcome through the next started activity, the latest dialog or toast, and what
 * SharedPreferenceHelper and ActionCenteral hold afterwards. Panel failures come from stopping
 * panel, from pointing the panel URL system property elsewhere, or from a local HttpServer.
 */
package com.caldevan.upvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.AswomeConsts;
import com.caldevan.upvpn.api.ServiceGenerator;
import com.caldevan.upvpn.utils.SharedPreferenceHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppHarness {

    @Test
    public void offlineShowsTheNoInternetDialog() {
        // A null active network makes the device look offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("اتصال شما به اینترنت برقرار نمی باشد ", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button opens Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
        // Resuming again, as on return from settings, shows the dialog again, and its negative
        // button finishes the splash screen.
        splash.onResume();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunStoresTheConfigurationAndOpensLoginAfterThreeSeconds() throws Exception {
        // The permission dialog pauses and resumes the splash screen.
        Robolectric.buildActivity(SplashScreen.class).setup().pause().resume();
        // The configuration is stored in the background; a non-empty main URL shows it has
        // arrived.
        waitFor(() -> !SharedPreferenceHelper.getMainUrl(app).isEmpty());
        assertEquals(panel.getUrl() + "/buy.php", SharedPreferenceHelper.getChargeUrl(app));
        assertEquals(panel.getUrl() + "/forget.php", SharedPreferenceHelper.getForgetUrl(app));
        assertEquals(panel.getUrl() + "/panel.php", SharedPreferenceHelper.getWebSiteUrl(app));
        assertEquals(panel.getUrl() + "/logo.png", ActionCenteral.logo);
        assertEquals("#206AFF", ActionCenteral.background);
        // The panel's configuration yields five servers, matinplus as the fourth service and exit
        // as the fifth menu.
        assertEquals(5, ActionCenteral.servers.size());
        assertEquals("matinplus", ActionCenteral.serviceList.get(3).getType());
        assertEquals("exit", ActionCenteral.menus.get(4).getType());
        // Navigation fires at 3000 ms: nothing has started at 2900, and login starts after 100
        // more. The sleep and a further 3 s then show that the pause and resume did not schedule a
        // second launch.
        idleFor(2900);
        assertNull(shadowOf(app).getNextStartedActivity());
        idleFor(100);
        next(LoginActivity.class);
        Thread.sleep(200);
        idleFor(3000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void panelDownShowsAToastAndStays() {
        // With the panel stopped the request fails, a toast appears, and no activity starts even
        // after the 3 s delay.
        panel.stop();
        Robolectric.buildActivity(SplashScreen.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        idleFor(3000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void panelErrorShowsAToastAndStays() {
        // A base URL with a path the panel lacks makes it answer 404, and that status line becomes
        // the toast text.
        System.setProperty(ServiceGenerator.PANEL_URL, panel.getUrl() + "/missing/");
        Robolectric.buildActivity(SplashScreen.class).setup();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("HTTP 404 Not Found", ShadowToast.getTextOfLatestToast());
        idleFor(3000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void savedAccountLogsInAgain() {
        panel.addAccount("ali", "secret", "1", LocalDate.now().plusDays(30), true);
        SharedPreferenceHelper.setUsername(app, "ali");
        SharedPreferenceHelper.setPassword(app, "secret");
        Robolectric.buildActivity(SplashScreen.class).setup();
        next(MainActivity.class);
        assertEquals("ali", ActionCenteral.user.getUsername());
        assertEquals(30, ActionCenteral.user.getExpdays());
    }

    @Test
    public void rejectedOrFailedSavedLoginOpensLogin() throws Exception {
        panel.addAccount("ali", "secret", "1", LocalDate.now().plusDays(30), true);
        SharedPreferenceHelper.setUsername(app, "ali");
        // The changed password is rejected, so the splash screen opens login instead of main.
        SharedPreferenceHelper.setPassword(app, "changed");
        Robolectric.buildActivity(SplashScreen.class).setup();
        next(LoginActivity.class);

        // A panel whose Login answers a server error; the configuration comes from the stand-in.
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        failing.createContext("/", exchange -> {
            // Any query containing Action=Login gets a 500. Every other request gets a 302 to the
            // panel's authapp.php with the raw query unchanged, so the panel answers it as if
            // called directly. A length of -1 sends no body.
            String query = exchange.getRequestURI().getRawQuery();
            exchange.getResponseHeaders().add("Location", panel.getUrl() + "/authapp.php?" + query);
            exchange.sendResponseHeaders(query.contains("Action=Login") ? 500 : 302, -1);
            exchange.close();
        });
        failing.start();
        try {
            System.setProperty(ServiceGenerator.PANEL_URL, "http://localhost:" + failing.getAddress().getPort() + "/");
            // With the correct password, a rejection is ruled out. The only failure left is the
            // 500 on login, which shows as a toast before the fallback to login.
            SharedPreferenceHelper.setPassword(app, "secret");
            Robolectric.buildActivity(SplashScreen.class).setup();
            next(LoginActivity.class);
            assertEquals("HTTP 500 Internal Server Error", ShadowToast.getTextOfLatestToast());
        } finally {
            // stop(0) closes the server at once, even when an assertion failed.
            failing.stop(0);
        }
    }

    @Test
    public void iconsAreFoundByName() {
        // A known icon name gives its glyph string, and an unknown one gives an empty string, not
        // null.
        assertEquals("\uf007", AswomeConsts.getIcon(app, "fa_user"));
        assertEquals("", AswomeConsts.getIcon(app, "fa_no_such_icon"));
    }
}
