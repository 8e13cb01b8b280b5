/*
 * Phone-entry step of sign-up: the user types a number and ticks the agreement box, and Next asks
 * RegisterPresenter whether the number can be registered before moving on to ActivitySMS. The Next
 * button is enabled only while the box is checked and the phone field is non-empty, and this is
 * recomputed on every text or checkbox change. The agreement text has its {...} markers stripped
 * and turned into clickable links, which open the terms or privacy page in H5Activity.
 * attachFormListeners and initListeners use views looked up in initArguments, so they assume it
 * ran first.
 */
package com.welbebex.mocha;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.welbebex.mocha.pro.entity.RegisterCheckInfo;
import com.welbebex.mocha.pro.home.view.impl.H5Activity;
import com.welbebex.mocha.pro.login.presenter.RegisterPresenter;
import com.welbebex.mocha.pro.login.view.impl.SignUpActivity;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.NavigationKeys;
import com.welbebex.mocha.util.ReproTracker;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.ClickableLinkSpan;

import java.util.ArrayList;
import java.util.List;

public class Signup2Activity extends SignUpActivity {


    /**
     * A null or empty phone is left out of the intent, so initListeners falls back to the stored
     * phone.
     */
    public static void startWithPhone(Context context, String phone) {
        Intent intent = new Intent(context, Signup2Activity.class);
        if (!TextUtils.isEmpty(phone))
            intent.putExtra("Phone", phone);

        context.startActivity(intent);
    }

    /**
     * Unlike startWithPhone, both extras are written even when null or empty.
     */
    public static void startWithPhoneAndCode(Context context, String phone, String code) {
        Intent intent = new Intent(context, Signup2Activity.class);
        intent.putExtra("Phone", phone);
        intent.putExtra("PCode", code);

        context.startActivity(intent);
    }

    private Button nextButton;

    private CheckBox agreeCheckBox;
    private EditText phoneEdit;
    TextView contractView;
    private TextView umengShareView;
    RegisterPresenter registerPresenter;

    /**
     * Mirrors the agreement checkbox; updateNextButton reads this flag rather than the checkbox
     * itself.
     */
    boolean agreed = false;
    @Override
    protected void initObservers() {
        super.initObservers();

        attachFormListeners();
    }


    @Override
    protected void initArguments() {
        super.initArguments();

        nextButton = findViewById(R.id.nextStep);
        agreeCheckBox = findViewById(R.id.checkbox);
        phoneEdit = findViewById(R.id.mobile);
        contractView = findViewById(R.id.contract);
        umengShareView = findViewById(R.id.tv_umengshare);
        umengShareView.setText(getLocalizedString(R.string.text_umengshare));

        setupAgreementText();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        registerPresenter = new RegisterPresenter(this);
        registerPresenter.attachView(this);

        // The intent's "Phone" extra wins, then the phone stored in UserPrefs. With either
        // present, the field is filled and the agreement box is pre-ticked.
        String phoneNumber = getIntent().getStringExtra("Phone");
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = UserPrefs.getInstance(this).getPhone();
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
            agreeCheckBox.setChecked(true);
            // Set explicitly so the flag is right whether or not the checkbox listener is attached
            // yet.
            agreed = agreeCheckBox.isChecked();
        }
        updateNextButton();
    }

    protected void attachFormListeners() {

        findViewById(R.id.nextStep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPhone();
            }
        });

        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
                updateNextButton();
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButton();
            }
        });
    }


    /**
     * Example: agreed true with an empty field disables the button, agreed true with "123" enables
     * it, and agreed false disables it whatever the text.
     */
    public void updateNextButton() {
        if (!agreed || TextUtils.isEmpty(phoneEdit.getText().toString())) {
            nextButton.setEnabled(false);
            return;
        }

        nextButton.setEnabled(true);
    }


    /**
     * getCountryCode and getPhone come from SignUpActivity; an empty value from either shows an
     * input error and skips both the tracking event and the server check.
     */
    private void checkPhone() {
        if (TextUtils.isEmpty(getCountryCode()) || TextUtils.isEmpty(getPhone())) {
            ToastUtils.showToast(getLocalizedString(R.string.text_input_error_));
            return;
        }

        ReproTracker.trackEvent(NavigationKeys.registPage);
        registerPresenter.checkPhoneRegistered(getPhone());
    }

    @Override
    public void showResult(Object response) {
        // Responses of other types are ignored. isData true opens the SMS step; false shows the
        // phone_has_register message dialog.
        if (response instanceof RegisterCheckInfo) {
            boolean canRegister = ((RegisterCheckInfo) response).isData();
            if (canRegister) {
                TextView countryView = findViewById(R.id.spinner);
                // Spaces are stripped from the displayed country code, and a single space is then
                // put between it and the phone in the "phone" extra.
                String countryCode = countryView.getText().toString().replace(" ", "");

                Intent intent = new Intent(this, ActivitySMS.class);
                intent.putExtra("phone", countryCode + " " + getPhone());
                startActivity(intent);
            } else {
                Dialogs.showMessageDialog(this, getLocalizedString(R.string.phone_has_register));
            }
        }
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }



    /**
     * Filled by setupAgreementText with the link texts in display order; the link listener reads
     * it at click time.
     */
    List<String> linkTexts = null;
    private void setupAgreementText() {
        String agreeText = getLocalizedString(R.string.text_sigup_agreement);
        linkTexts = buildClickableText(this, contractView, agreeText, getResources().getColor(R.color.color_17BC00), new ClickableLinkSpan.LinkClickListener() {
            @Override
            public void onLinkClick(String link) {
                // With fewer than two links, no click opens anything. The second link opens the
                // privacy page and the first the terms page, each by adding a code query to the
                // app info URL saved from the system config. The second is tested first, so a
                // clicked text containing both matches privacy.
                if (linkTexts.size() > 1) {
                    if (link.contains(linkTexts.get(1))) {
                        H5Activity.start(Signup2Activity.this, getLocalizedString(R.string.text_privacy),
                                UserPrefs.getInstance(Signup2Activity.this).getAppInfoUrl() + "?code=policy");
                    } else if (link.contains(linkTexts.get(0))) {
                        H5Activity.start(Signup2Activity.this, getLocalizedString(R.string.text_terms),
                                UserPrefs.getInstance(Signup2Activity.this).getAppInfoUrl() + "?code=agreement");
                    }
                }
            }
        });
        // LinkMovementMethod is what makes the TextView deliver taps to the clickable spans.
        contractView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Turns every {...} segment of the text into a colored clickable link and returns the link texts in order.
    private List<String> buildClickableText(Context context,
                                    TextView textView,
                                    String text,
                                    int textColor,
                                    ClickableLinkSpan.LinkClickListener clickListener) {
        List<String> linkTextList = new ArrayList<>();

        if (textView == null) {
            return linkTextList;
        }

        // The number of brace pairs reported by AppUtils bounds the loop below.
        int count = AppUtils.countBracePairs(text, "{", "}");

        // Span offsets must be computed against this brace-free string, which is shorter than text
        // by two characters per pair.
        String content = text.replace("{", "").replace("}", "");
        SpannableString spannableString = new SpannableString(content);
        if (count > 0) {
            int recentBeginP = 0;
            String recentText = text;
            // recentText starts just after the previous closing brace, which sits at recentBeginP
            // in the brace-free text, so adding recentBeginP converts offsets. Example: "Agree
            // {Terms} and {Privacy}" shows as "Agree Terms and Privacy". Pass one finds braces at
            // 6 and 12 and spans 6..11. recentText then becomes " and {Privacy}", where "{" is at
            // 5, so 5+11 gives 16 and the span is 16..23.
            for (int i = 0; i < count; i++) {
                try {
                    int beginP = recentText.indexOf("{");
                    int endP = recentText.indexOf("}");
                    String linkText = recentText.substring(beginP + 1, endP);
                    linkTextList.add(linkText);

                    int length = linkText.length();
                    if (endP < recentText.length() - 1) {
                        recentText = recentText.substring(endP + 1);
                    }

                    // 其实实在 recentBeginP = 0 的基础上叠加
                    beginP += recentBeginP;
                    recentBeginP = beginP + length;
                    ClickableLinkSpan link = new ClickableLinkSpan(context, linkText);
                    link.setLinkClickListener(clickListener);

                    spannableString.setSpan(link, beginP, recentBeginP, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(textColor), beginP, recentBeginP, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }

            // Text is set only when at least one pair was counted; otherwise the TextView keeps
            // its current text and the returned list is empty.
            textView.setText(spannableString);
            return linkTextList;
        }

        return linkTextList;
    }
}
