/*
 * Manages the family circle screen through one CirclePresenter. Every load asks for the member
 * list and, when the stored profile names a circle owner, for that owner too. showResult receives
 * every answer and routes it by type: CircleNumber fills the list or confirms an add,
 * FatherResponse fills the owner row, and anything else is taken as a removal. Successful adds and
 * removals, and every return to the screen, end in loadCircle, so the list is always rebuilt from
 * the server.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.dialog.CommonDialog;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.http.response.FatherResponse;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.CircleNumber;
import com.welbebex.mocha.pro.entity.ProfileInfo;
import com.welbebex.mocha.pro.home.presenter.CirclePresenter;
import com.welbebex.mocha.pro.home.view.HomeBaseView;
import com.welbebex.mocha.pro.mine.view.impl.FamilyUnitActivity;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.widget.ToolBarNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Family circle: the members of the user's circle (tap one to see and set its limit, or remove
 * it), adding a member by phone and relation, and the circle the user belongs to, if any.
 */
public class FamilyCircleActivity extends BaseActivity implements HomeBaseView<BaseResponse> {

    ToolBarNew toolBar;
    View fatherLayout;
    ImageView fatherHead;
    TextView fatherName;
    RecyclerView recyclerView;
    TextView emptyText;
    EditText phoneEdit;
    EditText relatEdit;

    /**
     * createPresenter returns null; this instance is built and attached in initListeners instead.
     */
    private CirclePresenter presenter;
    private BaseQuickAdapter<CircleNumber.DataBean, BaseViewHolder> memberAdapter;
    /**
     * The list handed to the adapter; it is final and is cleared and refilled in place, so the
     * adapter always sees the same list.
     */
    private final List<CircleNumber.DataBean> members = new ArrayList<>();
    /**
     * Built on the application context with the cat drawable as its default, so the member images
     * and the owner image share one request manager.
     */
    private RequestManager glideRequests;
    /**
     * At most one delete dialog is kept: a new one dismisses the old one, and onDestroy dismisses
     * whatever is left.
     */
    private CommonDialog deleteDialog;
    /**
     * The member list and the add call both answer with a CircleNumber; this tells them apart.
     */
    private boolean pendingAdd;
    /**
     * Owner of the circle the user belongs to, from the stored profile; -1 when none.
     */
    private int fatherId = -1;
    /**
     * Null until a FatherResponse arrives with data; the owner row ignores taps while it is null.
     */
    private FatherResponse.DataBean father;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_family_circle;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        toolBar = findViewById(R.id.toolBar);
        fatherLayout = findViewById(R.id.fatherLayout);
        fatherHead = findViewById(R.id.fatherHead);
        fatherName = findViewById(R.id.fatherName);
        recyclerView = findViewById(R.id.recyclerView);
        emptyText = findViewById(R.id.emptyText);
        phoneEdit = findViewById(R.id.circlePhone);
        relatEdit = findViewById(R.id.circleRelat);

        toolBar.setTitle(getLocalizedString(R.string.family_circle));
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType clickType) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new CirclePresenter(this);
        presenter.attachView(this);

        RequestOptions requestOptions = new RequestOptions();
        // Both the placeholder and the error image are ic_temp_cat, so a null or failing head URL
        // still shows a picture.
        requestOptions.placeholder(R.drawable.ic_temp_cat).error(R.drawable.ic_temp_cat);
        glideRequests = Glide.with(getApplication()).applyDefaultRequestOptions(requestOptions);

        // convert runs each time a row is bound and sets both listeners again with that row's
        // item, so a reused row never acts on the member it showed before.
        memberAdapter = new BaseQuickAdapter<CircleNumber.DataBean, BaseViewHolder>(R.layout.item_circle_member, members) {
            @Override
            protected void convert(BaseViewHolder helper, final CircleNumber.DataBean item) {
                helper.setText(R.id.memberName, item.getName());
                helper.setText(R.id.memberRelat, item.getRelat());
                glideRequests.load(item.getHead()).into((ImageView) helper.getView(R.id.memberHead));
                helper.getView(R.id.memberLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens this member's unit screen; a limit set there appears here through
                        // the reload in onResume.
                        FamilyUnitActivity.startWithCircle(FamilyCircleActivity.this, item.getId(), item.getQid());
                    }
                });
                helper.getView(R.id.memberDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDelete(item);
                    }
                });
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(memberAdapter);

        findViewById(R.id.circleAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addMember();
            }
        });
        fatherLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before the owner answer arrives do nothing, because father is
                // still null.
                if (father != null) {
                    FamilyUnitActivity.startWithFather(FamilyCircleActivity.this, fatherId,
                            father.getBalance(), father.getName(), father.getHead());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return: a limit set in FamilyUnitActivity changes what is shown.
        loadCircle();
    }

    /**
     * Called from onResume and after each successful add or removal; it reloads the list and also
     * reads fatherId again from the profile.
     */
    private void loadCircle() {
        // One dialog covers both requests, and the first answer to reach showResult dismisses it.
        showLoadingDialog();
        presenter.queryCircleNumber();
        ProfileInfo profile = UserPrefs.getInstance(this).getProfile();
        // A missing profile or missing data gives -1, and a stored 0 also fails the test below, so
        // both hide the owner row without sending a request. For example, fatherId 57 asks for the
        // owner, while 0 or -1 hides the row.
        fatherId = profile != null && profile.getData() != null ? profile.getData().getFatherId() : -1;
        if (fatherId > 0) {
            presenter.queryFather();
        } else {
            fatherLayout.setVisibility(View.GONE);
        }
    }

    private void addMember() {
        String phone = phoneEdit.getText().toString().trim();
        String relat = relatEdit.getText().toString().trim();
        // Both fields are trimmed first, so input made only of spaces counts as empty and nothing
        // is sent.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(relat)) {
            ToastUtils.showToast(getLocalizedString(R.string.text_input_empty));
            return;
        }
        // Set before the call so that the CircleNumber answer is read as the add's reply and not
        // as a list; showError clears it if the call fails.
        pendingAdd = true;
        showLoadingDialog();
        presenter.addCircle(phone, relat);
    }

    private void confirmDelete(final CircleNumber.DataBean item) {
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        deleteDialog = new CommonDialog(this, 1);
        deleteDialog.setContent(getLocalizedString(R.string.circle_delete_confirm));
        deleteDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onItemClick(CommonDialog.CommonClickType clickType) {
                // The dialog closes on any button; only TYPE_SUBMIT sends the removal, which uses
                // the member's qid.
                deleteDialog.dismiss();
                if (clickType == CommonDialog.CommonClickType.TYPE_SUBMIT) {
                    showLoadingDialog();
                    presenter.deleteCircle(item.getQid());
                }
            }
        });
        deleteDialog.show();
    }

    @Override
    public void showResult(BaseResponse response) {
        dismissLoading();
        if (response instanceof CircleNumber) {
            // pendingAdd decides the branch. After addMember the reply only carries a message, and
            // loadCircle then fetches the real list; otherwise the reply's data replaces the list.
            if (pendingAdd) {
                pendingAdd = false;
                ToastUtils.showToast(response.getResmsg());
                // The inputs are cleared only after the server accepts the add, so a failed
                // attempt keeps what was typed.
                phoneEdit.setText("");
                relatEdit.setText("");
                loadCircle();
            } else {
                members.clear();
                // A null data array is treated as an empty circle, so the empty text is shown.
                List<CircleNumber.DataBean> data = ((CircleNumber) response).getData();
                if (data != null) {
                    members.addAll(data);
                }
                memberAdapter.notifyDataSetChanged();
                // The empty text is shown exactly when there are no members: 0 members shows it,
                // and 3 hide it.
                emptyText.setVisibility(members.isEmpty() ? View.VISIBLE : View.GONE);
            }
        } else if (response instanceof FatherResponse) {
            father = ((FatherResponse) response).getData();
            // A reply without data hides the row, the same as the no-owner case in loadCircle.
            if (father != null) {
                fatherLayout.setVisibility(View.VISIBLE);
                fatherName.setText(father.getName());
                glideRequests.load(father.getHead()).into(fatherHead);
            } else {
                fatherLayout.setVisibility(View.GONE);
            }
        } else {
            // Only a removal answers with a plain BaseResponse here.
            ToastUtils.showToast(response.getResmsg());
            // Reloads so the removed member disappears; this also sends the owner query again.
            loadCircle();
        }
    }

    @Override
    public void showError(String message) {
        // Clearing the flag here keeps a later list answer from being read as an add reply after a
        // failed add.
        pendingAdd = false;
        dismissLoading();
        ToastUtils.showError(message);
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses an open dialog so it does not stay attached to a window that no longer exists.
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
    }
}
