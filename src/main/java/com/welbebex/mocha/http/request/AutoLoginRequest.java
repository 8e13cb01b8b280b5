/*
 * Plain holder of five public String fields, each null until assigned.
 */
package com.welbebex.mocha.http.request;

public class AutoLoginRequest {
    public String open_id;
    public String type;
    public String head;
    public String name;
    public String sex;
}
