/*
 * Runs the invite-rewards screen, where a user shares an invite link through one of five channels
 * and earns points for it. On setup it builds the reward text, the points label and a share
 * listener from the stored user info, then attaches a ProfilePresenter to this activity. A share
 * button shows a loading dialog and sends a channel code to the presenter. getSignTimestamp keeps
 * a Base64 signature for that code in map. showResult then reads the code and signature back,
 * builds the signed link and sends it out on the matching channel.
 */
package com.welbebex.mocha.pro.home.view.impl;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welbebex.mocha.R;
import com.welbebex.mocha.mvp.presenter.BasePresenter;
import com.welbebex.mocha.pro.mine.presenter.ProfilePresenter;
import com.welbebex.mocha.pro.mine.view.impl.SettingDataView;
import com.welbebex.mocha.util.AppUtils;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.NavigationKeys;
import com.welbebex.mocha.util.ReproTracker;
import com.welbebex.mocha.util.ToastUtils;
import com.welbebex.mocha.util.UserPrefs;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.pro.base.BaseActivity;
import com.welbebex.mocha.pro.entity.EZSystem;
import com.welbebex.mocha.pro.entity.RewardResponse;
import com.welbebex.mocha.pro.entity.UserInfo;
import com.welbebex.mocha.widget.ToolBarNew;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.repro.android.tracking.ShareProperties;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Invite screen: each share button first asks the presenter for a reward signature, and the share
 * itself goes out only in showResult.
 */
public class RewardActivity extends BaseActivity implements View.OnClickListener, SettingDataView<BaseResponse> {

    @BindView(R.id.toolBar)
    ToolBarNew toolBar;
    @BindView(R.id.dollars)
    TextView dollars;
    @BindView(R.id.facebook)
    Button facebook;
    @BindView(R.id.google)
    Button google;
    @BindView(R.id.copy)
    Button copy;
    @BindView(R.id.history)
    TextView history;
    @BindView(R.id.system)
    TextView system;
    @BindView(R.id.contacts)
    Button contacts;
    @BindView(R.id.whatsapp)
    Button whatsapp;

    /**
     * Rows of the rules dialog, filled once by showSystemDialog.
     */
    private List<EZSystem> systemItems = new ArrayList<>();
    /**
     * Stays null until the rules link is first tapped, and serves as the "already built" flag in
     * showSystemDialog.
     */
    private BaseQuickAdapter systemAdapter;
    private String inviteBaseUrl = " https://www.app.example/contents/mobile-home/sc360/m_invitation.html?";
    /**
     * Keeps its default only when no user info is stored, because initListeners replaces it with
     * the configured invite points.
     */
    private String invitePoint = "500";

    @BindView(R.id.tv_rewards_detail)
    TextView tv_rewards_detail;

    private ProfilePresenter profilePresenter;
    /**
     * Base URL followed by the uid, set in initListeners.
     */
    private String shareUrl;
    private UMShareListener shareListener;
    /**
     * Localized text placed before every shared link; it stays null when no user info is stored.
     */
    private String rewardContent;


    /**
     * No base presenter is supplied; the screen's ProfilePresenter is created and attached in
     * initListeners.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reward;
    }

    @Override
    protected void initArguments() {
        toolBar.setTitle(getLocalizedString(R.string.left_rewards));
        // Any toolbar click type closes the screen.
        toolBar.setOnToolBarListener(new ToolBarNew.OnToolBarListener() {
            @Override
            public void onToolBarClick(ToolBarNew.ClickType type) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Attaching this activity as the view is what routes the presenter's replies to
        // hideLoading, showError and showResult.
        profilePresenter = new ProfilePresenter(this);
        profilePresenter.attachView(this);

        UserInfo userInfo = UserPrefs.getInstance(this).getUserInfo();
        int uid = 0;
        // Everything below, including the share listener, is set up only when user info exists;
        // otherwise these fields keep their initial values.
        if (userInfo != null) {
            uid = userInfo.getData().getUid();
            shareUrl = inviteBaseUrl + uid;
            if (userInfo != null) {
                // Reads the invite points from the stored system config, so that config has to be
                // loaded before this screen opens.
                invitePoint = UserPrefs.getInstance(this).getSystemConfig().getData().getConfig().getInvite_point();
                rewardContent = getFormattedString(R.string.reward_content, invitePoint);

                tv_rewards_detail.setText(getFormattedString(R.string.rewards_detail, invitePoint));
                // Makes sure the Mocha folder exists under external storage.
                String path = Environment.getExternalStorageDirectory() + "/Mocha/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }


                // The balance label shows the user's points followed by the localized currency
                // word, e.g. "120 dollars".
                int point = userInfo.getData().getPoint();
                dollars.setText(point + " " + getLocalizedString(R.string.text_dollars));
                AppUtils.setUnderline(system);
                AppUtils.setUnderline(history);

            }
            shareListener = new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA platform) {
                    // A successful share shows no feedback; only errors and cancels show toasts.
                    platform.getName();
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                    // An error whose message contains the checked text gets the "no application"
                    // toast; any other error, or a null message, gets the generic failure toast.
                    if (t.getMessage() != null && t.getMessage().contains("没有安装应用")) {
                        ToastUtils.showToast(getLocalizedString(R.string.text_no_application));
                    } else {
                        ToastUtils.showToast(getLocalizedString(R.string.text_share_failure));
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    ToastUtils.showToast(getLocalizedString(R.string.text_share_canceled));
                }

                @Override
                public void onStart(SHARE_MEDIA platform) {
                }
            };
        }

    }

    @OnClick(value = {R.id.facebook, R.id.google, R.id.copy, R.id.history, R.id.system, R.id.contacts, R.id.whatsapp})
    @Override
    public void onClick(View view) {
        // Share buttons send codes facebook 1, google 2, whatsapp 3, contacts 4 and copy 5.
        // sendShareLink maps the same codes back to a channel, so the two lists have to stay in
        // step.
        switch (view.getId()) {
            case R.id.facebook:
                showLoadingDialog();
                profilePresenter.requestShareSign(1);

                break;
            case R.id.google:
                showLoadingDialog();
                profilePresenter.requestShareSign(2);

                break;
            case R.id.whatsapp:
                showLoadingDialog();
                profilePresenter.requestShareSign(3);

                break;
            case R.id.contacts:
                showLoadingDialog();
                profilePresenter.requestShareSign(4);
                break;
            case R.id.copy:
                showLoadingDialog();
                profilePresenter.requestShareSign(5);
                break;
            case R.id.history:

                // History and rules links open locally and never contact the presenter.
                PointActivity.start(this);
                break;
            case R.id.system:
                // The adapter has to exist before it is handed to the rule dialog.
                showSystemDialog();
                Dialogs.showRuleDialog(this,systemAdapter);
                break;
            default:
                break;

        }
    }

    private void showSystemDialog() {
        // Builds the rows only once, so repeated taps reuse the same adapter instead of adding
        // duplicate rows.
        if (systemAdapter == null) {
            // The first row takes the invite reward from the system config; the second row uses a
            // fixed string resource.
            systemItems.add(new EZSystem(getLocalizedString(R.string.text_dollors_sys_invites), UserPrefs.getInstance(this).getSystemConfig().getData().getConfig().getInvite_money()));
            systemItems.add(new EZSystem(getLocalizedString(R.string.text_dollors_sys_lost), getString(R.string.text_dollors_money_10)));

            systemAdapter = new BaseQuickAdapter<EZSystem, BaseViewHolder>(R.layout.item_ez, systemItems) {
                @Override
                protected void convert(BaseViewHolder helper, EZSystem item) {
                    helper.setText(R.id.activity, item.getActivity());
                    helper.setText(R.id.dollars, item.getDollars());
                }
            };


        }


    }


    private void shareToFacebook(String shareMessage) {
        shareWithMedia(shareMessage, SHARE_MEDIA.FACEBOOK);

        // Tracking is sent right after the share starts, whether or not the share later succeeds.
        ShareProperties properties = new ShareProperties();
        properties.setContentId(NavigationKeys.sharePage);
        properties.setServiceName(NavigationKeys.facebookSignInProvider);
        ReproTracker.trackShare(properties);
    }

    private void shareToSystem(String shareMessage) {

        // 分享的内容
        Intent share_intent = new Intent();
        // 设置分享行为
        share_intent.setAction(Intent.ACTION_SEND);

        // 添加分享内容
        share_intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
        // 设置分享内容的类型
        share_intent.setType("text/plain");
        // 创建分享的Dialog
        share_intent = Intent.createChooser(share_intent, getString(R.string.app_name));
        try {
            // Request code 0; if no activity can take the chooser, the catch shows the "no
            // application" toast instead.
            startActivityForResult(share_intent, 0); // 启动分享
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            ToastUtils.showToast(getLocalizedString(R.string.text_no_application));
        }

        // Tracked with the Google provider name, because this path is reached from the google
        // button.
        ShareProperties properties = new ShareProperties();
        properties.setContentId(NavigationKeys.sharePage);
        properties.setServiceName(NavigationKeys.googleSignInProvider);
        ReproTracker.trackShare(properties);

    }

    private void shareBySms(String shareMessage) {
        try {
            // "smsto:" with no number opens the SMS composer with an empty recipient and the
            // message from "sms_body"; any failure is only printed.
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", shareMessage);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareWithMedia(String shareMessage, SHARE_MEDIA shareMedia) {
        // Results of this share come back through shareListener.
        new ShareAction(this).setPlatform(shareMedia).setListenerList(shareListener).withText(shareMessage).share();
    }

    /**
     * Rebuilt on every getSignTimestamp call.
     */
    StringBuffer sign;
    /**
     * Maps the last requested channel code to its Base64 signature; it holds at most one entry
     * because it is cleared before each put.
     */
    Map<Integer, String> map;

    /**
     * Returns the current millisecond time as a string, and as a side effect stores the signature
     * for this type, which showResult later reads.
     */
    @Override
    public String getSignTimestamp(int type) {
        long now = System.currentTimeMillis();
        String time = String.valueOf(now);
        int uid = UserPrefs.getInstance(this).getUserInfo().getData().getUid();

        // Builds "uid|type|time" with each part's digits reversed, e.g. uid 1203, type 2, time
        // "98765" gives "3021|2|56789".
        sign = new StringBuffer();
        sign.append(new StringBuffer(String.valueOf(uid)).reverse() + "|");
        sign.append(new StringBuffer(String.valueOf(type)).reverse() + "|");
        sign.append(new StringBuffer(time).reverse());

        if (map != null) {
            map.clear();
        } else {
            map = new HashMap<>();
        }
        // Base64.DEFAULT wraps its output with line breaks, which is why sendShareLink strips "\n"
        // from the link.
        map.put(type, Base64.encodeToString(sign.toString().getBytes(), Base64.DEFAULT));

        // The time returned is not reversed, unlike the time inside the signature.
        return time;
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void showError(String error) {
        dismissLoading();
        ToastUtils.showError(error);
    }

    @Override
    public void showResult(BaseResponse response) {
        dismissLoading();
        // Only a RewardResponse starts a share; any other response just closes the loading dialog.
        // This step expects getSignTimestamp to have filled map already.
        if (response instanceof RewardResponse) {
            String data = ((RewardResponse) response).getData();
            // The map's single key is the type passed to the last getSignTimestamp call.
            int type = map.keySet().iterator().next();
            sendShareLink(type, data, map.get(type));
        }
    }

    private void sendShareLink(int type, String sign, String param) {

        // E.g. sign "abc", param "eHl6\n", points "500" gives
        // "...m_invitation.html?sign=abc&params=eHl6&s=500" after stripping.
        String finalUrl = inviteBaseUrl + "sign=" + sign + "&params=" + param + "&s=" + invitePoint;
        // Removes whitespace from the whole string, base URL included, together with the line
        // breaks from the Base64 param.
        finalUrl = finalUrl.replace("\n", "").replace(" ", "").replace("\t", "").replace("\r", "");
        // A code outside 1 to 5 sends nothing.
        if (type == 1) {

            shareToFacebook(rewardContent + finalUrl);
        } else if (type == 2) {
            shareToSystem(rewardContent + finalUrl);
        } else if (type == 3) {
            shareToWhatsapp(rewardContent + finalUrl);
        } else if (type == 4) {
            shareBySms(rewardContent + finalUrl);
        } else if (type == 5) {
            copyToClipboard(rewardContent + finalUrl);
        }
    }

    private void copyToClipboard(String finalUrl) {
        //获取剪贴板管理器：
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("link", finalUrl);
        // 将ClipData内容放到系统剪贴板里。
        cm.setPrimaryClip(mClipData);
        // The confirmation toast appears right after the clip is set, and no sharing app is
        // involved.
        ToastUtils.showToast(getLocalizedString(R.string.text_copy_success));

    }

    private void shareToWhatsapp(String finalUrl) {
        try { // 分享的内容
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);// 设置分享行为
            intent.putExtra(Intent.EXTRA_TEXT, finalUrl);// 添加分享内容
            // 设置分享内容的类型
            intent.setType("text/plain");
            // Limiting the intent to the WhatsApp package means startActivity throws when that app
            // is missing, and the catch turns this into the "no application" toast.
            intent.setPackage("com.whatsapp");
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast(getLocalizedString(R.string.text_no_application));
        }
    }
}
