/*
 * Adds nothing to BaseResponse; it only gives this response its own type.
 */
package com.welbebex.mocha.pro.entity;

import com.welbebex.mocha.http.response.BaseResponse;

public class VerificationCodeInfo extends BaseResponse {
}
