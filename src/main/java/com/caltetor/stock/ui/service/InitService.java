/*
 * Runs the app's start-up initialization away from the main thread. Each start first shows a
 * foreground notification. IntentService then passes the intent to its worker thread, where
 * onHandleIntent calls three init methods on the App singleton and then AppInitializer.
 */
package com.caltetor.stock.ui.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.caltetor.stock.application.App;
import com.stock.util.AppInitializer;
import com.stock.util.ServiceUtils;

public class InitService extends IntentService {

    public InitService() {
        super(InitService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        ServiceUtils.showForegroundNotification(this,getClass());
        // super queues the intent for onHandleIntent on the worker thread and returns
        // IntentService's restart mode.
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        /*JPush初始化*/
        App.getApp().initJPush();
        /*友盟初始化*/
        App.getApp().initUMeng();
        /*爱魏手环 初始化*/
        App.getApp().initAiWeiWristBand();
        // Runs after the three App init calls, on the same worker thread.
        AppInitializer.getInstance().init(App.getApp());
    }
}
