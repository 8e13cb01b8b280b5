/*
 * Activity base that puts text from an optional external language pack into inflated views, keeps
 * those views updated when the pack changes, and runs a fixed set of setup hooks. onCreate loads
 * App.language if it is absent, installs a layout factory that localizes text or hint attributes
 * of TextView, EditText, Button, RadioButton and AppCompatTextView and records each view as a
 * ViewNamePair, then inflates and binds the layout. As an Observer of LanguageNotifier, update
 * reloads the pack and rewrites every recorded view. A static permission helper shares one
 * callback across instances and is answered under request code 1.
 */
package com.welbebex.mocha.pro.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.LayoutInflaterCompat;

import butterknife.ButterKnife;

import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.mvp.view.impl.MvpActivity;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.callback.ListCallback;
import com.welbebex.mocha.pro.language.LanguageNotifier;
import com.welbebex.mocha.pro.language.StringLookup;
import com.welbebex.mocha.pro.language.ViewNamePair;
import com.welbebex.mocha.util.ActivityHolder;
import com.welbebex.mocha.util.AppLogger;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * description: 1.创建时注入 ButterKnife
 **/

public abstract class BaseActivity<P extends BasePresenter> extends MvpActivity<P> implements Observer {
    /**
     * Application context, assigned in onCreate after the layout is set.
     */
    protected Context appContext;
    /**
     * The one progress dialog opened by showLoadingDialog; null when none is open.
     */
    Dialog loadingDialog;
    /**
     * Every view localized by the layout factory, paired with its string key and rewritten by
     * update; the list only grows during the activity's life.
     */
    public List<ViewNamePair> textBindings = new ArrayList<>();
    /**
     * Static so that the result, which arrives in an instance's onRequestPermissionsResult, can
     * reach the callback given to the static requestPermissions; each new request replaces the
     * previous callback.
     */
    private static ListCallback permissionCallback;

    /**
     * Layout resource passed to setContentView in onCreate.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The factory below reads App.language, so it must be loaded before any layout is
        // inflated; once set, later activities in the process skip this.
        if (App.language == null) {
            loadLanguage(UserPrefs.getInstance(this).getLanguage());
        }
        // Installed before super.onCreate because a LayoutInflater accepts a factory only once and
        // AppCompat installs its own during onCreate; calling getDelegate().createView keeps
        // AppCompat's widget creation for the views handled here.
        LayoutInflaterCompat.setFactory2((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                new LayoutInflater.Factory2() {

                    @Override
                    public View onCreateView(View view, String name, Context context, AttributeSet attributeSet) {
                        // Walks the attributes until one matches a handled tag-and-attribute pair,
                        // then builds the view through the AppCompat delegate. A value such as
                        // "@123" is a compiled resource reference: the number is the id, and its
                        // entry name (an id declared as R.string.foo gives foo) is the key into
                        // App.language. An empty lookup falls back to the app's own string.
                        // Returning null leaves every other tag to default inflation.
                        for (int i = 0; i < attributeSet.getAttributeCount(); i++) {
                            String attrName = attributeSet.getAttributeName(i);
                            String attrValue = attributeSet.getAttributeValue(i);
                            if (name.equals("TextView") && attrName.equals("text") && attrValue.startsWith("@")) {
                                View newView = getDelegate().createView(view, name, context, attributeSet);
                                if (newView != null && newView instanceof TextView) {
                                    int id = -1;
                                    try {
                                        id = Integer.parseInt(attrValue.substring(1));
                                    } catch (Exception ex) {
                                    }
                                    // An id that cannot be parsed moves on to the next attribute
                                    // instead of localizing this one.
                                    if (id == -1) continue;
                                    String key = context.getResources().getResourceEntryName(id);
                                    String value = App.language.getString(key);
                                    if (TextUtils.isEmpty(value)) {
                                        value = getResources().getString(id);
                                    }
                                    ((TextView) newView).setText(value);
                                    // Recorded so update can rewrite this view when the language
                                    // changes.
                                    textBindings.add(new ViewNamePair(newView, key));
                                }
                                return newView;
                            } else if (name.equals("EditText") && attrName.equals("hint") && attrValue.startsWith("@")) {
                                // For EditText the hint is localized, not the text.
                                View newView = getDelegate().createView(view, name, context, attributeSet);
                                if (newView != null && newView instanceof EditText) {
                                    int id = -1;
                                    try {
                                        id = Integer.parseInt(attrValue.substring(1));
                                    } catch (Exception ex) {
                                    }
                                    if (id == -1) continue;
                                    String key = context.getResources().getResourceEntryName(id);
                                    String value = App.language.getString(key);
                                    if (TextUtils.isEmpty(value)) {
                                        value = getResources().getString(id);
                                    }
                                    ((EditText) newView).setHint(value);
                                    textBindings.add(new ViewNamePair(newView, key));
                                }
                                return newView;
                            } else if (name.equals("Button") && attrName.equals("text") && attrValue.startsWith("@")) {

                                View newView = getDelegate().createView(view, name, context, attributeSet);
                                if (newView != null && newView instanceof Button) {
                                    int id = -1;
                                    try {
                                        id = Integer.parseInt(attrValue.substring(1));
                                    } catch (Exception ex) {
                                    }
                                    if (id == -1) continue;
                                    String key = context.getResources().getResourceEntryName(id);
                                    String value = App.language.getString(key);
                                    if (TextUtils.isEmpty(value)) {
                                        value = getResources().getString(id);
                                    }
                                    ((Button) newView).setText(value);
                                    textBindings.add(new ViewNamePair(newView, key));
                                }
                                return newView;
                            } else if (name.equals("fragment")) {
                                // Fragment tags are created by the delegate without any text
                                // handling.
                                return getDelegate().createView(view, name, context, attributeSet);
                            } else if (name.equals("RadioButton") && attrName.equals("text") && attrValue.startsWith("@")) {
                                View newView = getDelegate().createView(view, name, context, attributeSet);
                                if (newView != null && newView instanceof RadioButton) {
                                    int id = -1;
                                    try {
                                        id = Integer.parseInt(attrValue.substring(1));
                                    } catch (Exception ex) {
                                    }
                                    if (id == -1) continue;
                                    String key = context.getResources().getResourceEntryName(id);
                                    String value = App.language.getString(key);
                                    if (TextUtils.isEmpty(value)) {
                                        value = getResources().getString(id);
                                    }
                                    ((RadioButton) newView).setText(value);
                                    textBindings.add(new ViewNamePair(newView, key));
                                }

                                return newView;
                            } else if (name.equals("AppCompatTextView") && attrName.equals("text") && attrValue.startsWith("@")) {
                                View newView = getDelegate().createView(view, name, context, attributeSet);
                                if (newView != null && newView instanceof AppCompatTextView) {
                                    int id = -1;
                                    try {
                                        id = Integer.parseInt(attrValue.substring(1));
                                    } catch (Exception ex) {
                                    }
                                    if (id == -1) continue;
                                    String key = context.getResources().getResourceEntryName(id);
                                    String value = App.language.getString(key);
                                    if (TextUtils.isEmpty(value)) {
                                        value = getResources().getString(id);
                                    }
                                    ((AppCompatTextView) newView).setText(value);
                                    textBindings.add(new ViewNamePair(newView, key));
                                }

                                return newView;
                            }
                        }
                        return null;
                    }

                    @Override
                    public View onCreateView(String s, Context context, AttributeSet attributeSet) {
                        // Returning null hands creation back to the inflater's default path.
                        return null;
                    }
                });
        // MvpActivity.onCreate runs here, so the presenter exists before any of the hooks below.
        super.onCreate(savedInstanceState);
        // The layout is inflated through the factory above, which fills textBindings.
        setContentView(getLayoutId());
        // Binding needs the views created by setContentView, so it must follow it.
        ButterKnife.bind(this);
        ActivityHolder.register(this);
        this.appContext = getApplicationContext();
        // Subclass hooks run in this fixed order after binding, so each can use bound views and
        // the presenter; parseBundle gets null on a fresh start.
        parseBundle(savedInstanceState);
        initArguments();
        initData();
        initListeners();
        initObservers();
        // Registered last, so update only reaches an activity whose setup has finished.
        LanguageNotifier.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super.onDestroy has already detached the presenter; this also stops language updates and
        // closes any open dialog so its window is not leaked.
        ActivityHolder.unregister(this);
        LanguageNotifier.getInstance().deleteObserver(this);
        dismissLoading();
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void initArguments() {
    }

    protected void parseBundle(Bundle savedInstanceState) {
    }

    protected void initObservers() {
    }
    /**
     * 申请权限
     */
    public static void requestPermissions(String[] permissions, @NonNull ListCallback callback) {
        // Stored before any check so the result, which comes back later, can find it.
        permissionCallback = callback;
        List<String> permissionDeniedList = new ArrayList<>();
        // Static, so it checks and requests against ActivityHolder.getCurrentActivity(), not against a
        // particular instance.
        Activity activity = ActivityHolder.getCurrentActivity();
        // Collects only permissions not yet granted; if none remain, onComplete runs at once and
        // no system dialog appears.
        for (int i = 0; i < permissions.length; i++) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, permissions[i]);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(permissions[i]);
            }
        }

        if (!permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            // Request code 1 is the one onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(activity, deniedPermissions, 1);
        } else {
            callback.onComplete();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and an empty grantResults, as when the request is
        // interrupted, calls neither callback method. Example: permissions [CAMERA,
        // ACCESS_FINE_LOCATION] with results [GRANTED, DENIED] call onSuccess with
        // [ACCESS_FINE_LOCATION]; if all are granted, onComplete is called.
        if (requestCode == 1) {
            List<String> deniedPermissions = new ArrayList<>();
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    int checkCode = grantResults[i];
                    String permission = permissions[i];
                    if (checkCode == PackageManager.PERMISSION_DENIED) {
                        deniedPermissions.add(permission);
                    }
                }

                if (deniedPermissions.isEmpty()) {
                    permissionCallback.onComplete();
                } else {
                    permissionCallback.onSuccess(deniedPermissions);
                }

            }
        }
    }

    /**
     * Loads an external resource package from the saved path through the hidden
     * AssetManager.addAssetPath, called by reflection. Strings are then looked up under the
     * package name "view.com.test". Reflection failures are only printed and leave App.language as
     * it was, or the app's own strings when there was none.
     */
    private void loadLanguage(String languageFilePath) {
        try {
            // An empty path or a missing file means there is no external pack, so the app's own
            // resources serve as the lookup.
            if (!TextUtils.isEmpty(languageFilePath) && new File(languageFilePath).exists()) {
                AssetManager assetManager = AssetManager.class.newInstance();
                Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
                addAssetPath.invoke(assetManager, languageFilePath);
                Resources resources = getResources();
                // Uses the current display metrics and configuration, so only the source of
                // strings differs.
                Resources assetResources = new Resources(assetManager, resources.getDisplayMetrics(), resources.getConfiguration());
                App.language = new StringLookup(assetResources, "view.com.test");
                // app_name is the probe for a usable pack: if it comes back empty, the user is
                // told and the app's own strings are used instead.
                if (TextUtils.isEmpty(App.language.getString("app_name"))) {
                    ToastUtils.showToast(getString(R.string.text_language_error));
                    App.language = new StringLookup(getResources(), getPackageName());
                }
            } else {
                App.language = new StringLookup(getResources(), getPackageName());
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // A pack that could not be loaded leaves the app's own strings in use.
        if (App.language == null) {
            App.language = new StringLookup(getResources(), getPackageName());
        }
    }

    /**
     * 监听语言包变化
     */
    @Override
    public void update(Observable o, Object arg) {
        // Reloading first makes App.language reflect the newly saved pack before any view is
        // rewritten.
        loadLanguage(UserPrefs.getInstance(this).getLanguage());
        for (ViewNamePair binding : textBindings) {
            String value = App.language.getString(binding.getName());
            // Falls back to the app's own string, found by key name because the binding stores the
            // key, not the id.
            if (TextUtils.isEmpty(value)) {
                int id = getResources().getIdentifier(binding.getName(), "string", getPackageName());
                value = getResources().getString(id);
                AppLogger.logDebug(value);
            }
            // EditText is tested first because it is a TextView subclass and takes the text as a
            // hint; any other TextView-based view is matched by the TextView branch.
            if (binding.getView() instanceof EditText) {
                ((EditText) binding.getView()).setHint(value);
            } else if (binding.getView() instanceof TextView) {
                ((TextView) binding.getView()).setText(value);
            } else if (binding.getView() instanceof Button) {
                ((Button) binding.getView()).setText(value);
            } else if (binding.getView() instanceof RadioButton) {
                ((RadioButton) binding.getView()).setText(value);
            } else if (binding.getView() instanceof AppCompatTextView) {
                ((AppCompatTextView) binding.getView()).setText(value);
            }
        }
    }

    /**
     * 获取string资源对应的语言包内容
     *
     * @return 本地语言包或默认语言包的内容
     */
    public String getLocalizedString(@StringRes int id) {
        // Same lookup as the layout factory: the key comes from the id's entry name, the pack is
        // tried first, and the app's resources are used when it is empty. Any failure is printed
        // and returns the empty string or the value found so far.
        String value = "";
        try {
            String key = getResources().getResourceEntryName(id);
            value = App.language.getString(key);
            if (TextUtils.isEmpty(value)) {
                value = getResources().getString(id);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    /**
     * 格式化string资源对应的语言包内容
     *
     * @return 本地语言包或默认语言包的内容
     */
    public String getFormattedString(@StringRes int id, String arg) {
        String value = "";
        try {
            String key = getResources().getResourceEntryName(id);
            value = App.language.getString(key);
            if (TextUtils.isEmpty(value)) {
                value = getResources().getString(id);
            }
            // Example: the template "%s items" with arg "5" gives "5 items"; if formatting throws,
            // the unformatted template is returned.
            value = String.format(value, arg);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return value;
    }

    public void showLoadingDialog() {
        // Closing the previous dialog first keeps only one on screen and in the field.
        dismissLoading();
        loadingDialog = Dialogs.showProgressDialog(this);
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Cleared so a later dismiss, including the one in onDestroy, does nothing.
            loadingDialog = null;
        }
    }
}
