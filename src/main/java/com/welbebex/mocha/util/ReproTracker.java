/*
 * Thin static wrappers that forward events, event properties, share events and the user ID to the
 * Repro SDK. setUserId ignores a null or empty ID, so such a call leaves the ID already set in
 * Repro unchanged.
 */
package com.welbebex.mocha.util;

import android.text.TextUtils;

import io.repro.android.Repro;
import io.repro.android.tracking.ShareProperties;

import java.util.HashMap;

public class ReproTracker {
    public static void trackEvent(String eventName){
        Repro.track(eventName);
    }

    public static void trackEventWithProperties(String eventName,HashMap<String,Object> properties){
        Repro.track(eventName,properties);
    }

    public static void trackShare(ShareProperties shareProperties){
        Repro.trackShare(shareProperties);
    }

    public static void setUserId(String userId){
        if (TextUtils.isEmpty(userId)){
            return;
        }
        Repro.setUserID(userId);
    }
}
