// Stand-in for android-pickers (cn.addapp.pickers, not served by any registry here): the one log helper the app calls.
package cn.addapp.pickers.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void error(String message) {
        Log.e("pickers", String.valueOf(message));
    }
}
