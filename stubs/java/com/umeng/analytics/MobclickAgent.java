/* Stand-in for UMeng's MobclickAgent (com.umeng.analytics, an analytics service that can't be had
 * here): nothing is uploaded. Each event is logged and kept, in order, with the page-collection
 * mode as set; getRecordedEvents() reads them back. */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";
    private static final List<String> events = new ArrayList<>();
    private static PageMode pageMode = PageMode.AUTO;

    public enum PageMode {
        AUTO, MANUAL
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "event " + eventId);
        synchronized (events) {
            events.add(eventId);
        }
    }

    /** Called before the process ends; the stand-in has nothing to save. */
    public static void onKillProcess(Context context) {
        Log.i(TAG, "onKillProcess, " + getRecordedEvents().size() + " events recorded");
    }

    /** The event ids recorded so far, oldest first. */
    public static List<String> getRecordedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
