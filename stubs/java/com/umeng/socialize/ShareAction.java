// Stand-in for the Umeng share SDK (not served by any registry here): shares text by handing a SEND Intent to the platform's app; with no such app it reports an error.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private final List<UMShareListener> listeners = new ArrayList<UMShareListener>();
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... listeners) {
        this.listeners.clear();
        for (UMShareListener listener : Arrays.asList(listeners)) {
            if (listener != null) {
                this.listeners.add(listener);
            }
        }
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void share() {
        for (UMShareListener listener : listeners) {
            listener.onStart(platform);
        }
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .setPackage(platform.getAppPackage())
                .putExtra(Intent.EXTRA_TEXT, text);
        Throwable error = null;
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            // The app checks for this text to tell "not installed" from other failures.
            error = new Throwable("没有安装应用: " + platform.getAppPackage());
        } else {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                error = new Throwable("没有安装应用: " + platform.getAppPackage(), e);
            }
        }
        for (UMShareListener listener : listeners) {
            if (error != null) {
                listener.onError(platform, error);
            } else {
                listener.onResult(platform);
            }
        }
    }
}
