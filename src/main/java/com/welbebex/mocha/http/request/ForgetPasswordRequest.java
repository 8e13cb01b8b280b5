/*
 * Bundles the four reset values into one object. Only the constructor sets them, and no method in
 * this class reads or changes them afterwards.
 */
package com.welbebex.mocha.http.request;

/**
 * Password reset: the SMS code, the phone number, the new password (already encoded) and the
 * phone's country code.
 */
public class ForgetPasswordRequest {
    private String code;
    private String phone;
    private String password;
    private String pCode;

    public ForgetPasswordRequest(String code, String phone, String password, String pCode) {
        this.code = code;
        this.phone = phone;
        this.password = password;
        this.pCode = pCode;
    }
}
