package com.caltetor.stock.function.bluetooth;

import android.content.Context;
import android.content.Intent;

/**
 * Sends a broadcast to the wristband side with one string under KEY_DATA.
 */
public class BroadcastSender {

    public static final String KEY_DATA = "data";

    public static void send(Context context, String action, String data) {
        Intent intent = new Intent(action);
        intent.putExtra(KEY_DATA, data);
        context.sendBroadcast(intent);
    }
}
