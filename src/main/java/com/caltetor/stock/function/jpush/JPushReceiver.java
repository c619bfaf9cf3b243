/*
 * Handles JPush broadcasts according to their action. It logs the registration id. For an incoming
 * notification, it rebroadcasts the title and alert inside the app and may forward the alert to
 * the band over Bluetooth. It also stores the notification's extra JSON in App.jpushExtra and in
 * the my_message preferences, keyed by notification id. When the user opens the notification, the
 * JSON is read back by the same id and parsed for type, url, mark, report_id and course_id, which
 * pick the screen to open. The received step must have stored the JSON first, or opening does
 * nothing. On reconnect it refreshes the user's push settings.
 */
package com.caltetor.stock.function.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.caltetor.stock.application.App;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.BroadcastActivity;
import com.caltetor.stock.ui.activity.CenterReportActivity;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.caltetor.stock.ui.activity.ProductIntroduceActivity;
import com.caltetor.stock.ui.activity.StockRecommendDetailActivity2;
import com.caltetor.stock.ui.activity.SupermePlayActivity;
import com.caltetor.stock.ui.activity.SupremeClassActivity;
import com.stock.util.PreferenceStore;
import com.stock.util.UserUtils;
import com.zeroner.blemidautumn.bluetooth.cmdimpl.ZGSendBluetoothCmdImpl;
import com.zeroner.blemidautumn.task.BackgroundThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送自定义接收器
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JReceiver";
    /**
     * Assigned at the start of every onReceive; sendBandMessage reads it, so it is only valid once
     * onReceive has run in this instance.
     */
    private Context context;
    private String action;

    /**
     * Forwards one text to the band. It first writes the alert font library for the app name, then
     * lets messageNotification split the app name and text into byte packets.
     */
    private void sendBandMessage(String title){
        //设置app通知的字库
        ZGSendBluetoothCmdImpl.getInstance().writeAlertFontLibrary(context, 2,"股管家");

        byte[][] notificationDatas = ZGSendBluetoothCmdImpl.getInstance().messageNotification("股管家",title);
        // Each packet is queued on the background write thread in array order, so the band
        // receives them in the order messageNotification produced.
        for(int i = 0;i<notificationDatas.length;i++){
            BackgroundThreadManager.getInstance().addWriteData(context,notificationDatas[i]);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored before any branch because sendBandMessage has no context parameter of its own.
        this.context = context;
        action = intent.getAction();
        final Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            // 自定义消息不做处理

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            Log.e(TAG, "收到了通知");
            //获取传递数据
            Bundle jpushBundle = intent.getExtras();
            String title = jpushBundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String alert = jpushBundle.getString(JPushInterface.EXTRA_ALERT);
            String msgContent = jpushBundle.getString(JPushInterface.EXTRA_EXTRA);
            int notificationId = jpushBundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String htmlPath = jpushBundle.getString("cn.jpush.android.HTML_PATH");
            String mJPushExtra = jpushBundle.getString(JPushInterface.EXTRA_EXTRA);
            String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            //发送广播通知收到了推送
            Intent intentBroadcast = new Intent();
            // In-app broadcast so open screens can react to the push; it carries only the title
            // and alert text, not the extra JSON.
            intentBroadcast.setAction("action_push_message");
            intentBroadcast.putExtra("title",title);
            intentBroadcast.putExtra("content",alert);
            context.sendBroadcast(intentBroadcast);

            //根据设置把接收到的消息显示在手环上
            if(App.spUtils.getBoolean("key_refuse_push",false)){
                sendBandMessage(alert);
            }
            // The extra JSON is kept both in memory and in my_message preferences under the id as
            // text, e.g. id 12 is stored under key "12"; the opened branch reads the preference
            // copy, which outlives the process.
            App.jpushExtra.put(notificationId, mJPushExtra);
            App.spUtilsMyMessage.putString(""+notificationId,mJPushExtra);
            //获取设备标签 tag
            JPushInterface.getAllTags(context, App.J_SEQUENCE);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            final Bundle bundle1 = intent.getExtras();
            int notificationId = bundle1.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            // The opened notification can arrive in a fresh process where the store was never
            // created, so it is built here before the read below.
            if (App.spUtilsMyMessage==null){
                App.spUtilsMyMessage = new PreferenceStore(context,"my_message");
            }

            // Same key format as the received branch: the notification id converted to text.
            String mJPushExtra = App.spUtilsMyMessage.getString(""+notificationId);

            Log.e(TAG,"--用户点击打开了通知--");
            // With no stored extra for this id the tap only logs and opens nothing.
            if (!TextUtils.isEmpty(mJPushExtra))
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(mJPushExtra);
                    //获取自定义的 键 为  type
                    String type = jsonObject.optString("type","");
                    String url = jsonObject.optString("url","");
                    String mark = jsonObject.optString("mark","");
                    int reportId = jsonObject.optInt("report_id",0);
                    int course_id = jsonObject.optInt("course_id",0);
                    // If the app process is not alive, start it through its launcher intent and
                    // pass the push fields in bundle_restart for the start screen to route. The
                    // return stops a second activity from being started here. Note that report_id
                    // is passed as text but course_id as an int.
                    if(!App.isAppAlive(context,context.getPackageName())){
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // NEW_TASK is needed because the activity is started from a receiver
                        // context, not from an activity.
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        Bundle bundleRestart = new Bundle();
                        bundleRestart.putString("bundle_type","jpush");
                        bundleRestart.putString("type",type);
                        bundleRestart.putString("url",url);
                        bundleRestart.putString("mark",mark);
                        bundleRestart.putString("report_id",reportId+"");
                        bundleRestart.putInt("course_id",course_id);
                        //intent.putExtra key value启动app，bundle解析数据跳转界面
                        launchIntent.putExtra("bundle_restart",bundleRestart);
                        context.startActivity(launchIntent);
                        return;
                    }

                    if ("1".equals(type))// 类型:1 普通类型的,跳转InformationActivity
                    {
                        Intent intentInformation = new Intent(context, InformationActivity.class);
                        intentInformation.putExtra("url", url);
                        intentInformation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentInformation);
                    }
                    else if ("2".equals(type))// 类型:2 个股推荐,跳转 ProductIntroduceActivity / StockRecommendDetailActivity2
                    {
                        if (App.USER != null)// 已登录
                        {
                            // The number of entries in getPs decides the target: at least one
                            // opens the recommendation detail for mark, none opens the product
                            // page with url.
                            int ps = App.USER.getPs().size();
                            if (ps != 0 && ps > 0)
                            {
                                Intent intentRecommendDetail = new Intent(context, StockRecommendDetailActivity2.class);
                                intentRecommendDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentRecommendDetail.putExtra("recommend_stock_id", mark);
                                context.startActivity(intentRecommendDetail);
                            }
                            else if (ps == 0)
                            {
                                Intent intentProduct = new Intent(context, ProductIntroduceActivity.class);
                                intentProduct.putExtra("stock_introduce", url);
                                intentProduct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intentProduct);
                            }
                        }
                        else//未登录,交给 JProductService 处理
                        {
                            // For a logged-out user the service receives url, mark and the product
                            // login type instead of an activity being opened.
                            Intent jProductServiceIntent = new Intent(context, JProductService.class);
                            jProductServiceIntent.putExtra("url", url);
                            jProductServiceIntent.putExtra("recommend_stock_id", mark);
                            jProductServiceIntent.putExtra("login_type", Constants.LOGIN_FOR_PRODUCT);
                            context.startService(jProductServiceIntent);
                        }
                    }
                    else if (type.equals("3")) //类型:3 盘心点晴,跳转 BroadcastActivity
                    {
                        Intent intentBroadcast = new Intent(context, BroadcastActivity.class);
                        intentBroadcast.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentBroadcast);
                    }
                    else if ("4".equals(type)) //类型:4 报告,跳转 InformationActivity / CenterReportActivity
                    {
                        // The report opens directly only when a user is logged in, the
                        // subscription time (compared in seconds with the current epoch seconds)
                        // is still ahead, and report_id is positive; otherwise the report list
                        // opens.
                        if (App.USER != null && App.USER.getSubscribe_time()> System.currentTimeMillis()/1000 && reportId > 0) {
                            Intent intentInformation = new Intent(context, InformationActivity.class);
                            intentInformation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Appends the query with "?", e.g. url U, reportId 7 and user id 3
                            // give U?id=7&uid=3&phone=…&appToken=….
                            final String reportUrl = url + "?id=" + reportId +"&uid="+App.USER.getId()+"&phone="+App.USER.getPhone()+"&appToken="+App.USER.getApp_token();
                            intentInformation.putExtra("url", reportUrl);
                            intentInformation.putExtra("source", "CenterReportActivity");
                            context.startActivity(intentInformation);
                        }
                        else
                        {
                            Intent intentReport = new Intent(context, CenterReportActivity.class);
                            intentReport.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intentReport);
                        }
                    }
                    else if ("5".equals(type) && course_id > 0)//类型:5 课程,跳转 SupermePlayActivity
                    {
                        Intent intentInformation = new Intent(context, SupermePlayActivity.class);
                        intentInformation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentInformation.putExtra("course_id", course_id);
                        context.startActivity(intentInformation);
                    }
                    else//其他类型,跳转 SupremeClassActivity
                    {
                        Intent intentInformation = new Intent(context, SupremeClassActivity.class);
                        intentInformation.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intentInformation);
                    }
                } catch (JSONException e)
                {
                    // Malformed extra JSON is only printed; no screen opens for the tap.
                    e.printStackTrace();
                }
            }

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(action)) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            // On reconnect the user's push settings are sent again through UserUtils; a disconnect
            // is only logged.
            if (connected) {
                UserUtils.updatePush(context, App.USER);
            } else {
                Log.e(TAG, "Unhandled intent - " + action);
            }
        }
    }

}
