/*
 * Drives the settings screen under Robolectric: sliding the notification switch, opening the about
 * screen, a refused logout, push handling that follows the switch, and changing the interface
 * language to a downloaded pack and back. Every test starts signed in with a SettingActivity
 * launched through Host. The language tests build a resource APK with the aapt tool, store it on
 * the backend under lang/ja.apk, open the language screen from the settings, and pick entries from
 * its popup list. They then read labels both on the settings rows and on the language screen,
 * because both must change when a pack is applied.
 */
package com.welbebex.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.language.LanguageActivity;
import com.welbebex.mocha.pro.mine.view.impl.AboutAppActivity;
import com.welbebex.mocha.pro.mine.view.impl.SettingActivity;
import com.welbebex.mocha.service.MochaFirebaseMessagingService;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Settings jobs (issue 12, jobs 46-47): the notification switch, About, switching the language. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * JA_LANGUAGE and JA_ABOUT are written into the built pack as texts; JA is the title the
     * language list shows for that pack, which pick() looks for.
     */
    private static final String JA_LANGUAGE = "\u8a00\u8a9e";
    private static final String JA_ABOUT = "\u6982\u8981";
    private static final String JA = "\u65e5\u672c\u8a9e";

    /**
     * Launched afresh in setUp for each test; slide() and row() read their views from it.
     */
    private SettingActivity settings;

    @Before
    public void setUp() {
        // Storage is reported as mounted before the screen starts, so any storage state check the
        // app makes on this path sees it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Signs in before launching, so actions that need a session, such as logout, have one.
        Host.signIn(ProfileJobsTest.newPhone());
        settings = Host.launch(SettingActivity.class, new Intent(Host.app(), SettingActivity.class));
    }

    /** The language pack is process-wide: the next test starts from the app's own strings. */
    @After
    public void tearDown() {
        App.language = null;
    }

    /**
     * One pointer event at vertical position 1 with no meta state, sent straight to the view
     * rather than through the window; down time and event time are both now, so no long-press
     * timing applies.
     */
    private static void touch(View v, int action, float x) {
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 1, 0));
    }

    /** A finger slides the switch to the left (off) or the right (on) end. */
    private void slide(boolean on) {
        View slip = settings.findViewById(R.id.slip_button);
        // The finger goes down at x = 1 and lifts at the chosen end; for a 200-pixel-wide switch
        // "on" lifts at 199 and "off" lifts back at 1.
        float x = on ? slip.getWidth() - 1 : 1;
        touch(slip, MotionEvent.ACTION_DOWN, 1);
        touch(slip, MotionEvent.ACTION_UP, x);
    }

    // ---- job 46

    @Test
    public void theNotificationSwitchAndAbout() {
        // Turning it off first shows the switch starts on; the choice lands in UserPrefs and the
        // success toast is checked next.
        slide(false);
        assertFalse(UserPrefs.getInstance(Host.app()).isNotify());
        assertEquals(Host.app().getString(R.string.text_modify_success), ShadowToast.getTextOfLatestToast());
        slide(true);
        assertTrue(UserPrefs.getInstance(Host.app()).isNotify());

        // The row with id mocha opens AboutAppActivity, which Host.followNext returns as the next
        // started activity.
        settings.findViewById(R.id.mocha).performClick();
        Activity about = Host.followNext();
        assertEquals(AboutAppActivity.class, about.getClass());
        // The version line is "ver " followed by the version name; the next check keeps this from
        // passing with an empty name.
        assertEquals("ver " + AppUtils.getVersionName(about), ((TextView) about.findViewById(R.id.versionText)).getText().toString());
        assertFalse(AppUtils.getVersionName(about).isEmpty());
    }

    @Test
    public void aRefusedLogoutTakesTheSpinnerDown() {
        // The server now refuses the logout call, so this covers the failure path of the spinner
        // shown on the click.
        Host.backend().expireSessions();
        settings.findViewById(R.id.logout).performClick();
        // Taken right after the click, before the response is settled, so this is the progress
        // dialog the logout opened.
        Dialog spinner = ShadowDialog.getLatestDialog();
        Host.settle(500);
        assertFalse(spinner.isShowing());
    }

    @Test
    public void pushesShowNotificationsOnlyWhileTheSwitchIsOn() {
        // setupService creates the service, and messages are handed to onMessageReceived directly
        // rather than delivered through Firebase.
        MochaFirebaseMessagingService service = Robolectric.setupService(MochaFirebaseMessagingService.class);
        NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        slide(false);
        service.onMessageReceived(push());
        Host.settle(0);
        // The shadow counts posted notifications: none while off, one after switching on, so the
        // switch is read for each message.
        assertEquals(0, shadowOf(nm).size());
        slide(true);
        service.onMessageReceived(push());
        Host.settle(0);
        assertEquals(1, shadowOf(nm).size());
    }

    /**
     * "msgtype" and "msg" are data entries; the gcm.notification.-prefixed keys are where
     * RemoteMessage reads a notification title and body.
     */
    private static RemoteMessage push() {
        Bundle b = new Bundle();
        b.putString("msgtype", "system");
        b.putString("msg", "hello");
        b.putString("gcm.notification.title", "News");
        b.putString("gcm.notification.body", "A new outlet opened");
        return new RemoteMessage(b);
    }

    // ---- job 47

    /** A language pack as the service publishes one: a resource APK of package view.com.test, built with aapt. */
    static byte[] pack(String... namesAndTexts) throws Exception {
        // A temporary directory with res/values/strings.xml and an AndroidManifest.xml is the
        // least input aapt package needs.
        File dir = Files.createTempDirectory("pack").toFile();
        File values = new File(dir, "res/values");
        values.mkdirs();
        StringBuilder xml = new StringBuilder("<resources>");
        // Arguments come in pairs, name at the even index and text after it; pack("label_about",
        // t) writes <string name="label_about">t</string>, and an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            xml.append("<string name=\"").append(namesAndTexts[i]).append("\">").append(namesAndTexts[i + 1]).append("</string>");
        }
        write(new File(values, "strings.xml"), xml.append("</resources>").toString());
        write(new File(dir, "AndroidManifest.xml"), "<manifest package=\"view.com.test\"/>");
        File apk = new File(dir, "pack.apk");
        // -f overwrites, -M names the manifest, -S the resource folder and -F the output APK;
        // inheritIO sends aapt's messages into the test output, and aapt must be on the PATH.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml", "-S", dir + "/res",
                "-F", apk.getPath()).inheritIO().start();
        // A nonzero exit fails the test before the APK bytes are read.
        assertEquals(0, aapt.waitFor());
        return Files.readAllBytes(apk.toPath());
    }

    private static void write(File f, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(f);
        // Written as UTF-8, so non-ASCII texts in the pack reach aapt intact.
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /**
     * Set by each openLanguages call, so after a pick the test reads the language screen that was
     * opened last.
     */
    private LanguageActivity language;

    /** From the settings, opens the language screen and its list of packs. */
    private RecyclerView openLanguages() {
        // The changeLan row opens LanguageActivity; the 500 ms settle lets it load before the list
        // is opened.
        settings.findViewById(R.id.changeLan).performClick();
        language = (LanguageActivity) Host.followNext();
        Host.settle(500);
        // Tapping the root layout goes through a permission request, which is granted before the
        // popup with the list is read.
        language.findViewById(R.id.rootLayout).performClick();
        Host.answerPermissions(language, true);
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        RecyclerView list = popup.getContentView().findViewById(R.id.recyclerView);
        // The popup's list is measured and laid out by hand at 480 by 800, so its rows exist as
        // child views for find() to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void pick(RecyclerView list, String title) {
        // The view holding the title may be nested inside its row; findContainingItemView climbs
        // to the row itself, whose click picks the pack, and 1500 ms covers download and apply.
        list.findContainingItemView(ProfileJobsTest.find(list, title)).performClick();
        Host.settle(1500);
    }

    private String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the settings row that holds view id's label. */
    private String row(int id) {
        // Each settings row is a ViewGroup whose first child is the label TextView; a layout that
        // puts another view first breaks this cast.
        return ((TextView) ((android.view.ViewGroup) settings.findViewById(id)).getChildAt(0)).getText().toString();
    }

    @Test
    public void switchToADownloadedPackThenBackToTheAppsOwnStrings() throws Exception {
        // The pack has app_name and two labels but no label_check_update, so the test can see that
        // a missing text falls back.
        Host.backend().putFile("lang/ja.apk", pack("app_name", "\u30e2\u30ab", "action_language", JA_LANGUAGE, "label_about", JA_ABOUT));
        // Before any pick the row shows the app's own text.
        assertEquals(Host.app().getString(R.string.label_about), row(R.id.mocha));
        RecyclerView list = openLanguages();
        // the built-in default, then the packs the service lists
        assertEquals(4, list.getAdapter().getItemCount());
        // Besides the default entry, the server lists three packs here, giving four rows.
        assertTrue(ProfileJobsTest.find(list, Host.app().getString(R.string.text_default)) != null);
        pick(list, JA);
        // The stored language is the path of the downloaded pack file; choosing the default later
        // stores "".
        assertTrue(new File(UserPrefs.getInstance(Host.app()).getLanguage()).isFile());
        assertEquals(JA, shown(language, R.id.languageText));
        assertEquals(Host.app().getString(R.string.text_switch_success), ShadowToast.getTextOfLatestToast());
        // the open screens show the pack's texts; a text the pack lacks stays the app's own
        assertEquals(JA_ABOUT, row(R.id.mocha));
        assertEquals(JA_LANGUAGE, row(R.id.changeLan));
        assertEquals(JA_LANGUAGE, shown(language, R.id.tvTopBarTitle));
        // label_check_update is absent from the pack, so the upgrade row keeps the app's own text.
        assertEquals(Host.app().getString(R.string.label_check_update), row(R.id.upgrade));

        // A second openLanguages opens a new language screen and replaces the field, so the later
        // title check reads that screen.
        pick(openLanguages(), Host.app().getString(R.string.text_default));
        assertEquals("", UserPrefs.getInstance(Host.app()).getLanguage());
        assertEquals(Host.app().getString(R.string.label_about), row(R.id.mocha));
        assertEquals(Host.app().getString(R.string.action_language), shown(language, R.id.tvTopBarTitle));
    }

    @Test
    public void aPackWithoutTheAppNameIsRefused() throws Exception {
        // This pack lacks app_name, and the app rejects it: an error toast shows and the labels
        // stay unchanged.
        Host.backend().putFile("lang/ja.apk", pack("label_about", JA_ABOUT));
        pick(openLanguages(), JA);
        assertTrue(ShadowToast.showedToast(Host.app().getString(R.string.text_language_error)));
        assertEquals(Host.app().getString(R.string.label_about), row(R.id.mocha));
    }

    @Test
    public void aFailedDownloadKeepsTheLanguage() {
        // No pack is stored on the server for this entry, so the download fails, the stored
        // language stays "" and the screen still shows the default.
        pick(openLanguages(), "\u4e2d\u6587");
        assertEquals(Host.app().getString(R.string.text_switch_failure), ShadowToast.getTextOfLatestToast());
        assertEquals("", UserPrefs.getInstance(Host.app()).getLanguage());
        assertEquals(Host.app().getString(R.string.text_default), shown(language, R.id.languageText));
    }
}
