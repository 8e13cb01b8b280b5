/*
 * Helpers shared by the tests to run the app under Robolectric against a local BackendServer.
 * backend lazily starts one server for the whole JVM on the port taken from the app's base_url,
 * and call and signIn talk to it over HTTP with the stored token. launch builds an activity and
 * undoes static state left by earlier tests; settle alternates real sleeps with main-looper idling
 * so answers from background threads get posted. nextStarted, followNext and answerPermissions
 * replay what the system would do with started intents and permission requests, and screen
 * flattens a view tree into text lines for assertions.
 */
package com.welbebex.mocha;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.welbebex.mocha.server.BackendServer;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The host's part in tests and the start: the backend stand-in, activities driven as Android would. */
public final class Host {
    private Host() {
    }

    /**
     * Shared by every test in the JVM: it is started once and never stopped here.
     */
    private static BackendServer backend;

    /** The backend stand-in, started once, on the port of the app's backend setting. */
    public static synchronized BackendServer backend() {
        // Synchronized lazy start. An IOException while binding the port is rethrown unchecked, so
        // the first test to touch the backend fails.
        if (backend == null) {
            try {
                backend = BackendServer.start(backendPort());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Port of the app's backend setting, where the stand-in listens. */
    public static int backendPort() {
        // Uri.getPort returns -1 when the URL has no explicit port, so base_url must carry one.
        return Uri.parse(app().getString(R.string.base_url)).getPort();
    }

    /** Runs the main looper, and the clock by ms, until background answers have arrived. */
    public static void settle(long ms) {
        // Each 100 ms step idles the main looper ten times with 20 ms of real sleep between, which
        // gives background threads time to post, and then moves the fake clock on 100 ms.
        // settle(500) thus runs six steps: about 1.2 s of real time and 600 ms of clock. settle(0)
        // still runs one step.
        long step = 100;
        for (long t = 0; t <= ms; t += step) {
            for (int i = 0; i < 10; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                sleep(20);
            }
            shadowOf(Looper.getMainLooper()).idleFor(step, TimeUnit.MILLISECONDS);
        }
        // A last idle runs whatever the final clock advance made due.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // Robolectric drops the task that re-enables bound clicks when a test ends: no click is still debounced
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // each test has its own storage folders: FileProvider must not keep an earlier test's roots
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // an installed app is signed
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // A fake signature built from the package name, set only when the package info has none.
        if (info.signatures == null) {
            info.signatures = new Signature[]{new Signature(app().getPackageName().getBytes())};
        }
        // setup takes the activity through create, start, post-create, resume and visible before
        // the looper is settled.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(0);
        return activity;
    }

    /** The next intent the app started, past the system's permission dialogs; null if none. */
    public static Intent nextStarted() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // Permission requests are recorded as started intents with this action. They are skipped
        // so callers see the app's own navigation.
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        return next;
    }

    /** The activity the app asked Android to start next, started; null if none. */
    @SuppressWarnings("unchecked")
    public static Activity followNext() {
        Intent next = nextStarted();
        // Implicit intents, such as the installer's VIEW, have no component, so they return null
        // rather than being launched.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A person's answer to the system's permission dialog. */
    public static void answerPermissions(Activity activity, boolean grant) {
        android.content.pm.PackageManager pm = activity.getPackageManager();
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // If the activity never asked, there is nothing to answer.
        if (asked == null) {
            return;
        }
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // Only a grant changes the shadow application's permissions. A denial just reports
        // PERMISSION_DENIED for each permission asked.
        if (grant) {
            shadowOf(app()).grantPermissions(asked);
        }
        // The result is delivered with the request's own code so the activity can match it to its
        // request.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
        settle(0);
    }

    /** What the screen shows: each visible view with an id or a text, one a line. */
    public static List<String> screen(View root) {
        List<String> lines = new ArrayList<>();
        dump(root, lines);
        return lines;
    }

    private static void dump(View v, List<String> lines) {
        // An invisible view hides its whole subtree, since the children are never visited.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids of 0 or less are not named. name returns empty when the resources hold no entry for
        // an id.
        String id = v.getId() > 0 ? name(v) : "";
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        // An empty EditText is listed by its hint in parentheses, so the hint cannot be confused
        // with typed text.
        if (v instanceof EditText && text.isEmpty() && ((EditText) v).getHint() != null) {
            text = "(" + ((EditText) v).getHint() + ")";
        }
        if (!id.isEmpty() || !text.isEmpty()) {
            // Line form is class, id name, then the quoted text if any, e.g. TextView item_count
            // "123".
            lines.add(v.getClass().getSimpleName() + " " + id + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), lines);
            }
        }
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so the interruption is not lost while settling goes
            // on.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A newly registered user (+81 phone), signed in: the session and the system config stored in
     * the app's prefs as its login and start store them. Returns the stored user.
     */
    public static com.welbebex.mocha.pro.entity.UserInfo signIn(String phone) {
        backend();
        // The order matters: ask for a code, register with the code the backend logged for 81 plus
        // the phone, then log in with the same password. The login answer is stored as it came
        // back.
        call("userController/phoneCode", "phone=81" + phone + "&used_to=1");
        call("userController/userRegister", "phone=" + phone + "&pCode=81&password=pw&versionCode=2024.1&code="
                + backend().smsCode("81" + phone));
        com.google.gson.Gson gson = new com.google.gson.Gson();
        com.welbebex.mocha.pro.entity.UserInfo user = gson.fromJson(call("userController/login",
                "phone=" + phone + "&pCode=81&password=pw"), com.welbebex.mocha.pro.entity.UserInfo.class);
        com.welbebex.mocha.util.UserPrefs.getInstance(app()).saveUserInfo(user);
        // The config is fetched after login is stored, so the request already carries the new
        // token.
        com.welbebex.mocha.util.UserPrefs.getInstance(app()).saveSystemConfig(gson.fromJson(
                call("systemController/getSystemConfig", "type=0"), com.welbebex.mocha.pro.entity.SystemConfig.class));
        return user;
    }

    /** POSTs a form to the backend's JSON API as the stored user (if any); the answer's text. */
    public static String call(String path, String form) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    backend().getBaseUrl() + "japan_api/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The token header is sent only when a user is stored; calls made while logged out go
            // without it.
            com.welbebex.mocha.pro.entity.UserInfo user = com.welbebex.mocha.util.UserPrefs.getInstance(app()).getUserInfo();
            if (user != null) {
                c.setRequestProperty("token", user.getData().getToken());
            }
            c.getOutputStream().write(form.getBytes("UTF-8"));
            // The \A delimiter makes Scanner return the whole body as one token. An HTTP error
            // status surfaces as an IOException from getInputStream and is rethrown unchecked.
            return new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
