/*
 * Plain holder of a product id, order number, type and source id, alongside five static ints
 * valued 1 to 5.
 */
package com.welbebex.mocha.http.request;

public class AlipayRequest {
    public static int TYPE_CHARGE = 1;
    public static int TYPE_VIP = 2;
    public static int TYPE_ORDER = 3;
    public static int TYPE_WALLET = 4;
    public static int TYPE_LOST = 5;

    public Integer productId;
    public String orderno;
    public Integer type;
    public String sourceId;
}
