package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

/**
 * Callers read only what BaseResponse declares.
 */
public class ProductInfo extends BaseResponse {
}
