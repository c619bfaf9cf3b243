/*
 * Builds an Intent holding only the action and one extra, then sends it through sendBroadcast.
 * Since no package or component is set, any receiver registered for that action can get it.
 */
package com.caltetor.stock.function.broadcast;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

/**
 * Sends an app broadcast that carries one value under the given key.
 */
public class BroadcastSender2 {

    /**
     * The three overloads differ only in the extra's type, so a receiver has to read the key with
     * the matching getter, such as getBooleanExtra for this one.
     */
    public static void send(Context context, String action, String key, boolean value) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        context.sendBroadcast(intent);
    }

    public static void send(Context context, String action, String key, String value) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        context.sendBroadcast(intent);
    }

    public static void send(Context context, String action, String key, Parcelable value) {
        Intent intent = new Intent(action);
        intent.putExtra(key, value);
        context.sendBroadcast(intent);
    }
}
