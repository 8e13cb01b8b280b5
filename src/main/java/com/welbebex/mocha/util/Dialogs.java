/*
 * Builds and shows the app's modal dialogs and pickers through static helpers. Each helper
 * inflates a layout, wraps it in a Dialog using R.style.dialog, sizes it with applyDialogLayout
 * from a fraction of the screen size, shows it and wires its buttons. Results go back through the
 * small callback types declared alongside; most helpers check input, show a localized toast and
 * stay open on bad input, and dismiss only on success. Every helper returns its Dialog, so the
 * caller can dismiss it or reach its views. Some helpers chain: password step 1 opens step 2, the
 * phone dialog opens a country-code popup that reads and writes the saved code in UserPrefs, and
 * the update dialog opens the download dialog, which fetches an apk and passes it to
 * AppUtils.installApk.
 */
package com.welbebex.mocha.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.CountryInfo;
import com.welbebex.mocha.pro.entity.CouponsInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds only static builders and keeps no state between calls, so every call creates a new view
 * tree and a new Dialog. All of them touch views and must be called on the main thread.
 */
public class Dialogs {

    /**
     * Show environment rule dialog with specified content.
     *
     * @param context The context.
     * @param adp     The adapter with content.
     */
    public static Dialog showRuleDialog(final Activity context, final BaseQuickAdapter adp) {
        // Inflating with a null root drops the layout root's own size params. The window params
        // set below therefore decide the dialog's size.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_ez_rule, null, false);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.getWindow();
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // The dialog is 85% of screen width and 60% of screen height, truncated to int. For
        // example, a 1080x1920 px screen gives 918x1152 px.
        int heightCardDialog = (int) (DensityUtils.getScreenSize(context).y * 0.60);
        int widthCardDialog = (int) (DensityUtils.getScreenSize(context).x * 0.85);
        applyDialogLayout(dialog, widthCardDialog, heightCardDialog, Gravity.CENTER);
        dialog.show();
        // dialog.findViewById searches the content view set above, so this finds the list inside
        // `view`. The caller's adapter must already hold the rows, because this method only
        // attaches it.
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adp);
        ImageView ivClose = view.findViewById(R.id.close);
        ivClose.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    /**
     * Basic strings callback.
     */
    public interface StringsCallback {
        /**
         * Receives zero or more values. Every caller in this class passes one value, except the
         * offer dialog's redeem, which passes none, so implementations should check the array
         * length before reading index 0.
         */
        void onValueSubmitted(String... values);
    }

    /**
     * Username callback.
     */
    public static abstract class UsernameCallback {
        /**
         * The body is empty, so a subclass overrides it only when it needs the saved name.
         */
        public void onUsernameSaved(String newUsername) {
        }
    }

    /**
     * Show edit username dialog.
     *
     * @param context  The context.
     * @param callback The username callback that will be called after username is obtained.
     */
    public static Dialog showEditUsernameDialog(final Activity context, final UsernameCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_username, null, false);
        final EditText etUsername = view.findViewById(R.id.username);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        LinearLayout rootLayout = view.findViewById(R.id.rootLayout);
        Button submitButton = view.findViewById(R.id.savechanges);
        // Full screen width with height 0 keeps the layout's own height, and BOTTOM gravity docks
        // the dialog to the screen edge as a bottom sheet. The later edit dialogs use the same
        // pattern.
        applyDialogLayout(dialog, DensityUtils.getScreenSize(context).x, 0, Gravity.BOTTOM);
        ImageView ivClose = view.findViewById(R.id.close);
        rootLayout.measure(0, 0);
        submitButton.measure(0, 0);
        applyDialogLayout(dialog, DensityUtils.getScreenSize(context).x, 0, Gravity.BOTTOM);
        dialog.show();
        ivClose.setOnClickListener(v -> dialog.dismiss());
        // The text is trimmed but never checked for emptiness, so a blank entry reaches the
        // callback as "". The dialog is dismissed only after the callback returns.
        submitButton.setOnClickListener(v -> {
            // Get the value of edit text which is new username.
            String newUsername = etUsername.getText().toString().trim();
            // Return the username obtained in callback.
            callback.onUsernameSaved(newUsername);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Callback for edit phone dialog.
     */
    public interface PhoneCallback {
        /**
         * From the edit phone dialog this receives the country prefix text joined to the typed
         * number. From the forgot-password step 2 dialog it receives "".
         */
        void onSendCode(String phone);

        /**
         * From the edit phone dialog, extras holds the password and then the prefix. From step 2,
         * phone is "" and extras holds only the new password, so extras[0] is a password in both
         * cases.
         */
        void onPhoneChangeSubmitted(String phone, String otp, String... extras);
    }

    /**
     * Show edit phone dialog.
     *
     * @param context  The context.
     * @param callback Phone callback.
     */
    public static Dialog showEditPhoneDialog(final Activity context, final PhoneCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_phone, null, false);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        LinearLayout rootLayout = view.findViewById(R.id.rootLayout);
        Button submitButton = view.findViewById(R.id.save);
        rootLayout.measure(0, 0);
        submitButton.measure(0, 0);
        applyDialogLayout(dialog, DensityUtils.getScreenSize(context).x, 0, Gravity.BOTTOM);
        dialog.show();
        ImageView ivClose = view.findViewById(R.id.close);
        final EditText etPhone = view.findViewById(R.id.number);
        final EditText etPassword = view.findViewById(R.id.password);
        Button btnSendCode = view.findViewById(R.id.sendOtp);
        final EditText etCode = view.findViewById(R.id.code);
        ivClose.setOnClickListener(v -> dialog.dismiss());
        TextView spinnerText = view.findViewById(R.id.spinner);
        btnSendCode.setOnClickListener(v -> {
            String phone = etPhone.getText().toString();
            // A rejected number shows a toast and returns without dismissing. A successful send
            // does not dismiss either, so the user can go on to type the received code.
            if (!AppUtils.isValidPhone(phone) || TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(App.language.getString("text_phone_ill"));
                return;
            }
            // spinnerText reads "+ " followed by the code, and trim only strips the outer ends.
            // For example, code "44" with number "7700" sends "+ 447700".
            callback.onSendCode(spinnerText.getText().toString().trim() + phone);
        });
        submitButton.setOnClickListener(v -> {
            String phone = etPhone.getText().toString();
            String code = etCode.getText().toString();
            String password = etPassword.getText().toString();
            // All three fields must be non-empty. Unlike send-code, submit does not run
            // isValidPhone again.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
                ToastUtils.showToast(App.language.getString("text_data_empty"));
                return;
            }
            // The phone goes without its prefix; the prefix travels separately as the second
            // extra, after the password.
            callback.onPhoneChangeSubmitted(phone, code, password, spinnerText.getText().toString().trim());
            dialog.dismiss();
        });
        RelativeLayout rootCodeLayout = view.findViewById(R.id.rootCodeLayout);
        ImageView ivArrow = view.findViewById(R.id.jiantou);
        // Measuring now gives rootCodeLayout a measured width, which showCountryPopup reads to
        // make the popup as wide as the selector.
        rootCodeLayout.measure(0, 0);
        ivArrow.measure(0, 0);
        // codes and abbs are parallel lists: index i holds one country's dialling code and its
        // abbreviation, and the popup rows rely on that alignment. The click listener captures
        // them before they are filled, which works because they are read only when the selector is
        // tapped.
        final List<String> abbs = new ArrayList<>();
        final List<String> codes = new ArrayList<>();
        rootCodeLayout.setOnClickListener(v -> showCountryPopup(codes, abbs, spinnerText, ivArrow, rootCodeLayout, context));
        // Without saved country info both lists stay empty, the popup opens with no rows, and the
        // prefix keeps the layout's default text.
        CountryInfo countryInfo = UserPrefs.getInstance(context).getCountryInfo();
        if (countryInfo != null) {
            String phoneCode = UserPrefs.getInstance(context).getPhoneCode();
            for (int i = 0; i < countryInfo.getData().size(); i++) {
                String phoneCodeEach = countryInfo.getData().get(i).getCode();
                // The prefix shows the saved code only when it equals one of the listed codes.
                // Every entry is still added to the lists whether it matches or not.
                if (TextUtils.equals(phoneCodeEach, phoneCode)) {
                    spinnerText.setText("+ " + phoneCodeEach);
                }
                codes.add(phoneCodeEach);
                abbs.add(countryInfo.getData().get(i).getAbb());
            }
        }
        return dialog;
    }

    private static void showCountryPopup(final List<String> codes, final List<String> abbs, final TextView spinnerText, ImageView arrow, RelativeLayout rootCodeLayout, final Activity context) {
        // The arrow turns 180 degrees while the list is open. The dismiss listener sets it to 360,
        // which looks the same as 0.
        arrow.setRotation(180F);
        final PopupWindow popWindow = new PopupWindow(context);
        popWindow.setWidth(rootCodeLayout.getMeasuredWidth());
        // Converts 100 dp to pixels with the screen density; at density 2.75 this gives 275 px.
        // Longer lists scroll inside that height.
        int mPopHeight = (int) (100*context.getResources().getDisplayMetrics().density);
        popWindow.setHeight(mPopHeight);
        View view2 = LayoutInflater.from(context).inflate(R.layout.popup_spinner, null);
        RecyclerView recyclerView = view2.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The items are the codes, and each row looks up its abbreviation by position. For
        // example, code "44" at index 3 with abbs[3] "UK" shows "UK (+44)".
        BaseQuickAdapter<String, BaseViewHolder> quickAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_sinner, codes) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.text, abbs.get(helper.getPosition())+" (+"+item+")");
            }
        };
        // Opening the popup resets the shown prefix to the saved code, even if it showed something
        // else.
        spinnerText.setText("+ " + UserPrefs.getInstance(context).getPhoneCode());
        quickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                popWindow.dismiss();
                // The choice is saved to UserPrefs before the label changes, so later phone
                // dialogs start with this code.
                UserPrefs.getInstance(context).savePhoneCode(codes.get(position));
                spinnerText.setText("+ " + codes.get(position));
            }
        });
        recyclerView.setAdapter(quickAdapter);
        popWindow.setContentView(view2);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        popWindow.setBackgroundDrawable(dw);
        popWindow.setOutsideTouchable(false);
        // Focusable lets the popup take key input, so Back closes it and runs the dismiss listener
        // that restores the arrow.
        popWindow.setFocusable(true);
        // With zero offsets, the popup's top-left corner sits at the bottom-left of the selector.
        popWindow.showAsDropDown(rootCodeLayout, 0, 0);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                arrow.setRotation(360);
            }
        });
    }

    /**
     * Password Callback.
     */
    public interface PasswordCallback {
        /**
         * Receives the current and new password exactly as typed, untrimmed; both are guaranteed
         * non-empty.
         */
        void onPasswordSubmitted(String oldPassword, String newPassword);
    }


    /**
     * Show edit password step 1 dialog with callback that will be triggered after password is submitted.
     *
     * @param context     The context.
     * @param callback    The change password callback.
     * @param forgotBlock Callback for the forgot password step; if null, the forgot password link is hidden.
     */
    public static Dialog showEditPasswordStep1Dialog(final Activity context, final PasswordCallback callback, final PhoneCallback forgotBlock) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_password_step1, null, false);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Button submitButton = view.findViewById(R.id.submit);
        LinearLayout rootLayout = view.findViewById(R.id.rootLayout);
        rootLayout.measure(0, 0);
        submitButton.measure(0, 0);
        applyDialogLayout(dialog, DensityUtils.getScreenSize(context).x, 0, Gravity.BOTTOM);
        dialog.show();
        ImageView ivClose = view.findViewById(R.id.close);
        final EditText etPassword = view.findViewById(R.id.password);
        final EditText etPasswordNew = view.findViewById(R.id.newPassword);
        TextView tvForget = view.findViewById(R.id.tvForget);
        ivClose.setOnClickListener(v -> dialog.dismiss());
        // When there is no forgot-password handler the link is hidden, so its click listener below
        // cannot hand a null callback to step 2.
        if (forgotBlock == null) tvForget.setVisibility(View.GONE);
        submitButton.setOnClickListener(v -> {
            String password = etPassword.getText().toString();
            String passwordNew = etPasswordNew.getText().toString();
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordNew)) {
                ToastUtils.showToast(App.language.getString("text_data_empty"));
                return;
            }
            // This dialog dismisses itself before the callback runs, so the callback runs with the
            // dialog already closed.
            dialog.dismiss();
            callback.onPasswordSubmitted(password, passwordNew);
        });
        tvForget.setOnClickListener(v -> {
            // Step 2 opens first and step 1 is then dismissed. The two dialogs are independent, so
            // closing step 2 does not bring step 1 back.
            Dialogs.showEditPasswordStep2Dialog(context, forgotBlock);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Show edit password step 2 dialog (for forgetful users).
     *
     * @param context  The context.
     * @param callback Callback after action.
     */
    public static Dialog showEditPasswordStep2Dialog(final Activity context, final PhoneCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_password_step2, null, false);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        Button submitButton = view.findViewById(R.id.save);
        LinearLayout rootLayout = view.findViewById(R.id.rootLayout);
        rootLayout.measure(0, 0);
        submitButton.measure(0, 0);
        applyDialogLayout(dialog, DensityUtils.getScreenSize(context).x, 0, Gravity.BOTTOM);
        dialog.show();
        ImageView ivClose = view.findViewById(R.id.close);
        final EditText etCode = view.findViewById(R.id.code);
        Button btnSendCode = view.findViewById(R.id.sendOtp);
        final EditText etNewPassword = view.findViewById(R.id.newPassword);
        ivClose.setOnClickListener(v -> dialog.dismiss());
        btnSendCode.setOnClickListener(v -> {
            // No phone number is passed here.
            callback.onSendCode("");
        });
        // Submitting does not require a code to have been requested first; the only check is that
        // both fields are non-empty.
        submitButton.setOnClickListener(v -> {
            String newPassword = etNewPassword.getText().toString();
            String code = etCode.getText().toString();
            if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(code)) {
                ToastUtils.showToast(App.language.getString("text_data_empty"));
                return;
            }
            // Only the code and the new password are passed.
            callback.onPhoneChangeSubmitted("", code, newPassword);
            // Dismissed only after the callback, and only when both fields passed the emptiness
            // check.
            dialog.dismiss();
        });
        return dialog;
    }
    /**
     * Show edit birth dialog.
     *
     * @param context  The context.
     * @param callback The strings callback after submit button is clicked.
     */
    public static Dialog showEditBirthDialog(final Activity context, final StringsCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_birth, null, false);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        LinearLayout rootLayout = view.findViewById(R.id.rootLayout);
        Button submitButton = view.findViewById(R.id.submit);
        rootLayout.measure(0, 0);
        submitButton.measure(0, 0);
        applyDialogLayout(dialog, DensityUtils.getScreenSize(context).x, 0, Gravity.BOTTOM);
        dialog.show();
        ImageView ivClose = view.findViewById(R.id.close);
        LinearLayout choose = view.findViewById(R.id.choose);
        ivClose.setOnClickListener(v -> dialog.dismiss());
        // No date is chosen until the picker reports one.
        final long[] timeStamp = {Long.MIN_VALUE};
        choose.setOnClickListener(v -> {
            // A new picker is built on every tap, so reopening it starts at today again, not at
            // the last pick.
            cn.qqtheme.framework.picker.DateTimePicker picker = new cn.qqtheme.framework.picker.DateTimePicker(context, -1);
            picker.setUseWeight(true);
            picker.setTopPadding(cn.qqtheme.framework.util.ConvertUtils.toPx(context, 20.0F));
            picker.setTextColor(context.getResources().getColor(android.R.color.black));
            picker.setTitleTextColor(context.getResources().getColor(android.R.color.black));
            picker.setLabelTextColor(context.getResources().getColor(android.R.color.black));
            picker.setCancelTextColor(context.getResources().getColor(R.color.color_1c96f2));
            picker.setSubmitTextColor(context.getResources().getColor(R.color.color_1c96f2));
            picker.setTopLineColor(context.getResources().getColor(android.R.color.transparent));
            picker.setTextSize(14);
            picker.setDateRangeStart(1950, 1, 1);
            // Calendar.MONTH counts from zero, hence the +1; in March this passes 3. The range
            // runs from 1 January 1950 to today.
            picker.setDateRangeEnd(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            // Preselects today and the current time. Hour and minute are later dropped, because
            // only year, month and day are parsed.
            picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH) + 1, Calendar.getInstance().get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
            picker.setOnDateTimePickListener(new cn.qqtheme.framework.picker.DateTimePicker.OnYearMonthDayTimePickListener() {
                @Override
                public void onDateTimePicked(String year, String month, String day, String h, String m) {
                    // Joins only the date parts; for example "1990", "5", "7" give "1990-5-7".
                    // SimpleDateFormat reads numeric fields regardless of zero padding, so the
                    // result is midnight of that day in the device time zone, as epoch
                    // milliseconds.
                    String date = year + "-" + month + "-" + day;
                    SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date dd = myFormat.parse(date);
                        timeStamp[0] = dd.getTime();
                    } catch (ParseException e) {
                        ToastUtils.showToast(e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
            picker.show();
        });
        submitButton.setOnClickListener(v -> {
            // Submit refuses until a date has been picked, then sends the millisecond count as
            // decimal text and closes.
            if (timeStamp[0] == Long.MIN_VALUE) {
                ToastUtils.showToast(App.language.getString("label_choose_date"));
                return;
            }
            callback.onValueSubmitted(timeStamp[0]+"");
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Show date picker.
     *
     * @param context  The context.
     * @param callback Callback to get user date.
     */
    public static void showDatePickerDialog(Activity context, final StringsCallback callback) {
        // Shown directly, with no host Dialog, and reports to the callback as soon as a date is
        // confirmed.
        cn.qqtheme.framework.picker.DateTimePicker picker = new cn.qqtheme.framework.picker.DateTimePicker(context, -1);
        picker.setUseWeight(true);
        picker.setCancelText(App.language.getString("dialog_cancel"));
        picker.setSubmitText(App.language.getString("dialog_confirm"));
        // Year, month and day get empty labels, while hour and minute get "H" and "M".
        picker.setLabel("", "", "", "H", "M");
        picker.setTopPadding(cn.qqtheme.framework.util.ConvertUtils.toPx(context, 10.0F));
        picker.setTextColor(context.getResources().getColor(R.color.color_17BC00));
        picker.setLabelTextColor(context.getResources().getColor(R.color.color_808080));
        picker.setCancelTextColor(context.getResources().getColor(R.color.color_808080));
        picker.setSubmitTextColor(context.getResources().getColor(R.color.color_17BC00));
        picker.setTopLineColor(context.getResources().getColor(android.R.color.transparent));
        picker.setTextSize(18);
        picker.setDateRangeStart(1950, 1, 1);
        picker.setDateRangeEnd(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        picker.setSelectedItem(Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1,
                Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
                Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
                Calendar.getInstance().get(Calendar.MINUTE));
        picker.setOnDateTimePickListener(new cn.qqtheme.framework.picker.DateTimePicker.OnYearMonthDayTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String h, String m) {
                String date = year + "-" + month + "-" + day;
                SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                // If parsing fails, mTimeStamp stays "" and that empty string is still passed on,
                // so callers receive "" in that case.
                String mTimeStamp = "";
                try {
                    Date d = myFormat.parse(date);
                    mTimeStamp = String.valueOf(d.getTime());
                } catch (Exception e) {
                    ToastUtils.showToast(e.getMessage());
                    e.printStackTrace();
                }
                // A null callback is allowed here; the picked value is then simply discarded.
                if (callback != null)
                    callback.onValueSubmitted(mTimeStamp);
            }
        });
        picker.show();
    }

    /**
     * Show edit email dialog.
     *
     * @param context  The context.
     * @param callback Callback after email confirmed.
     */
    public static Dialog showEditEmailDialog(final Activity context, final StringsCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_email, null, false);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        LinearLayout rootLayout = view.findViewById(R.id.rootLayout);
        Button submitButton = view.findViewById(R.id.save);
        rootLayout.measure(0, 0);
        submitButton.measure(0, 0);
        applyDialogLayout(dialog, DensityUtils.getScreenSize(context).x, 0, Gravity.BOTTOM);
        dialog.show();
        ImageView ivClose = view.findViewById(R.id.close);
        ivClose.setOnClickListener(v -> dialog.dismiss());
        final EditText etEmail = view.findViewById(R.id.newEmail);
        final EditText etEmailConfirm = view.findViewById(R.id.confirmEmail);
        submitButton.setOnClickListener(v -> {
            String email = etEmail.getText().toString();
            String emailConfirm = etEmailConfirm.getText().toString();
            // The format check runs first, so a malformed address gets the format toast even when
            // the two fields also differ. The confirmation is compared exactly, including case and
            // spaces, and neither field is trimmed.
            if (!AppUtils.isValidEmail(email)) {
                ToastUtils.showToast(App.language.getString("text_email_format"));
                return;
            }
            if (!email.equals(emailConfirm)) {
                ToastUtils.showToast(App.language.getString("text_email_diff"));
                return;
            }
            callback.onValueSubmitted(email);
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Gender callback that will be called after gender is selected.
     */
    public interface GenderCallback {
        /**
         * Gender callback with an integer as argument: 0 for male, 1 for female.
         */
        void onGenderSelected(int gender);
    }

    /**
     * Show edit gender dialog.
     *
     * @param context  The context.
     * @param callback Callback after gender confirmed.
     */
    public static Dialog showEditGenderDialog(final Activity context, final GenderCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_gender, null, false);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        LinearLayout rootLayout = view.findViewById(R.id.rootLayout);
        rootLayout.measure(0, 0);
        Button submitButton = view.findViewById(R.id.save);
        submitButton.measure(0, 0);
        applyDialogLayout(dialog, DensityUtils.getScreenSize(context).x, 0, Gravity.BOTTOM);
        dialog.show();
        // Two standalone radio buttons, not in a group, kept exclusive by the listeners below.
        final RadioButton rbMale = view.findViewById(R.id.rbMale);
        final RadioButton rbFemale = view.findViewById(R.id.rbFeMale);
        ImageView ivClose = view.findViewById(R.id.close);
        ivClose.setOnClickListener(v -> dialog.dismiss());
        // Checking one button unchecks the other. CompoundButton fires no listener when set to the
        // state it already has, so the chain stops. For example, checking male sets female to
        // false; female's listener then sets male to true, which it already is.
        rbMale.setOnCheckedChangeListener((buttonView, isChecked) -> {
            rbMale.setChecked(isChecked);
            rbFemale.setChecked(!isChecked);
        });
        rbFemale.setOnCheckedChangeListener((buttonView, isChecked) -> {
            rbFemale.setChecked(isChecked);
            rbMale.setChecked(!isChecked);
        });
        submitButton.setOnClickListener(v -> {
            // If neither button is checked, no callback is made, but the dialog still closes.
            if (rbFemale.isChecked() && !rbMale.isChecked()) {
                callback.onGenderSelected(1);
            } else if (rbMale.isChecked() && !rbFemale.isChecked()) {
                callback.onGenderSelected(0);
            }
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Show edit gender dialog with the new layout.
     *
     * @param context  The context.
     * @param callback Callback after gender confirmed.
     */
    public static Dialog showGenderDialogNew(final Activity context, final GenderCallback callback) {
        // No applyDialogLayout call here, so size and position come from the style and the layout.
        // Each option reports and closes at once, with no separate submit.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_gender_new, null);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        view.findViewById(R.id.rbFEMale).setOnClickListener(v -> {
            callback.onGenderSelected(1);
            dialog.dismiss();
        });
        view.findViewById(R.id.rbMale).setOnClickListener(v -> {
            callback.onGenderSelected(0);
            dialog.dismiss();
        });
        view.findViewById(R.id.dialog_cancle).setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }


    /**
     * Show simple message dialog.
     *
     * @param context The context.
     * @param res     The resource or the message.
     */
    public static Dialog showMessageDialog(final Activity context, final Object res) {
        // An empty title hides the title view and makes the message larger.
        return showTextDialog(context, "", res);
    }

    /**
     * Show text dialog.
     *
     * @param context The context.
     * @param res     The resource or the message.
     */
    public static Dialog showTextDialog(final Activity context, String title, final Object res) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_with_text, null, false);
        TextView tvDialogTitle = view.findViewById(R.id.dialog_title);
        tvDialogTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        tvDialogTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView tvMessage = view.findViewById(R.id.dialog_content);
        // The message uses the default sp unit: 22 with no title, 16 with one.
        tvMessage.setTextSize(TextUtils.isEmpty(title) ? 22 : 16);
        // An Integer is treated as a string resource id. Any other type, null included, leaves the
        // layout's own text in place.
        if (res instanceof Integer) {
            tvMessage.setText((int) res);
        } else if (res instanceof String) {
            tvMessage.setText((String) res);
        }
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // 80% of screen width, for example 864 px on a 1080 px screen. Height 0 keeps the layout's
        // height.
        int width = (int) (DensityUtils.getScreenSize(context).x * 0.8);
        applyDialogLayout(dialog, width, 0, Gravity.CENTER);
        dialog.show();
        return dialog;
    }

    /**
     * Show progress dialog.
     *
     * @param context The context.
     */
    public static Dialog showProgressDialog(final Activity context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_progress_login, null, false);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        // Outside touches do not close it, but Back still cancels it because it stays cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        int width = (int) (DensityUtils.getScreenSize(context).x * 0.5);
        // Both sides come from the screen width, so the dialog is square; a 1080 px wide screen
        // gives 540x540.
        int height = (int) (DensityUtils.getScreenSize(context).x * 0.5);
        applyDialogLayout(dialog, width, height, Gravity.CENTER);
        // For a finishing activity the dialog is returned unshown, so callers can still hold it
        // and call dismiss on it.
        if (context == null || context.isFinishing())
            return dialog;
        dialog.show();
        return dialog;
    }

    /**
     * Show choose amount dialog.
     *
     * @param context The context.
     */
    public static Dialog showChooseAmountDialog(final Activity context, String title, final BaseQuickAdapter adp) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_amount, null, false);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        int width = (int) (DensityUtils.getScreenSize(context).x * 0.85);
        applyDialogLayout(dialog, width, 0, Gravity.CENTER);
        dialog.show();
        ImageView ivClose = view.findViewById(R.id.close);
        TextView tvTitle = view.findViewById(R.id.title);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adp);
        // This sets the adapter's single item click listener, replacing any the caller set before.
        // After this call a tap only closes the dialog.
        adp.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                dialog.dismiss();
            }
        });
        ivClose.setOnClickListener(v -> dialog.dismiss());
        tvTitle.setText(title);
        return dialog;
    }

    /**
     * Show confirm dialog.
     *
     * @param context The context.
     */
    public static Dialog showConfirmDialog(final Activity context) {
        // Nothing is wired here; the caller reaches the buttons through the returned Dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null, false);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        int width = (int) (DensityUtils.getScreenSize(context).x * 0.85);
        applyDialogLayout(dialog, width, 0, Gravity.CENTER);
        dialog.show();
        return dialog;
    }

    /**
     * Show clause dialog.
     *
     * @param context The context.
     */
    public static Dialog showClauseDialog(final Activity context) {
        // Like the confirm dialog, this only shows the clause layout and leaves any handling to
        // the caller through the returned Dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_clause_des, null, false);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        int width = (int) (DensityUtils.getScreenSize(context).x * 0.85);
        applyDialogLayout(dialog, width, 0, Gravity.CENTER);
        dialog.show();
        return dialog;
    }

    /**
     * Image source dialog callback.
     */
    public interface ImageSourceCallback {
        /**
         * Receives the tapped button, so the callee tells take-photo, album and cancel apart by
         * its id.
         */
        void onImageSourceClicked(View view);
    }

    /**
     * Show image source dialog.
     *
     * @param context  The context.
     * @param callback Callback or click listener to handle the next step.
     */
    public static Dialog showImageSourceDialog(final Activity context, final ImageSourceCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_selete_img, null);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        int width = DensityUtils.getScreenSize(context).x;
        // A bottom sheet at full width and 40% of screen height, for example 768 px on a 1920 px
        // tall screen.
        int height = (int) (DensityUtils.getScreenSize(context).y * 0.4);
        applyDialogLayout(dialog, width, height, Gravity.BOTTOM);
        view.findViewById(R.id.btnTakePhoto).setOnClickListener(v -> {
            callback.onImageSourceClicked(v);
            dialog.dismiss();
        });
        view.findViewById(R.id.btnOpenAlbum).setOnClickListener(v -> {
            callback.onImageSourceClicked(v);
            dialog.dismiss();
        });
        // Cancel is also forwarded to the callback before the dialog closes, so the callee sees
        // every way out.
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> {
            callback.onImageSourceClicked(v);
            dialog.dismiss();
        });
        dialog.show();
        return dialog;
    }

    /**
     * Show offer dialog.
     *
     * @param context The context.
     */
    public static Dialog showOfferDialog(final Activity context, final CouponsInfo.DataBean item, final com.bumptech.glide.RequestManager glide, final StringsCallback redeem) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_offer_new, null, false);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        ImageView ivClose = view.findViewById(R.id.close);
        TextView tvDesc = view.findViewById(R.id.desc);
        tvDesc.setText(item.getBrief());
        ImageView ivItem = view.findViewById(R.id.img);
        // Loads through the caller's RequestManager, so the image load follows that manager's
        // lifecycle.
        glide.load(item.getImage()).into(ivItem);
        view.findViewById(R.id.redeem).setOnClickListener(v -> {
            dialog.dismiss();
            // The dialog closes first, then redeem is called with no values, which means an empty
            // array.
            redeem.onValueSubmitted();
        });
        ivClose.setOnClickListener(v -> dialog.dismiss());
        applyDialogLayout(dialog, (int) (DensityUtils.getScreenSize(context).x * 0.85), 0, Gravity.CENTER);
        dialog.show();
        return dialog;
    }

    /**
     * Show alert dialog.
     *
     * @param context  The context.
     * @param message  The message.
     * @param listener The listener whose onClick method be called after alert confirm clicked! (Note, the view parameter is null, avoid null pointer exception when using view.)
     */
    public static Dialog showAlertDialog(Activity context, String message, final View.OnClickListener listener) {
        // Not cancelable, so Back does nothing and only OK closes it.
        return showCancelableAlertDialog(context, message, false, listener);
    }

    /**
     * Show cancelable alert dialog.
     *
     * @param context  The context.
     * @param message  The message.
     * @param listener The listener whose onClick method be called after alert confirm clicked! (Note, the view parameter is null, avoid null pointer exception when using view.)
     */
    public static Dialog showCancelableAlertDialog(Activity context, String message, boolean cancelable, final View.OnClickListener listener) {
        // Uses the AppCompat AlertDialog with a localized title and OK text, not a custom layout.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(App.language.getString("common_dialog_note"))
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(App.language.getString("text_ok"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is called without a null check, so it must be non-null; it
                        // receives a null view.
                        listener.onClick(null);
                        dialog.dismiss();
                    }
                })
                .create();
        // Outside touches never close it. With cancelable true, Back still does; with false, only
        // OK does.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    /**
     * Show report lost dialog.
     *
     * @param context  The context.
     * @param callback Called once a reason has been selected, with "0" for faulty or "1" for no
     *                 power.
     */
    public static Dialog showReportLostDialog(Activity context, final StringsCallback callback) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_report_lost, null, false);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // A bottom sheet at full width and 43% of screen height.
        applyDialogLayout(dialog, DensityUtils.getScreenSize(context).x, (int) (DensityUtils.getScreenSize(context).y * 0.43), Gravity.BOTTOM);
        dialog.show();
        ImageView ivClose = view.findViewById(R.id.close);
        RadioGroup rg = view.findViewById(R.id.radioGroup);
        RadioButton rb1 = view.findViewById(R.id.faulty);
        RadioButton rb2 = view.findViewById(R.id.nopower);
        LinearLayout scan = view.findViewById(R.id.scan);
        ivClose.setOnClickListener(v -> dialog.dismiss());

        scan.setOnClickListener(v -> {
            // getCheckedRadioButtonId returns -1 when nothing is checked, which matches neither
            // id. In that case a toast asks for a choice and the dialog stays open.
            if (rg.getCheckedRadioButtonId() == rb1.getId()) {
                callback.onValueSubmitted("0");
                dialog.dismiss();
            } else if (rg.getCheckedRadioButtonId() == rb2.getId()) {
                callback.onValueSubmitted("1");
                dialog.dismiss();
            } else {
                ToastUtils.showToast(App.language.getString("text_select_one"));
            }
        });
        return dialog;
    }

    /**
     * Show update app dialog.
     *
     * @param ctx       The context.
     * @param remoteUrl the remote apk url
     */
    public static Dialog showUpdateDialog(final BaseActivity ctx, final String remoteUrl) {
        View vRoot = LayoutInflater.from(ctx).inflate(R.layout.dialog_update_app, null, false);
        final Dialog dialog = new Dialog(ctx, R.style.dialog);
        dialog.setContentView(vRoot);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        int width = (int) (DensityUtils.getScreenSize(ctx).x * 0.8);
        applyDialogLayout(dialog, width, 0, Gravity.CENTER);
        TextView titleText = vRoot.findViewById(R.id.titleText);
        TextView descText = vRoot.findViewById(R.id.descText);
        TextView updateText = vRoot.findViewById(R.id.updateText);
        // The download dialog is opened before this one closes. When storage is unavailable it
        // shows only a toast, but this dialog still closes.
        updateText.setOnClickListener(view -> {
            showDownloadDialog(remoteUrl, ctx);
            dialog.dismiss();
        });
        dialog.show();
        return dialog;
    }

    /**
     * Apply layout for dialog.
     *
     * @param dialog  The dialog.
     * @param width   The width of the dialog.
     * @param height  The height of the dialog.
     * @param gravity The gravity of the dialog.
     */
    private static void applyDialogLayout(Dialog dialog, int width, int height, int gravity) {
        Window window = dialog.getWindow();
        // Assigning flags replaces every window flag the style had with FLAG_DIM_BEHIND alone, so
        // the content behind is dimmed.
        window.getAttributes().flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Zero means keep the current value. For example, (1080, 0, BOTTOM) sets width 1080,
        // leaves the height from the layout and docks the dialog at the bottom. Because Gravity 0
        // is NO_GRAVITY, it cannot be requested through this method.
        if (width != 0)
            wlp.width = width;
        if (height != 0)
            wlp.height = height;
        if (gravity != 0)
            window.setGravity(gravity);
        // The changes take effect only through setAttributes, which also works before show().
        window.setAttributes(wlp);
    }

    /**
     * Centred at 80% of screen width; both close and okay only dismiss the dialog.
     */
    public static Dialog showSetLimitInfoDialog(Activity context) {
        View vRoot = LayoutInflater.from(context).inflate(R.layout.dialog_setlimit_info, null, false);
        final Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(vRoot);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        int width = (int) (DensityUtils.getScreenSize(context).x * 0.8);
        applyDialogLayout(dialog, width, 0, Gravity.CENTER);
        dialog.show();
        ImageView close = vRoot.findViewById(R.id.close);
        Button okay = vRoot.findViewById(R.id.okay);
        close.setOnClickListener(v -> dialog.dismiss());
        okay.setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }


    /**
     * Show edit free dialog.
     *
     * @param context  The context.
     * @param callback Callback after free confirm.
     */
    public static Dialog showEditFreeDialog(final Activity context, final StringsCallback callback) {
        View vRoot = LayoutInflater.from(context).inflate(R.layout.dialog_edit_free, null, false);
        final EditText etFree = vRoot.findViewById(R.id.free);
        final Dialog mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(vRoot);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        LinearLayout rootLayout = vRoot.findViewById(R.id.rootLayout);
        Button submitButton = vRoot.findViewById(R.id.savechanges);
        rootLayout.measure(0, 0);
        submitButton.measure(0, 0);
        applyDialogLayout(mDialog, DensityUtils.getScreenSize(context).x, 0, Gravity.BOTTOM);
        mDialog.show();
        // 关闭按钮
        ImageView close = vRoot.findViewById(R.id.close);
        close.setOnClickListener(v -> mDialog.dismiss());
        submitButton.setOnClickListener(v -> {
            // Sent untrimmed; only a truly empty field is rejected, so all-blank text passes.
            String free = etFree.getText().toString();
            if (!TextUtils.isEmpty(free)) {
                callback.onValueSubmitted(free);
                mDialog.dismiss();
            } else {

                ToastUtils.showToast(App.language.getString("text_input_empty"));
            }
        });
        return mDialog;
    }

    /**
     * Show promo dialog.
     *
     * @param context  The context.
     * @param callback Callback after promo confirmed.
     */
    public static Dialog showPromoDialog(final Activity context, final StringsCallback callback) {
        View vRoot = LayoutInflater.from(context).inflate(R.layout.dialog_promo, null, false);
        final EditText etPromCode = vRoot.findViewById(R.id.promoCodeEdit);
        final Dialog mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(vRoot);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        // 提示文字
        TextView wornText = vRoot.findViewById(R.id.wornText);
        // 确认
        Button yesText = vRoot.findViewById(R.id.yesText);
        int width = (int) (DensityUtils.getScreenSize(context).x * 0.8);
        applyDialogLayout(mDialog, width, 0, Gravity.CENTER);
        mDialog.show();
        // 关闭按钮
        ImageView close = vRoot.findViewById(R.id.close);
        // A non-empty code goes to the callback, but the dialog stays open; only close, or the
        // caller through the returned Dialog, dismisses it. The empty-input toast text comes from
        // app resources here, not from App.language.
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String promoCode = etPromCode.getText().toString();
                if (TextUtils.isEmpty(promoCode)) {
                    ToastUtils.showToast(context.getResources().getString(R.string.text_data_empty));
                } else {
                    callback.onValueSubmitted(promoCode);
                }
            }
        });
        close.setOnClickListener(v -> mDialog.dismiss());
        return mDialog;
    }

    /**
     * Show download progress dialog and install the apk once the download is done.
     *
     * @param url The url to download file.
     * @param ctx The context.
     */

    public static Dialog showDownloadDialog(String url, BaseActivity ctx) {
        // Returns null after a toast when external storage is not mounted, so callers must check
        // for null.
        File directory = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Files go into a Mocha folder at the external storage root, which is created when
            // missing.
            directory = new File(Environment.getExternalStorageDirectory() + "/" + "Mocha" + "/");
            if (!directory.exists())
                directory.mkdirs();
        } else {
            ToastUtils.showToast(App.language.getString("text_no_sd"));
            return null;
        }
        // The download always targets the same temp.apk, and onSuccess installs from this path.
        final String filePath = directory + "/" + "temp.apk";
        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_update, null, false);

        // Progress dialog.
        final Dialog dialog = new Dialog(ctx, R.style.dialog);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        final TextView title = view.findViewById(R.id.title);

        // Start downloading.
        FileDownloader.getInstance().downloadToFolder(ctx, url, directory, "temp.apk", new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess(String path) {
                // Download finished, install the apk.
                AppUtils.installApk(filePath, ctx);
                dialog.dismiss();
            }

            @Override
            public void onProgress(int progress) {
                // Progress is posted to the main thread before views are touched. For example, 42
                // sets the bar to 42 and the title to the localized heading followed by ":42%".
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh ui according to progress.
                        progressBar.setProgress(progress);
                        title.setText(ctx.getLocalizedString(R.string.title_download) + ":" + progress + "%");
                    }
                });
            }

            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {

            }

            @Override
            public void onError(String error) {
                // On failure, a generic toast is shown and the dialog is closed on the main
                // thread; the error text itself is not displayed.
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(App.language.getString("text_download_failed"));
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Neither Back nor an outside touch can close it, so it stays until the download succeeds
        // or fails.
        dialog.setCancelable(false);
        int width = (int) (DensityUtils.getScreenSize(ctx).x * 0.8);
        applyDialogLayout(dialog, width, 0, Gravity.CENTER);
        dialog.show();
        return dialog;
    }
}
