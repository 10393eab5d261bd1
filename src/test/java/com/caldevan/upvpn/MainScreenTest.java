/*
 * Checks the main screen after login: the service and country spinners and the saved service
 * choice, the five drawer entries and where each leads, the profile screen for a used and a
 * first-use account, and the stop broadcast for the stunnel service. Screens are reached through
 * the helpers loginToMain, openVpnChosen and startToLogin, and each navigation is read back with
 * next or nextStarted. State shared between screens lives in SharedPreferenceHelper and the static
 * ActionCenteral fields, which the assertions read directly.
 */
package com.caldevan.upvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.caldevan.upvpn.Services.ServiceStopReceiver;
import com.caldevan.upvpn.Services.StunnelIntentService;
import com.caldevan.upvpn.utils.SharedPreferenceHelper;
import com.google.android.material.navigation.NavigationView;

import info.androidhive.fontawesome.FontDrawable;

import java.nio.file.Files;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppHarness {

    /**
     * Builds the adapter row for the given position without a recycled view and returns the text
     * of the TextView with the given id. This reads any row, not only the one the spinner
     * currently shows.
     */
    private static String rowText(android.widget.Spinner spinner, int position, int id) {
        return ((TextView) spinner.getAdapter().getView(position, null, spinner).findViewById(id)).getText().toString();
    }

    @Test
    public void listsServicesAndCountriesAndFetchesTheOpenVpnProfile() throws Exception {
        MainActivity main = openVpnChosen();
        // Four services are listed with OpenVPN first; openVpnChosen leaves it selected and saved
        // under the lower-case key openvpn.
        assertEquals(4, main.mServicesSpinner.getCount());
        assertEquals("OpenVPN", rowText(main.mServicesSpinner, 0, R.id.txtServiceName));
        assertEquals("openvpn", SharedPreferenceHelper.getSelectedService(app));
        assertEquals("Germany", rowText(main.mCountriesSpinner, 0, R.id.txtCountryName));
        assertTrue(new String(Files.readAllBytes(openVpnProfile().toPath())).contains("remote 127.0.0.1 18194"));

        // Choosing the second service saves cisco without blocking, hence the wait. It also
        // reloads the countries: cisco has two, the second being Netherlands.
        main.mServicesSpinner.setSelection(1);
        waitFor(() -> "cisco".equals(SharedPreferenceHelper.getSelectedService(app)));
        assertEquals(2, main.mCountriesSpinner.getCount());
        assertEquals("Netherlands", rowText(main.mCountriesSpinner, 1, R.id.txtCountryName));

        // A fresh main screen restores the saved choice as position 1 and cisco. mServiceToConnect
        // is filled only once loading finishes, so the test waits for it to become non-null.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> again.mServiceToConnect != null);
        assertEquals(1, again.mServicesSpinner.getSelectedItemPosition());
        assertEquals("cisco", again.mServiceToConnect);
    }

    @Test
    public void drawerMenusOpenTheirTargets() {
        MainActivity main = loginToMain().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(5, nav.getMenu().size());
        // Drawer items follow ActionCenteral.menus in order, and each has a font icon.
        for (int i = 0; i < 5; i++) {
            MenuItem item = nav.getMenu().getItem(i);
            assertEquals(ActionCenteral.menus.get(i).getTitle(), item.getTitle().toString());
            assertTrue(item.getIcon() instanceof FontDrawable);
        }
        // Each drawer index opens a different target: 0 the panel index page, 1 the profile
        // screen, 2 the panel login page with the username, 3 recharge, and 4 exit after a
        // confirmation dialog.
        clickMenu(main, 0);
        assertEquals(panel.getUrl() + "/index.php", nextStarted().getDataString());
        clickMenu(main, 1);
        assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
        clickMenu(main, 2);
        assertEquals(panel.getUrl() + "/login.php?username=ali", nextStarted().getDataString());
        clickMenu(main, 3);
        assertEquals(panel.getUrl() + "/recharge.php?username=ali", nextStarted().getDataString());
        clickMenu(main, 4);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
        // Exit clears the saved credentials to empty strings, not null, and finishes main.
        assertEquals("", SharedPreferenceHelper.getUsername(app));
        assertEquals("", SharedPreferenceHelper.getPassword(app));
        assertTrue(main.isFinishing());
    }

    private ProfileActivity openProfile(MainActivity main) {
        clickMenu(main, 1);
        return next(ProfileActivity.class).get();
    }

    @Test
    public void profileShowsTheAccountAndGoesBack() {
        ProfileActivity profile = openProfile(loginToMain().get());
        assertEquals("ali", text(profile, R.id.txtUsername));
        // For ali, the start date is today and the expiry is 30 days on, so 30 remaining days are
        // shown. The expected text keeps its trailing space, so the comparison is exact.
        assertEquals(LocalDate.now().toString(), text(profile, R.id.txtStartDate));
        assertEquals(LocalDate.now().plusDays(30).toString(), text(profile, R.id.txtExpireDate));
        assertEquals("30 روز ", text(profile, R.id.txtRemainingDays));
        Toolbar toolbar = profile.findViewById(R.id.toolbar);
        // Clicks every ImageButton on the toolbar, which includes its navigation button; one of
        // these clicks must finish the profile screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(profile.isFinishing());
    }

    @Test
    public void profileOfAFirstUseAccountWaitsForTheFirstConnection() {
        // An account whose last addAccount argument is false has no start date yet. Its profile
        // shows an empty start, an expiry of 0, and a fixed text in place of the remaining days.
        panel.addAccount("reza", "secret", "1", LocalDate.now().plusDays(30), false);
        typeAndLogin(startToLogin().get(), "reza", "secret");
        ProfileActivity profile = openProfile(next(MainActivity.class).get());
        assertEquals("پس از اولین اتصال", text(profile, R.id.txtRemainingDays));
        assertEquals("0", text(profile, R.id.txtExpireDate));
        assertEquals("", text(profile, R.id.txtStartDate));
    }

    @Test
    public void stopBroadcastStopsTheStunnelService() {
        // The service is started first so there is something to stop. idleFor(0) gives the queued
        // broadcast its turn before the stopped-service check.
        app.startService(new Intent(app, StunnelIntentService.class));
        app.sendBroadcast(new Intent(app, ServiceStopReceiver.class));
        idleFor(0);
        assertEquals(new ComponentName(app, StunnelIntentService.class), shadowOf(app).getNextStoppedService().getComponent());
    }
}
