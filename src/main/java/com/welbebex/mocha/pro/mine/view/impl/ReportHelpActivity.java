/*
 * Collects a damage report for one order and device, either a rent failure (type 10) or a return
 * failure (type 11), and submits it through HomePresenter. The DamageRequest field is filled piece
 * by piece: order number, device number and type from the launch intent during setup, the image
 * URL once an upload reply arrives, and reason, description and position when Submit is pressed. A
 * photo goes from the camera through onActivityResult into ImageSaveTask, which writes it to a
 * file off the main thread and then asks HomePresenter to upload that file. Presenter replies come
 * back to showResult, which tells an upload reply from a submit reply by the reply's type.
 */
package com.welbebex.mocha.pro.mine.view.impl;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.welbebex.mocha.R;
import com.welbebex.mocha.pro.presenter.HomePresenter;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.mine.presenter.ProfilePresenter;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ImageUtils;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.http.request.DamageRequest;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.callback.ListCallback;
import com.welbebex.mocha.pro.entity.FileUpdateInfo;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.pro.home.view.HomeLoadingView;
import com.welbebex.mocha.widget.ToolBarNew;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ReportHelpActivity extends BaseActivity implements HomeBaseView, HomeLoadingView {

    /**
     * Puts the order number, device number "sno" and report type into the intent under the keys
     * parseBundle reads back. A type other than 10 or 11 leaves both reason layouts as the layout
     * defines them and makes Submit do nothing.
     */
    public static void start(Context context, String orderNo, String sno, int type) {
        Intent intent = new Intent(context, ReportHelpActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("sno", sno);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @BindView(R.id.rentFaildText)
    TextView rentFaildText;
    @BindView(R.id.returnFaildLayout)
    LinearLayout returnFaildLayout;
    @BindView(R.id.runningText)
    TextView runningText;
    @BindView(R.id.securedText)
    TextView securedText;
    @BindView(R.id.descEdit)
    EditText descEdit;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.positionEdit)
    EditText positionEdit;
    @BindView(R.id.toolBar)
    ToolBarNew toolBar;
    @BindView(R.id.takePhotoLayout)
    LinearLayout takePhotoLayout;
    @BindView(R.id.previewImage)
    ImageView previewImage;

    /**
     * Created by the first showLoading call and reused after that; hideLoading only dismisses it,
     * so the same dialog is shown again on the next upload.
     */
    Dialog loadingDialog;
    /**
     * Content URI returned when the camera is launched; onActivityResult reads the captured bitmap
     * from it, so it must be set before the camera result arrives.
     */
    private Uri photoUri;

    /**
     * Holds the full captured bitmap first, then is replaced by the scaled copy once ImageSaveTask
     * has saved the file.
     */
    Bitmap photo;
    /**
     * Absolute path written by ImageSaveTask on its background thread; it is null after a failed
     * save, which uploadSavedPhoto turns into an error instead of an upload.
     */
    String photoPath;

    /**
     * 类型 10 租借故障 11 归还故障
     */
    private int reportType;
    private String orderNo;
    private String sno;

    /**
     * One request object is reused for every submit attempt, so values set by an earlier attempt,
     * such as the image URL, stay in it for the next attempt.
     */
    DamageRequest request = new DamageRequest();

    /**
     * Created in initListeners alongside the ProfilePresenter returned by createPresenter; both
     * the image upload and the damage submission go through this presenter.
     */
    private HomePresenter homePresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_help;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new ProfilePresenter(this);
    }

    @Override
    protected void parseBundle(Bundle intent) {
        super.parseBundle(intent);
        // Defaults to -1 when the extra is missing, which matches neither 10 nor 11.
        reportType = getIntent().getIntExtra("type", -1);
        orderNo = getIntent().getStringExtra("orderNo");
        sno = getIntent().getStringExtra("sno");

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Copies values that parseBundle stored, so this step relies on parseBundle having run
        // earlier in the setup.
        request.orderNo = orderNo;
        request.sno = sno;
        homePresenter = new HomePresenter(this);
        homePresenter.attachView(this);
        toolBar.setTitle(getLocalizedString(R.string.text_help));
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                finish();
            }
        });


        // Type 10 stores "0" in the request and shows only the single rent-failure option; type 11
        // stores "1" and shows the two return-failure options. Each option starts unselected, so
        // the user must tap one or type a description.
        if (reportType == 10) {
            request.type = "0";
            rentFaildText.setVisibility(View.VISIBLE);
            returnFaildLayout.setVisibility(View.GONE);
            rentFaildText.setSelected(false);
        } else if (reportType == 11) {
            request.type = "1";

            rentFaildText.setVisibility(View.GONE);
            returnFaildLayout.setVisibility(View.VISIBLE);

            runningText.setSelected(false);
            securedText.setSelected(false);
        }


    }

    @Override
    public void hideLoadingDialog() {
        hideLoading();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showError(msg);
        hideLoading();
    }

    @Override
    public void showResult(Object object) {

        hideLoading();

        // An upload reply carries the hosted image URL. Storing it in request.image is what lets
        // Submit pass its image check, and the preview replaces the take-photo area so that area
        // can no longer be tapped.
        if (object instanceof FileUpdateInfo) {
            request.image = ((FileUpdateInfo) object).getData().getImg();
            Glide.with(this).load(request.image).into(previewImage);
            previewImage.setVisibility(View.VISIBLE);
            takePhotoLayout.setVisibility(View.GONE);
        } else if (object instanceof BaseResponse) {
            ReportEndActivity.start(this);
            finish();
        }

    }

    @OnClick({R.id.rentFaildText, R.id.runningText, R.id.securedText, R.id.submit, R.id.takePhotoLayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rentFaildText:
                // The rent-failure option toggles on each tap. Running and secured act as a pair,
                // where selecting one clears the other.
                rentFaildText.setSelected(!rentFaildText.isSelected());
                break;
            case R.id.runningText:
                runningText.setSelected(true);
                securedText.setSelected(false);
                break;
            case R.id.securedText:
                securedText.setSelected(true);
                runningText.setSelected(false);
                break;
            case R.id.submit:
                // For a rent failure, either the option is selected or a description is typed. In
                // both cases the reason is set to the same fixed rent-failure text, and the
                // description is copied even when it is empty. A break inside these branches
                // leaves the switch, so nothing is submitted.
                if (reportType == 10) {
                    if (rentFaildText.isSelected() || !TextUtils.isEmpty(descEdit.getText().toString())) {
                        request.reason = getResources().getString(R.string.text_failed_reason_3);
                        request.desc = descEdit.getText().toString();
                    } else {
                        ToastUtils.showToast(getLocalizedString(R.string.text_help_reason));
                        break;
                    }

                    // The image URL only exists after a successful upload reply in showResult;
                    // without it the user is asked to upload first.
                    if (!TextUtils.isEmpty(request.image)) {
                        homePresenter.submitDamage(request);
                    } else {
                        ToastUtils.showToast(getLocalizedString(R.string.text_help_upload));
                    }

                } else if (reportType == 11) {
                    // A return failure is checked in order: a non-empty position, then a selected
                    // option or a description, then an uploaded image. The first missing item
                    // shows its own toast and stops. For example, position "B2" with running
                    // selected and no photo yet gives the upload toast.
                    if (!TextUtils.isEmpty(positionEdit.getText().toString())) {
                        request.position = positionEdit.getText().toString();
                        if (reportType == 11) {
                            // With only a description typed, neither branch below runs and
                            // request.reason keeps whatever value it held before.
                            if (runningText.isSelected() || securedText.isSelected() || !TextUtils.isEmpty(descEdit.getText().toString())) {
                                if (runningText.isSelected()) {
                                    request.reason = getResources().getString(R.string.text_failed_reason_1);
                                } else if (securedText.isSelected()) {
                                    request.reason = getResources().getString(R.string.text_failed_reason_2);
                                }

                                request.desc = descEdit.getText().toString();
                            } else {
                                ToastUtils.showToast(getLocalizedString(R.string.text_help_reason));
                                break;
                            }

                            if (!TextUtils.isEmpty(request.image)) {
                                homePresenter.submitDamage(request);
                            } else {
                                ToastUtils.showToast(getLocalizedString(R.string.text_help_upload));
                            }

                        }
                    } else {
                        ToastUtils.showToast(getLocalizedString(R.string.text_help_no));
                    }
                }
                break;
            case R.id.takePhotoLayout:
                // Storage and camera permissions are requested first; the camera is launched from
                // onComplete, and its URI is kept in photoUri for onActivityResult.
                BaseActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new ListCallback() {

                    @Override
                    public void onSuccess(List<String> data) {
                        ToastUtils.showToast(getLocalizedString(R.string.text_proceed));
                    }

                    @Override
                    public void onComplete() {
                        photoUri = ImageUtils.launchCameraForImage(ReportHelpActivity.this);
                    }
                });
                break;
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        } else {
            loadingDialog = Dialogs.showProgressDialog(this);
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resData) {
        super.onActivityResult(requestCode, resultCode, resData);

        // camera capture result
        if (requestCode == 16 && resultCode == RESULT_OK) {
            try {

                // Decodes the full captured image on the main thread from photoUri; saving and
                // scaling then run in ImageSaveTask. A read failure shows an error and starts no
                // task.
                photo = MediaStore.Images.Media.getBitmap(appContext.getContentResolver(), photoUri);
                new ImageSaveTask().execute(photo);

            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.showError(getLocalizedString(R.string.text_modify_failure));
            }
        }


    }

    /**
     * Saves, scales and compresses the captured photo off the main thread, then uploads it from
     * the main thread. The dialog opened in onPreExecute is closed by showResult, showError or
     * hideLoadingDialog.
     */
    class ImageSaveTask extends AsyncTask<Bitmap, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(Bitmap... params) {

            // Runs on the background thread; a null return and a null photoPath both mean the save
            // failed.
            return processBitmap(params);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {

            // Runs on the main thread; whether to upload depends on photoPath, not on the returned
            // bitmap.
            uploadSavedPhoto(bitmap);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        protected Bitmap processBitmap(Bitmap... params) {
            // Scaling and compression both work from the saved path, so a failed save returns
            // early before either of them runs.
            photoPath = saveBitmapToFile(params[0]);
            if (photoPath == null) {
                return null;
            }
            photo = ImageUtils.loadScaledBitmap(photoPath);
            ImageUtils.compressImageToFile(photoPath);
            return photo;
        }

        protected void uploadSavedPhoto(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (photoPath != null) {
                // The upload reply reaches showResult as a FileUpdateInfo, which stores the image
                // URL and hides the dialog.
                homePresenter.uploadImage(photoPath);
            } else {
                showError(getLocalizedString(R.string.text_modify_failure));
            }

        }
    }


    /**
     * 保存方法
     */
    private String saveBitmapToFile(Bitmap bm) {

        // Every capture is written to the same fixed directory and file name, and any previous
        // file is deleted first, so only the latest photo is kept on disk.
        File saveDir = new File("/sdcard/charge/");
        if (!saveDir.exists())
            saveDir.mkdirs();


        File f = new File(saveDir, "temp.jpg");
        if (f.exists()) {
            f.delete();
        }
        // A write error returns null, so nothing is uploaded.
        try {
            FileOutputStream out = new FileOutputStream(f);
            // The bitmap is written as PNG into temp.jpg; PNG is lossless, so the quality value 90
            // is ignored.
            bm.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // ImageSaveTask keeps this path in photoPath and uploads it.
        return f.getAbsolutePath();
    }
}
