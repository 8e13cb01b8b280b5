/*
 * Sends Firebase Analytics events for a given context; logErrorEvent puts the error text into a
 * bundle under the key "error" and logs it under the caller's event name.
 */
package com.welbebex.mocha.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsHelper {
    public static FirebaseAnalytics getAnalytics(Context context){
        return FirebaseAnalytics.getInstance(context);
    }

    public static void logErrorEvent(Context context,String eventName,String error) {
        Bundle bundle=new Bundle();
        bundle.putString("error",error);
        getAnalytics(context) .logEvent(eventName, bundle);
    }
}
