package com.welbebex.mocha;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.mine.view.impl.ProfileNewActivity;
import com.welbebex.mocha.util.AppUtils;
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
import java.net.URLEncoder;

/** Profile jobs (issue 12, jobs 40-45): view, avatar, name/gender/birthday/email, phone, password, Google/LINE. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private static int seq;

    /** A fresh number: 090 + time-based digits, distinct per call. */
    static synchronized String newPhone() {
        return "90" + String.format("%08d", (System.currentTimeMillis() / 10 + seq++) % 100000000L);
    }

    /** Registers phone (country 81) with password over the backend's HTTP API, signs in, stores the user as the app does. */
    static UserInfo signIn(String phone, String password) {
        Host.backend();
        call("japan_api/userController/phoneCode?phone=81" + phone + "&used_to=1", null, null);
        String code = Host.backend().smsCode("81" + phone);
        call("japan_api/userController/userRegister", "phone=" + phone + "&pCode=81&password=" + AppUtils.md5(password)
                + "&code=" + code + "&name=" + phone + "&versionCode=2024.1", null);
        String json = call("japan_api/userController/login", "phone=" + phone + "&pCode=81&password=" + AppUtils.md5(password), null);
        UserInfo user = new Gson().fromJson(json, UserInfo.class);
        UserPrefs.getInstance(Host.app()).saveUserInfo(user);
        return user;
    }

    /** The backend's answer to a call made with the user's session (GET without form). */
    static JsonObject api(String path, String form, UserInfo user) {
        return new Gson().fromJson(call(path, form, user), JsonObject.class);
    }

    private static String call(String path, String form, UserInfo user) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(Host.backend().getBaseUrl() + path).openConnection();
            if (user != null) {
                c.setRequestProperty("uid", String.valueOf(user.getData().getUid()));
                c.setRequestProperty("token", user.getData().getToken());
            }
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
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private UserInfo user;
    private String phone;

    @Before
    public void setUp() {
        phone = newPhone();
        user = signIn(phone, "secret1");
    }

    @Test
    public void viewTheProfileFromTheDrawer() {
        UserPrefs.getInstance(Host.app()).setAgreed();
        Activity main = Host.launch(MainActivity.class, new Intent(Host.app(), MainActivity.class));
        Host.settle(1000);
        main.findViewById(R.id.userLayout).performClick();
        Activity profile = Host.followNext();
        Host.settle(1000);
        for (String line : Host.screen(profile.getWindow().getDecorView())) {
            System.out.println(line);
        }
    }
}
