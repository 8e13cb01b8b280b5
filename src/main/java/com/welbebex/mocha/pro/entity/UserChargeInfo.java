package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

/**
 * Reply of the lost-device report; callers read only what BaseResponse declares.
 */
public class UserChargeInfo extends BaseResponse {
}
