/*
 * Runs the app's update flow. checkUpdate asks the server, at most once while the user's
 * home-dialog flag stays set, whether a newer package exists and offers it in a dialog. Otherwise
 * it falls through to a dialog about a pending or rejected electronic contract. Accepting the
 * update downloads the package with OkGo into Constants.APK_DIR as newVersion.apk, shows progress
 * in notification 1003 and opens the installer when done. A static InstallReceiver and
 * NotificationManager, set up on the first progress update, handle taps on the finished
 * notification; unregisterInstallReceiver releases the receiver.
 */
package com.stock.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.SignContractActivity5;
import com.caltetor.stock.ui.service.InstallService;
import com.caltetor.stock.widget.CommonDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

    /**
     * Created and registered on first use by showProgressNotification, and set back to null by
     * unregisterInstallReceiver.
     */
    private static InstallReceiver installReceiver;
    /**
     * Fetched on the first progress update; until then the cancel calls in InstallReceiver and
     * onError do nothing.
     */
    private static NotificationManager notificationManager;

    /**
     * Locks on both the class and the activity, and sets the shown flag before the request, so
     * repeated calls send no further check while the flag stays set.
     */
    public synchronized static void checkUpdate(final Activity activity) {
        if (App.USER == null) return;
        synchronized (activity) {
            if (!App.USER.isHomeDialogShowed()) {
                App.USER.setHomeDialogShowed(true);
                String version = AppUtils.getVersionName(activity);
                // The version name loses its first three and last two characters before "v" is
                // added in front. A name shorter than five characters makes substring throw.
                ApiRequests.checkVersion(activity,"v"+version.substring(3,version.length()-2), new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            final JSONObject jsonObject = new JSONObject(response.body());
                            // Every other outcome goes on to the contract dialog: a code other
                            // than 200, an empty data.url, a JSON error (reported to the crash
                            // reporter first) or a request error.
                            if (jsonObject.optInt("code") == 200) {
                                final String url = jsonObject.optJSONObject("data").optString("url");
                                if (!TextUtils.isEmpty(url)){
                                    // Tapping outside cannot close this dialog. Confirming starts
                                    // the download, and cancelling moves on to the contract
                                    // dialog.
                                    new CommonDialog(activity).setCancelableOnTouchOutside(false)
                                            .setSureText("更新")
                                            .setContent(activity.getResources().getString(R.string.string_apk_update))
                                            .setClickListener(new CommonDialog.DialogClickListener() {
                                                @Override
                                                public void onSureClick() {
                                                    downloadUpdate(activity,url);
                                                }

                                                @Override
                                                public void onCancelClick() {
                                                    showContractDialog(activity);
                                                }
                                            })
                                            .show();
                                }else{
                                    showContractDialog(activity);
                                }
                            }else{
                                showContractDialog(activity);
                            }
                        } catch (JSONException e) {
                            CrashReport.postCatchedException(e);
                            e.printStackTrace();
                            showContractDialog(activity);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        showContractDialog(activity);
                    }
                });
            }
        }
    }

    /**
     * 注销广播接收者
     */
    public static void unregisterInstallReceiver(Activity activity) {
        // Unregisters through the given activity and clears the field, so the next progress update
        // registers a new receiver.
        if (activity != null) {
            if (installReceiver != null) {
                activity.unregisterReceiver(installReceiver);
                installReceiver = null;
            }
        }
    }

    private static class InstallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts InstallService and removes the download notification, id 1003.
            if (intent.getAction().equals(Constants.ACTION_INSTALL_APP)) {
                context.startService(new Intent(context, InstallService.class));
                if (notificationManager != null)
                    notificationManager.cancel(1003);
            }
        }
    }


    /**
     * <p>
     * 比较版本号
     *
     * @param v1 传入的版本号
     * @return 2:当前版本低于传入的版本号 1:当前版本不低于传入的版本号 0:格式不正确
     */
    public static int compareVersion(Activity activity, String v1) {
        // The app's own version name is trimmed as in checkUpdate, then both strings go through
        // parseVersion, and a -1 from either gives 0. Example: v1 "3.6" becomes 30600 and a
        // trimmed current "3.5" becomes 30500, which is lower, so the result is 2.
        String v2 = AppUtils.getVersionName(activity);
        v2 = v2.substring(3,v2.length()-2);
        int version1 = 0, version2 = 0;

        version2 = parseVersion(v2);
        version1 = parseVersion(v1);
        if (version1 == -1 || version2 == -1) {
            return 0;
        }
        if (version2 < version1) {
            return 2;
        } else {
            return 1;
        }
    }


    /**
     * <p>
     * 将传入的版本号字符串格式化为带两位位数的整型
     */
    private static int parseVersion(final String versionname) {

        // Each of two or three dot-separated parts is padded to two digits and the parts are
        // joined, with a missing third part written as "00": "1.2" becomes 10200 and "1.12.3"
        // becomes 11203. A part of length 0 or more than 2, an empty string or any other part
        // count gives -1. A part that is not numeric makes Integer.parseInt throw
        // NumberFormatException.
        if (!TextUtils.isEmpty(versionname)) {
            final String[] versionArr = versionname.split("\\.");
            StringBuffer version = new StringBuffer();
            if (versionArr.length == 2) {
                // 处理第一处
                if (versionArr[0].length() == 1) {
                    version.append("0" + versionArr[0]);
                } else if (versionArr[0].length() == 2) {
                    version.append(versionArr[0]);
                } else {
                    version.delete(0, version.length());
                    // Clearing the buffer and appending -1 makes the parsed result -1.
                    return Integer.parseInt(version.append(-1).toString());
                }

                // 处理第二处
                if (versionArr[1].length() == 1) {
                    version.append("0" + versionArr[1]);
                } else if (versionArr[1].length() == 2) {
                    version.append(versionArr[1]);
                } else {
                    version.delete(0, version.length());
                    return Integer.parseInt(version.append(-1).toString());
                }
                // 处理第三处
                version.append("00");
                return Integer.parseInt(version.toString());
            } else if (versionArr.length == 3) {
                // 处理第一处
                if (versionArr[0].length() == 1) {
                    version.append("0" + versionArr[0]);
                } else if (versionArr[0].length() == 2) {
                    version.append(versionArr[0]);
                } else {
                    version.delete(0, version.length());
                    return Integer.parseInt(version.append(-1).toString());
                }

                // 处理第二处
                if (versionArr[1].length() == 1) {
                    version.append("0" + versionArr[1]);
                } else if (versionArr[1].length() == 2) {
                    version.append(versionArr[1]);
                } else {
                    version.delete(0, version.length());
                    return Integer.parseInt(version.append(-1).toString());
                }
                // 处理第三处
                if (versionArr[2].length() == 1) {
                    version.append("0" + versionArr[2]);
                } else if (versionArr[2].length() == 2) {
                    version.append(versionArr[2]);
                } else {
                    version.delete(0, version.length());
                    return Integer.parseInt(version.append(-1).toString());
                }
                return Integer.parseInt(version.toString());
            } else {
                Log.e("formatVersionName", "---版本号名称格式不正确--");
                return -1;
            }

        } else {
            Log.e("formatVersionName", "---版本号名称格式不能为空--");
            return -1;
        }
    }

    /**
     * 显示合同相关dialog
     */
    private static void showContractDialog(final Activity activity) {
        // Shown only for the contract type "pending" or "reject". Both the message text and the
        // "state" extra (7 for pending, -1 for reject) follow that type.
        if (App.USER == null) return;
        if (App.USER != null && ("pending".equals(App.USER.getContractType()) || "reject".equals(App.USER.getContractType()))) {
            new CommonDialog(activity).setCancelableOnTouchOutside(false)
                    .setContent("您有一个电子签约" + ("pending".equals(App.USER.getContractType()) ? "待完成" : "被驳回") + " \r\n 是否进入查看？")
                    .setClickListener(new CommonDialog.DialogClickListener() {
                        @Override
                        public void onSureClick() {
                            Intent intent = new Intent(activity, SignContractActivity5.class);
                            intent.putExtra("orderNumber", App.USER.getOrderNumber());
                            intent.putExtra("state", "pending".equals(App.USER.getContractType()) ? 7 : -1);
                            intent.putExtra("from", 1);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onCancelClick() {

                        }
                    }).show();
            // Marks the home dialog as shown so it is not offered again for this user.
            App.USER.setHomeDialogShowed(true);
        }
    }

    public static void downloadUpdate(final Activity activity,String url){
        // The target path is fixed. Without mounted external storage the user gets a toast and
        // nothing is downloaded; otherwise any earlier file at that path is deleted first.
        File file=new File(Constants.APK_DIR +"newVersion.apk");
        String sdCardState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(sdCardState)) {
            Toast.makeText(activity, "请插入sd卡", Toast.LENGTH_SHORT).show();
            return;
        }
        if (file.exists()){
            file.delete();
        }
        UpdateManager.downloadApk(activity, url,  Constants.APK_DIR, "newVersion.apk");
    }


    private static void downloadApk(final Activity activity,String downloadUrl,final String filePath, String fileName) {
        // Tagging the request with the activity lets OkGo cancel it by that tag.
        OkGo.<File>get(downloadUrl)
                .tag(activity)
                .execute(new FileCallback(filePath, fileName) {

                    @Override
                    public void onSuccess(Response<File> response) {
                        Toast.makeText(activity, "下载成功，文件保存在：" + filePath, Toast.LENGTH_LONG).show();
                        // The Uri is built from filePath plus "newVersion.apk", so fileName must
                        // be that name for it to point at the download. The authority is the
                        // package name followed by ".fileprovider".
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() +".fileprovider", new File(filePath+"newVersion.apk"));
                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            //为intent添加Flag：表示给这个uri临时赋予读写权限
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            // 给Intent 设置 Uri数据 和 MIME
                            intent.setDataAndType(uri, "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    }
                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        if (notificationManager != null)
                            notificationManager.cancel(1003);
                    }
                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // Skips updates whose total is unknown or zero, which would otherwise
                        // divide by zero; for example, 512 of 2048 bytes gives 25.
                        if (progress.totalSize <= 0) return;
                        int num = (int) (progress.currentSize*100L/progress.totalSize);
                        showProgressNotification(activity, 1003, num);
                    }
                });
    }

    /**
     * Called for each progress update. The first call fetches the NotificationManager and
     * registers the InstallReceiver.
     */
    private static void showProgressNotification(Activity activity, int notifyId, int progress) {
        if (notificationManager == null)
            notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        if (installReceiver == null) {
            installReceiver = new InstallReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Constants.ACTION_INSTALL_APP);
            AppUtils.registerLocalReceiver(activity, installReceiver, filter);
        }
        android.support.v4.app.NotificationManagerCompat.from(activity);
        // A new builder is made each time, and setWhen(0) keeps the shown time the same across
        // updates.
        Notification.Builder builder = new Notification.Builder(activity);
        builder.setProgress(100, progress, false).
                setWhen(0).setContentTitle("股管家")
                .setContentText("正在下载最新安装包...")
                .setAutoCancel(false)
                .setSmallIcon(R.mipmap.img_logo_40);
        // Nothing is posted on API levels up to Jelly Bean. Above that and below 8.0 no channel is
        // used; from 8.0 on the "channelId" channel is created on every call before posting.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (progress < 100) {
                Notification notification = builder.build();
                // Assigning flags replaces any flags the builder set. Below 100 percent the
                // notification is ongoing and cannot be dismissed.
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(notifyId, notification);
            } else if (progress == 100) {
                // At 100 percent a tap sends ACTION_INSTALL_APP as a broadcast, the action
                // InstallReceiver is registered for. FLAG_NO_CLEAR keeps clear-all from removing
                // the notification, since auto-cancel is off.
                builder.setContentIntent(PendingIntent.getBroadcast(activity, 1003, new Intent(Constants.ACTION_INSTALL_APP), 0));
                builder.setContentText("下载完成，请点击安装");
                Notification notification = builder.build();
                notification.flags = Notification.FLAG_NO_CLEAR;
                notificationManager.notify(notifyId, notification);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("channelId", "progressbar", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            if (progress < 100) {
                builder.setChannelId("channelId");
                Notification notification = builder.build();
                notification.flags = Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(notifyId, notification);
            } else if (progress == 100) {
                // The same completion notification as on older versions, bound to the channel.
                builder.setContentIntent(PendingIntent.getBroadcast(activity, 1003, new Intent(Constants.ACTION_INSTALL_APP), 0));
                builder.setChannelId("channelId");
                builder.setContentText("下载完成，请点击安装");
                Notification notification = builder.build();
                notification.flags = Notification.FLAG_NO_CLEAR;
                notificationManager.notify(notifyId, notification);
            }
        }
    }
}
