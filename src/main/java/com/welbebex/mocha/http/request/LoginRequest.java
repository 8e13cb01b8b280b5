/*
 * Login payload. phone, password and pCode are fixed by the constructor, while login_type stays 0
 * unless setLogin_type is called before the request is sent.
 */
package com.welbebex.mocha.http.request;

/**
 * Password login: phone number, encoded password and the phone's country code.
 */
public class LoginRequest {
    private String phone;
    private String password;
    private String pCode;
    private int login_type;

    public LoginRequest(String phone, String password, String pCode) {
        this.phone = phone;
        this.password = password;
        this.pCode = pCode;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }
}
