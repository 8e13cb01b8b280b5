/*
 * Checks the splash flow: launched as the MAIN activity with permissions granted and 2.5 seconds
 * settled, it stores the system config and country list in UserPrefs. On a first launch it shows
 * the agreement, then the guide, then MainActivity. Tests that call setAgreed and markNotFirstIn
 * first skip the dialog, and a stored user without a phone is sent to LoginActivity. setUp fetches
 * the backend before the UserPrefs singleton, so the app can reach the backend when the splash
 * starts.
 */
package com.welbebex.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.login.view.impl.LoginActivity;
import com.welbebex.mocha.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start (issue 4): the splash loads config and countries, asks for storage, the agreement, then routes. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    private UserPrefs prefs;

    @Before
    public void setUp() {
        Host.backend();
        prefs = UserPrefs.getInstance(Host.app());
    }

    private Activity splash() {
        Activity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(splash, true);
        // 2500 ms lets the loading and the splash delay run out before anything is asserted.
        Host.settle(2500);
        return splash;
    }

    @Test
    public void firstLaunchAgreesThenGuideThenHome() {
        splash();
        // A stored config and a nonempty country list show that the loading finished before
        // routing.
        assertNotNull(prefs.getSystemConfig());
        assertFalse(prefs.getCountryInfo().getData().isEmpty());
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.findViewById(R.id.agreement_agree).performClick();
        Activity guide = Host.followNext();
        assertEquals(GuideActivity.class, guide.getClass());
        guide.findViewById(R.id.skipBtn).performClick();
        assertEquals(MainActivity.class, Host.followNext().getClass());
        assertFalse(prefs.isFirstIn());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        Activity splash = splash();
        ShadowDialog.getLatestDialog().findViewById(R.id.agreement_refuse).performClick();
        assertTrue(splash.isFinishing());
        // Refusing starts nothing, and isAgreed stays false, so the next launch asks again.
        assertNull(Host.nextStarted());
        assertFalse(prefs.isAgreed());
    }

    @Test
    public void anAgreedLaterLaunchGoesHomeWithoutDialog() {
        prefs.setAgreed();
        prefs.markNotFirstIn();
        splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog was shown in this test; either way no dialog may
        // be open.
        assertTrue(dialog == null || !dialog.isShowing());
        assertEquals(MainActivity.class, Host.followNext().getClass());
    }

    @Test
    public void aSplashClosedBeforeItsDelayGoesNowhere() {
        prefs.setAgreed();
        prefs.markNotFirstIn();
        Activity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(splash, true);
        splash.finish();
        // Destroyed before the delay elapses; the settle afterwards checks that the delayed
        // routing does nothing once the screen is gone.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(splash);
        Host.settle(2500);
        assertNull(Host.nextStarted());
    }

    @Test
    public void aStoredUserWithoutPhoneGoesToLogin() {
        prefs.setAgreed();
        prefs.markNotFirstIn();
        // The stored user has a uid and a token but no phone field, which routes to login rather
        // than home.
        prefs.saveUserInfo(new Gson().fromJson("{\"data\":{\"uid\":1,\"token\":\"t\"}}", UserInfo.class));
        Activity splash = splash();
        assertEquals(LoginActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
