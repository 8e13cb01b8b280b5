/*
 * Runs the rental path as a user does. It covers scanning or typing a station number, the waiting
 * screen that polls for the order, the questionnaire after a borrow, paying for a finished rental
 * or a lost power bank, and reporting rent or return failures with a photo. Backend state comes
 * from Host.call and the Host.backend controls. Screens are driven through taps, camera decode
 * calls and simulated results, then read through dialogs, toasts and started intents. Each test
 * signs in a new user and returns any rental it left running; billing accepts only inside try
 * blocks whose finally turns it back to refusing.
 */
package com.welbebex.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.capture.camera.CameraManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welbebex.mocha.pro.entity.SystemConfig;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.function.entity.QuestionnaireClickTag;
import com.welbebex.mocha.pro.function.view.impl.QuestionnaireActivity;
import com.welbebex.mocha.pro.home.view.impl.RichScanActivity;
import com.welbebex.mocha.pro.home.view.impl.ScanPowerbankActivity;
import com.welbebex.mocha.pro.home.view.impl.TopUpActivity;
import com.welbebex.mocha.pro.home.view.impl.RecordsActivity;
import com.welbebex.mocha.pro.mine.view.impl.ReportBeforActivity;
import com.welbebex.mocha.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/** Issue 8: borrowing, the questionnaire, paying, failure and loss reports, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class RentalJobsTest {
    /**
     * Prefix of a code this app accepts, with a station number appended.
     * scanRefusesAForeignCodeAndAnEmptyNumber uses the same path on another host.
     */
    private static final String QR = "https://rental.example/app/device.html?sno=";
    private UserInfo user;

    @Before
    public void signIn() {
        // "90" plus eight digits gives a new user per test, so new-user bonuses such as the first
        // rental's 50 points are there every time.
        user = Host.signIn("90" + (10000000 + new Random().nextInt(89999999)));
        // a new process: no file roots kept from the last test's storage directory
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @After
    public void returnPowerBank() {
        // Settles first so any rental a screen just started is seen; then it ends that rental on
        // the backend.
        Host.settle(0);
        String running = runningOrder();
        if (running != null) {
            Host.backend().returnPowerBank(running, null);
        }
    }

    /** The scan screen as home's scan button opens it. */
    private static RichScanActivity scanScreen() {
        RichScanActivity scan = Host.launch(RichScanActivity.class, new Intent(Host.app(), RichScanActivity.class));
        // Grants the permissions the screen asks for on launch, so scanning can start.
        Host.answerPermissions(scan, true);
        return scan;
    }

    /** The camera reads a code. */
    private static void scan(Activity scan, String text) {
        // Hands the text straight to the screen's CameraManager as if the camera had read it, then
        // waits for the lookup and navigation that follow.
        ReflectionHelpers.<CameraManager>getField(scan, "cameraManager").decode(text);
        Host.settle(500);
    }

    /** A tap, and what the main thread then runs. */
    private static void tap(View view) {
        view.performClick();
        Host.settle(0);
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(Host.screen(dialog.getWindow().getDecorView()));
    }

    private static String text(int id) {
        return Host.app().getString(id);
    }

    private static JsonObject order(String orderNo) {
        // Data object of one order from queryBorrowOne; tests read status and rmStatus from it.
        return JsonParser.parseString(Host.call("personController/queryBorrowOne", "orderno=" + orderNo))
                .getAsJsonObject().getAsJsonObject("data");
    }

    private static String runningOrder() {
        JsonObject answer = JsonParser.parseString(Host.call("deviceController/queryTime", "")).getAsJsonObject();
        return answer.has("data") ? answer.getAsJsonObject("data").get("orderno").getAsString() : null;
    }

    private static String nextStarted() {
        Intent next = shadowOf(Host.app()).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
    }

    @Test
    public void borrowByScannedCode() {
        RichScanActivity scan = scanScreen();
        scan(scan, QR + "WB100001");
        // A valid code closes the scan screen and opens the waiting screen. For a new user that
        // screen shows the first rental bonus dialog, and confirming it leads to the questionnaire
        // with the rental running.
        assertTrue(scan.isFinishing());
        assertTrue(Host.followNext() instanceof ScanPowerbankActivity);
        Host.settle(500);
        assertTrue(dialogText(), dialogText().contains("First rental bonus: 50 points"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        Host.settle(500);
        assertTrue(Host.followNext() instanceof QuestionnaireActivity);
        assertTrue(runningOrder() != null);
    }

    @Test
    public void scanningGoesOnAfterAPauseWithoutStop() {
        RichScanActivity scan = scanScreen();
        SurfaceView preview = scan.findViewById(R.id.svCapturePreview);
        // The surface is created first, then the permission is answered, then the activity is
        // paused and resumed with no stop in between; the camera manager must still be open
        // afterwards.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder()); // the system made the preview's surface
        }
        Host.answerPermissions(scan, true);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(scan);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(scan);
        Host.settle(0);
        assertTrue(ReflectionHelpers.<CameraManager>getField(scan, "cameraManager").isOpen());
    }

    @Test
    public void scanRefusesAForeignCodeAndAnEmptyNumber() {
        RichScanActivity scan = scanScreen();
        // Confirming with nothing typed gives the empty-input toast. A code from another host then
        // shows text_qr_code, dismissing it closes the screen, and no order exists.
        tap(scan.findViewById(R.id.btnAffirm));
        assertEquals(text(R.string.text_input_empty), ShadowToast.getTextOfLatestToast());
        scan(scan, "https://other.example/app/device.html?sno=WB100001");
        assertTrue(dialogText().contains(text(R.string.text_qr_code)));
        ShadowDialog.getLatestDialog().dismiss();
        Host.settle(0);
        assertTrue(scan.isFinishing());
        assertNull(runningOrder());
    }

    @Test
    public void typedNumberOfAnOfflineStationIsRefused() {
        RichScanActivity scan = scanScreen();
        ((EditText) scan.findViewById(R.id.txtInput)).setText(" WB100004 ");
        // The typed number has spaces around it. The answer asserted is the offline dialog, not
        // the empty-input toast, with nothing started and no order.
        tap(scan.findViewById(R.id.btnAffirm));
        Host.settle(500);
        assertTrue(dialogText(), dialogText().contains(text(R.string.text_device_offline)));
        assertNull(nextStarted());
        assertNull(runningOrder());
    }

    @Test
    public void waitingScreenFailsWhenNoOrderAppears() {
        // No borrow is made first, so no order for WB100001 ever appears.
        Intent intent = new Intent(Host.app(), ScanPowerbankActivity.class).putExtra("sno", "WB100001");
        Host.launch(ScanPowerbankActivity.class, intent);
        // Eight rounds of five seconds move the main looper 40 seconds on, running the screen's
        // delayed checks until it gives up with text_scan_fa.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            Host.settle(0);
        }
        assertTrue(dialogText(), dialogText().contains(text(R.string.text_scan_fa)));
    }

    @Test
    public void aClosedWaitingScreenStopsWaiting() {
        Intent intent = new Intent(Host.app(), ScanPowerbankActivity.class).putExtra("sno", "WB100001");
        Activity waiting = Host.launch(ScanPowerbankActivity.class, intent);
        // Finished and destroyed before any time passes. The progress text read now must not
        // change over the 40 seconds, and no failure dialog may appear.
        waiting.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(waiting);
        String progress = ((TextView) waiting.findViewById(R.id.progressTv)).getText().toString();
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            Host.settle(0);
        }
        assertEquals(progress, ((TextView) waiting.findViewById(R.id.progressTv)).getText().toString());
        assertFalse(dialogText(), dialogText().contains(text(R.string.text_scan_fa)));
    }

    @Test
    public void questionnaireAfterBorrowAwardsPoints() {
        // The borrow is made on the server before the waiting screen opens, so the screen finds
        // the order and moves on to the questionnaire.
        Host.call("deviceController/borrowOne", "sno=WB100002");
        Intent intent = new Intent(Host.app(), ScanPowerbankActivity.class).putExtra("sno", "WB100002");
        Host.launch(ScanPowerbankActivity.class, intent);
        Host.settle(500);
        Activity questions = Host.followNext();
        View submit = questions.findViewById(R.id.submit);
        List<View> options = options(questions.findViewById(R.id.question_list), new ArrayList<View>());
        // Picking only the first answer leaves submit off. The last answer, taken from a fresh
        // walk of the list, turns it on.
        options.get(0).performClick();
        assertFalse(submit.isEnabled());
        options = options(questions.findViewById(R.id.question_list), new ArrayList<View>());
        options.get(options.size() - 1).performClick();
        assertTrue(submit.isEnabled());
        submit.performClick();
        Host.settle(500);
        // Submitting awards 10 points in a dialog whose button goes home.
        assertTrue(dialogText(), dialogText().contains("You got 10 points."));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.submit));
        assertEquals(".MainActivity", nextStarted());

        // the next rental there asks nothing more
        String first = runningOrder();
        // The first order is returned and paid, and a new one is borrowed at the same station.
        // clearNextStartedActivities drops the earlier home intent, so the final null check sees
        // only what the new waiting screen starts: it finishes and starts nothing.
        Host.backend().returnPowerBank(first, null);
        Host.backend().markOrderPaid(first);
        Host.call("deviceController/borrowOne", "sno=WB100002");
        shadowOf(Host.app()).clearNextStartedActivities();
        Activity waiting = Host.launch(ScanPowerbankActivity.class, intent);
        Host.settle(500);
        assertTrue(waiting.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void questionnaireSkipGoesHome() {
        Host.call("deviceController/borrowOne", "sno=WB100002");
        Intent intent = new Intent(Host.app(), ScanPowerbankActivity.class).putExtra("sno", "WB100002");
        Host.launch(ScanPowerbankActivity.class, intent);
        Host.settle(500);
        Activity questions = Host.followNext();
        // The top bar's right button skips: the questionnaire closes and home is next.
        tap(questions.findViewById(R.id.tvTopBarRight));
        assertTrue(questions.isFinishing());
        assertEquals(".MainActivity", nextStarted());
    }

    /** A finished rental of 90 minutes at WB100005, returned there and unpaid; the home screen's points refresh. */
    private String finishedRental() {
        Host.call("deviceController/borrowOne", "sno=WB100005");
        String orderNo = runningOrder();
        Host.backend().backdateOrder(orderNo, 90);
        Host.backend().returnPowerBank(orderNo, null);
        // Copies the profile's point balance into the stored user, as home's refresh would; for a
        // new user it holds the 50-point first rental bonus.
        JsonObject profile = JsonParser.parseString(Host.call("personController/getProfile", "")).getAsJsonObject();
        user.getData().setPoint(profile.getAsJsonObject("data").get("point").getAsInt());
        UserPrefs.getInstance(Host.app()).saveUserInfo(user);
        return orderNo;
    }

    @Test
    public void payFinishedRentalFromTheNextScan() {
        String orderNo = finishedRental();
        Host.backend().authorizePaymentMethod(user.getData().getUid(), 2, "Visa", "4242");
        // With an unpaid order, the next scan opens the pay screen instead of borrowing.
        scan(scanScreen(), QR + "WB100001");
        Activity pay = Host.followNext();
        assertTrue(pay instanceof TopUpActivity);
        Host.settle(500);
        String shown = String.valueOf(Host.screen(pay.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("**** **** **** 4242"));
        // 50 points and ¥250, 300 in all at the default point price of 1.
        assertTrue(shown, shown.contains("Points:50  Payment:￥250"));
        Host.backend().setBillingAccepts(true);
        try {
            tap(pay.findViewById(R.id.submit_view));
            Host.settle(500);
        } finally {
            Host.backend().setBillingAccepts(false);
        }
        assertTrue(pay.isFinishing());
        // rmStatus becomes 1 after the accepted charge; payRefusedByBillingOrWithoutAMethod sees 0
        // after its refusals.
        assertEquals(1, order(orderNo).get("rmStatus").getAsInt());
    }

    @Test
    public void payScreenLeavesNoPartOfTheTotalUnpaidWhenPointsDoNotDivideIt() {
        finishedRental();
        Host.backend().authorizePaymentMethod(user.getData().getUid(), 2, "Visa", "4242");
        // The point price goes to 40, and the system config is fetched again into UserPrefs so the
        // pay screen uses it. The finally puts the price back to 1.
        Host.backend().setPointPrice(40);
        try {
            UserPrefs.getInstance(Host.app()).saveSystemConfig(new Gson().fromJson(
                    Host.call("systemController/getSystemConfig", "type=0"), SystemConfig.class));
            scan(scanScreen(), QR + "WB100001");
            Activity pay = Host.followNext();
            Host.settle(500);
            String shown = String.valueOf(Host.screen(pay.getWindow().getDecorView()));
            // 6 points at 40 cover 240, and ¥60 covers the rest of the same 300. The whole total
            // is split between points and money, with nothing left uncharged.
            assertTrue(shown, shown.contains("Points:6  Payment:￥60"));
        } finally {
            Host.backend().setPointPrice(1);
        }
    }

    @Test
    public void payRefusedByBillingOrWithoutAMethod() {
        String orderNo = finishedRental();
        Host.backend().authorizePaymentMethod(user.getData().getUid(), 2, "Visa", "4242");
        scan(scanScreen(), QR + "WB100001");
        Activity pay = Host.followNext();
        Host.settle(500);
        // Billing is left refusing, so the first submit fails with the "payment failed" toast and
        // the screen stays open.
        tap(pay.findViewById(R.id.submit_view));
        Host.settle(500);
        assertEquals("payment failed", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
        ((ViewGroup) pay.findViewById(R.id.pay_method_view)).getChildAt(0).performClick();
        // Clicking the first method entry leaves no method selected, so submit is refused with
        // pay_method_unselect; the order stays unpaid at rmStatus 0.
        tap(pay.findViewById(R.id.submit_view));
        assertEquals(text(R.string.pay_method_unselect), ShadowToast.getTextOfLatestToast());
        assertEquals(0, order(orderNo).get("rmStatus").getAsInt());
    }

    /** Home's help button during a rental, the rent or return button with its label, and the station number typed. */
    private static Activity helpScreen(String orderNo, int button, int label) {
        // Opened with the running order number. The chosen button must carry the given label and
        // leads to the scan screen, where WB100002 is typed; the report screen comes next.
        Activity before = Host.launch(ReportBeforActivity.class,
                new Intent(Host.app(), ReportBeforActivity.class).putExtra("orderNo", orderNo));
        assertEquals(text(label), ((TextView) before.findViewById(button)).getText().toString());
        tap(before.findViewById(button));
        Activity scan = Host.followNext();
        Host.answerPermissions(scan, true);
        ((EditText) scan.findViewById(R.id.txtInput)).setText("WB100002");
        tap(scan.findViewById(R.id.btnAffirm));
        return Host.followNext();
    }

    /** The user takes a photo: the camera app writes it where the app asked and answers OK. */
    private static void takePhoto(Activity help) throws Exception {
        tap(help.findViewById(R.id.takePhotoLayout));
        Host.answerPermissions(help, true);
        // The camera request that the report screen started for a result; its EXTRA_OUTPUT uri is
        // where the image must be written.
        Intent camera = shadowOf(help).getNextStartedActivityForResult().intent;
        Uri uri = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        OutputStream out = help.getContentResolver().openOutputStream(uri);
        // Writes a 40 by 30 PNG to that uri, then answers RESULT_OK with no data, which is what
        // the screen turns into a preview.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(help).receiveResult(camera, Activity.RESULT_OK, null);
        Host.settle(1000);
    }

    @Test
    public void reportRentFailureWithPhoto() throws Exception {
        Host.call("deviceController/borrowOne", "sno=WB100002");
        Activity help = helpScreen(runningOrder(), R.id.rentBtn, R.string.text_failed_reason_3);
        // Picking a reason and submitting without a photo is refused with text_help_upload. With
        // the photo, the preview shows, and submit closes the screen and opens ReportEndActivity.
        tap(help.findViewById(R.id.rentFaildText));
        tap(help.findViewById(R.id.submit));
        assertEquals(text(R.string.text_help_upload), ShadowToast.getTextOfLatestToast());
        takePhoto(help);
        assertEquals(View.VISIBLE, help.findViewById(R.id.previewImage).getVisibility());
        tap(help.findViewById(R.id.submit));
        Host.settle(500);
        assertTrue(help.isFinishing());
        assertEquals(".pro.mine.view.impl.ReportEndActivity", nextStarted());
    }

    @Test
    public void returnFailureNeedsThePosition() throws Exception {
        Host.call("deviceController/borrowOne", "sno=WB100002");
        Activity help = helpScreen(runningOrder(), R.id.returnBtn, R.string.label_report_not_returned);
        // A return failure also needs the position. Without it submit gives text_help_no; with
        // "slot 3" and a photo the report goes through.
        tap(help.findViewById(R.id.securedText));
        tap(help.findViewById(R.id.submit));
        assertEquals(text(R.string.text_help_no), ShadowToast.getTextOfLatestToast());
        ((EditText) help.findViewById(R.id.positionEdit)).setText("slot 3");
        takePhoto(help);
        tap(help.findViewById(R.id.submit));
        Host.settle(500);
        assertEquals(".pro.mine.view.impl.ReportEndActivity", nextStarted());
    }

    @Test
    public void reportLostAndPayTheCompensation() {
        Host.call("deviceController/borrowOne", "sno=WB100001");
        String orderNo = runningOrder();
        user.getData().setPoint(50); // the first rental's bonus, as home's refresh stores it
        UserPrefs.getInstance(Host.app()).saveUserInfo(user);
        // A method is authorized before the screens open. The records row's reprotLost leads to
        // the loss screen, and its button leads on to payment.
        Host.backend().authorizePaymentMethod(user.getData().getUid(), 2, "Visa", "4242");
        Activity records = Host.launch(RecordsActivity.class, new Intent(Host.app(), RecordsActivity.class));
        Host.settle(500);
        tap(records.findViewById(R.id.reprotLost));
        Activity lost = Host.followNext();
        Host.settle(500);
        tap(lost.findViewById(R.id.reportLost));
        Activity pay = Host.followNext();
        Host.settle(500);
        String shown = String.valueOf(Host.screen(pay.getWindow().getDecorView()));
        // 50 points and ¥2950 are shown. The first submit is refused with text_pay_fail; once
        // billing accepts, the order reaches status 3.
        assertTrue(shown, shown.contains("Points:50  Payment:￥2950"));
        tap(pay.findViewById(R.id.submit_view));
        Host.settle(500);
        assertEquals(text(R.string.text_pay_fail), ShadowToast.getTextOfLatestToast());
        Host.backend().setBillingAccepts(true);
        try {
            tap(pay.findViewById(R.id.submit_view));
            Host.settle(500);
        } finally {
            Host.backend().setBillingAccepts(false);
        }
        assertTrue(pay.isFinishing());
        assertEquals(3, order(orderNo).get("status").getAsInt());
        // Page 0 of the user's orders, where this rental is the only one: 2950 charged, with the
        // 50 points recorded as ez.
        JsonObject charged = JsonParser.parseString(Host.call("personController/queryBorrow", "page=0")).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(2950, charged.get("realPay").getAsInt());
        assertEquals("50", charged.get("ez").getAsString());
    }

    /**
     * Depth-first walk that adds every view tagged with a QuestionnaireClickTag to found, in
     * layout order, and returns found.
     */
    private static List<View> options(View v, List<View> found) {
        if (v.getTag() instanceof QuestionnaireClickTag) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                options(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }
}
