package com.welbebex.mocha.http.response;

/**
 * Reply of the circle-father query; callers read only what BaseResponse declares.
 */
public class FatherResponse extends BaseResponse {
}
