/*
 * Opens the system package installer for an APK at a fixed path on external storage. All the work
 * happens in onStartCommand: it shows a foreground notification, builds an ACTION_VIEW intent
 * whose Uri form depends on the SDK level, launches it and stops itself. It offers no binding.
 */
package com.caltetor.stock.ui.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;

import com.stock.util.ServiceUtils;

import java.io.File;

public class InstallService extends Service {

    /*APK 存放路径*/
    private  File apkFile = new File(Environment.getExternalStorageDirectory() + "/jyzq/apk/newVersion.apk");

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceUtils.showForegroundNotification(this,getClass());
        Intent intentValue = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //Android N 起需通过FileProvider提供安装包的Uri
            Uri uri = FileProvider.getUriForFile(this, "com.caltetor.stock.fileprovider", apkFile);
            // NEW_TASK is required because the activity is started from a Service context, and the
            // read grant lets the installer open the content Uri. The authority string must match
            // a FileProvider declared for the app, or getUriForFile throws.
            intentValue.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            intentValue.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intentValue.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // Before N a plain file Uri is passed, so no read grant is set.
            intentValue.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intentValue);
        // its one task is done once the installer is open
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
