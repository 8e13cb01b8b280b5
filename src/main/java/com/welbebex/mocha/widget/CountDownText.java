/*
 * Counts down a number of seconds and reports the seconds left to a callback once a second; it
 * never changes its own text. The time left is computed from SystemClock.elapsedRealtime against
 * the start time, so a late or resumed tick reports the true remainder instead of a count of
 * ticks. Detaching from the window cancels pending ticks, and reattaching runs one tick at once to
 * catch up.
 */
package com.welbebex.mocha.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownText extends AppCompatTextView {
    Context context;
    private boolean finished = true;
    private Handler handler;
    private long startTime;
    private int totalSeconds;

    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Integer division floors the elapsed time: a 10-second count started 2.9 seconds ago
            // gives 2 elapsed and 8 left.
            int elapsedSeconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);

            int leftSeconds = totalSeconds - elapsedSeconds;

            // The tick that reaches zero ends the chain but still reports, so the callback sees 0,
            // or a negative value after a long detach. For example, a 10-second count reattached
            // after 15 seconds reports -5.
            if (!finished) {
                if (leftSeconds > 0) {
                    handler.postDelayed(tickTask, 1000);
                } else {
                    finished = true;
                    handler.removeCallbacks(tickTask);
                }
            }
            if (callback != null) {
                callback.onTick(leftSeconds);
            }
        }
    };

    public CountDownText(Context context) {
        super(context);
        init(context);
    }

    public CountDownText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    public void startCountDown(int seconds) {
        // Calling this again restarts the count from the new total.
        this.totalSeconds = seconds;
        startTime = SystemClock.elapsedRealtime();

        finished = false;
        // A tick still pending from an earlier start is dropped, so only one chain runs.
        handler.removeCallbacks(tickTask);
        // A count of zero or less posts no tick and leaves finished false, so no callback arrives
        // until the view is next attached.
        if (seconds > 0) {
            handler.postDelayed(tickTask, 1000);
        }
    }

    private void stopCountDown() {
        if (!finished) {
            // Clears everything queued on this handler, not only tickTask. finished stays false,
            // so reattaching resumes the count.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Posts without delay so the resumed count catches up at once, in place of any tick still
        // pending.
        if (!finished && handler != null) {
            handler.removeCallbacks(tickTask);
            handler.post(tickTask);
        }
    }

    public interface CountDownCallback {

        void onTick(int seconds);
    }

    /**
     * May be null, and then ticks run without reporting anything.
     */
    CountDownCallback callback;

    public void setCountTimeCallback(CountDownCallback callback) {
        this.callback = callback;
    }
}
