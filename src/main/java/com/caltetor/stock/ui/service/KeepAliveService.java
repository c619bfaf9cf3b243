/*
 * Sticky foreground service that exposes an IDamon binder to clients. refresh() relaunches the app
 * by its package name through AppLauncher, and updateState ignores its arguments. onDestroy asks
 * for the service to be started again, so each stop is followed by a restart request.
 */
package com.caltetor.stock.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.util.Log;

import com.caltetor.stock.IDamon;
import com.caltetor.stock.application.App;
import com.stock.util.AppLauncher;
import com.stock.util.AppUtils;
import com.stock.util.ServiceUtils;

public class KeepAliveService extends Service {
    private static final String TAG = "KeepAliveService";
    private IBinder binder = new IDamon.Stub() {
        @Override
        public void refresh() throws RemoteException {
            // For a caller in another process this runs on a binder thread. It uses the App
            // singleton as the context and also to look up the package name.
            AppLauncher.launchApp(App.getApp(), AppUtils.getAppPackageName(App.getApp()));
        }

        @Override
        public void updateState(int isPc, long pcTime, boolean isPcPlay, float rate, double volume, String time) throws RemoteException {

        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ServiceUtils.showForegroundNotification(this, getClass());
        // START_STICKY asks the system to recreate the service after killing its process, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy == ");
        /*关闭时再重新启动*/
        ServiceUtils.startServiceCompat(this, new Intent(this, KeepAliveService.class));
    }
}
