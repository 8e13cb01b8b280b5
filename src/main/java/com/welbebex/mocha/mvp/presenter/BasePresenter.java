/*
 * Base for presenters that reach one MvpView through a WeakReference, so a destroyed screen is not
 * kept alive. RxJava subscriptions are gathered in a CompositeDisposable that is created on first
 * use, and detachView both drops the view and disposes them.
 */
package com.welbebex.mocha.mvp.presenter;

import android.content.Context;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.welbebex.mocha.mvp.view.MvpView;

import java.lang.ref.WeakReference;

/**
 * description: Presenter 基类
 **/

public abstract class BasePresenter<V extends MvpView> {
    /**
     * Not set here; subclasses such as HomePresenter assign it in their constructors.
     */
    protected Context context;

    private WeakReference<V> viewRef;

    private CompositeDisposable disposables;

    public BasePresenter() {
    }

    /**
     * 挂载View
     */
    public final void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * 分离View
     */
    public final void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        clearDisposables();
    }

    /**
     * 添加订阅关系
     */
    public final void addDisposable(Disposable disposable) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * 清空订阅关系
     */
    public final void clearDisposables() {
        if (disposables != null) {
            disposables.clear();
        }
        disposables = null;
    }

    /**
     * Null before attachView, after detachView, or once the view has been garbage-collected.
     */
    public final V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
