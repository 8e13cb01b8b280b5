/*
 * Lists the bank cards of a BankInfo passed in the intent and returns the id of the tapped card to
 * the caller. start launches the screen for a result with request code 100. initListeners reads
 * the BankInfo back from the extra and feeds its data list to a BaseQuickAdapter. Tapping a card
 * sets result code 100 with an "id" extra and finishes the activity.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.BankInfo;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.widget.ToolBar;

@Deprecated
public class ChangeCardActivity extends BaseActivity {

    @BindView(R.id.toolBar)
    ToolBar toolBar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private BankInfo bankInfo;

    public static void start(Activity activity, BankInfo bankInfo) {
        Intent intent = new Intent(activity, ChangeCardActivity.class);
        intent.putExtra("bankInfo", bankInfo);
        // The caller's onActivityResult receives request code 100 from here and result code 100
        // from the card click.
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_changecard;
    }

    @Override
    protected void initData() {
        super.initData();
        toolBar.setOnBackClick(new ToolBar.NextClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });
        toolBar.setTitle(getLocalizedString(R.string.change_title));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setNestedScrollingEnabled(false);
        // start must have put a BankInfo under "bankInfo"; without it bankInfo is null and getData
        // throws on the next line.
        bankInfo = (BankInfo) getIntent().getSerializableExtra("bankInfo");
        recyclerView.setAdapter(new BaseQuickAdapter<BankInfo.DataBean, BaseViewHolder>(R.layout.item_card_wallet, bankInfo.getData()) {
            @Override
            protected void convert(BaseViewHolder helper, BankInfo.DataBean item) {
                // Only a non-null, non-empty bankNo is written, masked with three groups; for
                // example "1234" shows as "**** **** **** 1234".
                if(item.getBankNo() != null && !item.getBankNo().equals("")) {
                    helper.setText(R.id.cardNumber, "**** **** **** "+item.getBankNo());
                }
                ImageView cardImage = helper.getView(R.id.cardImage);
                // The brand string is turned into a drawable resource id by AppUtils.getBrandIcon.
                cardImage.setImageResource(AppUtils.getBrandIcon(item.getBrand()));
                helper.getView(R.id.cardview).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("id", item.getId());
                        // The result code is 100 rather than RESULT_OK, so the caller has to
                        // compare against 100 to read the "id" extra.
                        setResult(100, intent);
                        finish();
                    }
                });
            }
        });
    }
}
