/*
 * Lists the user's bound payment methods and removes one after confirmation. initListeners
 * attaches a WalletPresenter and requests the wallet methods; showResult fills PaymentUnbindView
 * and caches the list in UserPrefs. A tap on an item opens a confirm dialog whose submit calls
 * deauthorizePaymentMethod. Any answer that is not a method list, such as the unbind reply,
 * triggers a new load, so the view always redraws from server data.
 */
package com.welbebex.mocha.pro.pay;

import android.view.View;
import android.widget.TextView;

import com.welbebex.mocha.R;
import com.welbebex.mocha.dialog.CommonDialog;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.home.presenter.WalletPresenter;
import com.welbebex.mocha.pro.home.view.HomeMessageView;
import com.welbebex.mocha.pro.pay.entity.PaymentMethodBean;
import com.welbebex.mocha.pro.pay.view.PaymentUnbindView;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;

public class PaymentUnbindActivity extends BaseActivity implements HomeMessageView {

    WalletPresenter presenter;
    PaymentUnbindView unbindView;
    CommonDialog deleteDialog;

    TextView titleView;
    View topBarBack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_unbind;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        titleView = findViewById(R.id.tvTopBarTitle);
        titleView.setText(R.string.payment_unbind_title);
        topBarBack = findViewById(R.id.ivTopBarBack);
        topBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        unbindView = findViewById(R.id.unbind_view);
        // The item is read from the clicked view's tag; clicks on views without a PaymentItem tag
        // are ignored.
        unbindView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() instanceof PaymentMethodBean.PaymentItem) {
                    PaymentMethodBean.PaymentItem item = (PaymentMethodBean.PaymentItem) v.getTag();
                    showDeleteConfirm(item);
                }
            }
        });
    }

    private void showDeleteConfirm(PaymentMethodBean.PaymentItem item) {
        dismissDeleteDialog();
        deleteDialog = new CommonDialog(this, 1);
        deleteDialog.setContent(getLocalizedString(R.string.text_delete_card));
        deleteDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(CommonDialog.CommonClickType clickType) {
                if (clickType == CommonDialog.CommonClickType.TYPE_SUBMIT) {
                    showLoadingDialog();
                    // Both the item's id and its method code go to the presenter, and the loading
                    // dialog stays up until showResult or showError.
                    presenter.deauthorizePaymentMethod(item.getId(), item.getPaymentMethod());
                }
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }

    private void dismissDeleteDialog() {
        // The field is cleared only when a dialog existed; with no dialog there is nothing to
        // clear.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
            deleteDialog = null;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new WalletPresenter(this);
        presenter.attachView(this);
        // The presenter is attached before this first load because its answer arrives through this
        // activity's showResult.
        presenter.loadWalletPaymentMethods();
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showError(String error) {
        ToastUtils.showError(error);
        dismissLoading();
    }

    @Override
    public void showResult(Object data) {
        dismissLoading();
        if (data instanceof PaymentMethodBean) {
            PaymentMethodBean bean = (PaymentMethodBean) data;
            unbindView.setPaymentItems(bean.getData());
            UserPrefs.getInstance(this).savePaymentMethod(bean);
        } else {
            // No loading dialog is shown for this reload, and the list updates in place when it
            // arrives.
            presenter.loadWalletPaymentMethods();
        }
    }

    @Override
    public void showBalance(String code) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDeleteDialog();
    }
}
