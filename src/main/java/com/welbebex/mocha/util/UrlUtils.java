/*
 * Extracts a file name from a URL string.
 */
package com.welbebex.mocha.util;

/**
 * URL helpers.
 */
public class UrlUtils {

    /**
     * The last path segment of a URL, without its query or fragment. For example
     * "https://host/lang/ja.apk?v=2" gives "ja.apk".
     */
    public static String getFileNameFromUrl(String url) {
        String path = url;
        int end = path.indexOf('?');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end >= 0) {
            path = path.substring(0, end);
        }
        // The query is cut before the fragment. With no slash, the whole remaining string is
        // returned, and a URL ending in '/' gives an empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
