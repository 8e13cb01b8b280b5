// Stand-in for Google Play services Tasks (not available on this host).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
