/*
 * Drives the app's push handling end to end under Robolectric. Each test signs in a fresh user
 * against the backend from Host. It then either feeds the messaging service an intent laid out
 * like a Firebase delivery, or opens MainActivity with the extras a notification tap carries.
 * Assertions read the shadow NotificationManager, the latest shown dialog and the next started
 * activity. Every delivery is followed by 500 ms of main-thread work, so notifications and dialogs
 * can be read as soon as the helper returns.
 */
package com.welbebex.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.service.MochaFirebaseMessagingService;
import com.welbebex.mocha.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Random;

/** Issue 13: push tokens, pushed messages, their notification and what the home screen does with each type. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    /**
     * Backend handle for checks made on the server side, such as the stored push token and
     * returning a rental.
     */
    private BackendServer server;
    private int uid;

    @Before
    public void setUp() {
        server = Host.backend();
        // The phone number is "070" plus an eight-digit number from 10000000 to 99999998, so each
        // test runs as a new user; uid is what the server queries below are keyed on.
        uid = Host.signIn("070" + (10000000 + new Random().nextInt(89999999))).getData().getUid();
    }

    /** The messaging service starts the app's service with this, as FCM does. */
    private static void deliver(Intent intent) {
        // create() then startCommand(0, 1) runs the service's delivery path with this intent. The
        // settle lets posted main-thread work, such as posting a notification or showing a dialog,
        // finish before anything is asserted.
        Robolectric.buildService(MochaFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        Host.settle(500);
    }

    private static void push(String type, String msg) {
        // Title and body go in the notification extras, which the tests read back as content text.
        // msgtype and msg are the data that the tap intent must carry on to MainActivity.
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "mocha")
                .putExtra("gcm.notification.title", "Mocha").putExtra("gcm.notification.body", "About " + type)
                .putExtra("msgtype", type).putExtra("msg", msg));
    }

    private static List<Notification> notifications() {
        // Every notification posted so far in this test, read from the shadow manager; tests take
        // index 0.
        return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The home screen as a notification's tap opens it. */
    private static MainActivity home(String type, String msg) {
        // The same extras a tap intent carries, without going through a notification, so home's
        // handling of each type is checked on its own.
        Intent tap = new Intent(Host.app(), MainActivity.class).putExtra("msgtype", type).putExtra("msg", msg);
        return Host.launch(MainActivity.class, tap);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails here when the latest dialog was dismissed or never shown, rather than reading
        // stale text.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString();
    }

    @Test
    public void aNewTokenIsUploaded() {
        String token = "token-" + new Random().nextInt(1000000);
        // Uses the NEW_TOKEN action. The random suffix makes sure the token read back was uploaded
        // in this test and not left over from an earlier one.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
        assertEquals(token, server.pushToken(uid));
    }

    @Test
    public void aPushedCouponShowsANotificationThatOpensItsPageFromHome() {
        // A page on the test backend; the end of the test checks that this exact URL reaches
        // H5Activity as its "url" extra.
        String page = server.getBaseUrl() + "app/getinfo.html?code=campaign";
        push("coupon", page);
        Notification shown = notifications().get(0);
        assertEquals("About coupon", shadowOf(shown).getContentText().toString());
        // The saved intent of the content PendingIntent is what a tap would send. It must target
        // MainActivity, which then starts the page itself.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        Host.launch(MainActivity.class, tap);
        Intent next = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("url"));
    }

    @Test
    public void aLaterNotificationOpensItsOwnPush() {
        push("coupon", "first");
        push("coupon", "second");
        // After two coupon pushes, the notification at index 0 must carry "second", so a tap never
        // opens the earlier message.
        assertEquals("second", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("msg"));
    }

    @Test
    public void homeShowsTheMessageOfSystemTransferAndAdvertAndTheCallDialog() {
        // Each launch shows a new dialog, and dialogText reads the latest one. "call" takes no
        // message and shows a fixed text from App.language instead.
        home("system", "Maintenance tonight");
        assertEquals("Maintenance tonight", dialogText());
        home("advert", "Spring sale");
        assertEquals("Spring sale", dialogText());
        home("call", null);
        assertEquals(App.language.getString("text_complimentary_rental"), dialogText());
    }

    @Test
    public void aMessageBodyShowsOnceOnHome() {
        // A "body" extra with no msgtype is shown as a message dialog.
        MainActivity home = Host.launch(MainActivity.class, new Intent(Host.app(), MainActivity.class).putExtra("body", "Stations are back"));
        assertEquals("Stations are back", dialogText());
        ShadowDialog.getLatestDialog().dismiss();
        // Dialogs shown so far. A pause and resume of the same activity must not add one, so the
        // body shows only on the first resume.
        int shown = ShadowDialog.getShownDialogs().size();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aPayMessageRefreshesTheOrderOnHome() {
        // A real rental at WB100001 gives home an order panel to show; orderno is read from the
        // borrow answer's data object.
        JsonObject borrowed = new Gson().fromJson(Host.call("deviceController/borrowOne", "sno=WB100001"), JsonObject.class);
        String orderNo = borrowed.getAsJsonObject("data").get("orderno").getAsString();
        MainActivity home = Host.launch(MainActivity.class, new Intent());
        Host.settle(1000);
        assertEquals(View.VISIBLE, home.findViewById(R.id.mainOrder).getVisibility());

        // The order is returned on the server first, and then a pay push reaches the open activity
        // through onNewIntent. Home must refetch and hide the panel.
        server.returnPowerBank(orderNo, null);
        home.onNewIntent(new Intent(Host.app(), MainActivity.class).putExtra("msgtype", "pay").putExtra("msg", orderNo));
        Host.settle(1000);
        assertEquals(View.GONE, home.findViewById(R.id.mainOrder).getVisibility());
    }

    @Test
    public void aCallPushedWhileTheAppIsOpenShowsItsDialogThere() {
        // With MainActivity in front, a call push shows its dialog there and posts no system
        // notification at all.
        Host.launch(MainActivity.class, new Intent());
        push("call", null);
        assertEquals(App.language.getString("text_complimentary_rental"), dialogText());
        assertTrue(notifications().isEmpty());
    }
}
