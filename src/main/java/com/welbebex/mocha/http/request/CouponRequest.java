/*
 * Holds the coupon list filters, set one by one. status and filter are plain ints, so they read 0
 * when never set.
 */
package com.welbebex.mocha.http.request;

/**
 * Query of the coupon list. type stays null, and is then left out of the query, until set.
 */
public class CouponRequest {
    private int status;
    private int filter;
    private Integer type;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFilter(int filter) {
        this.filter = filter;
    }

    public void setType(int type) {
        this.type = type;
    }
}
