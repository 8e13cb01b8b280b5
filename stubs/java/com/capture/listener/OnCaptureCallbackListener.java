// Stand-in for the com.capture QR scanner library (not served by any registry here): only the members the app calls.
package com.capture.listener;

public interface OnCaptureCallbackListener {
    void handleDecode(String result);
}
