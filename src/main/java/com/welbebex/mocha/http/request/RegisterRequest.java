/*
 * Registration payload. The seven required values come through the constructor, and the rest come
 * through setters that can be called in any order before sending.
 */
package com.welbebex.mocha.http.request;

/**
 * New account: nickname, SMS code, phone, type, encoded password, the phone's country code and
 * the version of the terms the user accepted; the optional fields are sent only when set.
 */
public class RegisterRequest {
    private String name;
    private String code;
    private String phone;
    /**
     * type and plat are primitive ints, so they read 0 until set. plat has only a setter and stays
     * 0 if setPlat is never called.
     */
    private int type;
    private String password;
    private String pCode;
    private String versionCode;
    private int plat;
    private String birth;
    private String email;
    /**
     * sex and subscribe are boxed so they stay null until their setters run. Because setSex and
     * setSubscribe take primitives, a set value cannot be cleared back to null.
     */
    private Integer sex;
    private Boolean subscribe;
    private String realName;

    public RegisterRequest(String name, String code, String phone, int type, String password, String pCode, String versionCode) {
        this.name = name;
        this.code = code;
        this.phone = phone;
        this.type = type;
        this.password = password;
        this.pCode = pCode;
        this.versionCode = versionCode;
    }

    public void setPlat(int plat) {
        this.plat = plat;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
