/*
 * Starts a service and later moves it to the foreground. On API 26 and up, startServiceCompat uses
 * startForegroundService, and the started service must then call showForegroundNotification itself
 * within the system's time limit. All services share one notification channel, created once.
 */
package com.stock.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 启动服务。API 26 起后台不能直接 startService，要以前台服务启动，服务再在 onStartCommand 里挂上通知。
 */
public class ServiceUtils {

    private static final String CHANNEL_ID = "channel_service";

    public static void startServiceCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * 让 service 成为前台服务，通知 id 取类名的 hashCode；API 26 以下不需要，什么也不做
     */
    public static void showForegroundNotification(Service service, Class<?> clazz) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating the channel only when it is absent keeps any changes the user made to it.
        // IMPORTANCE_MIN keeps the notification as quiet as the system allows.
        if (manager.getNotificationChannel(CHANNEL_ID) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "服务", NotificationManager.IMPORTANCE_MIN));
        }
        Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(service.getApplicationInfo().icon)
                .setContentTitle(service.getApplicationInfo().loadLabel(service.getPackageManager()))
                .build();
        // The class-name hash gives each service class its own notification id, so two services do
        // not replace each other's notification.
        service.startForeground(clazz.getName().hashCode(), notification);
    }
}
