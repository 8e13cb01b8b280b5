/*
 * Tracks live activities in one static list, so code without a Context can reach the top one. All
 * access is synchronized on the class.
 */
package com.welbebex.mocha.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in creation order. BaseActivity registers each one in onCreate
 * and unregisters it in onDestroy, so the last entry is the activity on top.
 */
public class ActivityHolder {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void register(Activity activity) {
        // Removing first keeps each activity in the list once, and moves a re-registered activity
        // to the end, where getCurrentActivity looks.
        activities.remove(activity);
        activities.add(activity);
    }

    public static synchronized void unregister(Activity activity) {
        // Unregistering an activity that is not in the list changes nothing.
        activities.remove(activity);
    }

    /**
     * The most recently created activity that is not yet destroyed, or null when there is none.
     */
    public static synchronized Activity getCurrentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }
}
