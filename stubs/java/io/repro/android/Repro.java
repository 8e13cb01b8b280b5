// Stand-in for the Repro SDK (not served by any registry here): logs the calls, sends nothing.
package io.repro.android;

import android.app.Application;
import android.util.Log;

import io.repro.android.tracking.ShareProperties;

import java.util.Map;

public final class Repro {
    private Repro() {
    }

    /**
     * The token is ignored here, whereas the Repro SDK uses it to identify the app.
     */
    public static void setup(Application application, String token) {
        record("setup");
    }

    public static void track(String eventName) {
        record("track " + eventName);
    }

    public static void track(String eventName, Map<String, Object> properties) {
        record("track " + eventName + " " + properties);
    }

    public static void trackShare(ShareProperties properties) {
        record("trackShare " + properties);
    }

    public static void setUserID(String userId) {
        record("setUserID " + userId);
    }

    private static void record(String call) {
        Log.d("Repro", call);
    }
}
