package com.welbebex.mocha.mvp.view;

/**
 * description: View 基类
 **/

public interface MvpView {
}
