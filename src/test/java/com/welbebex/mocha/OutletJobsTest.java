/*
 * Robolectric tests for the nearby-outlet list, outlet search by name, an outlet's detail screen
 * and the image viewer; the static helpers here are also used by InfoJobsTest. signIn registers a
 * random phone number, logs in through the HTTP login call and saves the answer in UserPrefs, so
 * the app sees a signed-in user. deviceAt grants the location permissions and gives every provider
 * the same last known fix. next drains the activity starts Robolectric recorded. post and get
 * reach the backend over HttpURLConnection with the user's uid and token headers, which lets a
 * test change server state such as a rental from outside the app.
 */
package com.welbebex.mocha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.home.SearchActivity;
import com.welbebex.mocha.pro.home.view.impl.RichScanActivity;
import com.welbebex.mocha.pro.nearbyBranch.view.impl.MerchantListActivity;
import com.welbebex.mocha.pro.nearbyBranch.view.impl.OutletActivity;
import com.welbebex.mocha.util.StoragePaths;
import com.welbebex.mocha.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

/** Issue 7: nearby outlets as a list, search by name, one outlet's detail. */
@RunWith(RobolectricTestRunner.class)
public class OutletJobsTest {

    /**
     * Written by openList and the search tests, so map() can later read the home screen's map.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Here, unlike InfoJobsTest, agreement and not-first-in are marked up front, so
        // MainActivity opens straight away. Mounted external storage is what the image viewer
        // saves into.
        Host.backend();
        UserPrefs prefs = UserPrefs.getInstance(Host.app());
        prefs.setAgreed();
        prefs.markNotFirstIn();
        App.lastLatLng = null;
        App.lastLocation = null;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The package installed with this name is what navigation intents resolve to.
        // navigationWithoutAMapsAppSaysSo deletes it to get the no-maps toast.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        shadowOf(Host.app().getPackageManager()).installPackage(maps);
    }

    /** Home at the device's fix, signed in, with the nearby list opened from its "list" button. */
    private MerchantListActivity openList(double lat, double lng) {
        // The sign-in and the fix are both in place before MainActivity launches, so home already
        // has a location when its list button is pressed.
        signIn();
        deviceAt(lat, lng);
        main = Host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(main, true);
        main.findViewById(R.id.list).performClick();
        MerchantListActivity list = (MerchantListActivity) Host.followNext();
        Host.settle(1000);
        return list;
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static View row(Activity activity, int position, int id) {
        // Lays out again on every call, so any position in a page of ten is reachable without a
        // prior rowTitles-style pass. 20000 high is well past ten rows.
        RecyclerView rv = rows(activity);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** The activity the app asked for last, the system's permission dialogs left out; null if none. */
    static Intent next() {
        // Pulls every recorded start until the queue is empty and keeps the last one that is not
        // from the permission controller package. For a permission request followed by an outlet
        // screen it returns the outlet screen, and a second call right after returns null.
        Intent last = null;
        for (Intent i; (i = shadowOf(Host.app()).getNextStartedActivity()) != null; ) {
            if (!"org.robolectric.permissioncontroller".equals(i.getPackage())) {
                last = i;
            }
        }
        return last;
    }

    @Test
    public void nearbyListShowsOutletsNearestFirstAndARowOpensTheOutletOrNavigation() {
        // At this fix the list has eight outlets. The second is shown with two decimals and "km".
        MerchantListActivity list = openList(35.6812, 139.7671);
        assertEquals(8, rows(list).getAdapter().getItemCount());
        assertEquals("Cafe Marunouchi", ((TextView) row(list, 0, R.id.name)).getText().toString());
        assertEquals("Ginza Books", ((TextView) row(list, 1, R.id.name)).getText().toString());
        assertEquals("1.07km", ((TextView) row(list, 1, R.id.destance)).getText().toString());

        // The card opens the outlet, passing id 2 as an int and its rent count as the string "3".
        row(list, 1, R.id.cardView).performClick();
        Intent outlet = next();
        assertEquals(OutletActivity.class.getName(), outlet.getComponent().getClassName());
        assertEquals(2, outlet.getIntExtra("id", -1));
        assertEquals("3", outlet.getStringExtra("rentNum"));

        // The row's root opens navigation in the maps package, with the outlet's coordinates as
        // the destination.
        row(list, 1, R.id.rootLayout).performClick();
        Intent navigation = next();
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
        assertEquals("http://maps.google.com/maps?&daddr=35.6717,139.765&avoid=w", navigation.getDataString());
    }

    @Test
    public void listLoadsMorePagesOfTenAndPullToRefreshStartsAgain() {
        // Twelve outlets in a column 0.001 degrees apart near the fix, enough for one full page of
        // ten and two more.
        for (int i = 0; i < 12; i++) {
            Host.backend().addOutlet("Lima " + i, -12.05 + i * 0.001, -77.04);
        }
        MerchantListActivity list = openList(-12.05, -77.04);
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        assertEquals(10, rows(list).getAdapter().getItemCount());
        refresh.autoLoadMore();
        Host.settle(1500);
        assertEquals(12, rows(list).getAdapter().getItemCount());
        // Once all twelve are loaded, autoLoadMore returning false shows that no further page is
        // offered. A refresh then starts again from the first page of ten.
        assertFalse(refresh.autoLoadMore());
        refresh.autoRefresh();
        Host.settle(1500);
        assertEquals(10, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void aFullLastPageEndsTheListWithoutSayingThereAreNoBusinesses() {
        // Exactly ten outlets fill the first page completely, so a load-more is still tried and
        // comes back empty.
        for (int i = 0; i < 10; i++) {
            Host.backend().addOutlet("Nairobi " + i, -1.28 + i * 0.001, 36.82);
        }
        MerchantListActivity list = openList(-1.28, 36.82);
        SmartRefreshLayout refresh = list.findViewById(R.id.refreshLayout);
        assertEquals(10, rows(list).getAdapter().getItemCount());
        Dialog before = ShadowDialog.getLatestDialog();
        refresh.autoLoadMore();
        Host.settle(1500);
        assertEquals(10, rows(list).getAdapter().getItemCount());
        // The same latest dialog before and after the empty page means no dialog saying there are
        // no businesses was opened.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void listWithoutALocationFixSaysSoAndAsksNothing() {
        // No deviceAt call and setUp cleared App's fix, so there is no location at all. The list
        // must toast and stay empty without asking the server.
        signIn();
        Activity list = Host.launch(MerchantListActivity.class, new Intent());
        Host.settle(1000);
        assertEquals(list.getString(R.string.text_no_location), ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void navigationWithoutAMapsAppSaysSo() {
        MerchantListActivity list = openList(35.6812, 139.7671);
        // Removes the maps package after the list is open. The next() call drains earlier starts,
        // so the null below covers only the row click.
        shadowOf(Host.app().getPackageManager()).deletePackage("com.google.android.apps.maps");
        next();
        row(list, 0, R.id.rootLayout).performClick();
        assertNull(next());
        assertEquals(list.getString(R.string.text_map_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchListsAllNearThenByNameAndAPickMovesHomeThere() {
        signIn();
        deviceAt(35.6812, 139.7671);
        main = Host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(main, true);
        // The intent is kept because the search result is later delivered to main against this
        // same request.
        main.findViewById(R.id.ivTopBarSearch).performClick();
        Intent asked = next();
        Activity search = Host.launch(SearchActivity.class, asked);
        Host.settle(1000);
        // Before any name is typed, the search lists the six outlets near the fix.
        assertEquals(6, rows(search).getAdapter().getItemCount());

        ((EditText) search.findViewById(R.id.txtTopBarSearch)).setText("ginza");
        search.findViewById(R.id.search_go_btn).performClick();
        Host.settle(1000);
        assertEquals(1, rows(search).getAdapter().getItemCount());
        // Picking the single match finishes the search with result code 101. receiveResult then
        // hands that result to main as Android would.
        row(search, 0, R.id.cardView).performClick();
        assertTrue(search.isFinishing());
        assertEquals(101, shadowOf(search).getResultCode());

        shadowOf(main).receiveResult(asked, 101, shadowOf(search).getResultIntent());
        Host.settle(1000);
        GoogleMap map = map(main);
        // The camera must centre on the picked outlet's coordinates, to within 1e-9 degrees, while
        // the map keeps all eight markers.
        assertEquals(35.6717, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(139.7650, map.getCameraPosition().target.longitude, 1e-9);
        assertEquals(8, map.getMarkers().size());
    }

    @Test
    public void searchNeedsASignedInUser() {
        // Location is set but nobody signs in. The next() call drains the starts from launch, so
        // the null checks only the search click.
        deviceAt(35.6812, 139.7671);
        main = Host.launch(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(main, true);
        next();
        main.findViewById(R.id.ivTopBarSearch).performClick();
        assertNull(next());
        assertEquals(main.getString(R.string.text_please_login_first), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNameNoOutletHasEmptiesTheResults() {
        signIn();
        // Sets App.lastLatLng directly instead of a device fix before the search screen opens.
        App.lastLatLng = new LatLng(35.6812, 139.7671);
        Activity search = Host.launch(SearchActivity.class, new Intent());
        Host.settle(1000);
        ((EditText) search.findViewById(R.id.txtTopBarSearch)).setText("no such shop");
        search.findViewById(R.id.search_go_btn).performClick();
        Host.settle(1000);
        assertEquals(0, rows(search).getAdapter().getItemCount());
    }

    @Test
    public void outletDetailShowsTheOutletAndEachActionLeadsOn() {
        MerchantListActivity list = openList(35.6812, 139.7671);
        row(list, 0, R.id.cardView).performClick();
        // The intent from the card click is launched, so the detail opens with the id the list
        // passed.
        OutletActivity outlet = (OutletActivity) Host.launch(OutletActivity.class, next());
        Host.settle(1000);
        assertEquals("Cafe Marunouchi", text(outlet, R.id.name));
        assertEquals("08:00-22:00", text(outlet, R.id.labelHours));
        assertEquals("1-1 Marunouchi, Chiyoda-ku, Tokyo", text(outlet, R.id.addrText));
        assertEquals(outlet.getString(R.string.merchant_wifi_open), text(outlet, R.id.wifiText));
        assertEquals(outlet.getString(R.string.merchant_smoking_unopend), text(outlet, R.id.smokingText));
        assertEquals("03-0000-1001", text(outlet, R.id.contractText));
        // The image counter starts at the first of three images.
        assertEquals("1/3", text(outlet, R.id.pagerNumView));
        assertTrue(text(outlet, R.id.rent).matches("[0-9]+")); // other tests' rentals change the stock
        String link = Host.backend().getBaseUrl() + "app/getinfo.html?code=shop1";
        assertEquals(link, text(outlet, R.id.urlText));
        assertEquals(View.VISIBLE, outlet.findViewById(R.id.buttonScanQr).getVisibility());

        // Calling the contact number needs a permission. After it is granted, an ACTION_CALL
        // intent must carry that number.
        outlet.findViewById(R.id.contractText).performClick();
        Host.answerPermissions(outlet, true);
        Intent call = next();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:03-0000-1001", call.getDataString());
        outlet.findViewById(R.id.buttonLocation).performClick();
        assertEquals("http://maps.google.com/maps?&daddr=35.6812,139.7671&avoid=w", next().getDataString());
        outlet.findViewById(R.id.urlText).performClick();
        assertEquals(link, next().getStringExtra("url"));
        outlet.findViewById(R.id.buttonScanQr).performClick();
        assertEquals(RichScanActivity.class.getName(), next().getComponent().getClassName());
        ((ViewGroup) outlet.findViewById(R.id.detail_imgs_ll)).getChildAt(0).performClick();
        Intent viewer = next();
        assertEquals(SubscaleImageListActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(Host.backend().getBaseUrl() + "files/img/outlet1_info1.png", viewer.getStringArrayListExtra("ImageUrlList").get(0));
    }

    @Test
    public void aRunningRentalHidesTheScanButton() {
        UserInfo user = signIn();
        get("japan_api/deviceController/borrowOne?sno=WB100002", user);
        Activity outlet = Host.launch(OutletActivity.class, new Intent().putExtra("id", 2));
        Host.settle(1000);
        assertEquals("Ginza Books", text(outlet, R.id.name));
        assertEquals(View.GONE, outlet.findViewById(R.id.buttonScanQr).getVisibility());
    }

    @Test
    public void anOutletWithoutAContactNumberStillShows() {
        // addOutlet returns the new outlet's id. Its contacts are then set to null to test a
        // missing number.
        int id = Host.backend().addOutlet("Reykjavik Corner", 64.1466, -21.9426);
        Host.backend().setOutletContacts(id, null);
        Activity outlet = Host.launch(OutletActivity.class, new Intent().putExtra("id", id));
        Host.settle(1000);
        assertEquals("Reykjavik Corner", text(outlet, R.id.name));
        assertEquals("", text(outlet, R.id.contractText));
        // The contact field stays empty and one image is still shown.
        assertEquals(1, ((ViewGroup) outlet.findViewById(R.id.detail_imgs_ll)).getChildCount());
    }

    @Test
    public void anOutletThatIsGoneLeavesItsActionsInert() {
        // No outlet has id 9999. next() drains the launch, so the null below shows that none of
        // the three clicks started anything.
        Activity outlet = Host.launch(OutletActivity.class, new Intent().putExtra("id", 9999));
        Host.settle(1000);
        next();
        outlet.findViewById(R.id.buttonLocation).performClick();
        outlet.findViewById(R.id.imageButtonLocation).performClick();
        outlet.findViewById(R.id.contractText).performClick();
        assertNull(next());
    }

    @Test
    public void theImageViewerSavesTheImageFromTheServerIntoStorage() throws Exception {
        String url = Host.backend().getBaseUrl() + "files/img/outlet3_info1.png";
        ArrayList<String> urls = new ArrayList<>();
        urls.add(url);
        Activity viewer = Host.launch(SubscaleImageListActivity.class, new Intent().putStringArrayListExtra("ImageUrlList", urls));
        Host.answerPermissions(viewer, true);
        // The viewer appends ".png" to the name it takes from the URL, so the saved file is named
        // with the extension twice. Deleting it first keeps a file from an earlier run from
        // passing the test.
        File saved = new File(StoragePaths.getImageDir(viewer), "outlet3_info1.png.png");
        saved.delete();
        viewer.findViewById(R.id.button_download).performClick();
        Host.settle(1000);
        // The file must match, byte for byte, the image fetched directly with no user headers.
        assertArrayEquals(get("files/img/outlet3_info1.png", null), Files.readAllBytes(saved.toPath()));
        assertEquals(viewer.getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theImageViewerLabelsAPageWithItsCounter() {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            urls.add(Host.backend().getBaseUrl() + "files/img/outlet1_info" + i + ".png");
        }
        Activity viewer = Host.launch(SubscaleImageListActivity.class, new Intent().putStringArrayListExtra("ImageUrlList", urls));
        ((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(1);
        Host.settle(0);
        assertEquals("2/3", text(viewer, R.id.page_number));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static GoogleMap map(FragmentActivity activity) {
        // The one-element array lets the anonymous callback hand back the map. It stays null if
        // the callback has not run by the time Host.settle(0) returns.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        Host.settle(0);
        return map[0];
    }

    /** A registered user (added on the stand-in), signed in through the login call and stored as the app stores it. */
    static UserInfo signIn() {
        // nextInt(89999999) gives 0 to 89999998, so the suffix runs from 10000000 to 99999998 and
        // always has eight digits. That makes a ten-digit number after "90".
        String phone = "90" + (10000000 + new Random().nextInt(89999999));
        Host.backend().addUser("81", phone, "pw", true);
        // Gson maps the login answer straight into UserInfo. Saving it through UserPrefs is what
        // makes the app treat this user as signed in.
        UserInfo user = new Gson().fromJson(post("japan_api/userController/login", "phone=" + phone + "&pCode=81&password=pw", null), UserInfo.class);
        UserPrefs.getInstance(Host.app()).saveUserInfo(user);
        return user;
    }

    /** The device's location fix, as the location providers report it. */
    static void deviceAt(double lat, double lng) {
        // Permissions come first so the app may read the fix. The same coordinates go to the GPS,
        // network and passive providers, so whichever one the app asks for gives this fix.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lng);
            shadowOf(lm).setLastKnownLocation(provider, fix);
        }
    }

    static String post(String path, String form, UserInfo user) {
        try {
            // UTF-8 is a charset every Java platform must support, so the caught exception is only
            // wrapped to satisfy the compiler.
            return new String(call("POST", path, form, user), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] get(String path, UserInfo user) {
        // Returns raw bytes so that images can be compared exactly. With a null user no uid or
        // token headers are sent.
        return call("GET", path, null, user);
    }

    /** A call to the stand-in made outside the app (another device of the same user). */
    private static byte[] call(String method, String path, String form, UserInfo user) {
        try {
            // The path is appended straight to the base URL, so paths are written without a
            // leading slash.
            HttpURLConnection c = (HttpURLConnection) new URL(Host.backend().getBaseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (user != null) {
                c.setRequestProperty("uid", "" + user.getData().getUid());
                c.setRequestProperty("token", user.getData().getToken());
            }
            if (form != null) {
                // setDoOutput must be set before getOutputStream, which is what makes the form go
                // out as the request body.
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = c.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws for an error status, so a failed server answer ends up as an
            // IllegalStateException, not an empty result.
            InputStream in = c.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at the end of the stream. The loop
            // also stops on a zero-length read.
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
