/*
 * Robolectric tests that drive the home screen and its neighbouring screens against a local
 * BackendServer, through the Host helpers. Each test seeds state in two ways: over the backend's
 * HTTP API, through borrow, order, login and Host.call, and directly in UserPrefs. It then
 * launches activities with Host.launch and lets background answers arrive with Host.settle.
 * Assertions read views, toasts, dialogs and the intents recorded by the shadow application. setUp
 * resets the static App location fields and simulates a GPS fix. tearDown undoes a published
 * release, so tests do not leak an update prompt into each other.
 */
package com.welbebex.mocha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welbebex.mocha.http.response.EpidemicResponse;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.entity.SystemConfig;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.home.view.impl.FamilyCircleActivity;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.pro.home.view.impl.HelpActivity;
import com.welbebex.mocha.pro.home.view.impl.OffersActivity;
import com.welbebex.mocha.pro.home.view.impl.RecordsActivity;
import com.welbebex.mocha.pro.home.view.impl.RewardActivity;
import com.welbebex.mocha.pro.home.view.impl.RichScanActivity;
import com.welbebex.mocha.pro.home.view.impl.ScanPowerbankActivity;
import com.welbebex.mocha.pro.home.view.impl.TopUpActivity;
import com.welbebex.mocha.pro.home.view.impl.WalletActivity;
import com.welbebex.mocha.pro.login.view.impl.LoginActivity;
import com.welbebex.mocha.pro.mine.view.impl.ProfileNewActivity;
import com.welbebex.mocha.pro.mine.view.impl.SettingActivity;
import com.welbebex.mocha.pro.nearbyBranch.view.impl.OutletActivity;
import com.welbebex.mocha.pro.pay.BindPaymentActivity;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home screen jobs (issue 5): outlets on the map, the running rental, banners, dots, update, drawer. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Latitude and longitude of the simulated GPS fix. Tests compare the map camera and the first
     * marker against LAT after recentring.
     */
    private static final double LAT = 35.6812;
    private static final double LNG = 139.7671;
    /**
     * Location and storage permissions, granted in setUp. The outlets test denies them again so
     * the home screen has to ask.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Static counter shared by every test in the run and seeded from the clock, so each login
     * registers a phone number the backend has not seen yet.
     */
    private static int nextPhone = (int) (System.nanoTime() % 1000000);
    private UserInfo user;
    /**
     * Set by release, so tearDown knows it must publish the installed version again.
     */
    private boolean released;

    @Before
    public void setUp() throws Exception {
        // App keeps the last location in static fields that outlive an activity, so a fix from an
        // earlier test would otherwise be reused.
        App.lastLocation = null;
        App.lastLatLng = null;
        Host.backend();
        // Marks the agreement as accepted and the first start as past, so launches go straight to
        // the screen under test.
        UserPrefs.getInstance(Host.app()).setAgreed();
        UserPrefs.getInstance(Host.app()).markNotFirstIn();
        LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The simulated fix is delivered through the shadow LocationManager with GPS enabled.
        // Without it the home screen would have no position to query outlets around.
        shadowOf(lm).simulateLocation(here);
        shadowOf(Host.app()).grantPermissions(PERMISSIONS);
        // Every test starts with the system config already in prefs, as it would be after a normal
        // start.
        storeConfig();
    }

    /** The system config as the start stores it. */
    private static void storeConfig() {
        // Fetches config type 0 over the API and stores it parsed, so storeConfig must run again
        // after anything that changes the backend's answer, as the settings upgrade test does.
        UserPrefs.getInstance(Host.app()).saveSystemConfig(new Gson().fromJson(
                Host.call("systemController/getSystemConfig", "type=0"), SystemConfig.class));
    }

    @After
    public void tearDown() {
        if (released) {
            // the installed version is the newest again, for the tests that follow
            Host.backend().publishVersion(AppUtils.getVersionName(Host.app()), new byte[0], false);
        }
        // App.isLocationEnabled is static and can be left set by a test, so it is reset here.
        App.isLocationEnabled = false;
    }

    private void release(byte[] apk) {
        released = true;
        // Version 9.9 with true as the last argument. The update tests treat this as a forced
        // update of the given bytes.
        Host.backend().publishVersion("9.9", apk, true);
    }

    // ---- job 13: outlets on the map

    @Test
    public void outletsOnTheMapOpenTheirPanelOutletAndNavigation() {
        user = login();
        // Permissions are revoked before the launch so MainActivity requests them, and
        // answerPermissions then grants them and delivers the result the way the system would.
        shadowOf(Host.app()).denyPermissions(PERMISSIONS);
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Host.answerPermissions(main, true);
        Host.settle(500);
        GoogleMap map = map(main);
        List<Marker> markers = map.getMarkers();
        // The backend answers eight outlets around the fix. Their icons differ by category and by
        // state: red when an outlet has no power bank to rent or no free slot, gray when it is
        // offline.
        assertEquals(8, markers.size());
        assertEquals(R.drawable.ic_resturant, markers.get(0).getIcon().getResourceId());
        assertEquals(R.drawable.ic_bar, markers.get(1).getIcon().getResourceId());
        List<Integer> icons = new ArrayList<>();
        for (Marker m : markers) {
            icons.add(m.getIcon().getResourceId());
        }
        assertTrue(icons.contains(R.drawable.ic_hotel_red));        // no power bank to rent
        assertTrue(icons.contains(R.drawable.ic_transport_red));    // no free slot
        assertTrue(icons.contains(R.drawable.ic_cinema_gray));      // offline

        // Clicking the second marker fills the info panel with that outlet's name, address,
        // rentable and returnable counts and distance.
        assertTrue(map.performMarkerClick(markers.get(1)));
        assertTrue(main.findViewById(R.id.infoLayout).isShown());
        assertEquals("Ginza Books", text(main, R.id.name));
        assertEquals("4-2 Ginza, Chuo-ku, Tokyo", text(main, R.id.local));
        assertEquals("3", text(main, R.id.rent));
        assertEquals("3", text(main, R.id.returnn));
        // 1.07km matches the straight-line gap from the fix at LAT, LNG to 35.6717, 139.765, the
        // destination the route intent carries below. That is about 1.06 km north–south and 0.19
        // km east–west, which gives roughly 1.07 km.
        assertEquals("1.07km", text(main, R.id.distance));

        // A maps package is installed in the shadow package manager so the navigation button finds
        // an app for the route intent.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(Host.app().getPackageManager()).installPackage(maps);
        // Drops intents recorded earlier in the test, such as the permission request, so the next
        // read returns the outlet screen's intent.
        shadowOf(Host.app()).clearNextStartedActivities();
        main.findViewById(R.id.infoLayout).performClick();
        Intent outlet = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(OutletActivity.class.getName(), outlet.getComponent().getClassName());
        main.findViewById(R.id.go).performClick();
        Intent go = shadowOf(Host.app()).getNextStartedActivity();
        assertTrue(go.getDataString().contains("daddr=35.6717,139.765"));
    }

    @Test
    public void panningQueriesAtTheMapCentreAndRecentringReturnsHome() {
        user = login();
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Host.settle(500);
        GoogleMap map = map(main);
        // Moving the camera far from the fix and settling makes the home screen query outlets at
        // the new map centre. The first marker then sits at that centre's latitude.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34.6663, 135.5012), 16f));
        Host.settle(500);
        assertEquals(34.6663, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        // The recentre button moves the camera back to the fix and queries there again.
        main.findViewById(R.id.dingwei).performClick();
        Host.settle(500);
        assertEquals(LAT, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(LAT, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        // A map click first, which presumably closes any open panel, then refresh must bring back
        // the full set of eight outlets.
        map.performMapClick(new LatLng(0, 0));
        main.findViewById(R.id.refresh).performClick();
        Host.settle(500);
        assertEquals(8, map.getMarkers().size());
    }

    @Test
    public void leavingHomeStopsItsLocationUpdates() {
        // No login is needed here: the location listener is registered on launch whether or not a
        // user is stored.
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        // Pause, stop and destroy are driven through the instrumentation so the activity's own
        // lifecycle callbacks run. After that, no listener may stay on the LocationManager.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }

    // ---- job 19: the running rental

    @Test
    public void aRunningRentalShowsOnHomeAndEndsOnThePayScreen() {
        user = login();
        // borrow opens a rental at the station number passed and returns its order number. The
        // order is then backdated by 90, which the duration check below reads as one and a half
        // hours.
        String orderNo = borrow("WB100001");
        Host.backend().backdateOrder(orderNo, 90);
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Host.settle(500);
        JsonObject order = order(orderNo);
        assertTrue(main.findViewById(R.id.mainOrder).isShown());
        // The price, number and duration must come from the backend's order. 90 minutes back reads
        // as 01:30:ss. The pattern also accepts 01:29, in case the elapsed time falls just short
        // of 90 minutes.
        assertEquals("￥ " + order.get("cost").getAsInt(), text(main, R.id.priceText));
        assertTrue(text(main, R.id.snoText).endsWith(order.get("sno").getAsString()));
        assertTrue(text(main, R.id.durationText), text(main, R.id.durationText).matches("01:(29|30):\\d\\d"));
        assertTrue(main.findViewById(R.id.reportLostLayout).isShown());
        // While a rental runs, the report-lost entry replaces the scan button.
        assertFalse(main.findViewById(R.id.scan).isShown());

        // The power bank is returned on the backend side only. The home screen learns of it from
        // its next poll.
        Host.backend().returnPowerBank(orderNo, null);
        nextPoll();
        Intent pay = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(TopUpActivity.class.getName(), pay.getComponent().getClassName());
        // The pay screen is opened with type 4 and needMoney equal to the order's final cost.
        // Launching it with that intent must not make it finish at once.
        assertEquals(4, pay.getIntExtra("type", 0));
        assertEquals(order(orderNo).get("cost").getAsInt(), pay.getIntExtra("needMoney", 0));
        assertFalse(Host.launch(TopUpActivity.class, pay).isFinishing());
        assertFalse(main.findViewById(R.id.mainOrder).isShown());
        assertTrue(main.findViewById(R.id.scan).isShown());
    }

    @Test
    public void aRentalEndedAtNoCostOpensTheRecords() {
        user = login();
        String orderNo = borrow("WB100002");
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Host.settle(500);
        // A promo code is applied over the API while the rental runs. The return that follows then
        // costs nothing, so the poll opens the records instead of the pay screen.
        Host.call("promoController/usePromoCode", "orderNo=" + orderNo + "&promoCode=NIGHT60");
        Host.backend().returnPowerBank(orderNo, null);
        nextPoll();
        assertEquals(RecordsActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- job 20: a promo code on the running rental

    @Test
    public void aPromoCodeMakesTheRunningRentalFree() {
        user = login();
        String orderNo = borrow("WB100001");
        Host.backend().backdateOrder(orderNo, 90);
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Host.settle(500);
        main.findViewById(R.id.promoImage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty field shows the empty-data toast and keeps the dialog open.
        dialog.findViewById(R.id.yesText).performClick();
        assertEquals(Host.app().getString(R.string.text_data_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.promoCodeEdit)).setText("NOPE");
        dialog.findViewById(R.id.yesText).performClick();
        Host.settle(300);
        assertTrue(dialog.isShowing());
        // An unknown code keeps the dialog open and leaves the order's promoId at 0.
        assertEquals(0, order(orderNo).get("promoId").getAsInt());

        ((EditText) dialog.findViewById(R.id.promoCodeEdit)).setText("SPRING30");
        dialog.findViewById(R.id.yesText).performClick();
        Host.settle(500);
        assertFalse(dialog.isShowing());
        // A valid code closes the dialog and sets promoId 1 on the order. The card then shows a
        // price of zero with the free tag, and the promo entry stops taking clicks.
        assertEquals(1, order(orderNo).get("promoId").getAsInt());
        assertEquals("￥ 0", text(main, R.id.priceText));
        assertTrue(main.findViewById(R.id.free_tag).isShown());
        assertFalse(main.findViewById(R.id.promoImage).isClickable());
    }

    // ---- job 22: report a faulty power bank

    @Test
    public void aFaultyPowerBankIsReportedThroughTheScanScreen() {
        user = login();
        String orderNo = borrow("WB100001");
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Host.settle(500);
        main.findViewById(R.id.reportLost).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // Scanning before picking a reason only shows the select-one toast; no screen is started.
        choice.findViewById(R.id.scan).performClick();
        assertEquals(Host.app().getString(R.string.text_select_one), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(Host.app()).getNextStartedActivity());

        choice.findViewById(R.id.faulty).performClick();
        choice.findViewById(R.id.scan).performClick();
        Activity scan = Host.followNext();
        assertEquals(RichScanActivity.class, scan.getClass());
        ((EditText) scan.findViewById(R.id.txtInput)).setText(order(orderNo).get("sno").getAsString());
        scan.findViewById(R.id.btnAffirm).performClick();
        Activity check = Host.followNext();
        assertEquals(ScanPowerbankActivity.class, check.getClass());
        Host.settle(500);
        Dialog answer = ShadowDialog.getLatestDialog();
        assertTrue(shows(answer.getWindow().getDecorView(), Host.app().getString(R.string.text_plase_return)));
        answer.dismiss();
        Host.settle(0);
        assertTrue(check.isFinishing());
    }

    @Test
    public void aFaultyReportOfAnUnknownPowerBankIsRefused() {
        user = login();
        String orderNo = borrow("WB100001");
        // The scan screen is opened directly with the order number, which skips the home screen's
        // choice dialog.
        Activity scan = Host.launch(RichScanActivity.class, new Intent().putExtra("orderNo", orderNo));
        ((EditText) scan.findViewById(R.id.txtInput)).setText("XX999");
        scan.findViewById(R.id.btnAffirm).performClick();
        Activity check = Host.followNext();
        Host.settle(500);
        assertEquals(Host.app().getString(R.string.text_device_not), ShadowToast.getTextOfLatestToast());
        // For a number the backend does not know, only the device-not-found toast appears. There
        // is no result dialog, and the check screen stays open.
        assertNull(dialogWith(R.id.dialog_content));
        assertFalse(check.isFinishing());
    }

    // ---- job 29: the bind-card prompt

    @Test
    public void theBindCardPromptOpensAddPaymentUntilACardIsBound() {
        user = login();
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Host.settle(300);
        // A freshly registered user has no payment method, so the bind-card bar shows and leads to
        // BindPaymentActivity.
        assertTrue(main.findViewById(R.id.home_bank_ll).isShown());
        main.findViewById(R.id.home_bank_text).performClick();
        assertEquals(BindPaymentActivity.class.getName(), shadowOf(Host.app()).getNextStartedActivity().getComponent().getClassName());

        // Once a payment method is authorized for the user on the backend, a new home screen hides
        // the bar.
        Host.backend().authorizePaymentMethod(user.getData().getUid(), 2, "Visa", "4242");
        MainActivity again = Host.launch(MainActivity.class, new Intent());
        Host.settle(300);
        assertFalse(again.findViewById(R.id.home_bank_ll).isShown());
    }

    // ---- job 34: banners and the epidemic card

    @Test
    public void theEpidemicCardShowsTheFiguresAndABannerOpensItsPage() {
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Host.settle(1000);
        // The expected figures are read from the same data files the app is served. The delta is
        // today's patient count minus the sum of the third column of the previous day's CSV,
        // skipping the header row that starts with date. For example, 1000 patients against rows
        // summing to 950 must show "+50".
        JsonObject now = new Gson().fromJson(served("data/covid19japan.json"), JsonObject.class);
        String day = java.time.LocalDate.parse(now.get("lastUpdate").getAsString()).minusDays(1).toString();
        int total = 0;
        for (String row : served("data/covid19japan/" + day + ".csv").split("\n")) {
            total += row.startsWith("date") ? 0 : Integer.parseInt(row.split(",")[2]);
        }
        View pager = main.findViewById(R.id.banner_pager);
        List<String> shown = Host.screen(pager);
        String npatients = now.get("npatients").getAsString();
        assertTrue(shown.toString(), shown.contains("TextView item_count \"" + npatients + "\""));
        assertTrue(shown.toString(), shown.toString().contains("+" + (Integer.parseInt(npatients) - total)));

        View campaign = null;
        // The loop keeps the last ImageView in tree order that has an image-load tag. Clicking
        // that banner must open H5Activity at the campaign page.
        for (View v : all(pager)) {
            campaign = v.getTag(R.id.image_load_tag) != null && v instanceof android.widget.ImageView ? v : campaign;
        }
        assertNotNull(campaign);
        campaign.performClick();
        Intent page = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").endsWith("getinfo.html?code=campaign"));
    }

    @Test
    public void epidemicFiguresStoredForThePreviousDayAreNotFetchedAgain() {
        JsonObject now = new Gson().fromJson(served("data/covid19japan.json"), JsonObject.class);
        // Figures for the day before the last update are stored in prefs beforehand. Loading the
        // home screen must then log no EpidemicError event under the FirebaseAnalytics tag.
        EpidemicResponse stored = new Gson().fromJson(now, EpidemicResponse.class);
        stored.setLastUpdate(java.time.LocalDate.parse(now.get("lastUpdate").getAsString()).minusDays(1).toString());
        UserPrefs.getInstance(Host.app()).savePreEpidemicData(stored);
        Host.launch(MainActivity.class, new Intent());
        Host.settle(1000);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            assertFalse(item.msg, item.msg.contains("EpidemicError"));
        }
    }

    // ---- job 38: the unread dot

    @Test
    public void theUnreadDotShowsUntilEveryTabIsRead() {
        user = login();
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Host.settle(300);
        // A new user has unread messages. Reading types 0, 1 and 2 over the API clears the dot on
        // the next home screen.
        assertTrue(main.findViewById(R.id.red_icon).isShown());
        for (int type = 0; type < 3; type++) {
            Host.call("personController/readMsg", "type=" + type);
        }
        MainActivity again = Host.launch(MainActivity.class, new Intent());
        Host.settle(300);
        assertFalse(again.findViewById(R.id.red_icon).isShown());

        // A fresh news item of type 0 brings the dot back, and opening the messages entry hides it
        // at once.
        Host.backend().addNews(0, "Maintenance", "Stations in Ginza are offline tonight.");
        MainActivity later = Host.launch(MainActivity.class, new Intent());
        Host.settle(300);
        assertTrue(later.findViewById(R.id.red_icon).isShown());
        later.findViewById(R.id.ivRightIcon).performClick();
        assertFalse(later.findViewById(R.id.red_icon).isShown());
    }

    // ---- job 3: app update

    @Test
    public void aForcedUpdateDownloadsTheApkAndHandsItToTheInstaller() throws Exception {
        byte[] apk = "a new release".getBytes("UTF-8");
        release(apk);
        // External storage must read as mounted for the download to be written under
        // Mocha/temp.apk.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(splash, true);
        // The splash asks for permissions, and after they are granted settle(2500) advances the
        // clock far enough for it to start MainActivity. There the update dialog is expected.
        Host.settle(2500);
        MainActivity main = (MainActivity) Host.followNext();
        dialogWith(R.id.updateText).findViewById(R.id.updateText).performClick();
        Host.settle(1000);
        // The installer intent is a VIEW of the apk MIME type through the app's FileProvider
        // authority. The saved file holds exactly the published bytes.
        Intent install = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.welbebex.mocha.fileprovider", install.getData().getAuthority());
        File saved = new File(Environment.getExternalStorageDirectory(), "Mocha/temp.apk");
        assertEquals("a new release", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        assertNotNull(main);
    }

    @Test
    public void aFailedUpdateDownloadIsNotHandedToTheInstaller() throws Exception {
        release("a new release".getBytes("UTF-8"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a folder stands where the download is written, so writing it fails
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Mocha/temp.apk").mkdirs());
        Activity splash = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(splash, true);
        Host.settle(2500);
        Host.followNext();
        dialogWith(R.id.updateText).findViewById(R.id.updateText).performClick();
        Host.settle(1000);
        assertEquals(Host.app().getString(R.string.text_download_failed), ShadowToast.getTextOfLatestToast());
        // A failed write shows the download-failed toast, and no install intent is started.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void settingsUpgradeOffersAReleaseOrSaysNewest() {
        user = login();
        SettingActivity settings = Host.launch(SettingActivity.class, new Intent());
        settings.findViewById(R.id.upgrade).performClick();
        Host.settle(0);
        // With only the installed version published, the upgrade entry says the app is the newest.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Host.app().getString(R.string.text_app_new)));

        release(new byte[1]);
        // The config is stored again after the release because, per the test's design, the upgrade
        // check reads the stored config; the old one would still show no newer version.
        storeConfig();
        settings.findViewById(R.id.upgrade).performClick();
        assertNotNull(dialogWith(R.id.updateText));
    }

    // ---- the drawer

    @Test
    public void drawerEntriesOpenTheirScreensWhenLoggedIn() {
        user = login();
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        // Pairs of drawer view id and the activity its click must start. Instruction and merchant
        // both open H5Activity.
        Object[][] entries = {{R.id.userLayout, ProfileNewActivity.class}, {R.id.wallet, WalletActivity.class},
                {R.id.record, RecordsActivity.class}, {R.id.offers, OffersActivity.class}, {R.id.reward, RewardActivity.class},
                {R.id.familycircle, FamilyCircleActivity.class}, {R.id.help, HelpActivity.class},
                {R.id.instruction, H5Activity.class}, {R.id.setting, SettingActivity.class}, {R.id.merchantBtn, H5Activity.class}};
        for (Object[] e : entries) {
            main.findViewById((Integer) e[0]).performClick();
            // followNext launches whatever was started last, so a click that starts nothing yields
            // null and fails with the expected class as the message.
            Activity screen = Host.followNext();
            assertNotNull(String.valueOf(e[1]), screen);
            assertEquals(e[1], screen.getClass());
        }
    }

    @Test
    public void drawerAsksForALoginWhenLoggedOut() {
        UserPrefs.getInstance(Host.app()).clearUserInfo();
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        // With no stored user, each gated entry starts nothing and toasts the login request.
        for (int id : new int[]{R.id.wallet, R.id.record, R.id.offers, R.id.reward, R.id.familycircle, R.id.help, R.id.setting}) {
            main.findViewById(id).performClick();
            assertNull(shadowOf(Host.app()).getNextStartedActivity());
            assertEquals(Host.app().getString(R.string.text_please_login_first), ShadowToast.getTextOfLatestToast());
        }
        main.findViewById(R.id.instruction).performClick();
        assertEquals(H5Activity.class, Host.followNext().getClass());
        // The instruction page stays open to everyone. The user entry goes to LoginActivity and
        // finishes the home screen.
        main.findViewById(R.id.userLayout).performClick();
        assertEquals(LoginActivity.class, Host.followNext().getClass());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aStoredUserWithoutDataIsAskedToLogIn() {
        // A stored user whose JSON has only a code and no data is treated as logged out on launch.
        UserPrefs.getInstance(Host.app()).saveUserInfo(new Gson().fromJson("{\"code\":1}", UserInfo.class));
        Host.launch(MainActivity.class, new Intent());
        assertTrue(ShadowToast.showedToast(Host.app().getString(R.string.text_please_login_first)));
    }

    // ---- helpers

    private static GoogleMap map(MainActivity main) {
        // One-element array so the anonymous callback can hand the map out. settle(0) runs the
        // looper so getMapAsync can deliver it; if the callback has not run, null is returned.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        Host.settle(0);
        return map[0];
    }

    /** The home screen's order poll, 10 s on. */
    private static void nextPoll() {
        // Advances the fake clock by 10 s so the poll posted by the home screen fires, then lets
        // its network answer arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Host.settle(500);
    }

    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and only among dialogs still showing, returning the first that
        // holds a view with the id; null if none does.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // activity lacks it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shows(View root, String text) {
        for (String line : Host.screen(root)) {
            // Matching the quoted form means the whole text of a view must equal the argument, not
            // just contain it.
            if (line.contains("\"" + text + "\"")) {
                return true;
            }
        }
        return false;
    }

    private static List<View> all(View v) {
        // Pre-order list of the view and all its descendants, including invisible ones.
        List<View> views = new ArrayList<>();
        views.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views.addAll(all(((ViewGroup) v).getChildAt(i)));
            }
        }
        return views;
    }

    private String borrow(String station) {
        JsonObject answer = new Gson().fromJson(Host.call("deviceController/borrowOne", "sno=" + station), JsonObject.class);
        // The rental's number is read from data.orderno of the borrow answer.
        return answer.getAsJsonObject("data").get("orderno").getAsString();
    }

    private JsonObject order(String orderNo) {
        // Returns the answer's data object, which carries fields such as cost, sno and promoId.
        return new Gson().fromJson(Host.call("personController/queryBorrowOne", "orderno=" + orderNo), JsonObject.class)
                .getAsJsonObject("data");
    }

    /** A user registered and logged in over the service's API, stored as the app stores a login. */
    private static UserInfo login() {
        // Builds an 11-character number: the next counter value modulo 10^8, zero-padded to eight
        // digits after 090. For example, 123456 gives 09000123456. The counter advances on every
        // call.
        return Host.signIn("090" + String.format("%08d", nextPhone++ % 100000000));
    }

    /** A data file as the stand-in serves it. */
    private static String served(String path) {
        // Bytes are read through OutletJobsTest.get with a null second argument and decoded as
        // UTF-8.
        return new String(OutletJobsTest.get(path, null), java.nio.charset.StandardCharsets.UTF_8);
    }
}
