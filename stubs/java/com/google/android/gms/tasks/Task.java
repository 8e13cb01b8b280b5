// Stand-in for Google Play services Tasks (not available on this host): a task that has already succeeded; listeners run at once.
package com.google.android.gms.tasks;

public class Task<TResult> {
    private final TResult result;

    Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        // Runs synchronously here; the real Task posts listeners to the main thread.
        listener.onSuccess(result);
        return this;
    }

    /** A succeeded task never fails: the listener is not called. */
    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }

    /** A succeeded task is never cancelled: the listener is not called. */
    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }
}
