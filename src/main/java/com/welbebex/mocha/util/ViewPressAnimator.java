/*
 * Gives a view a press effect. attachPressAnimation installs a touch listener that shrinks the
 * view to 80% on finger down and restores full size on release or cancel. Each change is a 100 ms
 * linear scale animation on both axes.
 */
package com.welbebex.mocha.util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class ViewPressAnimator {
    public static void attachPressAnimation(final View target) {
        if (target == null) {
            return;
        }
        // This replaces any touch listener already set on the view.
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        animateScaleDown(target);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        animateScaleUp(target);
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // and pressed state still run.
                return false;
            }
        });
    }

    private static void animateScaleDown(View view) {
        // Each animation starts from a fixed value, not the current scale, so releasing before the
        // shrink finishes starts the grow animation from 0.8 anyway.
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1.0F, 0.8F),
                PropertyValuesHolder.ofFloat("scaleY", 1.0F, 0.8F));
        scaleDown.setDuration(100);
        scaleDown.setInterpolator(new LinearInterpolator());
        scaleDown.start();
    }

    private static void animateScaleUp(View view) {
        ObjectAnimator scaleUp = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 0.8F, 1.0F),
                PropertyValuesHolder.ofFloat("scaleY", 0.8F, 1.0F));
        scaleUp.setDuration(100);
        scaleUp.setInterpolator(new LinearInterpolator());
        scaleUp.start();
    }
}
