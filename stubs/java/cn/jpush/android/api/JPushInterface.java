/* Stand-in for JPush's JPushInterface (cn.jpush.android.api, a push service that can't be had
 * here): no push server is reached. init() gives the device a registration id (kept in the app's
 * preferences, so it stays the same across starts) and tells the app's JPushMessageReceiver that
 * it registered and connected; the alias, tags, stop/resume state and notice settings are kept as
 * they are set, and callbacks are told the result (0, success) on the main thread. */
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.service.JPushMessageReceiver;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String PREFS = "jpush_stand_in";
    private static boolean debugMode;
    private static String registrationId;
    private static boolean pushStopped;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();
    private static DefaultPushNotificationBuilder defaultBuilder;
    private static final Map<Integer, BasicPushNotificationBuilder> builders = new HashMap<>();
    private static int latestNotificationNumber = 5;
    private static Set<Integer> pushDays;
    private static int[] pushHours;
    private static int[] silenceTime;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Unlike JPush's init, which connects to its push server and registers there, this reads or
     * makes a local id and broadcasts the register and connected events at once.
     */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        registrationId = prefs.getString("registration_id", null);
        if (registrationId == null) {
            byte[] bytes = new byte[8];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            registrationId = sb.toString();
            prefs.edit().putString("registration_id", registrationId).apply();
        }
        pushStopped = prefs.getBoolean("stopped", false);
        alias = prefs.getString("alias", null);
        tags.clear();
        tags.addAll(prefs.getStringSet("tags", Collections.<String>emptySet()));
        JPushMessageReceiver.send(app, JPushMessageReceiver.KIND_REGISTER, registrationId);
        JPushMessageReceiver.send(app, JPushMessageReceiver.KIND_CONNECTED, Boolean.TRUE);
    }

    /** The id given by init(), or "" before init() has run, as before registration. */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId == null ? "" : registrationId;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static synchronized void stopPush(Context context) {
        pushStopped = true;
        save(context);
    }

    public static synchronized void resumePush(Context context) {
        pushStopped = false;
        save(context);
    }

    /**
     * JPush reports the outcome of this sequence-numbered call to the receiver's
     * onAliasOperatorResult; this stub only stores the alias and reports nothing.
     */
    public static synchronized void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
        save(context);
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            JPushInterface.alias = alias;
            save(context);
        }
        report(callback);
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
        save(context);
    }

    /** The alias kept, or null when none is set. */
    public static synchronized String getAlias(Context context, int sequence) {
        return alias;
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
        save(context);
    }

    public static synchronized void addTags(Context context, int sequence, Set<String> newTags) {
        tags.addAll(newTags);
        save(context);
    }

    public static synchronized void deleteTags(Context context, int sequence, Set<String> oldTags) {
        tags.removeAll(oldTags);
        save(context);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags.clear();
        save(context);
    }

    /** A copy of the tags kept. */
    public static synchronized Set<String> getAllTags(Context context, int sequence) {
        return new LinkedHashSet<>(tags);
    }

    public static synchronized boolean checkTagBindState(Context context, int sequence, String tag) {
        return tags.contains(tag);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> newTags,
                                       TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            JPushInterface.alias = alias;
            if (newTags != null) {
                tags.clear();
                tags.addAll(newTags);
            }
            save(context);
        }
        report(callback);
    }

    public static void clearAllNotifications(Context context) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    /**
     * JPush holds notices back outside the chosen days and hours, but here these values are only
     * stored and nothing reads them, so notices arrive at any time.
     */
    public static synchronized void setPushTime(Context context, Set<Integer> days, int startHour, int endHour) {
        pushDays = days;
        pushHours = new int[]{startHour, endHour};
    }

    /**
     * JPush mutes notices in this window; the stub only stores it and never mutes anything.
     */
    public static synchronized void setSilenceTime(Context context, int startHour, int startMinute,
                                                   int endHour, int endMinute) {
        silenceTime = new int[]{startHour, startMinute, endHour, endMinute};
    }

    public static synchronized void setDefaultPushNotificationBuilder(DefaultPushNotificationBuilder builder) {
        defaultBuilder = builder;
    }

    /**
     * JPush styles a notice with the builder whose id the push names; here builders are stored and
     * never used.
     */
    public static synchronized void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        builders.put(builderId, builder);
    }

    /**
     * JPush keeps at most this many of its notices in the tray; the stub stores the number and
     * limits nothing.
     */
    public static synchronized void setLatestNotificationNumber(Context context, int maxNums) {
        latestNotificationNumber = maxNums;
    }

    private static void save(Context context) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("stopped", pushStopped)
                .putString("alias", alias)
                .putStringSet("tags", new LinkedHashSet<>(tags))
                .apply();
    }

    private static void report(final TagAliasCallback callback) {
        if (callback == null) {
            return;
        }
        final String a;
        final Set<String> t;
        synchronized (JPushInterface.class) {
            a = alias;
            t = new LinkedHashSet<>(tags);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, a, t);
            }
        });
    }
}
