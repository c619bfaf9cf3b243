/* Stand-in for JPush's JPushMessageReceiver (cn.jpush.android.service, a push service that can't
 * be had here): the base of the app's push receiver. The stand-in delivers each push event as a
 * broadcast (action RECEIVE_MESSAGE, category and package the app's own, so the manifest's
 * receiver gets it); onReceive hands it to the callback for its kind. An arriving notice is first
 * shown in the notification tray, as the push SDK does, then reported to onNotifyMessageArrived;
 * while push is stopped (JPushInterface.stopPush) notices and messages are dropped. Anything may
 * deliver an event with send(context, kind, payload), e.g.
 * send(context, KIND_NOTIFICATION_ARRIVED, message). */
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import java.io.Serializable;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_KIND = "cn.jpush.android.KIND";
    public static final String EXTRA_PAYLOAD = "cn.jpush.android.PAYLOAD";
    public static final String KIND_REGISTER = "register";
    public static final String KIND_CONNECTED = "connected";
    public static final String KIND_MESSAGE = "message";
    public static final String KIND_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String KIND_NOTIFICATION_OPENED = "notification_opened";
    public static final String KIND_NOTIFICATION_DISMISSED = "notification_dismissed";
    public static final String KIND_COMMAND = "command";

    private static final String CHANNEL_ID = "jpush_stand_in";

    /** Delivers one push event to the app's receivers. */
    public static void send(Context context, String kind, Serializable payload) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_PAYLOAD, payload);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String kind = intent.getStringExtra(EXTRA_KIND);
        Serializable payload = intent.getSerializableExtra(EXTRA_PAYLOAD);
        boolean stopped = JPushInterface.isPushStopped(context);
        if (KIND_REGISTER.equals(kind)) {
            onRegister(context, (String) payload);
        } else if (KIND_CONNECTED.equals(kind)) {
            onConnected(context, Boolean.TRUE.equals(payload));
        } else if (KIND_MESSAGE.equals(kind) && !stopped) {
            onMessage(context, (CustomMessage) payload);
        } else if (KIND_NOTIFICATION_ARRIVED.equals(kind) && !stopped) {
            NotificationMessage message = (NotificationMessage) payload;
            show(context, message);
            onNotifyMessageArrived(context, message);
        } else if (KIND_NOTIFICATION_OPENED.equals(kind)) {
            onNotifyMessageOpened(context, (NotificationMessage) payload);
        } else if (KIND_NOTIFICATION_DISMISSED.equals(kind)) {
            onNotifyMessageDismiss(context, (NotificationMessage) payload);
        } else if (KIND_COMMAND.equals(kind)) {
            onCommandResult(context, (CmdMessage) payload);
        }
    }

    private void show(Context context, NotificationMessage message) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            onNotifyMessageUnShow(context, message);
            return;
        }
        Notification notification = getNotification(context, message);
        if (notification == null) {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                        NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            notification = builder.setSmallIcon(context.getApplicationInfo().icon)
                    .setContentTitle(message.notificationTitle)
                    .setContentText(message.notificationContent)
                    .setAutoCancel(true)
                    .build();
        }
        manager.notify(message.notificationId, notification);
    }

    /** The notice to show for a message; null shows the default one. */
    public Notification getNotification(Context context, NotificationMessage notificationMessage) {
        return null;
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageUnShow(Context context, NotificationMessage notificationMessage) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
    }

    public void onRegister(Context context, String registrationID) {
    }

    public void onConnected(Context context, boolean isConnected) {
    }

    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }
}
