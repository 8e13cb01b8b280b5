/*
 * Shows a scanning animation and a percentage bar while it waits for a power bank borrow to become
 * an order, then hands off to a bonus dialog or a questionnaire. Without an orderNo extra,
 * BorrowPresenter queries the current order at start and ScanTimeoutTask repeats the query every 5
 * seconds until showResult finds an order number or maxTries is reached. The bar creeps toward
 * tryCount*100/maxTries. With an orderNo extra, HomePresenter reports a device error instead, and
 * the bar simply runs to 100%. progressHandler carries both the bar loop and the polling task, and
 * onDestroy clears both.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import io.reactivex.disposables.Disposable;

import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.entity.CurrentOrderInfo;
import com.welbebex.mocha.pro.function.presenter.QuestionnairePresenter;
import com.welbebex.mocha.pro.function.entity.QuestionnaireEntity;
import com.welbebex.mocha.pro.function.entity.QuestionnaireShowEntity;
import com.welbebex.mocha.pro.function.view.impl.QuestionnaireActivity;
import com.welbebex.mocha.pro.home.presenter.BorrowPresenter;
import com.welbebex.mocha.pro.home.presenter.HomePresenter;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.pro.home.view.HomeListView;
import com.welbebex.mocha.util.ActivityHolder;
import com.welbebex.mocha.util.AppLogger;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.DensityUtils;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.dialog.CommonDialog;
import com.welbebex.mocha.widget.ToolBarNew;

import java.util.ArrayList;
import java.util.List;

public class ScanPowerbankActivity extends BaseActivity implements HomeBaseView, HomeListView {
    @BindView(R.id.toolBar)
    ToolBarNew toolBar;
    @BindView(R.id.ivScanLine)
    View ivScanLine;
    @BindView(R.id.progressTv)
    TextView progressTv;
    @BindView(R.id.progress)
    ProgressBar progress;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;

    /**
     * Only created in the branch without an orderNo, which is also the only branch that posts
     * timeoutTask, the task that calls it.
     */
    BorrowPresenter borrowPresenter;
    private HomePresenter orderPresenter;
    private ObjectAnimator scanLineAnimator;


    /**
     * Read from the intent in initListeners; whether it is empty decides between polling and
     * reporting a device error.
     */
    private String orderNo;

    /**
     * Any earlier dialog is dismissed first, so only one is ever open. The dialog cannot be
     * cancelled, so only the submit type leaves it: it starts the questionnaire request and closes
     * itself. Other click types are ignored.
     */
    private void showBonusDialog(String message){
        dismissBonusDialog();
        bonusDialog = new CommonDialog(this, 0);
        bonusDialog.setContent(message);
        bonusDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(CommonDialog.CommonClickType type) {
                if (type== CommonDialog.CommonClickType.TYPE_SUBMIT) {
                    openQuestionnaire();
                    dismissBonusDialog();
                }
            }
        });
        bonusDialog.setCancelable(false);
        bonusDialog.setCanceledOnTouchOutside(false);
        bonusDialog.show();
    }

    CommonDialog bonusDialog;

    /**
     * Nulls the field after dismissing, so calling it again, as showBonusDialog and onDestroy do,
     * does nothing.
     */
    private void dismissBonusDialog(){
        if (bonusDialog!=null) {
            bonusDialog.dismiss();
            bonusDialog=null;
        }
    }

    /**
     * Without an sno extra the screen closes at once. Otherwise the questionnaire is fetched and
     * every callback path ends the screen. questionnairePresenter exists only in the polling
     * branch, so in the orderNo branch this does nothing and the screen stays open.
     */
    private void openQuestionnaire(){
        String sno = getIntent().getStringExtra("sno");
        if (TextUtils.isEmpty(sno)) {
            AppLogger.logDebugTagged("tyq", "没有sno码，无法获取问卷");
            finish();
            return ;
        }
        if(questionnairePresenter!=null) {
            questionnairePresenter.getQuestionnaire(sno, new RequestCallback<QuestionnaireEntity>() {
                @Override
                public void onSuccess(QuestionnaireEntity data) {
                    if(data!=null) {
                        QuestionnaireShowEntity questionnaireShowEntity = new QuestionnaireShowEntity();
                        List<QuestionnaireShowEntity.ItemShowModel> tm = new ArrayList<>();
                        // Each question's options and text are copied into an ItemShowModel. If
                        // the data or its tm list is null, no questionnaire is started and the
                        // screen only finishes.
                        if(data.getData()!=null && data.getData().getTm()!=null){
                            for(QuestionnaireEntity.QuestionItemBean item : data.getData().getTm()){
                                QuestionnaireShowEntity.ItemShowModel itemShowModel = new QuestionnaireShowEntity.ItemShowModel();
                                itemShowModel.setOptions(item.getOptions());
                                itemShowModel.setTm(item.getTm());
                                tm.add(itemShowModel);
                            }
                            questionnaireShowEntity.setTm(tm);
                            questionnaireShowEntity.setId(data.getData().getId());
                            Intent intent = new Intent(ScanPowerbankActivity.this, QuestionnaireActivity.class);
                            intent.putExtra("QuestionMode",questionnaireShowEntity);
                            intent.putExtra("QuestionInfo",data.getData().getInfo());
                            ScanPowerbankActivity.this.startActivity(intent);
                        }
                    }
                    // Runs whether or not a questionnaire was launched, so this screen never stays
                    // behind it.
                    finish();
                }

                @Override
                public void onError(String message) {
                    AppLogger.logWarnTagged("tyq", message);
                    finish();
                }

                @Override
                public void onComplete() {
                    finish();
                }

                @Override
                public void onSubscribe(Disposable d) {
                    // Handing the subscription to the presenter lets the presenter dispose of the
                    // request.
                    questionnairePresenter.addDisposable(d);
                }
            });
        }
    }

    QuestionnairePresenter questionnairePresenter;

    /**
     * tryCount starts at 1 because initListeners already fires the first query. The bar target is
     * tryCount*100/maxTries. With 7 tries the target is 14 at the start and reaches 100 when
     * tryCount hits 7.
     */
    int maxTries = 7;
    int tryCount = 1;

    /**
     * Runs 5 seconds after the first query and then every 5 seconds. At 5, 10, …, 30 s it raises
     * tryCount from 2 to 7 and queries again, so 7 queries are made in total. At 35 s it sees 7,
     * stops rescheduling, and shows the failure message, which closes the screen when dismissed.
     */
    class ScanTimeoutTask  implements Runnable{

        @Override
        public void run() {
            if(tryCount<maxTries) {
                tryCount++;
                borrowPresenter.queryCurrentOrder();
                progressHandler.postDelayed(this, 5000);    //5秒检查一次
            }else{
                progressHandler.removeCallbacks(this);
                // With no current activity no dialog appears; polling has stopped, but the screen
                // stays open.
                if (ActivityHolder.getCurrentActivity()!=null) {
                    Dialogs.showMessageDialog(ActivityHolder.getCurrentActivity(), getLocalizedString(R.string.text_scan_fa)).setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
            }
        }
    }

    ScanTimeoutTask timeoutTask;


    /**
     * Passing an empty orderNo selects the polling flow; a non-empty one selects the device-error
     * report.
     */
    public static void start(Activity activity,String sno,String orderNo ){
        Intent intent = new Intent(activity, ScanPowerbankActivity.class);
        intent.putExtra("sno",sno);
        intent.putExtra("orderNo",orderNo);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_powerbank;
    }

    @Override
    protected void initData() {
        super.initData();
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                finish();
            }
        });
        toolBar.setTitle(getLocalizedString(R.string.scan_powerbank));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        App.isLocationEnabled=true;

        // The animator must be built before start() is called on it.
        initScanLineAnimator();
        //开始动画
        scanLineAnimator.start();


        timeoutTask = new ScanTimeoutTask();

        String sno = getIntent().getStringExtra("sno");
        orderNo = getIntent().getStringExtra("orderNo");

        if(TextUtils.isEmpty(orderNo)) {

            borrowPresenter = new BorrowPresenter(this);
            borrowPresenter.attachView(this);
            borrowPresenter.queryCurrentOrder();

            // The bar loop starts 100 ms later. The first timeout check comes 5 seconds after the
            // initial query.
            progressHandler.sendEmptyMessageDelayed(0, 100);
            progressHandler.postDelayed(timeoutTask, 5000);

            questionnairePresenter = new QuestionnairePresenter();
            questionnairePresenter.attachView(this);
        }else{
            orderPresenter = new HomePresenter(this);
            orderPresenter.attachView(this);
            orderPresenter.reportDeviceError(orderNo,sno);
            // Setting tryCount to maxTries makes the bar target 100 at once. timeoutTask is never
            // posted here, so no polling happens.
            tryCount =maxTries;
            progressHandler.sendEmptyMessageDelayed(0, 100);
        }
    }


    //配置动画
    private void initScanLineAnimator() {
        // Slides the line from its current offset to 168 dp over 2 s, restarting from the
        // beginning without end.
        float translationX = ivScanLine.getTranslationX();
        scanLineAnimator = ObjectAnimator.ofFloat(ivScanLine, "translationX", translationX,  DensityUtils.dpToPx(168));
        Log.i("TAG", "initScanLineAnimator: "+  DensityUtils.dpToPx(168));
        scanLineAnimator.setDuration(2000);
        scanLineAnimator.setInterpolator(new LinearInterpolator());
        scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanLineAnimator.setRepeatMode(ValueAnimator.RESTART);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (scanLineAnimator!=null) {
            // The infinite animation has to be stopped explicitly here.
            scanLineAnimator.end();
        }
        // Stops the progress loop and the order polling with the screen.
        progressHandler.removeCallbacksAndMessages(null);


        // Closes a bonus dialog that is still showing when the activity is destroyed.
        dismissBonusDialog();
    }

    @Override
    public void hideLoading() {

    }

    /**
     * A non-null message only toasts, and polling continues. A null message cancels polling and
     * closes the screen.
     */
    @Override
    public void showError(String msg) {
        if (msg!=null) {
            ToastUtils.showToast(msg);
            Log.i("TAG", "onError: " + msg);
        }else{
            progressHandler.removeCallbacks(timeoutTask);
            finish();
        }
    }

    /**
     * The percentage on screen. It only ever increases.
     */
    int progressCount=0;

    /**
     * Each message redraws the bar. If the value is below the target, it steps by 1 after 300 ms;
     * otherwise it rechecks after 100 ms. The loop never stops itself. Example: a target of 14 is
     * reached in about 14×300 = 4.2 s, just before the 5 s poll raises the target to 28.
     */
    Handler progressHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressTv.setText(progressCount+"%");
            progress.setProgress(progressCount);
            // Integer division: at tryCount 2 the target is 200/7 = 28.
            if (progressCount<((tryCount*100)/maxTries)){
                progressCount++;
                progressHandler.sendEmptyMessageDelayed(0,300);
            }else{
                progressHandler.sendEmptyMessageDelayed(0,100);
            }

        }
    };

    @Override
    public void showResult(Object object) {
        // Only a CurrentOrderInfo with a non-empty order number ends polling. Any other result is
        // ignored, and the next poll still runs. A non-empty "bonus" extra shows the bonus dialog
        // first; otherwise the questionnaire is fetched directly.
        if (object instanceof CurrentOrderInfo){
            CurrentOrderInfo currentOrderInfo = (CurrentOrderInfo) object;
            if (currentOrderInfo.getData() != null) {
                final String orderno = currentOrderInfo.getData().getOrderno();
                if (!TextUtils.isEmpty(orderno)) {
                    progressHandler.removeCallbacks(timeoutTask);
                    String bonus = getIntent().getStringExtra("bonus");
                    if (!TextUtils.isEmpty(bonus)) {
                        showBonusDialog(bonus);
                    }else {
                        openQuestionnaire();
                    }
                }
            }
        }

    }

    @Override
    protected BasePresenter createPresenter() {
        // No base presenter is used; initListeners creates the presenters itself.
        return null;
    }

    @Override
    public void showHomeList(List list) {
        // The list is ignored. A prompt is shown on the current activity, and dismissing it closes
        // this screen.
        Dialogs.showMessageDialog(ActivityHolder.getCurrentActivity(), getLocalizedString(R.string.text_plase_return)).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

    }

}
