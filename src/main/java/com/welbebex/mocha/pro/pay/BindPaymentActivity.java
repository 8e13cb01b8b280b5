/*
 * Shows the payment methods the user can still bind and runs the authorization flow for the one
 * they pick. Setup attaches a WalletPresenter and passes the launching intent to handleIntent,
 * which either reacts to an authorization callback URI or asks the presenter for the wallet's
 * methods. The presenter calls back into showResult with either a PaymentMethodBean, which fills
 * the list, or a PaymentAuthResponse, which opens an external app, a browser or H5Activity. Once
 * an external flow has been launched, awaitingReturn makes onResume fetch the list again, so it
 * reflects the new binding.
 */
package com.welbebex.mocha.pro.pay;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.welbebex.mocha.R;
import com.welbebex.mocha.dialog.CommonDialog;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.pro.home.presenter.WalletPresenter;
import com.welbebex.mocha.pro.home.view.HomeMessageView;
import com.welbebex.mocha.pro.home.view.impl.AddCardActivity;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.pro.login.view.impl.LoginActivity;
import com.welbebex.mocha.pro.pay.entity.PaymentAuthResponse;
import com.welbebex.mocha.pro.pay.entity.PaymentMethodBean;
import com.welbebex.mocha.pro.pay.entity.PaymentSupport;
import com.welbebex.mocha.pro.pay.view.PayMethodView;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.ToolBarNew;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindPaymentActivity extends BaseActivity implements View.OnClickListener, HomeMessageView {

    WalletPresenter presenter;
    private PayMethodView payMethodView;
    private View submitButton;
    /**
     * Set once an external app, the browser or a successful 1001 result has been used for
     * authorization; while it is set, every onResume reloads the payment list.
     */
    boolean awaitingReturn = false;

    /**
     * Kept in fields so they can be dismissed before being replaced and again in onDestroy.
     */
    CommonDialog authFailDialog, lineAuthDialog;
    ToolBarNew toolBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_pyment;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        submitButton = findViewById(R.id.bind_submit);
        submitButton.setOnClickListener(this);
        payMethodView = findViewById(R.id.payment_view);
        toolBar = findViewById(R.id.toolBar);
        toolBar.setTitle(getLocalizedString(R.string.mc_check_bind_pay_way));
        // Every toolbar click closes the screen with RESULT_OK, so the caller always refreshes
        // whichever way the user leaves.
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType type) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The presenter is built here because createPresenter returns null; handleIntent must run
        // after this line because loadPaymentMethods calls the presenter.
        presenter = new WalletPresenter(this);
        presenter.attachView(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Authorization callbacks can come back as a new intent to this running instance, and they
        // go through the same handling as the first launch.
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * A data URI whose "result" is "authorizeSuccess" finishes with RESULT_OK, or opens login if
     * no user is stored; "authorizeCancel" shows the failure dialog; any other result, no "result"
     * parameter, or no URI at all loads the method list.
     */
    private void handleIntent(Intent intent) {
        Uri callbackUri = intent.getData();
        if (callbackUri != null) {
            String result = callbackUri.getQueryParameter("result");
            UserInfo userInfo = UserPrefs.getInstance(this).getUserInfo();
            if (TextUtils.equals("authorizeSuccess", result)) {
                if (userInfo == null) {
                    LoginActivity.start(this);
                } else {
                    setResult(RESULT_OK);
                    finish();
                }
            } else if (TextUtils.equals("authorizeCancel", result)) {
                showAuthFailDialog();
            } else {
                loadPaymentMethods();
            }
        } else {
            loadPaymentMethods();
        }
    }

    private void loadPaymentMethods() {
        presenter.loadWalletPaymentMethods();
        // The loading dialog is dismissed in showResult or showError when the presenter answers.
        showLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onActivityResult runs before onResume, so a 1001 result that set the flag is reloaded
        // right here.
        if (awaitingReturn) {
            loadPaymentMethods();
        }
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showError(String error) {
        dismissLoading();
        ToastUtils.showError(error);
    }

    @Override
    public void showResult(Object data) {
        dismissLoading();
        // The server list holds the methods that are already bound; the screen shows the remaining
        // ones. For example, if supported values are 2, 6 and 8 and the server returns items with
        // 6 and 2 (PAY_CREDIT), only 6 is removed and 2 and 8 are shown.
        if (data instanceof PaymentMethodBean) {
            PaymentMethodBean methodBean = (PaymentMethodBean) data;
            List<PaymentMethodBean.PaymentItem> paymentItems = methodBean.getData();
            // The list is cached in UserPrefs before filtering, so the stored copy keeps every
            // bound method.
            UserPrefs.getInstance(this).savePaymentMethod(methodBean);
            Map<Integer, PaymentMethodBean.PaymentItem> paymentItemsMap = buildPaymentMap();
            if (paymentItems != null && paymentItems.size() != 0) {
                PaymentSupport[] supports = PaymentSupport.values();
                for (int i = 0; i < supports.length; i++) {
                    for (int j = 0; j < paymentItems.size(); j++) {
                        PaymentMethodBean.PaymentItem item = paymentItems.get(j);
                        // PAY_CREDIT is never removed, so card binding is offered even if a card
                        // is already bound.
                        if (supports[i].value() == PaymentSupport.PAY_CREDIT.value()) {
                            break;
                        }
                        if (supports[i].value() == item.getPaymentMethod()) {
                            paymentItemsMap.remove(supports[i].value());
                            break;
                        }
                    }
                }
            }
            showPaymentMethods(paymentItemsMap);
        } else if (data instanceof PaymentAuthResponse) {
            // The presenter returns this type after authorizePaymentMethod, and it carries the URL
            // that starts the authorization.
            handlePaymentAuth(((PaymentAuthResponse) data).getData());
        }
    }

    private void handlePaymentAuth(PaymentAuthResponse.PaymentAuth paymentAuth) {
        if (paymentAuth == null) {
            return;
        }
        String url = paymentAuth.getPaymentUrl();
        int payMethod = paymentAuth.getPaymentMethod();
        // With an empty URL, or a method not listed here, the user sees nothing beyond the
        // dismissed loading dialog.
        if(!TextUtils.isEmpty(url)){
            if(payMethod == PaymentSupport.PAY_MERPAY.value()){
                openPaymentApp(url,"com.kouzoh.mercari");
            }else if (payMethod == PaymentSupport.PAY_LINEPAY.value()) {
                openPaymentApp(url, "jp.naver.line.android");
            }else if(payMethod == PaymentSupport.PAY_DOCOMO.value()){
                openDocomoAuth(url);
            }else if(payMethod == PaymentSupport.PAY_PAY.value()){
                openPaymentApp(url," ");
            }
        }
    }

    //docomo
    private void openDocomoAuth(String paymentUrl) {
        if(paymentUrl.contains("=")){
            try {
                paymentUrl = paymentUrl.substring(paymentUrl.indexOf("=") + 1, paymentUrl.length());
                paymentUrl = paymentUrl.replaceFirst("&","?");
                Uri uri = Uri.parse(paymentUrl);
                String[] placeholders = {"{DocomoAcceptStartURL}","{AccessID}","{Token}"};
                String[] values = new String[placeholders.length];
                values[0] = paymentUrl.substring(0, paymentUrl.indexOf("?"));
                // A missing AccessID or Token makes encode throw, and the catch below then skips
                // opening the page.
                values[1] = URLEncoder.encode(uri.getQueryParameter("AccessID"),"UTF-8");
                values[2] = URLEncoder.encode(uri.getQueryParameter("Token"),"UTF-8");
                String template = readDocomoTemplate();
                for (int i = 0; i < placeholders.length; i++) {
                    template = template.replace(placeholders[i], values[i]);
                }
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra("title", getLocalizedString(R.string.payment_auth_title));
                intent.putExtra("HtmlData", template);
                // Request code 1001 is shared with the other in-app flows; onActivityResult treats
                // all of them the same.
                startActivityForResult(intent, 1001);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    // 读取自定义 docomo 模板
    private String readDocomoTemplate() {
        // Reads the bundled docomo.html asset with the Windows-31J charset and returns "" if it
        // cannot be read, so the placeholder replacement still runs on an empty page.
        try {
            InputStreamReader isr = new InputStreamReader(this.getResources().getAssets().open("docomo.html"), "Windows-31J");
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so the template is joined into one line.
                builder.append(line);
            }
            reader.close();
            isr.close();
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void openPaymentApp(String paymentUrl, String targetPackage) {
        // A URL without "http" is treated as an app deep link and sent only to targetPackage;
        // http(s) URLs go to the external browser or to H5Activity.
        if (!paymentUrl.toLowerCase().contains("http")) {
            Intent paymentIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl));
            paymentIntent.setPackage(targetPackage);
            paymentIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            paymentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //检验是否安装app
            if (getPackageManager().resolveActivity(paymentIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                // resolveActivity returns null when no activity in targetPackage can handle the
                // link, which is how a missing app is detected before startActivity could fail.
                startActivity(paymentIntent);
                awaitingReturn = true;
            } else {
                ToastUtils.showToast(getLocalizedString(R.string.app_uninstall_info));
            }
        } else {
            // LINE and PayPay links are opened outside the in-app web page
            if (paymentUrl.contains("line")||paymentUrl.contains("paypay")) {
                AppUtils.openUrl(this, paymentUrl);
                awaitingReturn = true;
            } else {
                // The in-app page does not set awaitingReturn; the list reloads only if H5Activity
                // finishes with RESULT_OK.
                Intent intent = new Intent(this, H5Activity.class);
                intent.putExtra("title", getLocalizedString(R.string.payment_auth_title));
                intent.putExtra("url", paymentUrl);
                startActivityForResult(intent,1001);
            }
        }
    }

    private void showPaymentMethods(Map<Integer, PaymentMethodBean.PaymentItem> paymentItemsMap) {
        // HashMap values come in hash order, not in PaymentSupport order. Each item's id is set to
        // its method code because items built by buildPaymentMap carry only the code.
        List<PaymentMethodBean.PaymentItem> paymentItems = new ArrayList<>(paymentItemsMap.values());
        for (int i = 0; i < paymentItems.size(); i++) {
            paymentItems.get(i).setId(paymentItems.get(i).getPaymentMethod());
        }
        payMethodView.setPaymentItems(paymentItems);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(submitButton)) {
            // Card binding opens AddCardActivity; PAY_LINEPAY first asks for confirmation in a
            // dialog; the other listed methods request an authorization URL at once and show
            // loading until showResult.
            PaymentMethodBean.PaymentItem selectBean = payMethodView.getSelectBean();
            if (selectBean == null) {
                ToastUtils.showToast(getLocalizedString(R.string.pay_method_unselect));
                return;
            }
            if (selectBean.getPaymentMethod() == PaymentSupport.PAY_CREDIT.value()) {
                startActivityForResult(new Intent(this, AddCardActivity.class), 1001);
            } else if (selectBean.getPaymentMethod() == PaymentSupport.PAY_MERPAY.value()) {
                showLoadingDialog();
                presenter.authorizePaymentMethod(PaymentSupport.PAY_MERPAY.value());
            }else if (selectBean.getPaymentMethod() == PaymentSupport.PAY_LINEPAY.value()) {
                showLineAuthDialog();
            }else if (selectBean.getPaymentMethod() == PaymentSupport.PAY_DOCOMO.value()) {
                showLoadingDialog();
                presenter.authorizePaymentMethod(PaymentSupport.PAY_DOCOMO.value());
            }else if(selectBean.getPaymentMethod() == PaymentSupport.PAY_PAY.value()){
                showLoadingDialog();
                presenter.authorizePaymentMethod(PaymentSupport.PAY_PAY.value());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Going back also reports RESULT_OK, the same as the toolbar.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only success on request 1001 sets the flag; a cancelled card or web flow leaves the list
        // as it was.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            awaitingReturn = true;
        }
    }

    @Override
    public void showBalance(String code) {
    }

    private Map<Integer, PaymentMethodBean.PaymentItem> buildPaymentMap() {
        // Starts with one placeholder item per PaymentSupport value, keyed by value, so showResult
        // can remove bound methods by code.
        Map<Integer, PaymentMethodBean.PaymentItem> paymentItems = new HashMap<>();
        PaymentSupport[] supports = PaymentSupport.values();
        for (int i = 0; i < supports.length; i++) {
            PaymentMethodBean.PaymentItem item = new PaymentMethodBean.PaymentItem(supports[i].value());
            paymentItems.put(supports[i].value(), item);
        }
        return paymentItems;
    }


    private void showAuthFailDialog() {
        // Any earlier dialog is dismissed first, so repeated cancel callbacks never stack dialogs.
        dismissAuthFailDialog();
        authFailDialog = new CommonDialog(this, 1);
        authFailDialog.setContent(getLocalizedString(R.string.payment_auth_fail));
        authFailDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(CommonDialog.CommonClickType clickType) {
                authFailDialog.dismiss();
            }
        });
        authFailDialog.show();
    }

    private void dismissAuthFailDialog() {
        if (authFailDialog != null) {
            authFailDialog.dismiss();
        }
        authFailDialog = null;
    }

    private void showLineAuthDialog() {
        dismissLineAuthDialog();
        lineAuthDialog = new CommonDialog(BindPaymentActivity.this);
        lineAuthDialog.setContentSize(14);
        lineAuthDialog.setContent(getLocalizedString(R.string.line_auth_pop_content));
        lineAuthDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(CommonDialog.CommonClickType clickType) {
                // Only the submit button requests LINE Pay authorization; any other click just
                // closes the dialog.
                if (clickType == CommonDialog.CommonClickType.TYPE_SUBMIT) {
                    showLoadingDialog();
                    presenter.authorizePaymentMethod(PaymentSupport.PAY_LINEPAY.value());
                }
                lineAuthDialog.dismiss();
            }
        });
        lineAuthDialog.show();
    }

    private void dismissLineAuthDialog() {
        if (lineAuthDialog != null) {
            lineAuthDialog.dismiss();
        }
        lineAuthDialog = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are dismissed so they do not outlive the activity's window.
        dismissLineAuthDialog();
        dismissAuthFailDialog();
    }
}
