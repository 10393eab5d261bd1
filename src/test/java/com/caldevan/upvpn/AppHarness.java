package com.caldevan.upvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewRootImpl;
import android.widget.TextView;


import androidx.appcompat.view.menu.MenuBuilder;

import com.caldevan.upvpn.api.ServiceGenerator;
import com.caldevan.upvpn.utils.SharedPreferenceHelper;
import com.google.android.material.navigation.NavigationView;
import com.zenrodor.core.OpenVpnService;

import de.blinkt.openvpn.core.OpenVPNThread;
import de.blinkt.openvpn.core.VpnStatus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.strongswan.android.logic.VpnStateService;

import panel.PanelServer;

/**
 * Runs the app from SplashScreen against a fresh panel stand-in and does the host's part: it
 * follows the activities the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected Application app;
    protected PanelServer panel;
    protected VpnStateService strongswan;
    protected OpenVpnService openconnect;
    private final List<ViewRootImpl> shown = new ArrayList<>();

    @Before
    public void startHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The user's part: the permissions the splash screen asks for are granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.FOREGROUND_SERVICE);
        panel = new PanelServer(0);
        System.setProperty(ServiceGenerator.PANEL_URL, panel.getUrl() + "/");
        strongswan = Robolectric.buildService(VpnStateService.class).create().get();
        openconnect = Robolectric.buildService(OpenVpnService.class).create().get();
        bind(strongswan, strongswan.onBind(null));
        bind(openconnect, openconnect.onBind(null));
        // The OpenVPN stand-in's state is static, like the engine's: drop the last test's.
        Field listeners = VpnStatus.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(null)).clear();
        OpenVPNThread.stop();
    }

    private void bind(Service service, IBinder binder) {
        ComponentName name = new ComponentName(app, service.getClass());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
    }

    @After
    public void stopHost() {
        panel.stop();
        for (ViewRootImpl window : shown) {
            window.dispatchAppVisibility(false);
        }
        idleFor(0);
    }

    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the next activity the app starts, checks its class and starts it. */
    protected <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent started = nextStarted();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup();
    }

    /**
     * The window manager's part: tells the activity its window is shown (Robolectric leaves it
     * hidden, and a hidden chronometer doesn't tick). It is hidden again after the test, so that
     * nothing late draws it in the next one.
     */
    protected <T extends Activity> ActivityController<T> show(ActivityController<T> controller) {
        shown.add(controller.get().getWindow().getDecorView().getViewRootImpl());
        shown.get(shown.size() - 1).dispatchAppVisibility(true);
        idleFor(0);
        return controller;
    }

    protected Intent nextStarted() {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** A first run: the splash screen loads the panel's configuration and opens LoginActivity. */
    protected ActivityController<LoginActivity> startToLogin() {
        Robolectric.buildActivity(SplashScreen.class).setup();
        waitFor(() -> !SharedPreferenceHelper.getMainUrl(app).isEmpty());
        idleFor(3000);
        return next(LoginActivity.class);
    }

    /** Types a username and password into LoginActivity and taps its login button. */
    protected static void typeAndLogin(LoginActivity login, String username, String password) {
        login.username_txt.setText(username);
        login.password_txt.setText(password);
        clickText(login, "ورود");
    }

    /** Logs in from the start with a used account that expires in 30 days. */
    protected ActivityController<MainActivity> loginToMain() {
        panel.addAccount("ali", "secret", "1", LocalDate.now().plusDays(30), true);
        typeAndLogin(startToLogin().get(), "ali", "secret");
        return next(MainActivity.class);
    }

    /** The profile file the app fetches for OpenVPN, the one OpenVPNWrapper reads. */
    protected static File openVpnProfile() {
        return new File(Environment.getExternalStorageDirectory(), "profile/OpenVPNUDP.ovpn");
    }

    /** From the start to MainActivity with OpenVPN chosen and its profile fetched. */
    protected MainActivity openVpnChosen() {
        return openVpnChosen(loginToMain().get());
    }

    /** Waits until the main screen has OpenVPN chosen and its profile fetched. */
    protected static MainActivity openVpnChosen(MainActivity main) {
        waitFor(() -> openVpnProfile().length() > 0 && main.current != null);
        return main;
    }

    /** The user's part: grants the VPN permission the activity asked for. */
    protected void grantVpn(Activity activity) {
        shadowOf(activity).receiveResult(nextStarted(), Activity.RESULT_OK, null);
    }

    /** Taps the drawer's menu item at that index. */
    protected static void clickMenu(Activity activity, int index) {
        MenuBuilder menu = (MenuBuilder) ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        menu.performItemAction(menu.getItem(index), 0);
    }

    /** From the start to MainActivity with the service at that index and its first country chosen. */
    protected ActivityController<MainActivity> chosen(int service) {
        ActivityController<MainActivity> controller = loginToMain();
        MainActivity main = controller.get();
        waitFor(() -> main.current != null);
        main.mServicesSpinner.setSelection(service);
        waitFor(() -> main.currentServers.contains(main.current));
        return controller;
    }

    /** A server on this machine, for a VPN server the panel names to be reachable. */
    protected static ServerSocket listen(int port) throws IOException {
        return new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void clickText(Activity activity, String text) {
        findText(activity.getWindow().getDecorView(), text).performClick();
    }
}
