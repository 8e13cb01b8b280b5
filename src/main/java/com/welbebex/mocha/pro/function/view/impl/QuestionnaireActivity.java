/*
 * Shows a questionnaire passed in through the launching intent, lets the user pick one option per
 * question, and submits the answers once every question has a choice. initListeners reads the
 * QuestionnaireShowEntity extra and binds QuestionAdapter, which builds one row per question and
 * one tagged, clickable line per option. onClick maps a tapped line back to its question through
 * that tag, records the choice on the model and redraws the list. Submitting goes through
 * QuestionnairePresenter, whose results come back through hideLoading, showError or showResult. A
 * positive points value shows a thanks dialog; zero or unparsable points, the skip title and the
 * dialog's button all lead to backToMain.
 */
package com.welbebex.mocha.pro.function.view.impl;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welbebex.mocha.MainActivity;
import com.welbebex.mocha.R;
import com.welbebex.mocha.dialog.CommonDialog;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.function.presenter.QuestionnairePresenter;
import com.welbebex.mocha.pro.function.entity.QuestionnaireAnswerReq;
import com.welbebex.mocha.pro.function.entity.QuestionnaireClickTag;
import com.welbebex.mocha.pro.function.entity.QuestionnaireShowEntity;
import com.welbebex.mocha.pro.function.entity.QuestionnaireSubmitEntity;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.widget.ToolBarNew;

import java.util.List;

public class QuestionnaireActivity extends BaseActivity implements View.OnClickListener, HomeBaseView {

    ToolBarNew toolBar;
    ListView questionList;
    TextView submitButton;
    TextView questionInfo;

    /**
     * Model from the intent. Its tm list is both the adapter's data and the answer list sent on
     * submit, so the choices written into it are what get submitted.
     */
    QuestionnaireShowEntity showEntity;
    QuestionAdapter adapter;

    QuestionnairePresenter questionnairePresenter;
    /**
     * Thanks dialog that is currently shown, or null; kept so dismissDialog can close it before a
     * new one is created.
     */
    CommonDialog dialog;

    @Override
    protected void initArguments() {
        super.initArguments();
        toolBar = (ToolBarNew) findViewById(R.id.toolBar);
        toolBar.setTitle(getLocalizedString(R.string.questionnaire_title));
        toolBar.setRightTitle(getLocalizedString(R.string.text_skip));
        // The back icon is hidden, so the skip title is the visible way out; both click types
        // still go to backToMain.
        toolBar.hideByType(ToolBarNew.ClickType.TYPE_BACK);
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType type) {
                if (type == ToolBarNew.ClickType.TYPE_RIGHT_TITLE || type == ToolBarNew.ClickType.TYPE_BACK) {
                    backToMain();
                }
            }
        });

        questionList = (ListView) findViewById(R.id.question_list);

        submitButton = (TextView) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        questionInfo = (TextView) findViewById(R.id.question_info);

    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Attaching this activity as the view is what lets submitAnswer's results reach
        // showResult, showError and hideLoading.
        questionnairePresenter = new QuestionnairePresenter();
        questionnairePresenter.attachView(this);

        if (getIntent() != null) {
            showEntity = (QuestionnaireShowEntity) getIntent().getSerializableExtra("QuestionMode");
            // Without a model there is nothing to show, so the user goes to the main screen; a
            // missing intent only closes this screen.
            if (showEntity != null) {
                adapter = new QuestionAdapter();
                // Relies on questionList having already been found in initArguments.
                questionList.setAdapter(adapter);
                // A separate string extra, shown above the list with its digits highlighted.
                String info = getIntent().getStringExtra("QuestionInfo");
                showInfo(info);
            } else {
                backToMain();
            }
        } else {
            finish();
        }
    }

    private void showInfo(String info) {
        SpannableStringBuilder ssb = buildHighlightedText(info);
        questionInfo.setText(ssb);
    }


    // Colors every digit in the text red
    private SpannableStringBuilder buildHighlightedText(String title) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(title);
        ForegroundColorSpan span;
        // Each digit gets its own one-character span. For example, "Win 20 points" gets red spans
        // at indexes 4 and 5, while the letters and spaces keep the default color.
        for (int i = 0; i < title.length(); i++) {
            char c = title.charAt(i);
            if (c >= '0' && c <= '9') {
                span = new ForegroundColorSpan(Color.RED);
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at
                // either edge of the digit.
                ssb.setSpan(span, i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    @Override
    public void onClick(View v) {
        // Option lines carry a QuestionnaireClickTag (question position plus option text), set in
        // QuestionAdapter.getView. The submit button has no such tag, so its clicks fall through
        // to the else branch.
        if (v.getTag() instanceof QuestionnaireClickTag) {
            QuestionnaireClickTag clickTag = (QuestionnaireClickTag) v.getTag();
            // Ignores a tag whose position no longer fits the current list.
            if (clickTag.getPosition() < adapter.getCount()) {
                QuestionnaireShowEntity.ItemShowModel itemShowModel = showEntity.getTm().get(clickTag.getPosition());
                // Finds the tapped option by its text. Tapping an unselected option selects it and
                // stores its text as the choice; tapping the selected one clears the choice to an
                // empty string.
                for (int i = 0; i < itemShowModel.getOptions().size(); i++) {
                    String option = itemShowModel.getOptions().get(i);
                    if (TextUtils.equals(option, clickTag.getOption())) {
                        v.setSelected(!v.isSelected());
                        option = v.isSelected() ? option : "";
                        itemShowModel.setChoose(option);
                    }
                }
                // The redraw rebuilds every line from getChoose, so an option chosen earlier in
                // the same question now shows as unselected. With options A and B and A chosen,
                // tapping B stores B, and only B is drawn selected.
                adapter.notifyDataSetChanged();
            }
            // Checked again after every option tap, so clearing a choice disables submit again.
            if (isAllAnswered()) {
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(false);
            }
        } else if (v.equals(submitButton)) {
            // Submit does nothing until every question has a non-empty choice.
            if (isAllAnswered()) {
                QuestionnaireAnswerReq answerReq = new QuestionnaireAnswerReq();
                answerReq.setId(showEntity.getId());
                // The same list the adapter draws from is sent, so it carries the choices set by
                // onClick.
                answerReq.setAnswer(showEntity.getTm());
                questionnairePresenter.submitAnswer(answerReq);
                // Loading is dismissed by hideLoading, showError or showResult.
                showLoadingDialog();
            }
        }
    }

    /**
     * Returns false as soon as any question's choice is null or empty. A null or empty question
     * list counts as fully answered and returns true.
     */
    private boolean isAllAnswered() {
        List<QuestionnaireShowEntity.ItemShowModel> itemShowModelList = showEntity.getTm();
        if (itemShowModelList != null) {
            for (QuestionnaireShowEntity.ItemShowModel model : itemShowModelList) {
                if (TextUtils.isEmpty(model.getChoose())) {
                    return false;
                }
            }
        }
        return true;
    }


    @Override
    public void hideLoading() {
        // Reached from the presenter's onComplete.
        dismissLoading();
    }

    @Override
    public void showError(String msg) {
        dismissLoading();
        ToastUtils.showError(msg);
    }

    @Override
    public void showResult(Object object) {
        dismissLoading();
        // Only a QuestionnaireSubmitEntity is acted on; any other object just closes the loading
        // dialog.
        if (object instanceof QuestionnaireSubmitEntity) {
            QuestionnaireSubmitEntity entity = (QuestionnaireSubmitEntity) object;
            // Points default to 0, so a null or non-numeric data string such as "abc" is logged
            // and treated as no points, while "15" gives 15.
            int points = 0;
            try {
                String result = entity.getData();
                points = Integer.parseInt(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Zero or negative points skip the dialog and go straight to the main screen.
            if (points > 0) {
                showThanksDialog(points);
            } else {
                backToMain();
            }
        }
    }

    private void showThanksDialog(int point) {
        // Closes any thanks dialog already open, so only one is ever shown.
        dismissDialog();

        String info = getLocalizedString(R.string.question_thanks_info);
        // Replaces every occurrence of the text from the first '{' through the first '}' with the
        // points, so "You earned {n} points" with 20 becomes "You earned 20 points". A string
        // without both braces is shown unchanged.
        if (info.contains("{") && info.contains("}")) {
            info = info.replace(info.substring(info.indexOf("{"), info.indexOf("}") + 1), "" + point);
        }
        dialog = new CommonDialog(this, 0);
        // Back presses and outside taps are blocked, so the confirm button, which leads to
        // backToMain, is the only way to close the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContent(info);
        dialog.setSubmitText(getLocalizedString(R.string.dialog_confirm));
        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(CommonDialog.CommonClickType clickType) {
                // Any click type goes to the main screen.
                backToMain();
            }
        });
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void backToMain() {
        // Finishing after starting MainActivity takes this screen off the back stack, so pressing
        // back on the main screen does not return to the questionnaire.
        MainActivity.start(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter that was attached in initListeners.
        questionnairePresenter.detachView();
    }

    /**
     * Returns null; questionnairePresenter is attached in initListeners and detached in onDestroy
     * instead.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_questionnaire;
    }

    private class QuestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null question list gives zero rows instead of failing.
            if (showEntity.getTm() != null) {
                return showEntity.getTm().size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; rows read their data straight from showEntity.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the ListView supplies one.
            View v = convertView;
            if (v == null) {
                v = LayoutInflater.from(QuestionnaireActivity.this).inflate(R.layout.item_questionnaire_list, null);
            }

            QuestionnaireShowEntity.ItemShowModel itemShowModel = showEntity.getTm().get(position);

            TextView questionContent = (TextView) v.findViewById(R.id.question_content);
            questionContent.setText(itemShowModel.getTm());

            LinearLayout selectItemLL = (LinearLayout) v.findViewById(R.id.select_item_ll);
            // A recycled row still holds the option lines of the question it showed before, so
            // they are cleared before this question's lines are added.
            selectItemLL.removeAllViews();
            for (int i = 0; i < itemShowModel.getOptions().size(); i++) {
                View itemLine = LayoutInflater.from(QuestionnaireActivity.this).inflate(R.layout.item_questionnaire_radio, null);
                // A line is drawn selected only when its text equals the stored choice, which is
                // how the single choice per question is shown.
                itemLine.setSelected(TextUtils.equals(itemShowModel.getOptions().get(i), itemShowModel.getChoose()));
                TextView contentTV = (TextView) itemLine.findViewById(R.id.item_content);
                contentTV.setText(itemShowModel.getOptions().get(i));
                itemLine.setOnClickListener(QuestionnaireActivity.this);
                // onClick uses this tag to find the question and option.
                itemLine.setTag(new QuestionnaireClickTag(position, itemShowModel.getOptions().get(i)));
                selectItemLL.addView(itemLine);
            }
            return v;
        }
    }
}
