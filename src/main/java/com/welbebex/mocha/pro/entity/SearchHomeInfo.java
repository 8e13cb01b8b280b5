/*
 * Search reply: a list of rows reusing HomeListInfo.DataBean, so search results and home results
 * share their fields.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

import java.util.List;

public class SearchHomeInfo extends BaseResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * A search result: the same outlet fields as the home list.
     */
    public static class DataBean extends HomeListInfo.DataBean {
    }
}
