/*
 * Keeps one shared instance and the most recent Context, and passes each download request on
 * unchanged to the shared ApiClient built from that Context.
 */
package com.welbebex.mocha.http;

import android.content.Context;

import com.welbebex.mocha.util.FileDownloader;

import java.io.File;

/**
 * Downloads a URL into a file through ApiClient, which streams it and reports progress.
 */
public class HttpManager {
    private static HttpManager instance;
    private Context context;

    public static synchronized HttpManager getInstance(Context context) {
        if (instance == null) {
            instance = new HttpManager();
        }
        // Overwritten on every call, even when the instance already exists, so downloadFile always
        // uses the Context passed most recently.
        instance.context = context;
        return instance;
    }

    public void downloadFile(String url, File targetFile, FileDownloader.DownloadCallback callback) {
        ApiClient.getInstance(context).downloadFile(url, targetFile, callback);
    }
}
