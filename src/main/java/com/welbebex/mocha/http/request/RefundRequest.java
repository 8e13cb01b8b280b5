/*
 * Inherits whatever BaseResponse declares and adds two int fields and four String fields, all
 * public.
 */
package com.welbebex.mocha.http.request;

import com.welbebex.mocha.http.response.BaseResponse;

public class RefundRequest extends BaseResponse {
    public int amount;
    public String alipayAccount;
    public String alipayName;
    public String cashto;
    public int from;
    public String bank;

}
