package com.welbebex.mocha.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.entity.Payment;
import com.welbebex.mocha.pro.home.view.HomeLoadingView;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;

import java.util.List;

public class PaymentDialog extends Dialog implements HomeLoadingView {
    Dialog loadingDialog;
    Activity activity;
    int selectedIndex;
    OnPaymentSelectedListener listener;
    private List<Payment> payments;

    /**
     * On success, the id of payments[selectedIndex] goes to the listener and the dialog closes.
     * The index must be in range of the payments given at construction, or get() throws. On
     * failure a toast is shown. The loading dialog is hidden in both cases.
     */
    private void confirmSelection(boolean success) {
        if (success) {
            int code = payments.get(selectedIndex).getId();
            if (listener != null) listener.onPaymentSelected(code);
            dismiss();
        } else {
            ToastUtils.showToast(App.language.getString("text_select_error"));
        }
        hideLoadingDialog();
    }

    @Override
    public void showLoading() {
        // The progress dialog is created once, then shown again on later calls.
        if (loadingDialog == null) {
            loadingDialog = Dialogs.showProgressDialog(activity);
        } else {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    @Override
    public void hideLoading() {
        // hideLoading and showError are both treated as a failed selection.
        confirmSelection(false);
    }

    @Override
    public void showError(String msg) {
        confirmSelection(false);
    }

    @Override
    public void showResult(Object value) {
        confirmSelection(true);
    }

    protected PaymentDialog(Activity activity, List<Payment> payments, OnPaymentSelectedListener listener) {
        super(activity);
        this.activity = activity;
        this.payments = payments;
        this.listener = listener;
    }

    public interface OnPaymentSelectedListener {
        void onPaymentSelected(int paymentCode);
    }
}
