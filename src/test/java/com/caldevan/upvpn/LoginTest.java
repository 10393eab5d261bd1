/*
 * Drives the login screen through each answer the test panel can give for an account: empty
 * fields, wrong password, inactive, expired, first use and valid. Each case seeds panel with an
 * account and opens login with startToLogin. It then submits with typeAndLogin and checks the
 * field errors, the snackbar text, the dialog and the next started activity. It also checks the
 * shared ActionCenteral and SharedPreferenceHelper state. A third addAccount argument of "0" gives
 * the inactive case, and an expiry date of today gives the expired one.
 */
package com.caldevan.upvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.caldevan.upvpn.utils.SharedPreferenceHelper;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppHarness {

    /**
     * Snackbar text arrives only after the panel answers, so a plain assertion would run too
     * early. This helper therefore waits until findText locates the text somewhere under the
     * activity's decor view, where the snackbar is attached.
     */
    private static void waitForText(LoginActivity login, String text) {
        waitFor(() -> findText(login.getWindow().getDecorView(), text) != null);
    }

    @Test
    public void emptyFieldsSetTheirErrors() {
        LoginActivity login = startToLogin().get();
        typeAndLogin(login, "", "");
        // With both fields empty, only the username gets an error; the password check is not
        // reached, so its error stays null.
        assertEquals("نام کاربری نمی تواند خالی باشد", login.username_txt.getError().toString());
        assertNull(login.password_txt.getError());
        typeAndLogin(login, "ali", "");
        assertEquals("رمز عبور نمی تواند خالی باشد", login.password_txt.getError().toString());
        // Neither failed validation created login.dialog.
        assertNull(login.dialog);
    }

    @Test
    public void wrongCredentialsShowTheSnackbar() {
        panel.addAccount("ali", "secret", "1", LocalDate.now().plusDays(30), true);
        LoginActivity login = startToLogin().get();
        typeAndLogin(login, "ali", "wrong");
        waitForText(login, "نام کاربری یا رمز عبور صحیح نمی باشد");
        // The login screen stays open after the rejection.
        assertFalse(login.isFinishing());
    }

    @Test
    public void inactiveAccountShowsItsSnackbar() {
        panel.addAccount("ali", "secret", "0", LocalDate.now().plusDays(30), true);
        LoginActivity login = startToLogin().get();
        typeAndLogin(login, "ali", "secret");
        waitForText(login, "این اکانت فعال نمی باشد لطفا با پشتیبانی تماس بگیرید ");
        assertFalse(login.isFinishing());
    }

    @Test
    public void expiredAccountOffersTheRechargeLink() {
        // An expiry date of today leaves 0 remaining days, which the app answers with a dialog
        // instead of opening main. For comparison, an expiry 30 days ahead gives 30, as
        // validAccountOpensMainAndIsSaved checks.
        panel.addAccount("ali", "secret", "1", LocalDate.now(), true);
        LoginActivity login = startToLogin().get();
        typeAndLogin(login, "ali", "secret");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(0, ActionCenteral.days);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(panel.getUrl() + "/recharge.php?username=ali", browser.getDataString());
        assertFalse(login.isFinishing());
    }

    @Test
    public void firstUseAccountOpensMain() {
        panel.addAccount("ali", "secret", "1", LocalDate.now().plusDays(30), false);
        LoginActivity login = startToLogin().get();
        typeAndLogin(login, "ali", "secret");
        next(MainActivity.class);
        // An account whose last addAccount argument is false sets ActionCenteral.FirstUser and
        // still reaches main.
        assertTrue(ActionCenteral.FirstUser);
        assertTrue(login.isFinishing());
    }

    @Test
    public void validAccountOpensMainAndIsSaved() {
        // The assertions show that loginToMain signs in ali with password secret and 30 days left,
        // and that the credentials are kept in shared preferences.
        loginToMain();
        assertFalse(ActionCenteral.FirstUser);
        assertEquals(30, ActionCenteral.days);
        assertEquals("ali", SharedPreferenceHelper.getUsername(app));
        assertEquals("secret", SharedPreferenceHelper.getPassword(app));
    }

    @Test
    public void forgetAndBuyOpenTheStoredLinks() {
        // Both links work without signing in. They use the same URLs that StartTest checks as the
        // stored forget and charge URLs.
        LoginActivity login = startToLogin().get();
        login.txtForgetPassword.performClick();
        assertEquals(panel.getUrl() + "/forget.php", nextStarted().getDataString());
        login.btnBuyAccount.performClick();
        assertEquals(panel.getUrl() + "/buy.php", nextStarted().getDataString());
    }
}
