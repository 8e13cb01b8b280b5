/*
 * Pairs a phone number with a purpose code, both given to the only constructor and changeable
 * through getters and setters; the five String constants "1" to "5" are candidate purpose codes.
 */
package com.welbebex.mocha.http.request;

public class VerificationCodeRequest {
    public final static String REGISTER = "1";
    public final static String LOGIN = "2";
    public final static String RESET = "3";
    public final static String BIND = "4";
    public final static String FIRST_VERIFICATION = "5";


    private String phone;
    private String used_to;

    /**
     * There is no no-argument constructor, so both values are supplied at creation, though either
     * may be null.
     */
    public VerificationCodeRequest(String phone, String used_to) {
        this.phone = phone;
        this.used_to = used_to;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsed_to() {
        return used_to;
    }

    public void setUsed_to(String used_to) {
        this.used_to = used_to;
    }
}
