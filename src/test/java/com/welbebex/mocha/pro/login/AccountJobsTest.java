/*
 * Robolectric tests that drive the account screens through their views and check the outcome in
 * three places: the activity started next, the user stored in UserPrefs, and the state of the
 * BackendServer test double. Each test first clears the launch path with launched(), then seeds
 * users on the server, types into fields and taps buttons through the small helpers below. Results
 * from started screens are handed back to their starter by hand, since no activity stack runs
 * here. Google and LINE sign-in are answered by delivering a made-up result to the login screen.
 */
package com.welbebex.mocha.pro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.gson.Gson;
import com.linecorp.linesdk.auth.LineLoginApi;

import com.welbebex.mocha.GuideActivity;
import com.welbebex.mocha.Host;
import com.welbebex.mocha.MainActivity;
import com.welbebex.mocha.R;
import com.welbebex.mocha.Signup2Activity;
import com.welbebex.mocha.SplashActivity;
import com.welbebex.mocha.pro.login.view.impl.ForgetPwdActivity;
import com.welbebex.mocha.pro.login.view.impl.LoginActivity;
import com.welbebex.mocha.pro.login.view.impl.SignUpStep2Activity;
import com.welbebex.mocha.pro.login.view.impl.VerificationActivity;
import com.welbebex.mocha.component.contract.ContractActivity;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.login.view.impl.SignUpActivity;
import com.welbebex.mocha.pro.mine.view.impl.ChangePhoneActivity;
import com.welbebex.mocha.server.BackendServer;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Account and session jobs (issue 6): guide, login, SMS login, social login, register, terms, reset, logout, expiry. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Passed with every phone, to the server both as a separate argument and as the prefix of the
     * key for the SMS code sent to that phone.
     */
    private static final String CC = "81";
    private static final Random RANDOM = new Random();

    /**
     * Both fields are fetched again before every test from the shared Host, so each test reads the
     * same backend and preferences the app under test uses.
     */
    private BackendServer server;
    private UserPrefs prefs;

    @Before
    public void setUp() {
        server = Host.backend();
        prefs = UserPrefs.getInstance(Host.app());
    }

    /** A later launch: the splash loads the config and the countries, then routes (drained here). */
    private void launched() {
        // Agreeing and marking a later launch make the splash skip the terms and the guide, so it
        // routes straight on.
        prefs.setAgreed();
        prefs.markNotFirstIn();
        Activity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(splash, true);
        Host.settle(2500);
        // Drops whatever the splash started, so nextStarted() later sees only activities the test
        // itself caused.
        shadowOf(Host.app()).clearNextStartedActivities();
    }

    private static String newPhone() {
        // nextInt(89999999) gives 0 to 89999998, so the suffix always has eight digits; for
        // example 0 gives "9010000000". Each call yields a different phone in most runs, so tests
        // rarely share an account on the backend.
        return "90" + (10000000 + RANDOM.nextInt(89999999));
    }

    /** A user registered earlier, with password "secret1". */
    private String registered(boolean agreedTerms) {
        String phone = newPhone();
        // The server keeps the password as an md5 of "secret1", so logging in with "secret1"
        // matches it; agreedTerms decides whether login passes through the terms screen.
        server.addUser(CC, phone, AppUtils.md5("secret1"), agreedTerms);
        return phone;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        // Clicks without waiting, then settles 300 ms so work the click starts can finish before
        // the test asserts.
        a.findViewById(id).performClick();
        Host.settle(300);
    }

    private static String nextStarted() {
        Intent next = shadowOf(Host.app()).peekNextStartedActivity();
        // Only peeks, leaving the intent queued; answers null when nothing was started or the
        // intent has no component, as with the Google and LINE action intents.
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private LoginActivity loginScreen() {
        return Host.launch(LoginActivity.class, new Intent());
    }

    /** The two login steps: the phone's registration check, then the password. */
    private LoginActivity logIn(String phone, String password) {
        LoginActivity login = loginScreen();
        type(login, R.id.txtUserName, phone);
        // Before the first tap only the phone field shows; the first tap checks registration and,
        // for a registered phone, reveals the password field checked on the next line.
        assertEquals(View.GONE, login.findViewById(R.id.password_layout).getVisibility());
        tap(login, R.id.btnLogin);
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_layout).getVisibility());
        type(login, R.id.txtPassword, password);
        tap(login, R.id.btnLogin);
        return login;
    }

    /** The result of a screen started for one goes back to its starter. */
    private static void returnResult(Activity starter, Activity started) {
        // The started screen's own intent serves as the request, and its result code and data are
        // delivered as if it had finished on a device.
        shadowOf(starter).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        Host.settle(300);
    }

    /** The sign-in screen of Google answers with this account. */
    private LoginActivity googleLogIn(String id, String name) {
        LoginActivity login = loginScreen();
        tap(login, R.id.llWithGoogle);
        // Unlike nextStarted(), this removes the sign-in intent from the queue, so the next screen
        // started after the result is what later assertions see.
        Intent signIn = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.getAction());
        // A null id stands for a user who backed out: no account data and RESULT_CANCELED are
        // delivered.
        Intent account = id == null ? null : new Intent().putExtra(GoogleSignInApi.EXTRA_ID, id)
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, name);
        shadowOf(login).receiveResult(signIn, id == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, account);
        Host.settle(300);
        return login;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // ---- job 2: the first-run guide

    @Test
    public void guidePagesEnterOnTheLastThenALaterLaunchSkipsIt() {
        prefs.setAgreed();
        Activity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(splash, true);
        Host.settle(2500);
        // Without agreed set to not-first-in, the splash opens the guide rather than home.
        Activity guide = Host.followNext();
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, guide.findViewById(R.id.enterBtn).getVisibility());
        // Index 2 is the last of the three pages; only there the enter button shows and skip
        // hides.
        pager.setCurrentItem(2);
        Host.settle(0);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.enterBtn).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.skipBtn).getVisibility());
        tap(guide, R.id.enterBtn);
        assertEquals(MainActivity.class, Host.followNext().getClass());

        // The test never marks a later launch itself, so the guide run must have recorded it for
        // this second splash to go straight home.
        Activity later = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(later, true);
        Host.settle(2500);
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    // ---- job 4: log in with phone and password

    @Test
    public void passwordLoginOnAVerifiedDeviceGoesHome() {
        launched();
        String phone = registered(true);
        // Storing the phone under its own key marks this device as verified for it; without it the
        // same login goes to SMS verification, as theFirstLoginOnThisDeviceAsksForSmsVerification
        // shows.
        prefs.saveStringByKey(phone);
        LoginActivity login = logIn(phone, "secret1");
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(phone, prefs.getUserInfo().getData().getPhone());
        // A push token recorded for the user proves login also registered the device with the
        // backend.
        assertNotNull(server.pushToken(server.userId(CC, phone)));
        assertTrue(login.isFinishing());
    }

    @Test
    public void anUnregisteredPhoneGoesToRegistration() {
        launched();
        String phone = newPhone();
        LoginActivity login = loginScreen();
        type(login, R.id.txtUserName, phone);
        tap(login, R.id.btnLogin);
        Intent next = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Signup2Activity.class.getName(), next.getComponent().getClassName());
        // The registration screen receives the typed phone under "Phone" and the prefix under
        // "PCode".
        assertEquals(phone, next.getStringExtra("Phone"));
        assertEquals(CC, next.getStringExtra("PCode"));
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingStored() {
        launched();
        String phone = registered(true);
        LoginActivity login = logIn(phone, "wrong-pw");
        assertNull(nextStarted());
        assertNull(prefs.getUserInfo());
        assertFalse(login.isFinishing());
        assertEquals(Host.app().getString(R.string.text_incorrect_password), toast());
    }

    @Test
    public void anEmptyPasswordSendsNothing() {
        launched();
        String phone = registered(true);
        logIn(phone, "");
        // With an empty password the app shows the empty-field toast and no user is stored.
        assertEquals(Host.app().getString(R.string.text_item_null), toast());
        assertNull(prefs.getUserInfo());
    }

    @Test
    public void theFirstLoginOnThisDeviceAsksForSmsVerification() {
        launched();
        String phone = registered(true);
        logIn(phone, "secret1");
        Intent next = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        // The verification screen gets the phone under the lower-case key "phone", unlike
        // Signup2Activity's "Phone".
        assertEquals(phone, next.getStringExtra("phone"));
    }

    // ---- job 5: device verification and SMS-code login

    private Activity verificationAfterLogin(String phone) {
        logIn(phone, "secret1");
        Activity verify = Host.followNext();
        assertEquals(VerificationActivity.class, verify.getClass());
        return verify;
    }

    @Test
    public void smsVerificationSendsACodeCountsDownThenLogsIn() {
        launched();
        String phone = registered(true);
        Activity verify = verificationAfterLogin(phone);
        tap(verify, R.id.btn_code);
        // The send button is disabled while the countdown runs, and one second later its label
        // ends with "(59s)".
        assertFalse(verify.findViewById(R.id.btn_code).isEnabled());
        Host.settle(1000);
        assertTrue(text(verify, R.id.btn_code).endsWith("(59s)"));
        // The server keys the last sent code by prefix plus phone, so the test reads the real code
        // back.
        type(verify, R.id.edit_code, server.smsCode(CC + phone));
        tap(verify, R.id.btn_submit);
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(phone, prefs.getUserInfo().getData().getPhone());
        // A successful SMS login stores the phone under its own key, marking the device verified
        // for later password logins.
        assertEquals(phone, prefs.getStringByKey(phone));
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        launched();
        String phone = registered(true);
        Activity verify = verificationAfterLogin(phone);
        tap(verify, R.id.btn_code);
        // Picks a code sure to differ from the sent one: if the server sent "0000", "1111" is
        // typed, otherwise "0000".
        type(verify, R.id.edit_code, "0000".equals(server.smsCode(CC + phone)) ? "1111" : "0000");
        tap(verify, R.id.btn_submit);
        assertNull(nextStarted());
        assertNull(prefs.getUserInfo());
        // A refused code must not mark the device as verified.
        assertFalse(phone.equals(prefs.getStringByKey(phone)));
    }

    @Test
    public void leavingTheSmsLoginWhileItRunsEndsItQuietly() {
        launched();
        String phone = registered(true);
        logIn(phone, "secret1");
        // A controller, unlike Host.launch, lets the test drive the screen through pause, stop and
        // destroy.
        ActivityController<VerificationActivity> verify = Robolectric.buildActivity(VerificationActivity.class, Host.nextStarted()).setup();
        tap(verify.get(), R.id.btn_code);
        type(verify.get(), R.id.edit_code, server.smsCode(CC + phone));
        // Clicked without settling, so the login request is still pending when the screen is
        // destroyed on the next line.
        verify.get().findViewById(R.id.btn_submit).performClick();
        verify.pause().stop().destroy();
        // a crash on the main thread ends the app on a device; here its handler records it
        Thread.UncaughtExceptionHandler host = Thread.currentThread().getUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        // While the pending work runs, crashes go into the list instead of the host handler; the
        // finally block puts the host handler back even if settling throws, so later tests are
        // unaffected.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            Host.settle(300);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(host);
        }
        // Comparing with an empty list, rather than checking isEmpty, makes a failure print the
        // recorded exceptions.
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertNull(nextStarted());
    }

    @Test
    public void noCodeIsSentToAnotherPhoneThanTheOneLoggingIn() {
        launched();
        String phone = registered(true);
        Activity verify = verificationAfterLogin(phone);
        String other = registered(true);
        // The phone field is changed to another registered user's phone before sending; the
        // assertions expect no code for either phone.
        type(verify, R.id.edit_phone, other);
        tap(verify, R.id.btn_code);
        assertNull(server.smsCode(CC + other));
        assertNull(server.smsCode(CC + phone));
    }

    // ---- job 6: Google and LINE

    @Test
    public void googleSignInLogsInANewAccountThatMustAcceptTheTerms() {
        launched();
        // Prefixing a fresh phone gives a Google id no earlier test has used, so the account is
        // new and must accept the terms first.
        googleLogIn("g" + newPhone(), "Hana");
        assertEquals(ContractActivity.class.getName(), nextStarted());
        // The stored user's name comes from the display name in the sign-in result.
        assertEquals("Hana", prefs.getUserInfo().getData().getName());
    }

    @Test
    public void lineLoginLogsInWithTheLineProfile() {
        launched();
        LoginActivity login = loginScreen();
        tap(login, R.id.lineAuth);
        Intent auth = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(LineLoginApi.ACTION_LOGIN, auth.getAction());
        // The LINE result carries a fresh user id, a display name and a picture address on the
        // loopback host.
        shadowOf(login).receiveResult(auth, Activity.RESULT_OK, new Intent().putExtra(LineLoginApi.EXTRA_USER_ID, "U" + newPhone())
                .putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, "Ren").putExtra(LineLoginApi.EXTRA_PICTURE_URL, "http://127.0.0.1/r.png"));
        Host.settle(300);
        assertEquals(ContractActivity.class.getName(), nextStarted());
        assertEquals("Ren", prefs.getUserInfo().getData().getName());
    }

    @Test
    public void aCancelledGoogleSignInLogsNobodyIn() {
        launched();
        googleLogIn(null, null);
        // A cancelled sign-in shows the authorization-failure toast, starts nothing and stores no
        // user.
        assertEquals(Host.app().getString(R.string.authorization_failure), toast());
        assertNull(nextStarted());
        assertNull(prefs.getUserInfo());
    }

    // ---- job 7: register

    @Test
    public void registerPhoneFirstThenSmsCodeThenDetailsThenHome() {
        launched();
        String phone = newPhone();
        LoginActivity login = loginScreen();
        type(login, R.id.txtUserName, phone);
        tap(login, R.id.btnLogin);
        Activity signup = Host.followNext();
        // For an unregistered phone the registration screen hides "next" and enables "nextStep",
        // which sends the code.
        assertFalse(signup.findViewById(R.id.next).isShown());
        assertTrue(signup.findViewById(R.id.nextStep).isEnabled());
        tap(signup, R.id.nextStep);
        Activity sms = Host.followNext();
        String code = server.smsCode(CC + phone);
        // Each of the four code digits goes into its own box, focused first as a user would; with
        // code "4821" the boxes get "4", "8", "2" and "1".
        int[] boxes = {R.id.et1, R.id.et2, R.id.et3, R.id.et4};
        for (int i = 0; i < boxes.length; i++) {
            sms.findViewById(boxes[i]).requestFocus();
            type(sms, boxes[i], code.substring(i, i + 1));
        }
        type(sms, R.id.smsName, "Hana");
        type(sms, R.id.smsPassword, "secret1");
        type(sms, R.id.smsConfirmPassword, "secret1");
        tap(sms, R.id.smsNext);
        Activity details = Host.followNext();
        type(details, R.id.emailEdit, "hana@example.com");
        type(details, R.id.name, "Hana Sato");
        tap(details, R.id.submit);
        // The dialog shown after submitting must be dismissed before the app moves on to home.
        ShadowDialog.getLatestDialog().dismiss();
        Host.settle(300);
        assertEquals(MainActivity.class.getName(), nextStarted());
        // A positive id shows the account now exists; userId answers -1 for a phone with no
        // account, as the one-page test asserts.
        assertTrue(server.userId(CC, phone) > 0);
        assertEquals(phone, prefs.getUserInfo().getData().getPhone());
    }

    @Test
    public void onePageSignUpRefusesEmptyFieldsAndDifferentPasswordsThenRegisters() {
        launched();
        String phone = newPhone();
        Activity signUp = Host.launch(SignUpActivity.class, new Intent());
        type(signUp, R.id.mobile, phone);
        tap(signUp, R.id.next);
        // Tapping next with only the phone filled shows the empty-field toast.
        assertEquals(Host.app().getString(R.string.text_item_null), toast());
        tap(signUp, R.id.sendOtp);
        type(signUp, R.id.otpCode, server.smsCode(CC + phone));
        type(signUp, R.id.userName, "Ken");
        type(signUp, R.id.password, "secret1");
        type(signUp, R.id.confirmPwd, "secret2");
        tap(signUp, R.id.next);
        assertEquals(Host.app().getString(R.string.text_not_equal), toast());
        // Mismatched passwords must stop before the account is created.
        assertEquals(-1, server.userId(CC, phone));
        type(signUp, R.id.confirmPwd, "secret1");
        tap(signUp, R.id.next);
        ShadowDialog.getLatestDialog().dismiss();
        Host.settle(300);
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(server.userId(CC, phone) > 0);
        // Registering through the one-page form also records agreement to the terms.
        assertTrue(server.agreedTerms(server.userId(CC, phone)));
    }

    @Test
    public void leavingTheDetailsStepWhileItRegistersShowsNothingAfter() {
        launched();
        String phone = newPhone();
        // Requests a code straight from the backend so the details step can be opened with a valid
        // code, skipping the earlier screens.
        Host.call("userController/phoneCode", "phone=" + CC + phone + "&used_to=1");
        Intent intent = new Intent(Host.app(), SignUpStep2Activity.class).putExtra("phone", phone).putExtra("pCode", CC)
                .putExtra("code", server.smsCode(CC + phone)).putExtra("userName", "Hana").putExtra("password", "secret1");
        ActivityController<SignUpStep2Activity> details = Robolectric.buildActivity(SignUpStep2Activity.class, intent).setup();
        type(details.get(), R.id.emailEdit, "hana@example.com");
        type(details.get(), R.id.name, "Hana Sato");
        // Clicked without settling, then destroyed at once, so registration finishes after the
        // screen is gone.
        details.get().findViewById(R.id.submit).performClick();
        details.pause().stop().destroy();
        Host.settle(300);
        // Once the screen is gone, no dialog may still be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRegisteredPhoneCannotRegisterAgain() {
        launched();
        String phone = registered(true);
        // Opened with the phone of an existing account; tapping nextStep must show the
        // already-registered dialog instead of moving on.
        Activity signup = Host.launch(Signup2Activity.class, new Intent().putExtra("Phone", phone));
        tap(signup, R.id.nextStep);
        assertNull(nextStarted());
        assertEquals(Host.app().getString(R.string.phone_has_register),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
    }

    // ---- job 8: bind a phone after a social login; job 9: the terms

    @Test
    public void aSocialAccountAcceptsTheTermsThenBindsAPhoneThenGoesHome() {
        launched();
        LoginActivity login = googleLogIn("g" + newPhone(), "Hana");
        // Captured before binding, so the check below proves the phone went to this same account
        // and not a new one.
        int uid = prefs.getUserInfo().getData().getUid();
        Activity contract = Host.followNext();
        tap(contract, R.id.agree);
        // Passing the terms result back to the login screen is what makes it start the
        // phone-binding screen.
        returnResult(login, contract);
        Activity bind = Host.followNext();
        assertEquals(ChangePhoneActivity.class, bind.getClass());
        String phone = newPhone();
        type(bind, R.id.phone_edit, phone);
        tap(bind, R.id.code_btn);
        type(bind, R.id.edit_code, server.smsCode(CC + phone));
        tap(bind, R.id.save);
        returnResult(login, bind);
        assertEquals(MainActivity.class.getName(), nextStarted());
        // The backend now finds the social account's uid under the bound phone.
        assertEquals(uid, server.userId(CC, phone));
        assertEquals(phone, prefs.getPhone());
    }

    @Test
    public void aPhoneOfAnotherAccountCannotBeBound() {
        launched();
        String taken = registered(true);
        LoginActivity login = googleLogIn("g" + newPhone(), "Hana");
        Activity contract = Host.followNext();
        tap(contract, R.id.agree);
        returnResult(login, contract);
        Activity bind = Host.followNext();
        type(bind, R.id.phone_edit, taken);
        tap(bind, R.id.code_btn);
        // No code may be sent to a phone that already belongs to another account.
        assertNull(server.smsCode(CC + taken));
        assertEquals(Host.app().getString(R.string.text_phone_registered), toast());
        // The bind screen stays open so another phone can be tried.
        assertFalse(bind.isFinishing());
    }

    @Test
    public void agreeingToNewTermsRecordsItThenGoesHome() {
        launched();
        String phone = registered(false);
        prefs.saveStringByKey(phone);
        LoginActivity login = logIn(phone, "secret1");
        Activity contract = Host.followNext();
        assertEquals(ContractActivity.class, contract.getClass());
        tap(contract, R.id.agree);
        // The agreement is recorded on the backend as soon as agree is tapped, before the result
        // reaches login.
        assertTrue(server.agreedTerms(server.userId(CC, phone)));
        returnResult(login, contract);
        assertEquals(MainActivity.class.getName(), nextStarted());
    }

    @Test
    public void aFailedAgreementIsShown() {
        launched();
        String phone = registered(false);
        prefs.saveStringByKey(phone);
        logIn(phone, "secret1");
        Activity contract = Host.followNext();
        // Expiring sessions after the terms screen opens makes the agree call fail, which must
        // show the expired-login toast and record nothing.
        server.expireSessions();
        tap(contract, R.id.agree);
        assertFalse(server.agreedTerms(server.userId(CC, phone)));
        assertEquals(Host.app().getString(R.string.text_login_expried), toast());
    }

    @Test
    public void refusingTheTermsLeavesTheLoginAndRecordsNothing() {
        launched();
        String phone = registered(false);
        LoginActivity login = logIn(phone, "secret1");
        Activity contract = Host.followNext();
        tap(contract, R.id.refuse);
        returnResult(login, contract);
        // Refusing finishes the login screen and starts nothing, so the user is not left half
        // logged in.
        assertTrue(login.isFinishing());
        assertNull(nextStarted());
        assertFalse(server.agreedTerms(server.userId(CC, phone)));
    }

    // ---- job 10: reset a forgotten password

    @Test
    public void aForgottenPasswordIsResetThenTheNewOneLogsIn() {
        launched();
        String phone = registered(true);
        tap(loginScreen(), R.id.tvForget);
        Activity forget = Host.followNext();
        type(forget, R.id.phone_edit, phone);
        tap(forget, R.id.code_btn);
        type(forget, R.id.edit_code, server.smsCode(CC + phone));
        // "short" (five characters) is rejected with the password-rule toast and the screen stays
        // open; "newpass1" below is accepted.
        type(forget, R.id.edit_new, "short");
        tap(forget, R.id.save);
        assertEquals(Host.app().getString(R.string.pwd_tip_info), toast());
        assertFalse(forget.isFinishing());
        type(forget, R.id.edit_new, "newpass1");
        tap(forget, R.id.save);
        assertTrue(forget.isFinishing());
        // RESULT_OK tells the starter the reset succeeded, after which the new password logs in.
        assertEquals(Activity.RESULT_OK, shadowOf(forget).getResultCode());
        logIn(phone, "newpass1");
        assertEquals(phone, prefs.getUserInfo().getData().getPhone());
    }

    @Test
    public void theResetScreenTellsASentCodeFromAResetAndShowsWhatFails() {
        launched();
        String phone = registered(true);
        Activity forget = Host.launch(ForgetPwdActivity.class, new Intent());
        type(forget, R.id.phoneNumber, phone);
        type(forget, R.id.otpCode, "0000");
        type(forget, R.id.password, "newpass1");
        // With a code and password already typed, tapping send only sends a code: the sent toast
        // shows and nothing is reset.
        tap(forget, R.id.sendOtp);
        assertEquals(Host.app().getString(R.string.text_send_code_succ), toast());
        assertFalse(forget.isFinishing());
        String code = server.smsCode(CC + phone);
        type(forget, R.id.otpCode, code);
        type(forget, R.id.confirmPwd, "newpass2");
        tap(forget, R.id.submit);
        assertEquals(Host.app().getString(R.string.text_not_equal), toast());
        // Mismatched passwords fail before any request, so no progress dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Same choice of a wrong code as in aWrongSmsCodeIsRefused, now with matching passwords,
        // so only the code fails.
        type(forget, R.id.otpCode, "0000".equals(code) ? "1111" : "0000");
        type(forget, R.id.confirmPwd, "newpass1");
        tap(forget, R.id.submit);
        assertEquals(Host.app().getString(R.string.text_code_error), toast());
        assertFalse(forget.isFinishing());
    }

    // ---- job 11: log out; job 12: session expiry

    private MainActivity homeLoggedIn() {
        launched();
        String phone = registered(true);
        prefs.saveStringByKey(phone);
        logIn(phone, "secret1");
        // The verified-device key makes login go straight home, so the next started screen is
        // MainActivity.
        return (MainActivity) Host.followNext();
    }

    @Test
    public void logoutFromSettingsEndsTheSessionAndHomeShowsLoggedOut() {
        MainActivity main = homeLoggedIn();
        // Clicked directly rather than with tap(), then settled, before following to the settings
        // screen.
        main.findViewById(R.id.setting).performClick();
        Host.settle(300);
        Activity setting = Host.followNext();
        tap(setting, R.id.logout);
        assertNull(prefs.getUserInfo());
        assertTrue(setting.isFinishing());
        // Home learns of the logout only through the settings result, after which its username
        // label shows the click-to-login text.
        returnResult(main, setting);
        assertEquals(main.getString(R.string.text_click_login), text(main, R.id.username));
    }

    @Test
    public void anExpiredSessionGoesBackToLogin() {
        MainActivity main = homeLoggedIn();
        // Clears the queue left by login so the only started activity checked below is the one
        // caused by the expired session.
        shadowOf(Host.app()).clearNextStartedActivities();
        server.expireSessions();
        main.findViewById(R.id.setting).performClick();
        Host.settle(300);
        tap(Host.followNext(), R.id.logout);
        // With sessions expired on the server, logout sends the user to the login screen and still
        // clears the stored user.
        assertEquals(LoginActivity.class.getName(), nextStarted());
        assertNull(prefs.getUserInfo());
    }

    @Test
    public void status106ClearsTheSessionWithoutLeavingTheScreen() {
        launched();
        // A user saved straight into the preferences from JSON, never through a login; opening
        // home with it must clear the stored user.
        prefs.saveUserInfo(new Gson().fromJson("{\"data\":{\"uid\":1,\"token\":\"\",\"head\":\"http://127.0.0.1/h.png\"}}", UserInfo.class));
        Host.launch(MainActivity.class, new Intent());
        Host.settle(500);
        assertNull(prefs.getUserInfo());
        // The stored user is cleared, but the login screen is not started, so home stays in front.
        assertFalse(LoginActivity.class.getName().equals(nextStarted()));
    }
}
