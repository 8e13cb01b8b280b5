// Stand-in for the com.capture QR scanner library (not served by any registry here): the beep and vibration after a scan; this host has neither.
package com.capture.utils;

import android.app.Activity;

public class BeepManager {

    public BeepManager(Activity activity) {
    }

    public void playBeepSoundAndVibrate() {
    }

    public void close() {
    }
}
