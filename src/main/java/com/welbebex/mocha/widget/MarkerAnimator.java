/*
 * Bounce animation for map markers driven by a Handler: the caller posts it once, and each run
 * reschedules itself while the markers are still lifted.
 */
package com.welbebex.mocha.widget;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

/**
 * Drops a set of map markers into place with a bounce. Each run moves the markers' anchor one step
 * and posts itself again on the handler every frameDelayMillis until the bounce is over.
 */
public class MarkerAnimator implements Runnable {

    private static final long BOUNCE_MILLIS = 1500;

    private final long startTime;
    private final long frameDelayMillis;
    private final List<Marker> markers;
    private final Handler handler;
    private final Interpolator interpolator = new BounceInterpolator();

    public MarkerAnimator(long startTime, long frameDelayMillis, List<Marker> markers, Handler handler) {
        this.startTime = startTime;
        this.frameDelayMillis = frameDelayMillis;
        this.markers = markers;
        this.handler = handler;
    }

    @Override
    public void run() {
        // startTime must come from SystemClock.uptimeMillis, the same clock read here.
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // 1 at the start (marker lifted by two of its heights) down to 0 (resting on its point).
        float lift = Math.max(1 - interpolator.getInterpolation((float) elapsed / BOUNCE_MILLIS), 0);
        for (Marker marker : markers) {
            // An anchor y above 1 draws the marker above its map point; at 1, the marker's bottom
            // sits on the point.
            marker.setAnchor(0.5f, 1.0f + 2 * lift);
        }
        if (lift > 0) {
            // Once lift reaches 0 nothing more is posted, and the markers stay resting on their
            // points.
            handler.postDelayed(this, frameDelayMillis);
        }
    }
}
