/*
 * ResultView for home screens that can also receive a list of HomeListInfo.DataBean entries to
 * display.
 */
package com.welbebex.mocha.pro.home.view;

import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.entity.HomeListInfo;

import java.util.List;

public interface HomeListView <T extends BaseResponse> extends HomeBaseView<T> {
    void showHomeList(List<HomeListInfo.DataBean> list);
}
