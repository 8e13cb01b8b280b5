/*
 * Generic request callback with hooks for result, error message, completion and the RxJava
 * subscription handle.
 */
package com.welbebex.mocha.pro.callback;

import io.reactivex.disposables.Disposable;

public interface RequestCallback<T> {

    void onSuccess(T response);

    void onError(String message);

    void onComplete();

    void onSubscribe(Disposable d);

}
