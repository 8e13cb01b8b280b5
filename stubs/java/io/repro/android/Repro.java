// Stand-in for the Repro SDK (not served by any registry here): records the calls in memory, sends nothing.
package io.repro.android;

import android.app.Application;
import android.util.Log;

import io.repro.android.tracking.ShareProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Repro {
    private static final List<String> calls = new ArrayList<String>();

    private Repro() {
    }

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

    /** Stand-in only: the calls made so far, oldest first. */
    public static synchronized List<String> getRecordedCalls() {
        return Collections.unmodifiableList(new ArrayList<String>(calls));
    }

    private static synchronized void record(String call) {
        calls.add(call);
        Log.d("Repro", call);
    }
}
