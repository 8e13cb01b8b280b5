/*
 * Shows the total charge and splits it into points and money for the chosen payment method. The
 * split uses the point price from the system config, the user's point limit and a minimum money
 * amount for each method, and it calls the submit listener when the submit area is tapped.
 */
package com.welbebex.mocha.pro.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.welbebex.mocha.R;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.pay.entity.PaymentMethodBean;
import com.welbebex.mocha.pro.pay.entity.PaymentSupport;
import com.welbebex.mocha.util.UserPrefs;

/**
 * 付款确认页面
 */
public class PaySubmitInfoView extends LinearLayout {
    Context context;
    TextView moneyText;
    TextView totalText;
    View submitView;

    /**
     * Private and never changed here, so the point cap is effectively useTime / moneyPerPoint.
     */
    private double exchangeRate = 1;


    public PaySubmitInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PaySubmitInfoView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_pay_submit, this);
        moneyText = findViewById(R.id.pay_money_text);
        totalText = findViewById(R.id.total_pay);
        submitView = findViewById(R.id.submit_view);
    }

    /**
     * show payment amount
     *
     * @param useTime       total amount
     * @param payMoneyLimit use point limit
     * @param paymentItem   selected payment method
     */
    public void showPaymentAmount(int useTime, int payMoneyLimit, PaymentMethodBean.PaymentItem paymentItem) {
        totalText.setText("￥" + useTime);
        StringBuffer stringBuffer = new StringBuffer();
        String point_money = UserPrefs.getInstance(context).getSystemConfig().getData().getConfig().getPoint_money();
        // payMoney starts as the full total, so with no payment item, a zero price or a failed
        // parse the whole amount is shown as money.
        int creditValue, payPoint, payMoney = useTime;

        if (paymentItem != null) {
            if (paymentItem.getPaymentMethod() == PaymentSupport.PAY_CREDIT.value()) {
                //信用卡最小使用金额
                creditValue = 50;
            } else if (paymentItem.getPaymentMethod() == PaymentSupport.PAY_MERPAY.value()) {
                creditValue = 1;
            } else {
                creditValue = 0;
            }

            try {
                int moneyPerPoint = Integer.parseInt(point_money);//每1e币价格
                // The zero check avoids dividing by zero; with a zero price no points are used.
                if (moneyPerPoint != 0) {
                    //person available point limit
                    int userPointLimit = Math.min(payMoneyLimit, (int) (useTime * exchangeRate / moneyPerPoint));//最大可使用e币
                    payMoney = useTime - userPointLimit * moneyPerPoint;
                    // If points cover the whole total, the money is 0 and no minimum is forced.
                    if (payMoney > 0) {
                        //如果金额小于信用卡最小支付金额
                        if (payMoney < creditValue) {
                            payMoney = creditValue;
                        }
                    }
                    // Integer division drops any remainder when the difference is not a multiple
                    // of moneyPerPoint, so the money takes that remainder back.
                    payPoint = (useTime - payMoney) / moneyPerPoint;
                    // Example: useTime 105, price 10, limit 20 with a credit card: 5 is raised to
                    // 50, payPoint = 55 / 10 = 5, and the money becomes 105 - 50 = 55.
                    if (payPoint > 0) {
                        payMoney = useTime - payPoint * moneyPerPoint;
                        stringBuffer.append(App.language.getString("text_dollars_ez"));
                        stringBuffer.append(":");
                        stringBuffer.append(payPoint);
                        stringBuffer.append("  ");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        //确认支付页面 合计利用料金
        if (payMoney > 0) {
            stringBuffer.append(App.language.getString("title_payment"));
            stringBuffer.append(":￥");
            stringBuffer.append(payMoney);
        }


        // Hidden when neither points nor money were appended, such as when the total is 0.
        if (stringBuffer.length() > 0) {
            moneyText.setText(stringBuffer.toString());
            moneyText.setVisibility(VISIBLE);
        } else {
            moneyText.setVisibility(GONE);
        }
    }

    public void setSubmitClickListener(View.OnClickListener listener) {
        submitView.setOnClickListener(listener);
    }
}
