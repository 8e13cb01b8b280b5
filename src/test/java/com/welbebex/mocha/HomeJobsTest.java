package com.welbebex.mocha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.Gson;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.util.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Home screen jobs (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private static int nextPhone = (int) (System.nanoTime() % 1000000);

    @Before
    public void setUp() {
        Host.backend();
        UserPrefs.getInstance(Host.app()).setAgreed();
        UserPrefs.getInstance(Host.app()).markNotFirstIn();
    }

    @Test
    public void explore() {
        login();
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(35.6812);
        l.setLongitude(139.7671);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(l);
        MainActivity main = Host.launch(MainActivity.class, new Intent());
        Host.settle(3000);
        for (String s : Host.screen(main.getWindow().getDecorView())) {
            System.out.println("   " + s);
        }
    }

    /** A user registered and logged in over the service's API, stored as the app stores a login. */
    static UserInfo login() {
        String phone = "090" + String.format("%08d", nextPhone++ % 100000000);
        call("GET", "japan_api/userController/phoneCode?phone=81" + phone + "&used_to=1", null);
        String code = Host.backend().smsCode("81" + phone);
        call("POST", "japan_api/userController/userRegister", "name=Home&code=" + code + "&phone=" + phone
                + "&type=0&password=pw&pCode=81&versionCode=2024.1&plat=3");
        UserInfo user = new Gson().fromJson(call("POST", "japan_api/userController/login",
                "phone=" + phone + "&password=pw&pCode=81&login_type=1"), UserInfo.class);
        UserPrefs.getInstance(Host.app()).saveUserInfo(user);
        return user;
    }

    static String call(String method, String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Host.backend().getBaseUrl() + path).openConnection();
            c.setRequestMethod(method);
            if (form != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = c.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            InputStream in = c.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
