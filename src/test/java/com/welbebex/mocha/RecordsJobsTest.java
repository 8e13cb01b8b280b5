/*
 * Exercises the records, offers and reward screens as a signed-in user would, on a tall h1600dp
 * screen. Rentals are created through Host.call and shaped with backend controls: backdating,
 * returning, marking paid and accepting billing. The screens are then launched and read back
 * through Host.screen text dumps, list rows, and shadow toasts, dialogs and started intents. Every
 * test signs in a new user first and afterwards returns any rental still running, so nothing
 * carries over into the next test. Invite links are checked against the server's own signature for
 * the same type and timestamp.
 */
package com.welbebex.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Base64;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.home.view.impl.OffersActivity;
import com.welbebex.mocha.pro.entity.PayOrderInfo;
import com.welbebex.mocha.pro.home.view.impl.RecordsActivity;
import com.welbebex.mocha.pro.home.view.impl.RewardActivity;
import com.welbebex.mocha.pro.home.view.impl.TopUpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** Issue 10: rental records, coupons, invitations and points, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RecordsJobsTest {
    /**
     * The signed-in user; its uid is what payment methods are attached to and what invite links
     * must encode.
     */
    private UserInfo user;

    @Before
    public void signIn() {
        // "80" plus an eight-digit number gives a new account with an empty history in every test;
        // noRecordsSaysSo relies on that.
        user = Host.signIn("80" + (10000000 + new Random().nextInt(89999999)));
    }

    @After
    public void returnPowerBank() {
        // Runs queued main-thread work first, so a borrow or return that a screen started has
        // reached the server before the running order is looked up.
        Host.settle(0);
        String running = runningOrder();
        if (running != null) {
            Host.backend().returnPowerBank(running, null);
        }
    }

    private static String runningOrder() {
        // queryTime answers with a data object only while a rental runs; when it is absent this
        // returns null.
        JsonObject answer = JsonParser.parseString(Host.call("deviceController/queryTime", "")).getAsJsonObject();
        return answer.has("data") ? answer.getAsJsonObject("data").get("orderno").getAsString() : null;
    }

    /** A rental at the station, ended by the station taking it back after 90 minutes. */
    private static String returnedRental(String station) {
        // The order is backdated by 90 minutes before the station takes it back, so its duration
        // is the same every run; recordsShowEachStatus then finds 300 in the paid row.
        Host.call("deviceController/borrowOne", "sno=" + station);
        String orderNo = runningOrder();
        Host.backend().backdateOrder(orderNo, 90);
        Host.backend().returnPowerBank(orderNo, null);
        return orderNo;
    }

    private static void tap(View view) {
        // performClick runs only the listener; settling with 0 runs whatever the listener posted
        // to the main thread.
        view.performClick();
        Host.settle(0);
    }

    private static String shown(Activity activity) {
        // Text dump of everything the activity's window shows, used for contains checks and as the
        // failure message.
        return String.valueOf(Host.screen(activity.getWindow().getDecorView()));
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns an empty string when no dialog is showing, so contains checks fail with a
        // readable message instead of a null pointer.
        return dialog == null || !dialog.isShowing() ? "" : String.valueOf(Host.screen(dialog.getWindow().getDecorView()));
    }

    private static String text(int id) {
        return Host.app().getString(id);
    }

    private static String nextStarted() {
        // peek leaves the intent queued, so a later getNextStartedActivity still sees it. The
        // short name is relative to the app package, e.g. ".MainActivity".
        Intent next = shadowOf(Host.app()).peekNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getShortClassName();
    }

    /** Records as the drawer's records entry opens them; row i (newest first). */
    private static Activity records() {
        // The 500 ms settle lets the records list load before rows are read.
        Activity records = Host.launch(RecordsActivity.class, new Intent(Host.app(), RecordsActivity.class));
        Host.settle(500);
        return records;
    }

    private static View row(Activity records, int i) {
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // A view holder exists only once its row is laid out, so the list is scrolled to i and the
        // layout pass is run before the lookup.
        list.scrollToPosition(i);
        Host.settle(0);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void recordsShowEachStatus() {
        // Builds three rentals, oldest to newest: paid at WB100001, lost at WB100007, running at
        // WB100002. Newest first, that makes row 0 running, row 1 lost and row 2 paid.
        Host.backend().authorizePaymentMethod(user.getData().getUid(), 2, "Visa", "4242");
        Host.backend().markOrderPaid(returnedRental("WB100001"));
        Host.call("deviceController/borrowOne", "sno=WB100007");
        // Billing accepts only around the loss report. The finally turns it back to refusing, so
        // later steps and tests see the default.
        Host.backend().setBillingAccepts(true);
        try {
            Host.call("deviceController/lostDevice", "orderno=" + runningOrder());
        } finally {
            Host.backend().setBillingAccepts(false);
        }
        Host.call("deviceController/borrowOne", "sno=WB100002");
        Activity records = records();
        String running = String.valueOf(Host.screen(row(records, 0)));
        assertTrue(running, running.contains(text(R.string.text_not_returned)) && running.contains(text(R.string.text_reprot)));
        String lost = String.valueOf(Host.screen(row(records, 1)));
        assertTrue(lost, lost.contains(text(R.string.order_statue_lost)));
        String paid = String.valueOf(Host.screen(row(records, 2)));
        assertTrue(paid, paid.contains(text(R.string.text_returnted)) && paid.contains("300"));
        // The lost row opens a detail screen; its status button must lead back home.
        tap(row(records, 1));
        Activity detail = Host.followNext();
        assertTrue(shown(detail), shown(detail).contains(text(R.string.order_statue_lost_info)));
        tap(detail.findViewById(R.id.statue_btn));
        assertEquals(".MainActivity", nextStarted());
    }

    @Test
    public void aRowShownPaidThenRunningCanReportLost() {
        Host.backend().markOrderPaid(returnedRental("WB100001"));
        Activity records = records();
        // At first the paid order is row 0 and its button is off. After a new borrow and a pause
        // and resume, row 0 is the running order, so the list reloads on resume and the button
        // turns on.
        assertFalse(row(records, 0).findViewById(R.id.reprotLost).isEnabled());
        Host.call("deviceController/borrowOne", "sno=WB100002");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(records);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(records);
        Host.settle(500);
        assertTrue(row(records, 0).findViewById(R.id.reprotLost).isEnabled());
    }

    @Test
    public void unpaidRecordOpensThePayScreen() {
        String orderNo = returnedRental("WB100005");
        Activity records = records();
        // For an unpaid order the same reprotLost view is the pay button, labelled text_go_pay.
        View pay = row(records, 0).findViewById(R.id.reprotLost);
        assertEquals(text(R.string.text_go_pay), ((TextView) pay).getText().toString());
        tap(pay);
        Intent next = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(TopUpActivity.class.getName(), next.getComponent().getClassName());
        // The pay screen gets type 4 and the order as a Parcelable PayOrderInfo carrying its
        // number.
        assertEquals(4, next.getIntExtra("type", 0));
        assertEquals(orderNo, ((PayOrderInfo) next.getParcelableExtra("PayOrderInfo")).getOrderNo());
    }

    @Test
    public void runningRecordDetailReportsLost() {
        Host.call("deviceController/borrowOne", "sno=WB100002");
        Activity records = records();
        tap(row(records, 0));
        Activity detail = Host.followNext();
        // A running order's detail shows order_statue_use_info, and its button opens the loss
        // report instead of going home.
        assertTrue(shown(detail), shown(detail).contains(text(R.string.order_statue_use_info)));
        tap(detail.findViewById(R.id.statue_btn));
        assertEquals(".pro.mine.view.impl.ReportLostActivity", nextStarted());
    }

    @Test
    public void noRecordsSaysSo() {
        records();
        // The new user has no orders, so the screen says so in a dialog.
        assertTrue(dialogText(), dialogText().contains(text(R.string.text_no_record)));
    }

    /** Coupons as the drawer's offers entry opens them. */
    private static OffersActivity offers() {
        OffersActivity offers = Host.launch(OffersActivity.class, new Intent(Host.app(), OffersActivity.class));
        Host.settle(500);
        return offers;
    }

    /** The shop names a coupon list shows, in order. */
    private static List<String> shops(View page) {
        // Reads only the list's attached children. The tall h1600dp screen set on the class lets
        // every coupon row attach, so whole lists can be compared.
        RecyclerView list = page.findViewById(R.id.recycler);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return names;
    }

    private static View page(OffersActivity offers, int i) {
        // Fragment i of the activity's manager: 0 is the available list and 1 is the list behind
        // the second tab.
        return offers.getSupportFragmentManager().getFragments().get(i).getView();
    }

    /** Picks an entry of the sort (orderLayout) or filter (filterLayout) popup. */
    private static void choose(View page, int layout, int entry) {
        tap(page.findViewById(layout));
        // The popup's own RecyclerView; the settle lets its rows lay out before the entry is
        // tapped.
        RecyclerView options = shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        Host.settle(0);
        tap(options.getChildAt(entry));
        Host.settle(500);
    }

    @Test
    public void redeemACoupon() {
        OffersActivity offers = offers();
        View available = page(offers, 0);
        // Default order of the four available coupons. Row 0 opens a detail dialog showing its
        // offer.
        assertEquals(Arrays.asList("Cafe Marunouchi", "Ginza Books", "Roppongi Bar", "Ueno Park Kiosk"), shops(available));
        tap(((RecyclerView) available.findViewById(R.id.recycler)).getChildAt(0).findViewById(R.id.rootLayout));
        assertTrue(dialogText(), dialogText().contains("10% off any drink"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.redeem));
        Host.settle(500);
        // After redeeming, the coupon leaves the available list and shows under the second tab.
        assertEquals(Arrays.asList("Ginza Books", "Roppongi Bar", "Ueno Park Kiosk"), shops(available));
        ((TabLayout) offers.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Host.settle(500);
        assertEquals(Arrays.asList("Cafe Marunouchi"), shops(page(offers, 1)));
    }

    @Test
    public void couponsSortAndFilter() {
        View available = page(offers(), 0);
        // Sort entry 2 reorders the four coupons, and filter entry 2 then keeps only one.
        choose(available, R.id.orderLayout, 2);
        assertEquals(Arrays.asList("Ginza Books", "Cafe Marunouchi", "Ueno Park Kiosk", "Roppongi Bar"), shops(available));
        choose(available, R.id.filterLayout, 2);
        assertEquals(Arrays.asList("Roppongi Bar"), shops(available));
    }

    @Test
    public void couponChoicesStayWhenTheListIsShownAgain() {
        OffersActivity offers = offers();
        choose(page(offers, 0), R.id.orderLayout, 2);
        FragmentManager fragments = offers.getSupportFragmentManager();
        Fragment available = fragments.getFragments().get(0);
        // Detach and attach destroy and rebuild the fragment's view, as showing the list again
        // does; the chosen sort must survive that.
        fragments.beginTransaction().detach(available).commitNow();
        fragments.beginTransaction().attach(available).commitNow();
        Host.settle(500);
        // Popup entry 2 was chosen and sortDesc shows array entry 1, while the popup has one row
        // more than the array, so popup row i stands for entry i−1. The filter label stays at
        // entry 0. Sort labels come from R.array.fitter and filter labels from R.array.sort.
        String[] sort = Host.app().getResources().getStringArray(R.array.fitter);
        String[] filter = Host.app().getResources().getStringArray(R.array.sort);
        assertEquals(sort[1], ((TextView) available.getView().findViewById(R.id.sortDesc)).getText().toString());
        assertEquals(filter[0], ((TextView) available.getView().findViewById(R.id.filterDesc)).getText().toString());
        tap(available.getView().findViewById(R.id.orderLayout));
        RecyclerView options = shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        assertEquals(sort.length + 1, options.getAdapter().getItemCount());
    }

    @Test
    public void couponNotStartedIsRefused() {
        OffersActivity offers = offers();
        View available = page(offers, 0);
        // Row 3 in the default order is the last coupon. Its redeem is refused with
        // text_before_expiry_date, and the list keeps all four.
        tap(((RecyclerView) available.findViewById(R.id.recycler)).getChildAt(3).findViewById(R.id.rootLayout));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.redeem));
        Host.settle(500);
        assertEquals(text(R.string.text_before_expiry_date), ShadowToast.getTextOfLatestToast());
        assertEquals(4, shops(available).size());
    }

    /** The share buttons, each with the invite link the server signed. */
    @Test
    public void inviteSharesASignedLink() {
        // Registers an activity for a plain-text ACTION_SEND to that package, so the screen finds
        // the share target present. facebookShareWithoutTheApp has no such entry and gets a toast.
        Intent facebook = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.facebook.katana");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.facebook.katana";
        app.activityInfo.name = "com.facebook.katana.ShareActivity";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(facebook, app);
        Activity reward = Host.launch(RewardActivity.class, new Intent(Host.app(), RewardActivity.class));

        tap(reward.findViewById(R.id.copy));
        Host.settle(300);
        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        // Each channel puts its own share type into the link: copy 5, the first button 1, the
        // chooser 2, the direct package 3, SMS 4.
        assertSigned(clipboard.getPrimaryClip().getItemAt(0).getText().toString(), 5);

        tap(reward.findViewById(R.id.facebook));
        Host.settle(300);
        Intent next = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("com.facebook.katana", next.getPackage());
        assertSigned(next.getStringExtra(Intent.EXTRA_TEXT), 1);

        tap(reward.findViewById(R.id.google));
        Host.settle(300);
        next = shadowOf(Host.app()).getNextStartedActivity();
        // This button wraps the share in a chooser, so the text sits in the wrapped EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, next.getAction());
        assertSigned(((Intent) next.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT), 2);

        tap(reward.findViewById(R.id.whatsapp));
        Host.settle(300);
        next = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("com.whatsapp", next.getPackage());
        assertSigned(next.getStringExtra(Intent.EXTRA_TEXT), 3);

        tap(reward.findViewById(R.id.contacts));
        Host.settle(300);
        next = shadowOf(Host.app()).getNextStartedActivity();
        // SMS goes to an empty smsto: address, with the text in sms_body.
        assertEquals("smsto:", next.getDataString());
        assertSigned(next.getStringExtra("sms_body"), 4);
    }

    /** The text invites with the configured points, and its link carries who invites, how, when, and the server's signature of them. */
    private void assertSigned(String shared, int type) {
        // The 100 points in the text and the s parameter must agree.
        assertTrue(shared, shared.startsWith("Join me on Mocha and we both get 100 points.https://"));
        Uri link = Uri.parse(shared.substring(shared.indexOf("https://")));
        assertEquals("100", link.getQueryParameter("s"));
        // params is Base64 of three fields joined by '|', in the order uid, share type, timestamp,
        // each written backwards. For example, a uid of 123 appears as "321".
        String[] params = new String(Base64.decode(link.getQueryParameter("params"), Base64.DEFAULT)).split("\\|");
        assertEquals(String.valueOf(user.getData().getUid()), new StringBuilder(params[0]).reverse().toString());
        assertEquals(String.valueOf(type), new StringBuilder(params[1]).reverse().toString());
        String time = new StringBuilder(params[2]).reverse().toString();
        // Asks the server for its sign of this share type and timestamp; the link must carry
        // exactly that value.
        String sign = JsonParser.parseString(Host.call("userController/getSign", "type=" + type + "&timestamp=" + time))
                .getAsJsonObject().get("data").getAsString();
        assertEquals(sign, link.getQueryParameter("sign"));
    }

    @Test
    public void facebookShareWithoutTheApp() {
        Activity reward = Host.launch(RewardActivity.class, new Intent(Host.app(), RewardActivity.class));
        tap(reward.findViewById(R.id.facebook));
        Host.settle(300);
        assertEquals(text(R.string.text_no_application), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pointsHistoryAndRules() {
        // A borrow first, so the first rental bonus of +50 is in the points history.
        Host.call("deviceController/borrowOne", "sno=WB100002");
        Activity reward = Host.launch(RewardActivity.class, new Intent(Host.app(), RewardActivity.class));
        tap(reward.findViewById(R.id.system));
        assertTrue(dialogText(), dialogText().contains(text(R.string.text_dollors_sys_invites)) && dialogText().contains("300"));
        ShadowDialog.getLatestDialog().dismiss();
        tap(reward.findViewById(R.id.history));
        // The history button opens the points list, which is read after it loads.
        Activity points = Host.followNext();
        Host.settle(500);
        assertTrue(shown(points), shown(points).contains("First rental bonus") && shown(points).contains("+50"));
    }
}
