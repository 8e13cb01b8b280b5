/*
 * Turns a numeric payment method code into a display name by looking up a key in App.language.
 */
package com.welbebex.mocha.pro.pay;

import com.welbebex.mocha.pro.App;

public class PaymentMethodNames {
    public static String getPaymentMethodName(int paymentCode) {
        // Codes with no case below, such as 7, 9, 10, 12, 13 or negative codes, return this fixed
        // default instead of a looked-up string.
        String paymentName = "未知";
        switch (paymentCode) {
            case 0:
                paymentName = App.language.getString("text_dollars_ez");
                break;
            case 1:
                paymentName = App.language.getString("text_alipay");
                break;
            case 2:
                paymentName = App.language.getString("text_card");
                break;
            case 3:
                paymentName = App.language.getString("family_circle");
                break;
            case 4:
                paymentName = App.language.getString("charge_way4");
                break;
            case 5:
                paymentName = App.language.getString("charge_way5");
                break;
            case 6:
                paymentName = App.language.getString("pay_method_merpay");
                break;
            case 8:
                paymentName = App.language.getString("pay_method_line");
                break;
            case 11:
                paymentName = App.language.getString("payment_method_docomo");
                break;
            case 14:
                paymentName = App.language.getString("charge_way14");
                break;
            case 15:
                paymentName = App.language.getString("charge_way15");
                break;
        }
        return paymentName;
    }
}
