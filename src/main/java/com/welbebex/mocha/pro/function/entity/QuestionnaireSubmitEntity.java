/*
 * Submit reply; data stays a string, so a reader that wants a number must parse it.
 */
package com.welbebex.mocha.pro.function.entity;

import com.welbebex.mocha.http.response.BaseResponse;

/**
 * data is the number of points the answers earned, as text.
 */
public class QuestionnaireSubmitEntity extends BaseResponse {
    private String data;

    public String getData() {
        return data;
    }
}
