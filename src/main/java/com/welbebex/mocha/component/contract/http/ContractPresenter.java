package com.welbebex.mocha.component.contract.http;

import android.content.Context;

import com.welbebex.mocha.http.ApiClient;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.util.ToastUtils;

import io.reactivex.disposables.Disposable;

public class ContractPresenter extends BasePresenter implements RequestCallback {

    public ContractPresenter(Context context) {
        this.context = context;
    }

    public void loadContract() {
        ApiClient.getInstance(context).getContractVersion(this);
    }

    public void submitContract(ContractModel model) {
        ApiClient.getInstance(context).signContract(this, model);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Subscriptions are registered with BasePresenter so they can be disposed together.
        addDisposable(disposable);
    }

    @Override
    public void onComplete() {}

    /**
     * Request results are not passed to any view. A loaded contract version is stored for the
     * registration request, and an error is shown as a toast.
     */
    @Override
    public void onSuccess(Object value) {
        if (value instanceof ContractModel) {
            ContractModel.getInstance().setVersionCode(((ContractModel) value).getVersionCode());
        }
    }

    @Override
    public void onError(String msg) {
        ToastUtils.showError(msg);
    }

}
