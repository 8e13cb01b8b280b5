package com.welbebex.mocha.component.contract.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.util.PrefsStore;

public class ContractModel extends BaseResponse {

    public static final String CONTRACT = "contract";

    public static ContractModel model;

    private String versionCode;

    /**
     * Each call reads the stored JSON again into the static model. If the stored string is empty,
     * Gson returns null, so a new model is kept and returned instead.
     */
    public static ContractModel getInstance() {
        model = new Gson().fromJson(PrefsStore.getString(ContractModel.CONTRACT, ""), ContractModel.class);
        return model == null ? (model = new ContractModel()) : model;
    }

    public String getVersionCode() {
        // A null or empty versionCode is reported as "unknownVersion".
        if (TextUtils.isEmpty(versionCode)) {
            return "unknownVersion";
        }
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
        // Nothing is persisted unless the static model is set. The JSON written is that static
        // model, not this instance.
        if (model == null) {
            return;
        }
        PrefsStore.putString(CONTRACT, new Gson().toJson(model, ContractModel.class));
    }
}
