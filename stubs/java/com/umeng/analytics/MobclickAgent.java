/* Stand-in for UMeng's MobclickAgent (com.umeng.analytics, an analytics service that can't be had
 * here): nothing is uploaded. Each event is logged and counted, with the page-collection mode as
 * set. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static int eventCount;
    private static PageMode pageMode = PageMode.AUTO;

    public enum PageMode {
        AUTO, MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
        synchronized (MobclickAgent.class) {
            eventCount++;
        }
    }

    /** Called before the process ends; the stand-in has nothing to save. */
    public static void onKillProcess(Context context) {
        synchronized (MobclickAgent.class) {
            Log.i(TAG, "onKillProcess, " + eventCount + " events recorded");
        }
    }
}
