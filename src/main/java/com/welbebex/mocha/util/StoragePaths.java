/*
 * Builds directory path strings under the app's external files folder, and falls back to internal
 * storage when that folder is unavailable.
 */
package com.welbebex.mocha.util;

import android.content.Context;

import java.io.File;

/**
 * The app's folders on external storage (its own files folder, or internal storage when that is
 * missing). Every path ends with a separator, so callers append file names directly.
 */
public class StoragePaths {

    public static String getRootDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not mounted.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Where saved images go.
     */
    public static String getImageDir(Context context) {
        // Only the path string is built here; callers must create the image and language folders
        // before writing to them.
        return getRootDir(context) + "image" + File.separator;
    }

    /**
     * Where downloaded language packs go.
     */
    public static String getLanguageDir(Context context) {
        return getRootDir(context) + "language" + File.separator;
    }
}
