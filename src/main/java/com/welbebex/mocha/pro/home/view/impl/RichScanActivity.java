/*
 * Runs a QR scan screen with a camera preview, an animated scan line, a torch toggle and a field
 * for typing a code by hand, and both the scanned and the typed code lead to processCode.
 * Lifecycle order matters here. onStart builds the camera manager, the inactivity timer and the
 * beeper. onResume calls resumeScanning, which opens the camera at once if the surface survived or
 * else waits for surfaceCreated, and onPause releases the camera and torch through pauseScanning.
 * With no order number the code goes to BorrowPresenter, whose view callbacks close the screen;
 * with one, the screen hands off to another screen and closes.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.capture.camera.CameraManager;
import com.capture.listener.OnCaptureCallbackListener;
import com.capture.utils.BeepManager;
import com.capture.utils.InactivityTimer;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.BorrowOneInfo;
import com.welbebex.mocha.pro.entity.PayOrderInfo;
import com.welbebex.mocha.pro.home.presenter.BorrowPresenter;
import com.welbebex.mocha.pro.home.view.BorrowView;
import com.welbebex.mocha.pro.mine.view.impl.ReportHelpActivity;
import com.welbebex.mocha.pro.callback.ListCallback;
import com.welbebex.mocha.util.DateUtil;
import com.welbebex.mocha.util.DensityUtils;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.ToolBarNew;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Acts as its own surface callback, decode listener and BorrowView, so camera events, scan results
 * and presenter responses all come back to this one instance.
 */
public class RichScanActivity extends BaseActivity implements SurfaceHolder.Callback, OnCaptureCallbackListener, BorrowView {

    @BindView(R.id.toolBar)
    ToolBarNew toolBar;
    @BindView(R.id.svCapturePreview)
    SurfaceView svCapturePreview;
    @BindView(R.id.rlCaptureContainer)
    RelativeLayout rlCaptureContainer;
    @BindView(R.id.rlCaptureCrop)
    RelativeLayout rlCaptureCrop;
    @BindView(R.id.ivScanLine)
    ImageView ivScanLine;
    @BindView(R.id.txtInput)
    EditText txtInput;
    @BindView(R.id.light)
    Button light;

    /**
     * A null or empty value selects the borrow path in processCode; any other value selects the
     * hand-off path.
     */
    private String orderNo;
    /**
     * Read with a default of 0; only 10 and 11 route to ReportHelpActivity.
     */
    private int type;

    /**
     * Holds the last code passed to processCode; showResult forwards it as the 'sno' extra.
     */
    private String sno;
    /**
     * True between surfaceCreated and surfaceDestroyed; decides whether resumeScanning opens the
     * camera directly or registers for the surface callback.
     */
    private boolean hasSurface = false;
    private CameraManager cameraManager;

    /**
     * Set by pauseScanning and cleared by resumeScanning; chooses between resuming and starting
     * the scan line.
     */
    private boolean wasPaused = false;

    private ObjectAnimator scanLineAnimator;
    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    /**
     * Assigned only by turnOnTorch and cleared on pause; turnOffTorch does nothing while it is
     * null.
     */
    private Camera camera;
    /**
     * Drives the light button's toggle and is reset to false on every pause.
     */
    private boolean torchOn;
    /**
     * Cleared in onDestroy so that showError shows no dialog on a destroyed screen.
     */
    public boolean isActive = true;

    /**
     * Created and attached in initListeners, before any click or decode can reach processCode.
     */
    BorrowPresenter borrowPresenter;

    /**
     * Puts no 'type' extra in the intent, so the screen reads type 0 and a non-empty order goes to
     * ScanPowerbankActivity.
     */
    public static void start(Context context, String orderNo) {
        Intent intent = new Intent(context, RichScanActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }
    public static void startWithType(Context context, String orderNo, int type) {
        Intent intent = new Intent(context, RichScanActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rich_scan;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @OnClick({R.id.btnAffirm, R.id.light})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btnAffirm:
                sno = txtInput.getText().toString().trim();
                if (!TextUtils.isEmpty(sno)) {
                    processCode(sno);
                } else {
                    ToastUtils.showToast(getLocalizedString(R.string.text_input_empty));
                }
                break;
            case R.id.light:
                if (torchOn) {
                    turnOffTorch();
                } else {
                    turnOnTorch();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        toolBar.setTitle(getLocalizedString(R.string.text_scan_powerbank));
        // Any toolbar click closes the screen, whatever its click type.
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                RichScanActivity.this.finish();
            }
        });
    }

    /**
     * Throws on a null holder and returns early if the camera is already open, so a late surface
     * callback cannot open it twice. The camera is opened inside the permission callback, and at
     * that point the crop rectangle is computed from the views already laid out.
     */
    private void initCamera(SurfaceHolder holder) {
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.w("RichScanActivity", "initCamera() while already open -- late SurfaceView callback?");
            return;
        }

        requestPermissions(new String[]{Manifest.permission.CAMERA}, new ListCallback() {
            @Override
            public void onComplete() {
                // Any IOException or RuntimeException while opening, cropping or starting the
                // preview shows the error dialog, and that dialog finishes the screen.
                try {
                    cameraManager.openDriver(holder);
                    cameraManager.setCropRect(calculateCropRect());
                    cameraManager.startPreview();
                    cameraManager.requestPreviewFrame();
                } catch (IOException ioe) {
                    Log.w("RichScanActivity", ioe);
                    showCameraError();
                } catch (RuntimeException e) {
                    Log.w("RichScanActivity", "Unexpected error initializing camera", e);
                    showCameraError();
                }
                // Runs after the try block either way, so the scan line can restart even when
                // camera setup failed.
                if (scanLineAnimator != null && wasPaused) {
                    scanLineAnimator.start();
                }
            }

            @Override
            public void onSuccess(List<String> permissions) {
                showCameraError();
            }
        });
    }

    /**
     * Both OK and cancel finish the activity, so the screen cannot remain open without a camera.
     */
    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.dialog);
        builder.setTitle(getLocalizedString(R.string.app_name));
        builder.setMessage(getLocalizedString(R.string.text_camera_error));
        builder.setPositiveButton(getLocalizedString(R.string.text_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * 计算裁剪区域并输出日志，返回整个预览容器的矩形
     */
    private Rect calculateCropRect() {
        // Both points come from the same resolution call; the scaling below uses .y for horizontal
        // values and .x for vertical values.
        Point cameraWidth = cameraManager.getCameraResolution();
        Point cameraHeight = cameraManager.getCameraResolution();
        Log.i("TAGTAG", "calculateCrop: cameraWidth.x/cameraHeight.y : " + cameraWidth.y + "/" + cameraHeight.x);
        //图片宽高与容器宽高对比，计算真实坐标
        int[] location = new int[2];
        rlCaptureCrop.getLocationInWindow(location);
        int left = location[0];
        // Turns the crop view's window position into container coordinates by subtracting the
        // status bar height and the toolbar height.
        int top = location[1] - getStatusBarHeight() - toolBar.getHeight();
        int rectHeight = rlCaptureCrop.getHeight();
        int rectWidth = rlCaptureCrop.getWidth();
        int width = rlCaptureContainer.getWidth();
        int height = rlCaptureContainer.getHeight();
        // For example, with resolution y 1080, container width 540 and crop left 90, left becomes
        // 90*1080/540 = 180; the integer division truncates.
        left = left * cameraWidth.y / width;
        int right = left + rectWidth * cameraWidth.y / width;
        top = top * cameraHeight.x / height;
        int bottom = top + rectHeight * cameraHeight.x / height;
        // The scaled bounds go only to this log; the returned rectangle is built from the
        // container's own width and height.
        Log.i("TAGTAG", "calculateCrop: " + left + "--" + top + "--" + right + "--" + bottom);
        return new Rect(0, 0, width, height);
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        // Looks up the platform's internal status_bar_height resource id by reflection and
        // resolves it to pixels. Any failure is printed and 0 is returned, and the crop offset
        // then subtracts only the toolbar height.
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // scanLineAnimator must exist before onResume, because resumeScanning calls it without a
        // null check.
        initScanLineAnimator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume undoes the pauseScanning of the last pause, also one without a stop.
        resumeScanning();
    }

    @Override
    protected void onStart() {
        super.onStart();
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);
        cameraManager = new CameraManager(getApplicationContext(), this);
    }

    /**
     * Below KITKAT neither pause nor resume is called on the animator, so it keeps running and
     * only the flag changes.
     */
    private void resumeScanning() {
        // 扫描线动画
        if (wasPaused) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                scanLineAnimator.resume();
            }
            wasPaused = false;
        } else {
            scanLineAnimator.start();
        }

        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(svCapturePreview.getHolder());
        } else {
            // Install the callback and wait for surfaceCreated() to init the camera.
            svCapturePreview.getHolder().addCallback(this);
        }

        inactivityTimer.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseScanning();
    }

    private void pauseScanning() {
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();
        // The closed camera is released, and the torch with it.
        camera = null;
        torchOn = false;
        // While a surface exists the callback stays registered, so surfaceDestroyed can still
        // clear hasSurface.
        if (!hasSurface) {
            svCapturePreview.getHolder().removeCallback(this);
        }
        //暂停动画
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scanLineAnimator.pause();
        }
        wasPaused = true;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // orderNo stays null when the intent has no such extra, and null selects the borrow path.
        orderNo = getIntent().getStringExtra("orderNo");
        type = getIntent().getIntExtra("type", 0);
        borrowPresenter = new BorrowPresenter(this);
        borrowPresenter.attachView(this);
    }

    private void initScanLineAnimator() {
        // Moves the line from its current offset down to 170 dp over 4 seconds at constant speed,
        // restarting from the top without end.
        float translationY = ivScanLine.getTranslationY();
        scanLineAnimator = ObjectAnimator.ofFloat(ivScanLine, "translationY", translationY, DensityUtils.dpToPx(170));
        scanLineAnimator.setDuration(4000);
        scanLineAnimator.setInterpolator(new LinearInterpolator());
        scanLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanLineAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    private void turnOnTorch() {
        // Takes the open camera from the manager; before the camera is open it returns and leaves
        // torchOn false.
        camera = cameraManager.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        camera.startPreview();
        torchOn = true;
    }

    private void turnOffTorch() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        camera.startPreview();
        torchOn = false;
    }

    @Override
    protected void onDestroy() {
        // Cleared first so that a presenter error arriving during teardown shows no dialog.
        isActive = false;
        // The beeper and camera were already closed in pauseScanning; only the timer is shut down
        // here.
        inactivityTimer.shutdown();
        if (scanLineAnimator != null) {
            scanLineAnimator.end();
        }
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (holder == null) {
            Log.e("RichScanActivity", "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void handleDecode(String result) {
        //播放“哔”的一声
        beepManager.playBeepSoundAndVibrate();
        inactivityTimer.onActivity();
        if (!result.startsWith("http://rental.example/app/device.html") && !result.startsWith("http://www.rental.example/app/device.html")
                && !result.startsWith("https://rental.example/app/device.html") && !result.startsWith("https://www.rental.example/app/device.html")) {
            showMessageAndFinish(getLocalizedString(R.string.text_qr_code));
            return;
        }
        // Takes everything after the last 'sno='; for example, '...device.html?sno=AB12' gives
        // 'AB12'. If 'sno=' is absent, lastIndexOf gives -1, so the text from index 3 is used.
        sno = result.substring(result.lastIndexOf("sno=") + 4);
        processCode(sno);
    }

    private void processCode(String code) {
        // Without a logged-in user neither path runs, and the screen closes once the message is
        // dismissed.
        if (UserPrefs.getInstance(this).getUserInfo() == null) {
            showMessageAndFinish(getLocalizedString(R.string.text_please_login_first));
            return;
        }
        if (TextUtils.isEmpty(orderNo)) {
            // In the borrow path the activity stays open until the presenter calls hideLoading,
            // showError or showResult, and each of those finishes it.
            borrowPresenter.borrowPowerBank(code);
            showLoadingDialog();
        } else {
            // Types 10 and 11 are passed unchanged to the report screen; any other type, including
            // the default 0, opens ScanPowerbankActivity with the code and the order.
            if (type == 10) {
                ReportHelpActivity.start(this, orderNo, code, 10);
            } else if (type == 11) {
                ReportHelpActivity.start(this, orderNo, code, 11);
            } else {
                ScanPowerbankActivity.start(this, code, orderNo);
            }
            finish();
        }
        // Runs on both paths and does nothing only if the torch was not switched on since the last
        // pause.
        turnOffTorch();
    }

    private void showMessageAndFinish(String message) {
        Dialogs.showMessageDialog(this, message).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void hideLoading() {
        dismissLoading();
        finish();
    }

    @Override
    public void showError(String errorMessage) {
        dismissLoading();
        // With an empty message, or after onDestroy, nothing is shown and the screen is not
        // finished here.
        if (!TextUtils.isEmpty(errorMessage) && isActive) {
            Dialogs.showMessageDialog(this, errorMessage).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
    }

    @Override
    public void showResult(Object data) {
        if (data instanceof BorrowOneInfo) {
            BorrowOneInfo info = (BorrowOneInfo) data;
            if (info != null && info.getData() != null) {
                // An unpaid order is checked first: its details and cost go to TopUpActivity with
                // mode 4.
                if (info.getData().isUnpay() && info.getData().getUnpayOrder() != null) {
                    PayOrderInfo payOrderInfo = new PayOrderInfo();
                    BorrowOneInfo.UnpayOrderBean unpayOrderBean = info.getData().getUnpayOrder();
                    payOrderInfo.setPowerBankId(unpayOrderBean.getSno());
                    payOrderInfo.setOrderNo(unpayOrderBean.getOrderno());
                    payOrderInfo.setStartTime(DateUtil.formatEnglishDateTime(unpayOrderBean.getCreate_time()));
                    payOrderInfo.setDuration(AppUtils.formatHoursMinutes(unpayOrderBean.getUsed()));
                    // create_time is added as milliseconds and used is counted in minutes, so used
                    // 90 adds 90*60*1000 = 5,400,000 ms; the long literals keep the product out of
                    // int range.
                    payOrderInfo.setEndTime(DateUtil.formatEnglishDateTime(unpayOrderBean.getCreate_time() + unpayOrderBean.getUsed() * 60L * 1000L));
                    TopUpActivity.startWithOrder(this, 4, unpayOrderBean.getCost(), 0, getLocalizedString(R.string.text_pay), payOrderInfo);
                } else if (!TextUtils.isEmpty(info.getData().getOrderno())) {
                    Intent intent = new Intent(this, ScanPowerbankActivity.class);
                    intent.putExtra("sno", sno);
                    intent.putExtra("bonus", info.getData().getBonus());
                    startActivity(intent);
                } else {
                    // In the remaining case the server's resmsg is shown in a toast.
                    ToastUtils.showToast("Error:" + info.getResmsg());
                }
            }
        }
        dismissLoading();
        finish();
    }
}
