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

import com.welbebex.mocha.GuideActivity;
import com.welbebex.mocha.Host;
import com.welbebex.mocha.MainActivity;
import com.welbebex.mocha.R;
import com.welbebex.mocha.Signup2Activity;
import com.welbebex.mocha.SplashActivity;
import com.welbebex.mocha.pro.login.view.impl.LoginActivity;
import com.welbebex.mocha.pro.login.view.impl.VerificationActivity;
import com.welbebex.mocha.server.BackendServer;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** Account and session jobs (issue 6): guide, login, SMS login, social login, register, terms, reset, logout, expiry. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static final String CC = "81";
    private static final Random RANDOM = new Random();

    private BackendServer server;
    private UserPrefs prefs;

    @Before
    public void setUp() {
        server = Host.backend();
        prefs = UserPrefs.getInstance(Host.app());
    }

    /** A later launch: the splash loads the config and the countries, then routes (drained here). */
    private void launched() {
        prefs.setAgreed();
        prefs.markNotFirstIn();
        Activity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(splash, true);
        Host.settle(2500);
        shadowOf(Host.app()).clearNextStartedActivities();
    }

    private static String newPhone() {
        return "90" + (10000000 + RANDOM.nextInt(89999999));
    }

    /** A user registered earlier, with password "secret1". */
    private String registered(boolean agreedTerms) {
        String phone = newPhone();
        server.addUser(CC, phone, AppUtils.md5("secret1"), agreedTerms);
        return phone;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.settle(300);
    }

    private static String nextStarted() {
        Intent next = shadowOf(Host.app()).peekNextStartedActivity();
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
        tap(login, R.id.btnLogin);
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_layout).getVisibility());
        type(login, R.id.txtPassword, password);
        tap(login, R.id.btnLogin);
        return login;
    }

    // ---- job 2: the first-run guide

    @Test
    public void guidePagesEnterOnTheLastThenALaterLaunchSkipsIt() {
        prefs.setAgreed();
        Activity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(splash, true);
        Host.settle(2500);
        Activity guide = Host.followNext();
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, guide.findViewById(R.id.enterBtn).getVisibility());
        pager.setCurrentItem(2);
        Host.settle(0);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.enterBtn).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.skipBtn).getVisibility());
        tap(guide, R.id.enterBtn);
        assertEquals(MainActivity.class, Host.followNext().getClass());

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
        prefs.saveStringByKey(phone);
        LoginActivity login = logIn(phone, "secret1");
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertEquals(phone, prefs.getUserInfo().getData().getPhone());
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
        assertNotNull(toast());
    }

    @Test
    public void anEmptyPasswordSendsNothing() {
        launched();
        String phone = registered(true);
        logIn(phone, "");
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
        assertEquals(phone, next.getStringExtra("phone"));
    }
}
