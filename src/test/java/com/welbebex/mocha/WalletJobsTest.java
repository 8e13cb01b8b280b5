/*
 * Exercises the wallet and payment screens: the list of methods and points, adding methods through
 * web page, app or browser flows, choosing a default, deleting, withdrawing to a bank card, and
 * the auto-pay amount. Methods are created on the server directly with authorizePaymentMethod,
 * then the screens are checked against them. Child screens are followed with Host.followNext, and
 * returnTo hands their results back to the parent. Server state is read back through Host.call for
 * the method list, the balance and the profile. setUp signs in a new random number each time, so
 * server data from other tests does not show up.
 */
package com.welbebex.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welbebex.mocha.pro.entity.BankInfo;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.home.view.impl.AddCardActivity;
import com.welbebex.mocha.pro.home.view.impl.CreditManageActiviity;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.pro.home.view.impl.WalletActivity;
import com.welbebex.mocha.pro.mine.view.impl.ChangeCardActivity;
import com.welbebex.mocha.pro.mine.view.impl.ProfileActivity;
import com.welbebex.mocha.pro.mine.view.impl.RefundActivity;
import com.welbebex.mocha.pro.mine.view.impl.SettingActivity;
import com.welbebex.mocha.pro.pay.BindPaymentActivity;
import com.welbebex.mocha.pro.pay.PaymentUnbindActivity;
import com.welbebex.mocha.pro.pay.entity.PaymentMethodBean;
import com.welbebex.mocha.server.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Random;

/** Issue 9: the wallet, adding / choosing / deleting payment methods, withdrawing, the auto-pay amount. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    private BackendServer server;
    private UserInfo user;
    private int uid;

    @Before
    public void setUp() {
        server = Host.backend();
        // "080" plus eight digits: 10000000 + nextInt(89999999) lies in 10000000..99999998, so
        // nextInt 12345 gives "08010012345".
        user = Host.signIn("080" + (10000000 + new Random().nextInt(89999999)));
        // uid keys every server call the tests make for this user.
        uid = user.getData().getUid();
    }

    private WalletActivity wallet() {
        WalletActivity wallet = Host.launch(WalletActivity.class, new Intent(Host.app(), WalletActivity.class));
        // The settle lets the list load from the server before rows are read.
        Host.settle(500);
        return wallet;
    }

    /** Row i of the wallet's list (0 = the header). */
    private static View row(WalletActivity wallet, int i) {
        RecyclerView list = wallet.findViewById(R.id.recyclerView);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so i must
        // be a row on screen.
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void walletShowsPointsAndMethodsWithBadges() {
        // One card is valid; the second method, type 6, has no brand or number and is marked
        // invalid, so the list shows both kinds of row.
        server.authorizePaymentMethod(uid, 2, "Visa", "4242");
        int merpay = server.authorizePaymentMethod(uid, 6, null, null);
        server.setPaymentMethodValid(merpay, false);
        WalletActivity wallet = wallet();

        // totalMoney is the points followed by a space; totalCredit counts both methods, the
        // invalid one included.
        assertEquals(user.getData().getPoint() + " ", ((TextView) wallet.findViewById(R.id.totalMoney)).getText().toString());
        assertEquals("2", ((TextView) wallet.findViewById(R.id.totalCredit)).getText().toString());
        View card = row(wallet, 1);
        // The first method added becomes the default and shows only its last four digits after
        // three starred groups.
        assertEquals("**** **** **** 4242", ((TextView) card.findViewById(R.id.cardNumber)).getText().toString());
        assertEquals("Visa", ((TextView) card.findViewById(R.id.cardBrand)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.default_icon).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.disable_icon).getVisibility());
        View disabled = row(wallet, 2);
        assertEquals(View.GONE, disabled.findViewById(R.id.cardNumber).getVisibility());
        assertEquals(View.VISIBLE, disabled.findViewById(R.id.disable_icon).getVisibility());
        assertEquals(View.GONE, disabled.findViewById(R.id.default_icon).getVisibility());
    }

    private static int rows(WalletActivity wallet) {
        // The count includes the header and the footer, so with no methods it is 2.
        return ((RecyclerView) wallet.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** The parent gets the result the finished child set, as Android hands it back. */
    private static void returnTo(Activity parent, Activity child) {
        // The child must have called finish; its starting intent, result code and result data are
        // then given to the parent, as onActivityResult would receive them.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.settle(500);
    }

    /** The add-payment screen, started from the wallet's footer. */
    private ActivityController<BindPaymentActivity> bindScreen(WalletActivity wallet) {
        ((ViewGroup) row(wallet, rows(wallet) - 1)).getChildAt(0).performClick(); // the footer
        // The footer's first child starts BindPaymentActivity, checked here by class name.
        Intent next = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(BindPaymentActivity.class.getName(), next.getComponent().getClassName());
        // Built with the intent the footer started and taken to resumed; the controller is
        // returned so tests can deliver a new intent later.
        ActivityController<BindPaymentActivity> bind = Robolectric.buildActivity(BindPaymentActivity.class, next).setup();
        Host.settle(500);
        return bind;
    }

    /** Taps the offered method's row (unless already chosen), then "bind". */
    private static void choose(BindPaymentActivity bind, int paymentMethod) {
        // Each offered row is tagged with its PaymentItem; choose(bind, 2) taps the row whose
        // method is 2 and then submits.
        ViewGroup list = bind.findViewById(R.id.payment_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (((PaymentMethodBean.PaymentItem) item.getTag()).getPaymentMethod() == paymentMethod && !item.isSelected()) {
                item.performClick();
            }
        }
        bind.findViewById(R.id.bind_submit).performClick();
        Host.settle(500);
    }

    /** The provider's return link, as the browser or the wallet app opens it. */
    private static Intent returnLink(String result) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("mocha://payment?result=" + result));
        assertEquals(BindPaymentActivity.class.getName(),
                Host.app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        return link;
    }

    @Test
    public void addACardOnItsAuthorizationPage() {
        WalletActivity wallet = wallet();
        BindPaymentActivity bind = bindScreen(wallet).get();
        // Five methods are offered on the add screen.
        assertEquals(5, ((ViewGroup) bind.findViewById(R.id.payment_view)).getChildCount());
        choose(bind, 2);
        AddCardActivity addCard = (AddCardActivity) Host.followNext();
        Host.settle(500);
        WebView page = addCard.findViewById(R.id.webView);
        // The card page is the server's authorize path with a ticket query.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.getBaseUrl() + "billing/card/authorize?ticket="));

        // The server holds the card before the return link arrives, so the wallet's reload can
        // find it.
        server.authorizePaymentMethod(uid, 2, "Visa", "4242");
        // true means the client handles the return link itself instead of loading it, and the card
        // screen finishes.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, returnLink("authorizeSuccess").getDataString()));
        // Results go back one level at a time: the card screen to the add screen, then the back
        // press returns the add screen to the wallet.
        returnTo(bind, addCard);
        bind.onBackPressed();
        returnTo(wallet, bind);
        assertEquals("**** **** **** 4242", ((TextView) row(wallet, 1).findViewById(R.id.cardNumber)).getText().toString());
    }

    @Test
    public void merpayOpensItsAppOrSaysItIsNotInstalled() {
        BindPaymentActivity bind = bindScreen(wallet()).get();
        choose(bind, 6);
        // With nothing able to open the link, no activity starts and a not-installed toast shows.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        assertEquals(bind.getLocalizedString(R.string.app_uninstall_info), ShadowToast.getTextOfLatestToast());

        ComponentName merpay = new ComponentName("com.kouzoh.mercari", "com.kouzoh.mercari.AuthorizeActivity");
        // An activity with a VIEW filter for the scheme is registered, so the second choice
        // resolves to it and starts an intent for that package with a ticket link.
        shadowOf(Host.app().getPackageManager()).addActivityIfNotPresent(merpay);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addDataScheme("merpay");
        shadowOf(Host.app().getPackageManager()).addIntentFilterForActivity(merpay, filter);
        choose(bind, 6);
        Intent app = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals("com.kouzoh.mercari", app.getPackage());
        assertTrue(app.getDataString().startsWith("merpay://authorize?ticket="));
    }

    @Test
    public void linePayAuthorizesInTheBrowserAndReturnsToTheApp() {
        ActivityController<BindPaymentActivity> bind = bindScreen(wallet());
        // Method 8 first asks for confirmation in a dialog; its submit opens the browser at the
        // server's authorize page.
        choose(bind.get(), 8);
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Host.settle(500);
        Intent browser = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith(server.getBaseUrl() + "billing/linepay/authorize?ticket="));

        server.authorizePaymentMethod(uid, 8, null, null);
        // newIntent delivers the return link to the running screen; on success it finishes with
        // RESULT_OK.
        bind.newIntent(returnLink("authorizeSuccess"));
        assertTrue(bind.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(bind.get()).getResultCode());
    }

    @Test
    public void aCancelledAuthorizationSaysItFailed() {
        ActivityController<BindPaymentActivity> bind = bindScreen(wallet());
        // A cancel result shows the failure text in a dialog, and the screen stays open.
        bind.newIntent(returnLink("authorizeCancel"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(bind.get().getLocalizedString(R.string.payment_auth_fail),
                ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertFalse(bind.get().isFinishing());
    }

    @Test
    public void docomoPostsItsTicketFromTheTemplatePage() {
        BindPaymentActivity bind = bindScreen(wallet()).get();
        choose(bind, 11);
        Intent page = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        // The page arrives as HTML in the "HtmlData" extra; (?s) lets .* cross line breaks, and
        // the form must post to the server's start path with a hex AccessID.
        String html = page.getStringExtra("HtmlData");
        assertTrue(html, html.contains("action=\"" + server.getBaseUrl() + "billing/docomo/start\""));
        assertTrue(html, html.matches("(?s).*name=\"AccessID\" value=\"[0-9a-f]+\".*"));
    }

    /** The manage screen of the wallet's row i, opened by tapping it. */
    private static CreditManageActiviity manage(WalletActivity wallet, int i) {
        row(wallet, i).findViewById(R.id.itemView).performClick();
        return (CreditManageActiviity) Host.followNext();
    }

    /** The user's methods as the server now holds them. */
    private static List<PaymentMethodBean.PaymentItem> methods() {
        // The list comes in the order the methods were authorized, so index 0 is the first one
        // added.
        return new Gson().fromJson(Host.call("pay/getUsablePaymentMethod", ""), PaymentMethodBean.class).getData();
    }

    @Test
    public void setAnotherMethodAsDefault() {
        server.authorizePaymentMethod(uid, 2, "Visa", "4242");
        int line = server.authorizePaymentMethod(uid, 8, null, null);
        WalletActivity wallet = wallet();
        // The first method is already the default, so its manage screen hides the set-default
        // button.
        assertEquals(View.GONE, manage(wallet, 1).findViewById(R.id.default_credit).getVisibility());

        CreditManageActiviity manage = manage(wallet, 2);
        manage.findViewById(R.id.default_credit).performClick();
        Host.settle(500);
        returnTo(wallet, manage);
        // After the change the second method, the one with id line, is default and the first is
        // not, both on the server and in the badges.
        assertTrue(methods().get(1).getId() == line && methods().get(1).isDefaultPayment());
        assertEquals(View.GONE, row(wallet, 1).findViewById(R.id.default_icon).getVisibility());
        assertEquals(View.VISIBLE, row(wallet, 2).findViewById(R.id.default_icon).getVisibility());
        assertFalse(methods().get(0).isDefaultPayment());
    }

    @Test
    public void aDisabledMethodCannotBecomeDefault() {
        server.authorizePaymentMethod(uid, 2, "Visa", "4242");
        // The second, invalid method's manage screen hides the set-default button.
        server.setPaymentMethodValid(server.authorizePaymentMethod(uid, 2, "Master", "5555"), false);
        assertEquals(View.GONE, manage(wallet(), 2).findViewById(R.id.default_credit).getVisibility());
    }

    @Test
    public void deleteAMethodAfterConfirming() {
        server.authorizePaymentMethod(uid, 2, "Visa", "4242");
        WalletActivity wallet = wallet();
        CreditManageActiviity manage = manage(wallet, 1);
        manage.findViewById(R.id.unbind_credit).performClick();
        // Deleting needs the confirm dialog's submit; afterwards only header and footer remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Host.settle(500);
        returnTo(wallet, manage);
        assertTrue(methods().isEmpty());
        assertEquals(2, rows(wallet));
    }

    @Test
    public void deletingAMethodTheServerNoLongerHasShowsTheErrorAndStays() {
        int visa = server.authorizePaymentMethod(uid, 2, "Visa", "4242");
        CreditManageActiviity manage = manage(wallet(), 1);
        // The method is removed on the server while the manage screen is still open, so its delete
        // gets the server's error message as a toast and the screen stays.
        Host.call("pay/deauthorize", "id=" + visa + "&paymentMethod=2");
        manage.findViewById(R.id.unbind_credit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Host.settle(500);
        assertFalse(manage.isFinishing());
        assertEquals("no such payment method", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unbindAPaymentFromSettings() {
        server.authorizePaymentMethod(uid, 2, "Visa", "4242");
        server.authorizePaymentMethod(uid, 6, null, null);
        SettingActivity settings = Host.launch(SettingActivity.class, new Intent(Host.app(), SettingActivity.class));
        settings.findViewById(R.id.unBindLan).performClick();
        PaymentUnbindActivity unbind = (PaymentUnbindActivity) Host.followNext();
        Host.settle(500);
        // The list is the first child of unbind_view and is read again after the delete, since the
        // screen rebuilds it.
        ViewGroup list = (ViewGroup) ((ViewGroup) unbind.findViewById(R.id.unbind_view)).getChildAt(0);
        assertEquals(2, list.getChildCount());
        // This screen masks with three starred groups of three, unlike the wallet's four-star
        // groups.
        assertEquals("*** *** *** 4242", ((TextView) list.getChildAt(0).findViewById(R.id.item_content)).getText().toString());

        list.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        Host.settle(500);
        list = (ViewGroup) ((ViewGroup) unbind.findViewById(R.id.unbind_view)).getChildAt(0);
        assertEquals(1, list.getChildCount());
        // Only the type-6 method remains on the server.
        assertEquals(6, methods().get(0).getPaymentMethod());
    }

    private int balance() {
        // The balance is the money field of the wallet query's data object.
        return new Gson().fromJson(Host.call("walletController/queryWallet", ""), JsonObject.class)
                .getAsJsonObject("data").get("money").getAsInt();
    }

    /** The withdraw screen with the user's bank cards in its "bankInfo" extra (nothing in the app starts it). */
    private RefundActivity refund(int... cards) {
        // Builds the BankInfo JSON: refund(7, 9) gives
        // {"data":[{"id":7,"bankNo":"4000","brand":"Visa"},{"id":9,"bankNo":"4001","brand":"Visa"}]},
        // with numbers matching the last digits the tests authorize.
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < cards.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"id\":").append(cards[i]).append(",\"bankNo\":\"").append(4000 + i)
                    .append("\",\"brand\":\"Visa\"}");
        }
        Intent intent = new Intent(Host.app(), RefundActivity.class)
                .putExtra("bankInfo", new Gson().fromJson(json + "]}", BankInfo.class));
        RefundActivity refund = Host.launch(RefundActivity.class, intent);
        Host.settle(500);
        return refund;
    }

    private static void withdraw(RefundActivity refund, String amount) {
        ((EditText) refund.findViewById(R.id.enterAmount)).setText(amount);
        // The amount is typed first, then refund is tapped; each check reads the latest toast.
        refund.findViewById(R.id.refund).performClick();
        Host.settle(500);
    }

    @Test
    public void withdrawToABankCardPickedFromTheList() {
        server.creditWallet(uid, 1000);
        int first = server.authorizePaymentMethod(uid, 2, "Visa", "4000");
        int second = server.authorizePaymentMethod(uid, 2, "Visa", "4001");
        RefundActivity refund = refund(first, second);
        // The screen shows the wallet's 1000 credited above.
        assertEquals("1000", ((TextView) refund.findViewById(R.id.totalMoney)).getText().toString());

        refund.findViewById(R.id.cardview).performClick();
        ChangeCardActivity change = (ChangeCardActivity) Host.followNext();
        RecyclerView cards = change.findViewById(R.id.recyclerView);
        // Position 1 is the second card, 4001, which the refund screen shows after the result
        // returns.
        cards.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cardview).performClick();
        returnTo(refund, change);
        assertTrue(((TextView) refund.findViewById(R.id.cardNumber)).getText().toString().endsWith("4001"));

        withdraw(refund, "300");
        assertEquals(refund.getLocalizedString(R.string.text_withdrawal_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(refund.isFinishing());
        // 1000 - 300 = 700 on the server.
        assertEquals(700, balance());
    }

    @Test
    public void withdrawRefusesZeroAnAmountAboveTheBalanceAndNoCard() {
        server.creditWallet(uid, 100);
        RefundActivity refund = refund(server.authorizePaymentMethod(uid, 2, "Visa", "4000"));
        // 0 is refused as not above zero, 100.5 as above the balance of 100, and empty text gives
        // the unknown error; the balance never moves.
        withdraw(refund, "0");
        assertEquals(refund.getLocalizedString(R.string.text_amount_than0), ShadowToast.getTextOfLatestToast());
        withdraw(refund, "100.5");
        assertEquals(refund.getLocalizedString(R.string.text_amount_less_balance), ShadowToast.getTextOfLatestToast());
        withdraw(refund, "");
        assertEquals(refund.getLocalizedString(R.string.text_unknown_error_), ShadowToast.getTextOfLatestToast());
        assertEquals(100, balance());

        RefundActivity noCard = refund();
        // With no cards the card row is hidden, and withdrawing shows the card error.
        assertEquals(View.GONE, noCard.findViewById(R.id.cardview).getVisibility());
        withdraw(noCard, "50");
        assertEquals(noCard.getLocalizedString(R.string.text_card_error), ShadowToast.getTextOfLatestToast());
        assertEquals(100, balance());
    }

    @Test
    public void withdrawToADisabledCardIsRefusedByTheServer() {
        server.creditWallet(uid, 100);
        int card = server.authorizePaymentMethod(uid, 2, "Visa", "4000");
        // The card is invalid on the server, so the server refuses the withdrawal, the screen
        // stays and the balance is unchanged.
        server.setPaymentMethodValid(card, false);
        RefundActivity refund = refund(card);
        withdraw(refund, "50");
        assertFalse(refund.isFinishing());
        assertEquals(100, balance());
    }

    private ProfileActivity oldProfile() {
        ProfileActivity profile = Host.launch(ProfileActivity.class, new Intent(Host.app(), ProfileActivity.class));
        Host.settle(500);
        // editFree opens the amount dialog with its free field and savechanges button.
        profile.findViewById(R.id.editFree).performClick();
        return profile;
    }

    @Test
    public void setTheAutoPayAmount() {
        ProfileActivity profile = oldProfile();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.free)).setText("500");
        dialog.findViewById(R.id.savechanges).performClick();
        Host.settle(500);
        // The profile shows the escaped character, a space, then the amount.
        assertEquals("\uffe5 500", ((TextView) profile.findViewById(R.id.free)).getText().toString());
        assertTrue(Host.call("personController/getProfile", "").contains("\"amount\":500"));
    }

    @Test
    public void anEmptyAutoPayAmountIsNotSent() {
        oldProfile();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.savechanges).performClick();
        Host.settle(500);
        // With no amount typed the dialog stays open and the server keeps 0.
        assertTrue(dialog.isShowing());
        assertTrue(Host.call("personController/getProfile", "").contains("\"amount\":0"));
    }

    @Test
    public void anAutoPayAmountTooLargeIsNotSent() {
        oldProfile();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.free)).setText("3000000000");
        // 3000000000 lies above the int maximum of 2147483647; the app shows text_num_error and
        // the server keeps 0.
        dialog.findViewById(R.id.savechanges).performClick();
        Host.settle(500);
        assertEquals(Host.app().getString(R.string.text_num_error), ShadowToast.getTextOfLatestToast());
        assertTrue(Host.call("personController/getProfile", "").contains("\"amount\":0"));
    }
}
