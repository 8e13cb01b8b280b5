/*
 * Runs the app from its launcher activity through up to five screens and prints what each shows,
 * via Host.screen, with any open dialog's text as well. After each 3-second settle it taps the
 * agreement's agree button and the skip button when they are shown, then follows the next started
 * activity. The run stops when a step starts nothing new.
 */
package com.welbebex.mocha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, run by name (mvn test -Dtest=StartApp): the backend stand-in, the manifest's
 * Application, then the launcher activity driven to resumed, and each screen the app goes on to.
 * It prints what each screen shows. On a first launch it answers as a person would: storage
 * allowed, the agreement agreed, the guide skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Host.backend();
        Activity activity = Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Host.answerPermissions(activity, true);
        // At most five screens, so a screen that keeps restarting cannot loop forever.
        for (int i = 0; i < 5 && activity != null; i++) {
            Host.settle(3000);
            print(activity.getClass().getSimpleName(), activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print("dialog", dialog.getWindow().getDecorView());
                tap(dialog.findViewById(R.id.agreement_agree));
            }
            tap(activity.findViewById(R.id.skipBtn));
            Activity next = Host.followNext();
            activity = next != null ? next : activity.isFinishing() ? null : activity;
            if (next == null) {
                break;
            }
        }
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        for (String line : Host.screen(root)) {
            System.out.println("   " + line);
        }
    }

    private static void tap(View view) {
        // isShown requires the view and all its ancestors to be visible, and an id missing from
        // the screen gives null, so in both cases no tap happens.
        if (view != null && view.isShown()) {
            // Prints the resource entry name of the id, so the log reads like the layout.
            System.out.println("-> tap " + view.getResources().getResourceEntryName(view.getId()));
            view.performClick();
            Host.settle(0);
        }
    }
}
