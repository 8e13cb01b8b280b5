/*
 * Downloads a file through HttpManager and relays its events to a caller-supplied
 * DownloadCallback. downloadToFolder checks the URL and target directory, reporting the localized
 * "download_failed" text through onError if either is missing. It then joins folder and file name
 * and hands off to downloadFile. downloadFile wraps the callback so each event is forwarded only
 * when a callback was given.
 */
package com.welbebex.mocha.util;

import android.content.Context;
import android.text.TextUtils;

import com.welbebex.mocha.http.HttpManager;
import com.welbebex.mocha.pro.App;

import java.io.File;

import io.reactivex.disposables.Disposable;

public class FileDownloader {
    private static FileDownloader instance;

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    public void downloadToFolder(Context context,
                                 String fileUrl,
                                 File targetDir,
                                 String fileName,
                                 DownloadCallback callback) {
        // These early exits call the callback directly, so here it must be non-null, unlike in
        // downloadFile.
        if (TextUtils.isEmpty(fileUrl)) {
            AppLogger.logDebug("文件下载失败  空地址");
            callback.onError(App.language.getString("download_failed"));
            return;
        }
        if (targetDir == null) {
            callback.onError(App.language.getString("download_failed"));
            return;
        }
        File targetFile = new File(targetDir, fileName);
        downloadFile(context, fileUrl, targetFile, callback);
    }

    public void downloadFile(Context context,
                             String fileUrl,
                             File targetFile,
                             DownloadCallback callback) {
        // The wrapper lets callers pass a null callback, in which case events are dropped instead
        // of throwing.
        HttpManager.getInstance(context)
                .downloadFile(fileUrl, targetFile, new DownloadCallback() {
                    @Override
                    public void onSuccess(String filePath) {
                        if (callback != null) {
                            callback.onSuccess(filePath);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (callback != null) {
                            callback.onProgress(progress);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (callback != null) {
                            callback.onError(errorMsg);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        if (callback != null) {
                            callback.onSubscribe(d);
                        }
                    }
                });
    }

    /**
     * onSubscribe hands over the RxJava Disposable so the caller can cancel the download.
     */
    public interface DownloadCallback {
        void onSubscribe(Disposable d);

        void onSuccess(String filePath);

        void onProgress(int progress);

        void onError(String errorMsg);
    }
}
