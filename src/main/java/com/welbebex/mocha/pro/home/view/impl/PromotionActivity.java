/*
 * Shows one promotion. initData reads an int id from the launching intent, asks a
 * HomeNewsPresenter for that promotion and shows a loading dialog. When the response is a
 * PromotionInfo, showResult fills the image, time, title, description and limit fields; errors
 * show a toast. The toolbar back action finishes the screen.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.welbebex.mocha.R;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.PromotionInfo;
import com.welbebex.mocha.pro.home.presenter.HomeNewsPresenter;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.widget.ToolBar;

public class PromotionActivity extends BaseActivity implements HomeBaseView<BaseResponse> {


    @BindView(R.id.toolBar)
    ToolBar toolBar;
    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.timeText)
    TextView timeText;
    @BindView(R.id.titleText)
    TextView titleText;
    @BindView(R.id.descText)
    TextView descText;
    @BindView(R.id.wornText)
    TextView wornText;

    Dialog loadingDialog;
    private HomeNewsPresenter presenter;

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        toolBar.setTitle(getLocalizedString(R.string.text_msg_advertising));
        toolBar.setOnBackClick(new ToolBar.NextClickListener() {
            @Override
            public void onClick() {
                PromotionActivity.this.finish();
            }
        });

    }

    /**
     * Reuses the existing dialog on later calls instead of creating another.
     */
    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = Dialogs.showProgressDialog(this);
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void initData() {
        // Without an id extra the value is -1, which is still sent, as the string "-1".
        int promotionId = getIntent().getIntExtra("id", -1);

        presenter = new HomeNewsPresenter(this);
        presenter.attachView(this);
        // The id is passed as a decimal string; for example, 42 becomes "42".
        presenter.loadPromotion(promotionId + "");

        showLoading();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showError(msg);
        dismissLoading();
    }

    @Override
    public void showResult(BaseResponse homeListInfo) {
        // Any other response type is ignored and leaves the dialog open until hideLoading or
        // showError closes it.
        if (homeListInfo instanceof PromotionInfo) {
            PromotionInfo promotion = (PromotionInfo) homeListInfo;
            // Glide loads the image asynchronously into the view, so it may appear after the
            // texts.
            Glide.with(this).load(promotion.getData().getImage()).into(imageView);
            // The creation time is shown as its raw value turned into text, not formatted as a
            // date.
            timeText.setText(promotion.getData().getCreateTime() + "");
            titleText.setText(promotion.getData().getTitle());
            descText.setText(promotion.getData().getBrief());
            wornText.setText(promotion.getData().getLimit());

            dismissLoading();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_promotion;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


}
