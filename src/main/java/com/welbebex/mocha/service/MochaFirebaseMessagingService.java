/*
 * Receives Firebase Cloud Messaging pushes and token refreshes for the app. onMessageReceived
 * passes each RemoteMessage to messageHandler as what 1, so the dialog and notification work runs
 * on the looper of the thread that built the service, not inside the callback. The handler sorts
 * pushes by their msgtype value. Some open a dialog on ActivityHolder's current activity, some go
 * to LanguageNotifier as a NotifyInfo, and the rest reach showNotification. onNewToken sends the
 * new token through a TokenUploader and hands it the request's Disposable.
 */
package com.welbebex.mocha.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welbebex.mocha.MainActivity;
import com.welbebex.mocha.R;
import com.welbebex.mocha.pro.App;
import com.welbebex.mocha.pro.entity.NotifyInfo;
import com.welbebex.mocha.pro.callback.RequestCallback;
import com.welbebex.mocha.pro.language.LanguageNotifier;
import com.welbebex.mocha.http.response.BaseResponse;
import com.welbebex.mocha.util.ActivityHolder;
import com.welbebex.mocha.util.AppLogger;
import com.welbebex.mocha.util.Dialogs;
import com.welbebex.mocha.util.UserPrefs;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public class MochaFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Built in the constructor and used only by onNewToken, which also passes it each upload's
     * Disposable.
     */
    TokenUploader tokenUploader;

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * service. what 1 carries a RemoteMessage and what 2 an Intent that holds the push fields as
     * extras; any other what is ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1: {
                    RemoteMessage remoteMessage = (RemoteMessage) msg.obj;
                    AppLogger.logError(remoteMessage.getFrom());
                    // A push whose data map is empty is dropped here, even if it carries a
                    // notification part.
                    if (remoteMessage.getData().size() > 0) {
                        Map<String, String> data = remoteMessage.getData();
                        String type = data.get("msgtype");
                        String message = data.get("msg");
                        RemoteMessage.Notification notification = remoteMessage.getNotification();
                        // A data-only message has no notification part, and then no title or body.
                        String body = notification == null ? null : notification.getBody();
                        String title = notification == null ? null : notification.getTitle();

                        // Only call and pay open a dialog. Every other msgtype, including a
                        // missing one, goes to showNotification. For example, msgtype coupon with
                        // msg 42 gives a notification whose tap opens MainActivity with those two
                        // extras, if UserPrefs allows notifications.
                        if ("call".equals(type)) {
                            Dialogs.showMessageDialog(ActivityHolder.getCurrentActivity(), App.language.getString("text_complimentary_rental"));
                        } else if ("pay".equals(type)) {
                            Dialogs.showMessageDialog(ActivityHolder.getCurrentActivity(), "注文完了");
                        } else {
                            showNotification(body, title, type, message);
                        }
                    }
                    break;
                }
                case 2: {
                    // Here the push fields come from Intent extras. The gcm.notification keys
                    // supply the title and body, and msgtype and msg are read under the same names
                    // as in case 1. A null Intent ends handling at once.
                    Intent pushIntent = (Intent) msg.obj;
                    if (pushIntent == null) {
                        return;
                    }

                    String body = pushIntent.getStringExtra("gcm.notification.body");
                    String title = pushIntent.getStringExtra("gcm.notification.title");
                    String type = pushIntent.getStringExtra("msgtype");
                    String message = pushIntent.getStringExtra("msg");
                    if ("call".equals(type)) {//呼叫 push消息
                        // For call, pay, transfer, advert and system, a current activity decides
                        // the route. With none the push becomes a notification; with one it is
                        // shown or forwarded inside the app.
                        if (ActivityHolder.getCurrentActivity() == null) {//显示系统通知
                            showNotification(body, title, type, message);
                        } else {//模态对话框
                            // If App.language is not loaded, the call push is dropped rather than
                            // shown.
                            if (App.language != null) {
                                Dialogs.showMessageDialog(ActivityHolder.getCurrentActivity(), App.language.getString("text_complimentary_rental"));
                            }
                        }
                    } else if ("pay".equals(type)) {//注文完了 push消息
                        if (ActivityHolder.getCurrentActivity() == null) {
                            showNotification(body, title, type, message);
                        } else {
                            // The NotifyInfo holds only msg and type, so the body and title are
                            // not passed on to LanguageNotifier listeners.
                            NotifyInfo notifyInfo = new NotifyInfo();
                            notifyInfo.setMsg(message);
                            notifyInfo.setType(type);
                            LanguageNotifier.getInstance().notifyLanguageChangedWith(notifyInfo);
                        }
                    } else if ("cost".equals(type)) {
                        if (ActivityHolder.getCurrentActivity() != null) {
                            NotifyInfo notifyInfo = new NotifyInfo();
                            notifyInfo.setMsg(message);
                            notifyInfo.setType(type);
                            LanguageNotifier.getInstance().notifyLanguageChangedWith(notifyInfo);
                        }
                    } else if ("transfer".equals(type)) {
                        if (ActivityHolder.getCurrentActivity() == null) {
                            showNotification(body, title, type, message);
                        } else {
                            NotifyInfo notifyInfo = new NotifyInfo();
                            notifyInfo.setMsg(message);
                            notifyInfo.setType(type);
                            LanguageNotifier.getInstance().notifyLanguageChangedWith(notifyInfo);
                        }
                    } else if ("advert".equals(type)) {
                        if (ActivityHolder.getCurrentActivity() == null) {
                            showNotification(body, title, type, message);
                        } else {
                            NotifyInfo notifyInfo = new NotifyInfo();
                            notifyInfo.setMsg(message);
                            notifyInfo.setType(type);
                            LanguageNotifier.getInstance().notifyLanguageChangedWith(notifyInfo);
                        }
                    } else if ("system".equals(type)) {
                        if (ActivityHolder.getCurrentActivity() == null) {
                            showNotification(body, title, type, message);
                        } else {
                            NotifyInfo notifyInfo = new NotifyInfo();
                            notifyInfo.setMsg(message);
                            notifyInfo.setType(type);
                            LanguageNotifier.getInstance().notifyLanguageChangedWith(notifyInfo);
                        }
                    } else if ("coupon".equals(type)) {//优惠券
                        // coupon and feedBack always go to showNotification, whatever activity is
                        // showing. Any msgtype not tested in this chain is ignored.
                        showNotification(body, title, type, message);
                    } else if ("feedBack".equals(type)) {//意见
                        showNotification(body, title, type, message);
                    }
                    break;
                }
            }
        }
    };

    public MochaFirebaseMessagingService() {
        tokenUploader = new TokenUploader();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        //接受到消息
        Log.d("tyq", "receive=" + remoteMessage.getFrom());
        // obtainMessage ties the message to messageHandler and sendToTarget queues it there, so
        // the push is handled later on the handler's looper, not during this call.
        messageHandler.obtainMessage(1, remoteMessage).sendToTarget();
    }


    @Override
    public void onNewToken(String token) {
        // TextUtils.isEmpty is true for both null and an empty string, so a null token is sent as
        // an empty string.
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        tokenUploader.upload(this, token, new RequestCallback<BaseResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // The request's Disposable goes to the uploader through addDisposable. Success,
                // error and completion are all ignored.
                tokenUploader.addDisposable(d);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * body is the visible text, and message is the payload forwarded to MainActivity. Nothing
     * is shown when notifications are turned off in UserPrefs.
     */
    private void showNotification(String body, String title, String type, String message) {
        if (!UserPrefs.getInstance(this).isNotify()) {
            return;
        }
        Intent intent = new Intent(this, MainActivity.class);
        // If MainActivity is already in the task, the activities above it are cleared before the
        // tap intent reaches it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("msgtype", type);
        intent.putExtra("msg", message);

        // FLAG_ONE_SHOT lets this tap intent be sent only once. Every push reuses request code 0,
        // so FLAG_UPDATE_CURRENT puts this push's extras on it in place of an earlier one's.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Auto-cancel removes the notification once it is tapped, and the default notification
        // ringtone plays when it is posted.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Every push uses id 0, so a new notification replaces the one still showing instead of
        // adding a second one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            // Queued what-1 and what-2 messages are discarded when the service ends, and the
            // handler is then dropped.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

    }
}
