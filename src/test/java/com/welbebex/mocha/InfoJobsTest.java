/*
 * Robolectric tests that drive the app's information screens and check what each shows and which
 * activity it asks for next. The screens covered are web pages in H5Activity, the tabbed message
 * centre ActivityNews2, the older notices screen ActivityNews, the help centre and feedback.
 * Sign-in, the direct HTTP calls to the backend and the draining of started-activity intents come
 * from OutletJobsTest's static helpers. Most tests go through open(), which checks that an intent
 * names the expected screen before launching it. The static user field is written by home() or
 * signIn() and later read by readStatus and the feedback checks, so a test must sign in before
 * using them.
 */
package com.welbebex.mocha;

import static com.welbebex.mocha.OutletJobsTest.get;
import static com.welbebex.mocha.OutletJobsTest.next;
import static com.welbebex.mocha.OutletJobsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.home.view.impl.ActivityNews;
import com.welbebex.mocha.pro.home.view.impl.ActivityNews2;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.pro.home.view.impl.HelpActivity;
import com.welbebex.mocha.pro.home.view.impl.PromotionActivity;
import com.welbebex.mocha.pro.mine.view.impl.FeedbackActivity;
import com.welbebex.mocha.pro.mine.view.impl.ReportLostActivity;
import com.welbebex.mocha.util.UserPrefs;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Issue 11: info pages, the message centre, the older notices screen, the help centre, feedback. */
@RunWith(RobolectricTestRunner.class)
public class InfoJobsTest {

    @Before
    public void setUp() {
        // Host.backend() is called before anything else in every test. App.lastLatLng and
        // App.lastLocation are static, so clearing them keeps a fix left by an earlier test in the
        // same JVM out of this one.
        Host.backend();
        App.lastLatLng = null;
        App.lastLocation = null;
    }

    /** The app started as a signed-in user would start it: the splash, then home. */
    private static MainActivity home() {
        // The returned user goes into the static field, where readStatus and the backend feedback
        // lookups find it later.
        user = signIn();
        // Without these two flags the splash shows the first-start agreement dialog, as
        // termsAndPolicyLinksOfTheFirstStartOpenTheServicesPages relies on, and does not hand over
        // to home.
        UserPrefs.getInstance(Host.app()).setAgreed();
        UserPrefs.getInstance(Host.app()).markNotFirstIn();
        Activity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(splash, true);
        // The splash gets a longer wait than the 1000 used elsewhere so that it has started
        // MainActivity before followNext picks that start up.
        Host.settle(2500);
        MainActivity main = (MainActivity) Host.followNext();
        Host.answerPermissions(main, true);
        // Drains everything started while home came up, so the first next() in a test returns only
        // what its own click asked for.
        next();
        return main;
    }

    /**
     * Static because the static helpers read it. It keeps its value from test to test unless a
     * test calls home() or signIn() again.
     */
    private static UserInfo user;

    /**
     * Asserting the component first makes a click that opened the wrong screen fail here with both
     * class names shown. A null intent fails with a NullPointerException instead.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Host.launch(type, intent);
        Host.settle(1000);
        return activity;
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // view is absent.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String loaded(H5Activity page) {
        // Reads the URL through Robolectric's WebView shadow, since nothing loads over the network
        // in these tests.
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static List<String> rowTitles(View root, int titleId) {
        // The RecyclerView only has view holders for positions it has laid out, and
        // findViewHolderForAdapterPosition returns null for the rest. The 1080 by 20000 layout is
        // tall enough that every row here gets one. With two rows the result is their two titles
        // in adapter order.
        RecyclerView rv = root.findViewById(R.id.recyclerView);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            titles.add(text(rv.findViewHolderForAdapterPosition(i).itemView, titleId));
        }
        return titles;
    }

    private static View row(View root, int position) {
        // Does no layout of its own. Callers first call rowTitles on the same root, which leaves
        // the rows laid out.
        RecyclerView rv = root.findViewById(R.id.recyclerView);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rootLayout);
    }

    private static String toast() {
        // Robolectric keeps the latest toast's text; this is null when no toast was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- 35. info pages

    @Test
    public void instructionAndPartnerPagesOpenFromHomeUnderTheirTitles() {
        // home() leaves the intent queue empty, so each next() below returns exactly the page that
        // the click opened.
        MainActivity main = home();
        main.findViewById(R.id.instruction).performClick();
        H5Activity page = open(H5Activity.class, next());
        assertEquals(main.getString(R.string.help_instructions), text(page.getWindow().getDecorView(), R.id.tvTopBarTitle));
        assertEquals("https://www.charging-service.example/instruction", loaded(page));
        main.findViewById(R.id.merchantBtn).performClick();
        page = open(H5Activity.class, next());
        assertEquals(main.getString(R.string.text_partner), text(page.getWindow().getDecorView(), R.id.tvTopBarTitle));
        assertEquals("https://www.charging-service.example/inquiry", loaded(page));
    }

    @Test
    public void termsAndPolicyLinksOfTheFirstStartOpenTheServicesPages() throws Exception {
        // This class's setUp marks no agreement, so the splash stops at the agreement dialog whose
        // tips text carries the links.
        Activity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(splash, true);
        Host.settle(2500);
        TextView tips = ShadowDialog.getLatestDialog().findViewById(R.id.agreement_tips);
        Spanned spanned = (Spanned) tips.getText();
        List<String> urls = new ArrayList<>();
        // Each link is clicked in turn. The page title must equal the linked words themselves, cut
        // from the text by the span's start and end.
        for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            link.onClick(tips);
            H5Activity page = open(H5Activity.class, next());
            String title = spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString();
            assertEquals(title, text(page.getWindow().getDecorView(), R.id.tvTopBarTitle));
            urls.add(loaded(page));
        }
        // The URLs are collected and checked with contains, so the order of the spans does not
        // matter. The size check makes sure there are exactly two links.
        String info = Host.backend().getBaseUrl() + "app/getinfo.html";
        assertEquals(2, urls.size());
        assertTrue(urls.contains(info + "?code=agreement"));
        assertTrue(urls.contains(info + "?code=policy"));
    }

    @Test
    public void theManualOpensFromSignUp() {
        // Launched without signing in. Only the first link of the terms text is clicked.
        Activity signUp = Host.launch(Signup2Activity.class, new Intent());
        TextView terms = signUp.findViewById(R.id.termText);
        Spanned spanned = (Spanned) terms.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(terms);
        H5Activity page = open(H5Activity.class, next());
        assertEquals(signUp.getString(R.string.text_manual), text(page.getWindow().getDecorView(), R.id.tvTopBarTitle));
        assertEquals("https://backend.example/app/getinfo.html?code=manual", loaded(page));
    }

    @Test
    public void aPageOfHtmlDataIsShownAsGivenAndAnUntitledPageTakesItsOwnTitle() {
        String html = "<html><body><form action='x'></form></body></html>";
        // With HtmlData given, the page is loaded through loadDataWithBaseURL and the string
        // reaches the WebView unchanged.
        H5Activity page = open(H5Activity.class, new Intent(Host.app(), H5Activity.class).putExtra("title", "Payment").putExtra("HtmlData", html));
        WebView web = page.findViewById(R.id.webView);
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("Payment", text(page.getWindow().getDecorView(), R.id.tvTopBarTitle));

        page = open(H5Activity.class, new Intent(Host.app(), H5Activity.class).putExtra("title", "").putExtra("url", "http://127.0.0.1/x"));
        web = page.findViewById(R.id.webView);
        // With an empty title extra the bar takes the page's own title. The test calls the
        // WebChromeClient callback directly, as the WebView would.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Cafe Marunouchi");
        assertEquals("Cafe Marunouchi", text(page.getWindow().getDecorView(), R.id.tvTopBarTitle));
    }

    // ---- 36. message centre

    @Test
    public void messageCentreTabsListTheirNewsTypeFromTheServer() {
        // The backend keeps data across calls, so the nanoTime suffix makes this test's item the
        // only one that can match the first row of the last tab.
        String title = "Support hours " + System.nanoTime();
        // News of type 3 is expected on the tab at index 3, the fourth of four.
        Host.backend().addNews(3, title, "Support answers from 9:00 to 18:00.");
        MainActivity main = home();
        // The right icon opens a popup, and clicking its content is what starts the message
        // centre.
        main.findViewById(R.id.ivRightIcon).performClick();
        PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
        popup.getContentView().performClick();
        FragmentActivity news = open(ActivityNews2.class, next());
        TabLayout tabs = news.findViewById(R.id.tablayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals(news.getString(R.string.newsList_cs), tabs.getTabAt(3).getText().toString());
        assertTrue(rowTitles(tab(news, 0), R.id.dataTitle).containsAll(Arrays.asList("Maintenance", "Welcome")));

        // shown holds tabs 1, 2 and 3 at indexes 0, 1 and 2. Drawing before each selection gives
        // the pager frames in which to build the page that is about to be selected.
        List<List<String>> shown = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            draw(news);
            tabs.getTabAt(i).select();
            shown.add(rowTitles(tab(news, i), R.id.dataTitle));
        }
        assertTrue(shown.get(0).isEmpty());
        assertTrue(shown.get(1).contains("Spring campaign"));
        assertEquals(title, shown.get(2).get(0));
        // row() needs the rows laid out, which the rowTitles call in the loop already did for this
        // tab.
        row(tab(news, 3), 0).performClick();
        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals(title, text(message.getWindow().getDecorView(), R.id.dialog_title));
        assertEquals("Support answers from 9:00 to 18:00.", text(message.getWindow().getDecorView(), R.id.dialog_content));
    }

    @Test
    public void aTabWithoutNewsSaysSo() {
        MainActivity main = home();
        main.findViewById(R.id.ivRightIcon).performClick();
        shadowOf(Host.app()).getLatestPopupWindow().getContentView().performClick();
        FragmentActivity news = open(ActivityNews2.class, next());
        draw(news);
        ((TabLayout) news.findViewById(R.id.tablayout)).getTabAt(1).select();
        draw(news);
        // Tab 1 holds no news, so its list is empty before any refresh.
        assertEquals(0, ((RecyclerView) tab(news, 1).findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        ((SmartRefreshLayout) news.findViewById(R.id.refreshLayout)).autoRefresh();
        Host.settle(1500);
        assertEquals(news.getString(R.string.text_news_empty), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_content));
    }

    @Test
    public void theMessageCentreClosedBeforeItsAnswersArriveIsLeftAlone() {
        // Signs in without going through home. The screen is built directly below.
        user = signIn();
        // what a callback throws on the main thread, where Android would end the app
        List<Throwable> crashes = new ArrayList<>();
        // Collects the errors RxJava would otherwise rethrow. The finally block resets the handler
        // so that later tests get the default behaviour.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // The screen is only created, never started or resumed, and is destroyed at once. Its
            // requests are therefore still in flight when it goes.
            ActivityController<ActivityNews2> news = Robolectric.buildActivity(ActivityNews2.class, new Intent(Host.app(), ActivityNews2.class)).create();
            news.destroy();
            Host.settle(1000);
            // vipImage still VISIBLE means no late answer was applied to the destroyed screen's
            // views. An empty list means no answer threw either.
            assertEquals(View.VISIBLE, news.get().findViewById(R.id.vipImage).getVisibility());
            assertTrue(crashes.isEmpty());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /** Frames drawn while the pager scrolls to the chosen tab. */
    private static void draw(Activity activity) {
        // Three passes at an exact 1080 by 1920, each followed by a 300 wait, give the pager about
        // 900 of settling per call.
        for (int i = 0; i < 3; i++) {
            View decor = activity.getWindow().getDecorView();
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            Host.settle(300);
        }
    }

    /** The page of a tab, once the pager has drawn it. */
    private static View tab(FragmentActivity news, int position) {
        // Fragments are looked up by the tag "f" plus the position.
        Fragment fragment = news.getSupportFragmentManager().findFragmentByTag("f" + position);
        // At most ten rounds of draw, each of three frames. If the page is still missing after
        // that, the last line throws a NullPointerException.
        for (int i = 0; i < 10 && (fragment == null || fragment.getView() == null); i++) {
            draw(news);
            fragment = news.getSupportFragmentManager().findFragmentByTag("f" + position);
        }
        return fragment.getView();
    }

    // ---- 37. older notices screen

    @Test
    public void olderNoticesShowPromotionsMarkThemReadAndOpenOne() throws Exception {
        // signIn alone is enough here. ActivityNews is launched directly, not through home.
        user = signIn();
        Activity news = open(ActivityNews.class, new Intent(Host.app(), ActivityNews.class));
        // promoView marks unread promotions. Opening the list must hide it and make the server
        // report the promotion status as 0.
        assertEquals(View.VISIBLE, news.findViewById(R.id.promoView).getVisibility());
        news.findViewById(R.id.promotionsLayout).performClick();
        Host.settle(1000);
        assertEquals(Arrays.asList("Spring campaign", "Night owl"), rowTitles(news.getWindow().getDecorView(), R.id.title));
        assertEquals(View.GONE, news.findViewById(R.id.promoView).getVisibility());
        // The status is fetched outside the app with the same user's headers, so it shows what the
        // server recorded, not what the screen shows.
        assertTrue(readStatus().contains("\"promeMsgStatus\":0"));

        // Row 0 is the first promotion. The intent it starts must carry the advertising title and
        // the URL that the promotion detail call gives for promoId 1.
        row(news.getWindow().getDecorView(), 0).performClick();
        Host.settle(1000);
        Intent page = next();
        assertEquals(news.getString(R.string.text_msg_advertising), page.getStringExtra("title"));
        JsonObject promo = JsonParser.parseString(Host.call("promoController/getPromoDetail", "promoId=1")).getAsJsonObject();
        assertEquals(promo.getAsJsonObject("data").get("url").getAsString(), page.getStringExtra("url"));
    }

    @Test
    public void openingTransactionsMarksThemRead() throws Exception {
        user = signIn();
        // Crediting 500 to the wallet creates a transaction, so the transaction marker starts
        // visible.
        Host.backend().creditWallet(user.getData().getUid(), 500);
        Activity news = open(ActivityNews.class, new Intent(Host.app(), ActivityNews.class));
        assertEquals(View.VISIBLE, news.findViewById(R.id.transView).getVisibility());
        news.findViewById(R.id.transcationsLayout).performClick();
        Host.settle(1000);
        assertEquals(View.GONE, news.findViewById(R.id.transView).getVisibility());
        assertTrue(readStatus().contains("\"recordMoneyStatus\":0"));
    }

    @Test
    public void onePromotionsDetailAndAnUnknownOneRefused() {
        // The returned user is not kept, so the static field is left as it was.
        signIn();
        Activity detail = open(PromotionActivity.class, new Intent(Host.app(), PromotionActivity.class).putExtra("id", 1));
        assertEquals("Spring campaign", text(detail.getWindow().getDecorView(), R.id.titleText));
        assertEquals("30 free minutes on your next rental", text(detail.getWindow().getDecorView(), R.id.descText));
        assertEquals("30 minutes", text(detail.getWindow().getDecorView(), R.id.wornText));
        // For the unknown id 99, the title stays empty and the text_poromo_invaild toast is shown.
        detail = open(PromotionActivity.class, new Intent(Host.app(), PromotionActivity.class).putExtra("id", 99));
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.titleText));
        assertEquals(detail.getString(R.string.text_poromo_invaild), toast());
    }

    private static String readStatus() throws Exception {
        // Passing the charset by name makes the String constructor throw a checked
        // UnsupportedEncodingException, which is why callers declare throws Exception.
        return new String(get("japan_api/personController/getReadStatus", user), "UTF-8");
    }

    // ---- 50. help centre, 49. feedback

    private static Activity help() {
        // Reaches the help centre the way a user would: home, then the help button.
        MainActivity main = home();
        main.findViewById(R.id.help).performClick();
        return open(HelpActivity.class, next());
    }

    private static Intent press(Activity activity, int id) {
        // Returns the last intent the click started, after the intent filter in next(). It is null
        // when the click started nothing, which is how the refused paths are checked.
        activity.findViewById(id).performClick();
        Host.settle(0);
        return next();
    }

    @Test
    public void helpCentreButtonsLeadWhereTheySay() {
        Activity help = help();
        // One handler is registered for the mail and dial intents the buttons build, so the app
        // finds an app for them. Without it the email button only toasts, as
        // mailWithoutAMailAppSaysSo shows.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "some.app";
        app.activityInfo.name = "Main";
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@charging-service.example")), app);
        shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+81-3-0000-0000")), app);
        String info = Host.backend().getBaseUrl() + "app/getinfo.html";
        // Each press empties the intent queue, so every assertion sees only the intent of its own
        // button.
        assertEquals(FeedbackActivity.class.getName(), press(help, R.id.feedbackBtn).getComponent().getClassName());
        assertEquals(info + "?code=faq", press(help, R.id.faqBtn).getStringExtra("url"));
        assertEquals(info + "?code=agreement", press(help, R.id.tcBtn).getStringExtra("url"));
        assertEquals("mailto:support@charging-service.example", press(help, R.id.emailBtn).getDataString());
        assertEquals("tel:+81-3-0000-0000", press(help, R.id.phoneBtn).getDataString());
        assertEquals("https://www.charging-service.example/instruction", press(help, R.id.instructionBtn).getStringExtra("url"));
        assertEquals("https://www.charging-service.example/", press(help, R.id.webBtn).getStringExtra("url"));
    }

    @Test
    public void reportLostFromHelpNeedsARunningRental() {
        Activity help = help();
        // With no rental running, nothing starts and the text_no_order toast is shown.
        help.findViewById(R.id.lostBtn).performClick();
        Host.settle(1000);
        assertNull(next());
        assertEquals(help.getString(R.string.text_no_order), toast());
        get("japan_api/deviceController/borrowOne?sno=WB100005", user);
        help.findViewById(R.id.lostBtn).performClick();
        Host.settle(1000);
        Intent lost = next();
        assertEquals(ReportLostActivity.class.getName(), lost.getComponent().getClassName());
        assertFalse(lost.getStringExtra("orderNo").isEmpty());
    }

    @Test
    public void mailWithoutAMailAppSaysSo() {
        Activity help = help();
        // No handler is registered in this test, so the email press starts nothing.
        assertNull(press(help, R.id.emailBtn));
        assertEquals(help.getString(R.string.text_no_application), toast());
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        Activity feedback = open(FeedbackActivity.class, press(help(), R.id.feedbackBtn));
        ((EditText) feedback.findViewById(R.id.feedback)).setText("  The station at Ueno was full.  ");
        feedback.findViewById(R.id.submit).performClick();
        Host.settle(1000);
        assertEquals(Arrays.asList("The station at Ueno was full."), Host.backend().feedback(user.getData().getUid()));
        assertEquals(feedback.getString(R.string.text_feedback_success), toast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void anEmptyFeedbackIsRefused() {
        user = signIn();
        // Opened directly after signIn, so the static user is the one whose feedback list is
        // checked.
        Activity feedback = open(FeedbackActivity.class, new Intent(Host.app(), FeedbackActivity.class));
        ((EditText) feedback.findViewById(R.id.feedback)).setText("   ");
        feedback.findViewById(R.id.submit).performClick();
        Host.settle(1000);
        assertEquals(feedback.getString(R.string.text_enter_content), toast());
        assertTrue(Host.backend().feedback(user.getData().getUid()).isEmpty());
        assertFalse(feedback.isFinishing());
    }
}
