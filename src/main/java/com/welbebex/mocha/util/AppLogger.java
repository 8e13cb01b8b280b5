/*
 * Static debug, error and warning logging entry points, in tagged and untagged forms, that other
 * utilities such as UserPrefs and FileDownloader call with diagnostic text.
 */
package com.welbebex.mocha.util;

// All logging methods are no-ops.
public class AppLogger {

    public static void logDebug(String content) {
    }

    public static void logDebugTagged(String tag, String content) {
    }

    public static void logError(String content) {
    }

    public static void logErrorTagged(String tag, String content) {
    }

    public static void logWarnTagged(String tag, String content) {
    }


}
