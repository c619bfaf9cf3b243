/*
 * Lazily created singleton that fills App's two PreferenceStore fields and App.USER, each only
 * while it is still null. Repeated or concurrent init calls therefore keep whatever is already
 * there.
 */
package com.stock.util;

import android.content.Context;

import com.caltetor.stock.application.App;

/**
 * 进程启动时的初始化：App 读的偏好存储，以及上次保存的登录用户。可重复调用，已有的不会重建。
 */
public class AppInitializer {

    private static AppInitializer instance;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        // Prefers the application context, so the static App fields never hold an Activity. Falls
        // back to the given context if that returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (App.spUtils == null) {
            App.spUtils = new PreferenceStore(appContext, "sp_config");
        }
        if (App.spUtilsMyMessage == null) {
            App.spUtilsMyMessage = new PreferenceStore(appContext, "my_message");
        }
        if (App.USER == null) {
            App.USER = UserUtils.restoreUser(appContext);
        }
    }
}
