/*
 * Lets the user choose the display language from a popup list. The list is requested through
 * LanguagePresenter when the screen starts, and showResult puts a default entry at index 0 ahead
 * of the server entries. Tapping the root layout checks the storage permission and then opens the
 * popup. Choosing the default clears the saved language. Choosing any other entry uses a
 * downloaded file from the language folder, fetching it first if it is absent, then saves the path
 * and name to UserPrefs. Each successful switch is broadcast through LanguageNotifier.
 */
package com.welbebex.mocha.pro.language;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.callback.ListCallback;
import com.welbebex.mocha.pro.entity.LanguageInfo;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.util.AppLogger;
import com.welbebex.mocha.util.UrlUtils;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.FileDownloader;
import com.welbebex.mocha.util.StoragePaths;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.ToolBar;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity implements HomeBaseView<BaseResponse> {

    @BindView(R.id.toolBar)
    ToolBar toolBar;
    @BindView(R.id.languageText)
    TextView languageText;
    @BindView(R.id.jiantou)
    ImageView jiantou;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;

    /**
     * Created and attached in initArguments and detached in onDestroy.
     */
    LanguagePresenter languagePresenter;
    /**
     * Both are set when a non-default entry is chosen and reused by the download callback to build
     * the saved path.
     */
    private File localeDir;
    private String localePath;

    /**
     * Index 0 always holds the local default entry once a response has arrived, so server entries
     * start at index 1.
     */
    private List<LanguageInfo.DataBean> languages = new ArrayList<>();
    /**
     * Updated only after a successful download.
     */
    int selectedIndex = 0;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        languagePresenter = new LanguagePresenter(this);
        languagePresenter.attachView(this);
        // The list arrives asynchronously through showResult, so the popup shows no entries if
        // opened before the response.
        languagePresenter.loadLanguages();
        showLoadingDialog();
        // A measure spec of 0 is UNSPECIFIED, so the layout measures its natural size, which the
        // popup later reads for its width and offset.
        rootLayout.measure(0, 0);

        String titleName = getResources().getResourceEntryName(R.string.action_language);
        // Pairs the toolbar title view with the resource entry name of the string rather than the
        // translated text.
        textBindings.add(new ViewNamePair(toolBar.getTvTopBarTitle(), titleName));
        languageText.setText(UserPrefs.getInstance(this).getLanName());
        AppLogger.logDebug(UserPrefs.getInstance(this).getLanName());
    }

    @OnClick(R.id.rootLayout)
    public void onViewClicked() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // On devices running Android 6.0 or later without the storage permission, the
                // request's callback decides the next step; with the permission already granted,
                // or on older versions, the popup opens directly.
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        new ListCallback() {
                            @Override
                            public void onSuccess(List<String> denials) {
                                // The onSuccess callback receives a list named denials and shows
                                // an alert whose button opens this app's system details settings
                                // page.
                                Dialogs.showAlertDialog(LanguageActivity.this, getLocalizedString(R.string.text_proceed), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", LanguageActivity.this.getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            cn.addapp.pickers.util.LogUtils.error(e.getMessage());
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onComplete() {
                                showLanguagePopup();
                            }
                        }
                );
            } else {

                showLanguagePopup();
            }
        } else {
            showLanguagePopup();
        }
    }

    private void showLanguagePopup() {
        // The arrow is flipped while the popup is open and turned back in the dismiss listener.
        jiantou.setRotation(180.0f);
        PopupWindow popup = new PopupWindow(this);
        popup.setWidth(rootLayout.getMeasuredWidth());
        // 200 dp converted to pixels, for example 400 px at density 2.0.
        popup.setHeight((int) (200 * getResources().getDisplayMetrics().density));

        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_language, null);
        RecyclerView rv = contentView.findViewById(R.id.recyclerView);

        rv.setLayoutManager(new LinearLayoutManager(this));
        BaseQuickAdapter<LanguageInfo.DataBean, BaseViewHolder> adapter = new BaseQuickAdapter<LanguageInfo.DataBean, BaseViewHolder>(R.layout.item_language, languages) {

            @Override
            protected void convert(BaseViewHolder helper, LanguageInfo.DataBean item) {
                helper.setText(R.id.text, item.getTitle());
                // Only the first row (the default entry) shows its arrow icon.
                helper.setVisible(R.id.jiantou, helper.getPosition() == 0);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                // position 0 is the built-in default language with no file to download
                if (position == 0) {
                    languageText.setText(languages.get(0).getTitle());
                    // An empty stored path marks the default language.
                    UserPrefs.getInstance(LanguageActivity.this).saveLanguage("");
                    LanguageNotifier.getInstance().notifyLanguageChanged();
                    UserPrefs.getInstance(LanguageActivity.this).saveLanName(languages.get(position).getTitle());
                    popup.dismiss();
                    ToastUtils.showToast(getLocalizedString(R.string.text_switch_success));
                } else {
                    // Language files live on external storage, so a non-mounted state shows a
                    // message and closes the popup without changing anything.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        localePath = StoragePaths.getLanguageDir(appContext);
                        localeDir = new File(localePath);
                        if (!localeDir.exists()) {
                            localeDir.mkdirs();
                        }

                        // The local file name comes from the entry's link, so an already
                        // downloaded language is reused without another request.
                        File localeFile = new File(localePath, UrlUtils.getFileNameFromUrl(languages.get(position).getLink()));
                        if (localeFile.exists()) {
                            popup.dismiss();
                            // The saved value is localePath joined directly with the file name,
                            // the same form used after a download.
                            UserPrefs.getInstance(LanguageActivity.this).saveLanguage(localePath + UrlUtils.getFileNameFromUrl(languages.get(position).getLink()));
                            LanguageNotifier.getInstance().notifyLanguageChanged();

                            UserPrefs.getInstance(LanguageActivity.this).saveLanName(languages.get(position).getTitle());
                            languageText.setText(languages.get(position).getTitle());
                        } else {
                            showLoadingDialog();

                            // Downloads into localeDir under the same file name that the existence
                            // check above used.
                            FileDownloader.getInstance().downloadToFolder(LanguageActivity.this, languages.get(position).getLink(), localeDir, UrlUtils.getFileNameFromUrl(languages.get(position).getLink()), new FileDownloader.DownloadCallback() {
                                @Override
                                public void onSuccess(final String filepath) {
                                    // The result is posted to the main thread because it updates
                                    // views and dismisses the popup.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoading();
                                            selectedIndex = position;

                                            popup.dismiss();
                                            UserPrefs.getInstance(LanguageActivity.this).saveLanguage(localePath + UrlUtils.getFileNameFromUrl(languages.get(position).getLink()));
                                            UserPrefs.getInstance(LanguageActivity.this).saveLanName(languages.get(position).getTitle());
                                            languageText.setText(languages.get(position).getTitle());
                                            LanguageNotifier.getInstance().notifyLanguageChanged();

                                            ToastUtils.showToast(getLocalizedString(R.string.text_switch_success));
                                        }
                                    });
                                }

                                @Override
                                public void onError(String error) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On failure, nothing in UserPrefs changes and the
                                            // previous language stays in effect.
                                            ToastUtils.showToast(getLocalizedString(R.string.text_switch_failure));
                                            dismissLoading();
                                            popup.dismiss();
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int progress) {

                                }

                                @Override
                                public void onSubscribe(Disposable disposable) {

                                }
                            });
                        }
                    } else {
                        ToastUtils.showToast(getLocalizedString(R.string.text_no_sd));
                        popup.dismiss();
                    }
                }

            }
        });
        rv.setAdapter(adapter);


        popup.setContentView(contentView);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        // A vertical offset of minus the measured height places the popup over the root layout
        // instead of below it.
        popup.showAsDropDown(rootLayout, 0, -rootLayout.getMeasuredHeight());

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                jiantou.setRotation(360.0f);
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        toolBar.setOnBackClick(new ToolBar.NextClickListener() {
            @Override
            public void onClick() {
                finish();
            }
        });

        String titleName = getResources().getResourceEntryName(R.string.action_language);
        // App.language looks up the title by its resource entry name, the same name registered in
        // initArguments.
        toolBar.setTitle(App.language.getString(titleName));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching here keeps later presenter callbacks from reaching a destroyed screen.
        languagePresenter.detachView();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showError(String content) {
        // Shows the error text, then closes the loading dialog opened in initArguments.
        ToastUtils.showToast(content);
        dismissLoading();
    }

    @Override
    public void showResult(BaseResponse result) {
        dismissLoading();
        if (result instanceof LanguageInfo) {
            LanguageInfo info = (LanguageInfo) result;
            languages.clear();
            // The previous list is replaced rather than extended, so repeated responses do not
            // create duplicate entries.
            languages.addAll(info.getData());

            LanguageInfo.DataBean defaultLang = new LanguageInfo.DataBean();
            defaultLang.setTitle(getLocalizedString(R.string.text_default));
            defaultLang.setLink("");
            // The default entry has an empty link and is always inserted first, which is what the
            // position 0 branch in the popup relies on.
            languages.add(0, defaultLang);

        }
    }
}
