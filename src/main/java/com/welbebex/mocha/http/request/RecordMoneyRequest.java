/*
 * Plain holder of a type byte plus page and size ints, all zero until assigned.
 */
package com.welbebex.mocha.http.request;

public class RecordMoneyRequest {
    public byte type;
    public int page;
    public int size;
}
