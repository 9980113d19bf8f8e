/*
 * Robolectric tests of sign-up, sign-in, password reset and change, sign-out, the device limit and
 * the subscription checks in MainActivity, with server answers taken from AccountAnswers. The
 * @Before hook saves a place and brings one MainActivity through setup, and the @After hook tears
 * it down. Tests work through small helpers: click finds a view by id under a View or the
 * activity, clicks it, then calls Host.settle. fill types a number and passwords into a form, and
 * text reads a TextView. SMS codes are read back from AccountAnswers so the flows can be finished.
 */
package com.dormeno.semerkandtakvimi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dormeno.semerkandtakvimi.Host;
import com.dormeno.semerkandtakvimi.R;
import com.dormeno.semerkandtakvimi.manager.FragmentManager;
import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.ui.activity.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.AccountAnswers;

/** Issue 14: sign-in and account against the stub's sign-in service, the subscription check and the premium screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * One activity per test, created in start and destroyed in leave.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        Host.savePlace();
        // setup() takes the activity through create, start and resume before the test body runs.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        activity = controller.get();
        Host.settle();
    }

    /** The user leaves: SubscriptionFragment's one instance is free again for the next window. */
    @After
    public void leave() {
        controller.pause().stop().destroy();
    }

    @Test
    public void signUpWithTheSmsCodeSignsInAndTheHeaderShowsTheNumber() {
        // The login area opens the sign-in form, and register switches to the sign-up form, which
        // asks for the password twice.
        click(activity, R.id.loginLayout);
        view(R.id.includeSingIn).findViewById(R.id.register).performClick();
        View up = view(R.id.includeSingUp);
        // The number is typed without a country code. The stored and shown number later carries
        // +90.
        fill(up, "5551230001", "gizli123", "gizli123");
        click(up, R.id.buttonRegister);
        View sms = view(R.id.includeSms);
        assertEquals(View.VISIBLE, sms.getVisibility());
        assertTrue(Integer.parseInt(text(sms, R.id.textViewTime)) > 100); // the two-minute countdown runs
        ((TextView) sms.findViewById(R.id.otpView)).setText(AccountAnswers.codeSentTo("+905551230001"));
        // Submits the code AccountAnswers recorded for the full number, which completes the
        // sign-up.
        click(sms, R.id.buttonMoveOn);
        assertEquals("+905551230001", header());
        assertEquals("+905551230001", PreferenceManager.getGSMNumber());
        // After sign-up a user id and a refresh token are stored, but no purchase token.
        assertFalse(PreferenceManager.getUserId().isEmpty());
        assertTrue(PreferenceManager.hasRefreshToken());
        assertFalse(PreferenceManager.hasPurchaseToken());
        assertFalse(FragmentManager.getCurrentFragment() instanceof UserAuthenticationFragment);
    }

    @Test
    public void anEmptyFormOrAWrongPasswordShowsItsError() {
        click(activity, R.id.loginLayout);
        View in = view(R.id.includeSingIn);
        // Pressing login on an empty form sets an error on the number field's layout.
        in.findViewById(R.id.buttonLogin).performClick();
        assertEquals(activity.getString(R.string.alert_gsm_number_empty),
                ((TextInputLayout) in.findViewById(R.id.editTextGsmNumberLayout)).getError().toString());
        signIn("5320000001", "yanlis123");
        // A wrong password shows the server's error text in the error view.
        assertEquals("Telefon numarası veya şifre hatalı.", text(view(R.id.includeError), R.id.textViewError));
        // Try again returns to the sign-in form, still signed out.
        view(R.id.includeError).findViewById(R.id.buttonTryAgain).performClick();
        assertEquals(View.VISIBLE, in.getVisibility());
        assertFalse(PreferenceManager.hasRefreshToken());
        assertEquals(activity.getString(R.string.login), header());
    }

    @Test
    public void aNumberAskingForCodesTooOftenIsLocked() {
        click(activity, R.id.loginLayout);
        view(R.id.includeSingIn).findViewById(R.id.register).performClick();
        View up = view(R.id.includeSingUp);
        fill(up, "5551230002", "gizli123", "gizli123");
        // Three code requests each open the SMS step and back out. The fourth is refused with a
        // lock message, with a fixed minutes value and any number of seconds.
        for (int i = 0; i < 3; i++) {
            click(up, R.id.buttonRegister);
            assertEquals(View.VISIBLE, view(R.id.includeSms).getVisibility());
            // Back returns to the sign-up form so register can be pressed again.
            view(R.id.imageViewBack).performClick();
        }
        click(up, R.id.buttonRegister);
        assertTrue(text(view(R.id.includeError), R.id.textViewError),
                text(view(R.id.includeError), R.id.textViewError).matches("Çok fazla deneme yapıldı. Lütfen 9 dakika \\d+ saniye sonra tekrar deneyin."));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() {
        click(activity, R.id.loginLayout);
        view(R.id.includeSingIn).findViewById(R.id.textViewForgetPassword).performClick();
        View reset = view(R.id.includeResetPassword);
        fill(reset, "5320000002", "yenisifre2", "yenisifre2");
        click(reset, R.id.buttonMoveOn);
        // The code sent for the number. The next entry changes its first digit, 1 to 2 and
        // anything else to 1, so it never matches: 482913 becomes 182913.
        String code = AccountAnswers.codeSentTo("+905320000002");
        View sms = view(R.id.includeSms);
        ((TextView) sms.findViewById(R.id.otpView)).setText((code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(sms, R.id.buttonMoveOn);
        assertEquals("Doğrulama kodu hatalı.", text(view(R.id.includeError), R.id.textViewError));
        view(R.id.includeError).findViewById(R.id.buttonTryAgain).performClick();
        // Asks again. A fresh code is read from AccountAnswers instead of reusing the old one.
        click(reset, R.id.buttonMoveOn);
        ((TextView) sms.findViewById(R.id.otpView)).setText(AccountAnswers.codeSentTo("+905320000002"));
        click(sms, R.id.buttonMoveOn);
        assertEquals(View.VISIBLE, view(R.id.includeSingIn).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2)); // the code's countdown ends: the sign-in stays
        assertEquals(View.VISIBLE, view(R.id.includeSingIn).getVisibility());
        // Signing in with the new password shows that the reset stored it.
        signIn("5320000002", "yenisifre2");
        assertEquals("+905320000002", header());
    }

    @Test
    public void noCountryCodesShowsTheConnectionError() {
        // Calls load first so the country code list exists before it is emptied.
        ReflectionHelpers.callStaticMethod(AccountAnswers.class, "load");
        List<String> codes = ReflectionHelpers.getStaticField(AccountAnswers.class, "countryCodes");
        List<String> kept = new ArrayList<>(codes);
        codes.clear();
        // Restored in finally, because the list is static and shared with the other tests.
        try {
            click(activity, R.id.loginLayout);
            assertEquals(activity.getString(R.string.user_login_connection_error), text(view(R.id.includeError), R.id.textViewError));
        } finally {
            codes.addAll(kept);
        }
    }

    @Test
    public void tooManyDevicesShowsTheirPageWhichLeadsToContinueLogin() {
        click(activity, R.id.loginLayout);
        signIn("5320000001", "semerkand1");
        View error = view(R.id.includeError);
        // The server refuses a number already open on its device limit. The retry button is
        // relabelled to show the active devices.
        assertEquals("Bu numara en çok 2 cihazda açık olabilir.", text(error, R.id.textViewError));
        assertEquals(activity.getString(R.string.show_active_devices), text(error, R.id.buttonTryAgain));
        click(error, R.id.buttonTryAgain);
        WebView page = error.findViewById(R.id.webViewDeviceCount);
        // The devices page URL carries the number with + encoded as %2B, plus a code.
        String devices = shadowOf(page).getLastLoadedUrl();
        assertTrue(devices, devices.startsWith("http://subscriptions.example/account/devices?gsm=%2B905320000001&code="));
        // Robolectric loads no pages, so onPageFinished is called by hand to run the client's
        // handling of a loaded page.
        shadowOf(page).getWebViewClient().onPageFinished(page, devices);
        assertEquals(View.VISIBLE, page.getVisibility());
        // the page's link, followed by the user
        shadowOf(page).getWebViewClient().onPageFinished(page, devices.replace("devices", "ContinueLogin"));
        Host.settle();
        assertEquals("+905320000001", header());
    }

    @Test
    public void theAccountChangesThePasswordAndSignsOut() {
        click(activity, R.id.loginLayout);
        signIn("5320000003", "semerkand3");
        click(activity, R.id.loginLayout);
        // Signed in, the login area opens the account fragment instead of the sign-in form.
        assertEquals(UserAccountFragment.class, FragmentManager.getCurrentFragment().getClass());
        assertEquals("+905320000003", text(FragmentManager.getCurrentFragment().getView(), R.id.textViewUserPhoneNumber));
        click(activity, R.id.changePassword);
        View change = view(R.id.includeChangePassword);
        assertEquals(View.VISIBLE, change.getVisibility());
        // A null repeat leaves that field alone, and the new password is typed separately.
        fill(change, "5320000003", "semerkand3", null);
        ((TextView) change.findViewById(R.id.editTextNewPassword)).setText("yenisifre3");
        click(change, R.id.buttonMoveOn);
        assertEquals(activity.getString(R.string.user_password_changed), ShadowToast.getTextOfLatestToast());
        assertEquals(UserAccountFragment.class, FragmentManager.getCurrentFragment().getClass());

        // Sign-out clears the refresh and access tokens and returns the header to the login label.
        click(activity, R.id.textViewLogOut);
        assertFalse(PreferenceManager.hasRefreshToken());
        assertEquals("", PreferenceManager.getAccessToken());
        assertEquals(activity.getString(R.string.login), header());
    }

    /** Signed in, the server's answer sets the expire date (past: unpaid); signed out or failing, RevenueCat's (unpaid). */
    @Test
    public void theSubscriptionCheckLeavesTheUserUnpaid() {
        // One day ahead, so an untouched value would still count as paid.
        long future = System.currentTimeMillis() + 86400000L;
        PreferenceManager.setPurchaseExpireDate(future);
        resume();
        // Signed out, the check on resume clears the expire date to 0.
        assertEquals(0, PreferenceManager.getPurchaseExpireDate());

        click(activity, R.id.loginLayout);
        signIn("5320000004", "semerkand4");
        PreferenceManager.setPurchaseExpireDate(future);
        resume();
        long answered = PreferenceManager.getPurchaseExpireDate();
        // Signed in, the server answers with a time already past, so the user stays unpaid.
        assertTrue(answered > 0 && answered <= System.currentTimeMillis());
        assertFalse(PreferenceManager.hasPurchaseToken());

        // With this access token the check takes its failing path and again clears the date to 0.
        PreferenceManager.setAccessToken("a.b.c");
        PreferenceManager.setPurchaseExpireDate(future);
        resume();
        assertEquals(0, PreferenceManager.getPurchaseExpireDate());
    }

    @Test
    public void buyingOnThePremiumScreenLeavesTheUserUnpaid() {
        ((ListView) activity.findViewById(R.id.list_drawer)).performItemClick(null, 17, 17);
        Host.settle();
        // Drawer item 17, clicked above, must open SubscriptionFragment with its features visible.
        assertEquals(SubscriptionFragment.class, FragmentManager.getCurrentFragment().getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.featuresLayout).getVisibility());
        assertEquals("₺99,99", text(activity, R.id.price));
        // Pressing subscribe stores no purchase token and leaves the button enabled for another
        // try.
        click(activity, R.id.subscript);
        assertFalse(PreferenceManager.hasPurchaseToken());
        assertEquals("", PreferenceManager.getPurchaseToken());
        assertTrue(activity.findViewById(R.id.subscript).isEnabled());
    }

    /**
     * Pausing and resuming reruns the activity's resume, which the subscription test relies on to
     * trigger its check.
     */
    private void resume() {
        controller.pause().resume();
        Host.settle();
    }

    /**
     * Needs the sign-in form on screen.
     */
    private void signIn(String number, String password) {
        View in = view(R.id.includeSingIn);
        fill(in, number, password, null);
        click(in, R.id.buttonLogin);
    }

    /**
     * password2 is null for forms without a repeat field, which leaves that field alone.
     */
    private static void fill(View form, String number, String password, String password2) {
        ((TextView) form.findViewById(R.id.editTextGsmNumber)).setText(number);
        ((TextView) form.findViewById(R.id.editTextPassword)).setText(password);
        if (password2 != null) ((TextView) form.findViewById(R.id.editTextPassword2)).setText(password2);
    }

    /**
     * Shows the phone number once signed in, otherwise the login label.
     */
    private String header() {
        return text(view(R.id.loginLayout), R.id.textViewUserPhoneNumber);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    /**
     * The parent must be a View or the MainActivity, and every click is followed by Host.settle.
     */
    private static void click(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
        view.performClick();
        Host.settle();
    }

    /**
     * Same parent rule as click, and the found view must be a TextView.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof View ? ((View) parent).findViewById(id) : ((MainActivity) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
