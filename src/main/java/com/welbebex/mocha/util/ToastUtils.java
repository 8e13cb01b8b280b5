/*
 * Shows long toasts through one Context held in a static field, which setContext must fill before
 * any message is shown. showError drops empty and "unexpected end of stream" messages. It replaces
 * connection failures with App.language's text_net_ec string.
 */
package com.welbebex.mocha.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.welbebex.mocha.pro.App;

public class ToastUtils{

    /**
     * Static, so the Context passed in stays referenced while the class is loaded.
     */
    public static Context context;

    public static void setContext(Context context) {
        ToastUtils.context = context;
    }

    public static void showError(String msg){
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (msg.startsWith("unexpected end of stream")) {
            return;
        }
        if (msg.contains("Failed to connect to") || msg.contains("failed to connect to")) {
            msg = App.language.getString("text_net_ec");
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void showToast(String msg){
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
