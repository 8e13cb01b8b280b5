package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

/**
 * Reply of the circle-member calls; callers read only what BaseResponse declares.
 */
public class CircleNumber extends BaseResponse {
}
