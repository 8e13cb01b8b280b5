// Stand-in for the com.capture QR scanner library (not served by any registry here): no camera on this host; decode(text) hands a scanned text to the app.
package com.capture.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.capture.listener.OnCaptureCallbackListener;

import java.io.IOException;

public class CameraManager {
    private final Context context;
    private final OnCaptureCallbackListener callback;
    private SurfaceHolder holder;

    public CameraManager(Context context, OnCaptureCallbackListener callback) {
        this.context = context;
        this.callback = callback;
    }

    public synchronized boolean isOpen() {
        return holder != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (holder == null) {
            throw new IOException("No preview surface");
        }
        this.holder = holder;
    }

    public synchronized void closeDriver() {
        holder = null;
    }

    /** No camera: there is no preview to start. */
    public void startPreview() {
    }

    /** No camera: frames never come; scanned text arrives through decode. */
    public void requestPreviewFrame() {
    }

    public void setCropRect(Rect cropRect) {
    }

    /** The screen size in landscape order (x is the longer side), as a back camera reports it. */
    public Point getCameraResolution() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(Math.max(metrics.widthPixels, metrics.heightPixels),
                Math.min(metrics.widthPixels, metrics.heightPixels));
    }

    /** There is no camera on this host. */
    public Camera getCamera() {
        return null;
    }

    /** Stand-in only: a code was read; its text goes to the app's callback. */
    public void decode(String text) {
        callback.handleDecode(text);
    }
}
