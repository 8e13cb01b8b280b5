/*
 * Robolectric tests of the family circle screens, driven through the real UI and the backend that
 * Host provides. They cover adding and removing a member, setting a member's limit, a member's
 * payment showing in the records and the bill, the member's own view with a transfer, and refused
 * additions. Each test signs in two new users. The owner is the one the screens act for, and as()
 * swaps the stored user whenever the member must act. Server state is checked through
 * ProfileJobsTest.api calls alongside what the screens show.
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
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.home.view.impl.FamilyCircleActivity;
import com.welbebex.mocha.pro.home.view.impl.TopUpActivity;
import com.welbebex.mocha.pro.mine.view.impl.BillingInfoActivity;
import com.welbebex.mocha.pro.mine.view.impl.FamilyUnitActivity;
import com.welbebex.mocha.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Family circle (issue 12, job 48): members added and removed, limits, records, a bill, the member's side and transfer. */
@RunWith(RobolectricTestRunner.class)
public class FamilyCircleJobsTest {
    private String memberPhone;
    private UserInfo member;
    private UserInfo owner;

    @Before
    public void setUp() {
        // Fresh numbers in every test, so no member is already in a circle left over from an
        // earlier test.
        memberPhone = ProfileJobsTest.newPhone();
        member = Host.signIn(memberPhone);
        owner = Host.signIn(ProfileJobsTest.newPhone());
        // Marks the first-use agreement as accepted so it does not block the home screen.
        UserPrefs.getInstance(Host.app()).setAgreed();
    }

    private static void as(UserInfo user) {
        // Changes which user later screens and api calls act for; every switch to the member has
        // to be undone with as(owner).
        UserPrefs.getInstance(Host.app()).saveUserInfo(user);
    }

    /** The user opens the family circle from the home screen's drawer. */
    private static FamilyCircleActivity openCircle() {
        Activity main = Host.launch(MainActivity.class, new Intent(Host.app(), MainActivity.class));
        Host.settle(500);
        main.findViewById(R.id.familycircle).performClick();
        Activity circle = Host.followNext();
        Host.settle(500);
        return (FamilyCircleActivity) circle;
    }

    /** Lays out a list (as drawing the screen would) so its rows exist. */
    private static RecyclerView laidOut(RecyclerView list) {
        // RecyclerView creates rows only during layout, so a fixed 480 by 800 layout is forced
        // before rows are searched or tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void addMember(FamilyCircleActivity circle, String phone, String relat) {
        ((EditText) circle.findViewById(R.id.circlePhone)).setText(phone);
        ((EditText) circle.findViewById(R.id.circleRelat)).setText(relat);
        circle.findViewById(R.id.circleAdd).performClick();
        Host.settle(1000);
    }

    /** Picks an amount in the amount dialog the screen shows. */
    private static void chooseAmount(String amount) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's amount list is laid out first so the row for the amount exists to be
        // tapped.
        laidOut((RecyclerView) dialog.findViewById(R.id.recyclerView));
        // Amounts are matched by their text: the mark followed directly by the number, without the
        // space that the balances show.
        ProfileJobsTest.tapText(dialog.getWindow().getDecorView(), amount);
        Host.settle(1000);
    }

    @Test
    public void addAMemberSetItsLimitAndRemoveIt() {
        FamilyCircleActivity circle = openCircle();
        // An empty circle shows the empty text before any member is added.
        assertEquals(View.VISIBLE, circle.findViewById(R.id.emptyText).getVisibility());
        addMember(circle, memberPhone, "Son");
        assertEquals(Host.app().getString(R.string.text_add_succ), ShadowToast.getTextOfLatestToast());
        RecyclerView members = laidOut((RecyclerView) circle.findViewById(R.id.recyclerView));
        assertEquals(1, members.getAdapter().getItemCount());
        // Tapping the member's row opens that member's unit screen.
        members.findContainingItemView(ProfileJobsTest.find(members, memberPhone)).performClick();

        FamilyUnitActivity unit = (FamilyUnitActivity) Host.followNext();
        Host.settle(1000);
        assertEquals(memberPhone, text(unit, R.id.circleName));
        assertEquals("Son", text(unit, R.id.circleRelat));
        // Balances are shown as the mark, one space and the whole number; a new member's balance
        // is 0.
        assertEquals("\uffe5 0", text(unit, R.id.currentBalance));
        unit.findViewById(R.id.setLimit).performClick();
        Host.settle(1000);
        chooseAmount("\uffe51000");
        assertEquals("\uffe5 1000", text(unit, R.id.currentBalance));
        assertEquals("\uffe5 1000", text(unit, R.id.circleBalance));
        // The limit is also checked on the server: the first member's balance must be 1000.
        assertEquals(1000, ProfileJobsTest.api("circleController/getCircleNumber", "").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("balance").getAsInt());
        // the owner has no bank card and no circle above it: nothing to transfer from
        unit.findViewById(R.id.transfer).performClick();
        Host.settle(0);
        assertEquals(Host.app().getString(R.string.text_bind_card), ShadowToast.getTextOfLatestToast());

        // The delete control is found by its text inside the members list, and then the
        // confirmation dialog's submit button is pressed.
        ProfileJobsTest.tapText(members, Host.app().getString(R.string.circle_delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Host.settle(1000);
        assertEquals(Host.app().getString(R.string.text_del_succ), ShadowToast.getTextOfLatestToast());
        // Both the list and the server must end up with no members.
        assertEquals(0, members.getAdapter().getItemCount());
        assertEquals(0, ProfileJobsTest.api("circleController/getCircleNumber", "").getAsJsonArray("data").size());
    }

    /** The owner's circle (set up through the service): the member, with a limit of 1000. */
    private void circleWithLimit() {
        // Set up through the service as the owner rather than through the screens, with the
        // member's uid as qid.
        ProfileJobsTest.api("circleController/addCircleNumber", "phone=" + memberPhone + "&relat=Son");
        ProfileJobsTest.api("circleController/setCircleBalance", "qid=" + member.getData().getUid() + "&balance=1000");
    }

    /** The member rents, returns and pays an order by card; the payment falls to its circle limit. */
    private String memberPaysAnOrder() {
        as(member);
        // Rents with sno WB100001 as the member and keeps the order number from the response.
        String orderNo = ProfileJobsTest.api("deviceController/borrowOne", "sno=WB100001").getAsJsonObject("data").get("orderno").getAsString();
        Host.backend().returnPowerBank(orderNo, null);
        // Binds a card method for the member and keeps the method id that the payment refers to.
        int method = Host.backend().authorizePaymentMethod(member.getData().getUid(), 2, "VISA", "4242");
        // Billing accepts payments only for this one payment. The finally block turns acceptance
        // off again even if the assertion fails, so later tests are not affected.
        Host.backend().setBillingAccepts(true);
        try {
            assertEquals(0, ProfileJobsTest.api("pay/payment", "paymentMethod=2&id=" + method + "&orderNo=" + orderNo).get("status").getAsInt());
        } finally {
            Host.backend().setBillingAccepts(false);
        }
        // Switches back to the owner, whose view the caller checks next.
        as(owner);
        return orderNo;
    }

    @Test
    public void aMembersPaymentShowsInTheRecordsWithItsBill() {
        circleWithLimit();
        String orderNo = memberPaysAnOrder();
        int used = ProfileJobsTest.api("circleController/getCircleNumber", "").getAsJsonArray("data").get(0).getAsJsonObject().get("used").getAsInt();
        // The payment must have used part of the limit, or the checks below would prove nothing.
        assertTrue(used > 0);
        FamilyCircleActivity circle = openCircle();
        RecyclerView members = laidOut((RecyclerView) circle.findViewById(R.id.recyclerView));
        members.findContainingItemView(ProfileJobsTest.find(members, memberPhone)).performClick();
        FamilyUnitActivity unit = (FamilyUnitActivity) Host.followNext();
        Host.settle(1000);
        // The remaining limit is 1000 minus the used amount; for example, a used amount of 35
        // shows as the mark and 965.
        assertEquals("\uffe5 " + (1000 - used), text(unit, R.id.circleBalance));
        RecyclerView records = laidOut((RecyclerView) unit.findViewById(R.id.recyclerView));
        assertEquals(1, records.getAdapter().getItemCount());
        // The single record is the usage row labelled with the used amount.
        assertTrue(ProfileJobsTest.find(records, "Usage - " + used) != null);

        // the bill of that order, opened as the family screen opens one for an order number
        BillingInfoActivity.start(unit, orderNo, memberPhone, "Son", null);
        Activity bill = Host.followNext();
        Host.settle(1000);
        // The bill shows the used amount as its count, the order number, card as the payment
        // method and the relation that was passed.
        assertEquals(String.valueOf(used), text(bill, R.id.count));
        assertEquals(orderNo, text(bill, R.id.orderNo));
        assertEquals(Host.app().getString(R.string.text_card), text(bill, R.id.payment));
        assertEquals("Son", text(bill, R.id.shenfen));
    }

    private static Intent bill(String orderNo) {
        return new Intent(Host.app(), BillingInfoActivity.class).putExtra("orderno", orderNo).putExtra("relat", "Son");
    }

    @Test
    public void aFailedOrEarlyClosedBillLeavesNothingBehind() {
        // Order number 0 has no order, so after settling, the latest dialog must no longer be
        // showing.
        Host.launch(BillingInfoActivity.class, bill("0"));
        Host.settle(1000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // closed before the service answers: the answer does not reach the closed screen
        circleWithLimit();
        // Only created, never started or resumed. The order paid inside bill(...) leaves the owner
        // signed in again.
        ActivityController<BillingInfoActivity> closed = Robolectric.buildActivity(BillingInfoActivity.class, bill(memberPaysAnOrder())).create();
        // Records the count shown before any answer arrives; it must stay the same after the
        // screen is closed and destroyed.
        String shown = text(closed.get(), R.id.count);
        closed.get().findViewById(R.id.close).performClick();
        closed.destroy();
        Host.settle(1000);
        // Reading the destroyed activity's view shows whether a late answer was still applied.
        assertEquals(shown, text(closed.get(), R.id.count));
    }

    @Test
    public void aMemberSeesItsCircleAndStartsATransfer() {
        circleWithLimit();
        as(member);
        FamilyCircleActivity circle = openCircle();
        // As the member, the screen shows the owner's circle above it.
        assertEquals(View.VISIBLE, circle.findViewById(R.id.fatherLayout).getVisibility());
        assertEquals(owner.getData().getName(), text(circle, R.id.fatherName));
        circle.findViewById(R.id.fatherLayout).performClick();
        FamilyUnitActivity unit = (FamilyUnitActivity) Host.followNext();
        Host.settle(1000);
        // The member sees the 1000 limit the owner set.
        assertEquals("\uffe5 1000", text(unit, R.id.currentBalance));
        unit.findViewById(R.id.transfer).performClick();
        Host.settle(1000);
        chooseAmount("\uffe5500");
        // Choosing 500 starts TopUpActivity, with type 3 and needMoney carrying the chosen amount.
        Intent transfer = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(TopUpActivity.class.getName(), transfer.getComponent().getClassName());
        assertEquals(3, transfer.getIntExtra("type", -1));
        assertEquals(500, transfer.getIntExtra("needMoney", -1));
    }

    @Test
    public void addingRefusesEmptyFieldsUnknownNumbersAndOneself() {
        FamilyCircleActivity circle = openCircle();
        // An empty relation field gives the empty-input toast.
        addMember(circle, memberPhone, "");
        assertEquals(Host.app().getString(R.string.text_input_empty), ShadowToast.getTextOfLatestToast());
        // An unknown number, and then the owner's own number, are each refused with their own
        // toast.
        addMember(circle, "9999999999", "Son");
        assertEquals(Host.app().getString(R.string.text_no_exists), ShadowToast.getTextOfLatestToast());
        addMember(circle, owner.getData().getPhone(), "Me");
        assertEquals(Host.app().getString(R.string.text_add_me), ShadowToast.getTextOfLatestToast());
        // None of the attempts added anything on the server, and the screen still shows the empty
        // text.
        assertEquals(0, ProfileJobsTest.api("circleController/getCircleNumber", "").getAsJsonArray("data").size());
        assertEquals(View.VISIBLE, circle.findViewById(R.id.emptyText).getVisibility());
    }
}
