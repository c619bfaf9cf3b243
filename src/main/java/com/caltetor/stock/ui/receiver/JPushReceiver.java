/*
 * Receives JPush callbacks for the app. When a notification is opened, its extras JSON is parsed.
 * If the app process is not alive, the launcher activity is restarted with those fields in a
 * bundle; otherwise the type field selects which screen or service to start. When a notification
 * arrives, its extras are cached by notification id in memory and in App.spUtilsMyMessage, and the
 * body may be forwarded to a Bluetooth bracelet. On connection changes the registration id is
 * stored in App.PUSH_REGID, and the user is synced while connected.
 */
package com.caltetor.stock.ui.receiver;

import static com.caltetor.stock.constant.Constants.LOGIN_FOR_PRODUCT;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.caltetor.stock.application.App;
import com.caltetor.stock.function.jpush.JProductService;
import com.caltetor.stock.ui.activity.BroadcastActivity;
import com.caltetor.stock.ui.activity.CenterReportActivity;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.caltetor.stock.ui.activity.ProductIntroduceActivity;
import com.caltetor.stock.ui.activity.StockRecommendDetailActivity2;
import com.caltetor.stock.ui.activity.SupermePlayActivity;
import com.caltetor.stock.ui.activity.SupremeClassActivity;
import com.stock.util.UserUtils;
import com.zeroner.blemidautumn.bluetooth.cmdimpl.ZGSendBluetoothCmdImpl;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends JPushMessageReceiver {
    private static final String TAG = "JReceiver";

    /**
     * Returns JPush's default notification unchanged.
     */
    @Override
    public Notification getNotification(Context context, NotificationMessage notificationMessage) {
        return super.getNotification(context, notificationMessage);
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);

    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        int notificationId = notificationMessage.notificationId;
        String jsonx = notificationMessage.notificationExtras;
        Log.e(TAG, "--用户点击打开了通知--" + notificationMessage.toString());
        // Nothing is opened when the notification has no extras.
        if (!TextUtils.isEmpty(jsonx)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonx);
                // Missing fields fall back to empty strings or 0, so a notification without a type
                // reaches the final else and opens SupremeClassActivity.
                String type = jsonObject.optString("type", "");
                String noticeType = type;
                String url = jsonObject.optString("url", "");
                String mark = jsonObject.optString("mark", "");
                int reportId = jsonObject.optInt("report_id", 0);
                int courseId = jsonObject.optInt("course_id", 0);
                // When the app process is not running, no routing is done here. The launcher
                // activity is started with the parsed fields under bundle_restart, with report_id
                // as a string and course_id as an int, and the method returns.
                if (!App.isAppAlive(context, context.getPackageName())) {
                    Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // NEW_TASK is required to start an activity from this non-activity context.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    Bundle bundle = new Bundle();
                    bundle.putString("bundle_type", "jpush");
                    bundle.putString("type", type);
                    bundle.putString("url", url);
                    bundle.putString("mark", mark);
                    bundle.putString("report_id", reportId + "");
                    bundle.putInt("course_id", courseId);
                    launchIntent.putExtra("bundle_restart", bundle);
                    context.startActivity(launchIntent);
                    return;
                }


                // Type 1 opens the given url in InformationActivity.
                if ("1".equals(noticeType)) {
                    Intent intent1 = new Intent(context, InformationActivity.class);
                    intent1.putExtra("url", url);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else if ("2".equals(noticeType)) {

                    // Type 2 depends on login. A user with at least one entry in getPs() sees the
                    // recommendation detail for mark, and a user with none sees the product
                    // introduction at url. With no user, JProductService is started with url, mark
                    // and LOGIN_FOR_PRODUCT.
                    if (App.USER != null) {
                        int pSize = App.USER.getPs().size();
                        if (pSize > 0) {
                            Intent intent2 = new Intent(context, StockRecommendDetailActivity2.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent2.putExtra("recommend_stock_id", mark);
                            context.startActivity(intent2);

                        } else if (pSize == 0) {
                            Intent intent2 = new Intent(context, ProductIntroduceActivity.class);
                            intent2.putExtra("stock_introduce", url);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent2);
                        }
                    } else {
                        Intent jpIntent = new Intent(context, JProductService.class);
                        jpIntent.putExtra("url", url);
                        jpIntent.putExtra("recommend_stock_id", mark);
                        jpIntent.putExtra("login_type", LOGIN_FOR_PRODUCT);
                        context.startService(jpIntent);
                    }


                } else if (noticeType.equals("3")) {
                    // Type 3 opens BroadcastActivity with no extras.
                    Intent intent1 = new Intent(context, BroadcastActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else if ("4".equals(noticeType)) {
                    //订阅未过期且有报告id时直接打开报告
                    if (App.USER != null && App.USER.getSubscribe_time() > System.currentTimeMillis() / 1000 && reportId > 0) {
                        // Type 4 opens the report directly only when getSubscribe_time, compared
                        // against the current time in seconds, is still in the future and the
                        // report id is positive. For example, reportId 12 gives url followed by
                        // ?id=12&uid=, phone and appToken parameters taken from App.USER.
                        // Otherwise CenterReportActivity opens.
                        Intent report = new Intent(context, InformationActivity.class);
                        report.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        report.putExtra("url", url + "?id=" + reportId + "&uid=" + App.USER.getId() + "&phone="
                                + App.USER.getPhone() + "&appToken=" + App.USER.getApp_token());
                        report.putExtra("source", "CenterReportActivity");
                        context.startActivity(report);
                    } else {
                        Intent intent2 = new Intent(context, CenterReportActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent2);
                    }

                }else if ("5".equals(noticeType) && courseId > 0) {
                    // Type 5 with a course id of 0 does not come here but falls through to
                    // SupremeClassActivity.
                    Intent courseIntent = new Intent(context, SupermePlayActivity.class);
                    courseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    courseIntent.putExtra("course_id", courseId);
                    context.startActivity(courseIntent);
                } else {
                    Intent allUrl = new Intent(context, SupremeClassActivity.class);
                    allUrl.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(allUrl);
                }
            } catch (JSONException e) {
                // Malformed extras JSON is printed and nothing is opened.
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.e(TAG, "收到了通知");
        String centerTitle = notificationMessage.notificationTitle;//标题
        String contentBody = notificationMessage.notificationContent;//内容
        String contentKey = notificationMessage.notificationExtras;
        int nId = notificationMessage.notificationId;
        String webUrl = notificationMessage._webPagePath;
        String apiUrl = notificationMessage.notificationExtras;//额外参数

        String msgId = notificationMessage.msgId;


        // The notification body is also sent to the bracelet when the stored key_refuse_push flag
        // is true; it reads false when unset.
        if (App.spUtils.getBoolean("key_refuse_push", false)) {
            sendBraceletNotification(context, contentBody);
        }
        // The raw extras string is kept under the notification id, both in memory and persisted
        // with the id as a string key; for example, id 7 is stored under "7".
        App.jpushExtra.put(nId, apiUrl);
        App.spUtilsMyMessage.putString(nId + "", apiUrl);

        // After each arrived notification, all tags are requested from JPush with the shared
        // sequence number App.J_SEQUENCE.
        JPushInterface.getAllTags(context, App.J_SEQUENCE);

    }

    @Override
    public void onNotifyMessageUnShow(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageUnShow(context, notificationMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageDismiss(context, notificationMessage);
    }


    @Override
    public void onRegister(Context context, String registrationID) {
        super.onRegister(context, registrationID);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        // The registration id is read and stored on every connection change, including
        // disconnection, but the user sync only runs while connected.
        String registrationID = JPushInterface.getRegistrationID(context);
        Log.e(TAG, "--onConnected--" + registrationID + ",time:" + System.currentTimeMillis());

        App.PUSH_REGID = registrationID;
        if (isConnected) {
            UserUtils.syncUser(context, App.USER);
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
    }

    /**
     * 蓝牙发送 推送通知消息
     */
    private void sendBraceletNotification(Context context, String value) {
        // The alert font library is written first. The message is then split into byte packets,
        // which are queued one by one in array order for background writing.
        ZGSendBluetoothCmdImpl.getInstance().writeAlertFontLibrary(context, 2, "股管家");
        byte[][] bytes = ZGSendBluetoothCmdImpl.
                getInstance().messageNotification("股管家", value);
        for (int i = 0; i < bytes.length; i++) {
            BackgroundThreadManager.getInstance().addWriteData(context, bytes[i]);
        }
    }
}
