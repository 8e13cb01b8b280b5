/*
 * A LinearLayout that inflates the wallet header layout and, in each constructor, fills it from
 * the user info stored in UserPrefs: the name, the avatar loaded with Glide, and the point total.
 * Binding happens only at construction, so later changes to the stored info appear only in a new
 * view. setCredit shows or hides the credit row.
 */
package com.welbebex.mocha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.welbebex.mocha.R;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.pro.entity.UserInfo;

import de.hdodenhof.circleimageview.CircleImageView;

public class WalletHeaderView extends LinearLayout {

    Context context;
    CircleImageView headView;
    TextView usernameView,creditView,moneyView;
    View creditLayout;

    public WalletHeaderView(Context context) {
        super(context);
        initView(context);
        bindUserInfo();
    }

    public WalletHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        bindUserInfo();
    }

    private void initView(Context context) {
        this.context=context;
        LayoutInflater.from(this.context).inflate(R.layout.item_wallet_header,this);
        headView=findViewById(R.id.headView);

        creditView=findViewById(R.id.totalCredit);
        usernameView=findViewById(R.id.username);
        creditLayout=findViewById(R.id.credit_layout);
        moneyView=findViewById(R.id.totalMoney);
    }

    /**
     * Requires stored user info with data and a head value, because each of these is dereferenced
     * without a check.
     */
    private void bindUserInfo() {
        UserInfo userInfo=UserPrefs.getInstance(context).getUserInfo();
        usernameView.setText(userInfo.getData().getName());
        RequestOptions headOption=new RequestOptions();
        // The same drawable shows while the avatar loads and when loading fails.
        headOption.placeholder(R.drawable.ic_profile_head).error(R.drawable.ic_profile_head);
        String headUrl=userInfo.getData().getHead();
        // A value not starting with "http" is treated as a relative path and given the backend
        // base URL as a prefix. Values starting with "https" also pass through unchanged.
        if (!headUrl.startsWith("http")){

            headUrl="https://backend.example/"+headUrl;
        }
        Glide.with(context).applyDefaultRequestOptions(headOption).load(headUrl).into(headView);
        int point=userInfo.getData().getPoint();
        // The points are shown as a number followed by one space.
        moneyView.setText(point+" ");

    }

    public void setCredit(int credit){
        // Zero or a negative value hides the whole credit row instead of showing 0.
        if (credit>0){
            creditLayout.setVisibility(VISIBLE);
            creditView.setText(""+credit);
        }else {
            creditLayout.setVisibility(GONE);
        }
    }
}
