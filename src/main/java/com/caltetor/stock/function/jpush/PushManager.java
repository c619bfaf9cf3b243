/*
 * Static wrapper around JPushInterface that gives the app one place to call push functions. Each
 * method passes its arguments straight through, except resumePush and stopPush, which first check
 * isPushStopped and call JPush only when the state would change. Methods taking an int sequence
 * start asynchronous alias or tag operations; JPush reports their results later tagged with that
 * number, so callers match replies by it.
 */
package com.caltetor.stock.function.jpush;

import android.content.Context;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.DefaultPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

/**
 * Push封装
 */

public class PushManager {

    /**
     * 检查推送是否已停止
     */
    public static boolean isPushStopped(Context context) {
        return JPushInterface.isPushStopped(context);
    }

    /**
     * 恢复推送
     */
    public static void resumePush(Context context) {
        // Resume is sent only when push is stopped; on a running service the call does nothing.
        if (isPushStopped(context)) {
            JPushInterface.resumePush(context);
        }
    }

    /**
     * 停止推送
     */
    public static void stopPush(Context context) {
        // Stop is sent only while push is running, so repeated calls are harmless.
        if (!isPushStopped(context)) {
            JPushInterface.stopPush(context);
        }
    }

    /**
     * 别名设定
     */
    public static void setAlias(Context context, int sequence, String alias) {

        JPushInterface.setAlias(context, sequence, alias);

    }

    /**
     * 别名设定（带回调）
     */
    public static void setAliasWithCallback(Context context, String alias, TagAliasCallback callback) {
        // Older callback form: the result comes to the TagAliasCallback rather than being matched
        // by sequence.
        JPushInterface.setAlias(context, alias, callback);
    }

    public static void deleteAlias(Context context, int sequence){
        JPushInterface.deleteAlias(context, sequence);
    }

    public static void getAlias(Context context, int sequence){
        JPushInterface.getAlias(context, sequence);
    }

    /**
     * setTags replaces the whole tag set, while addTags and deleteTags change only the given tags
     * and cleanTags removes them all.
     */
    public static void setTags(Context context, int sequence, Set<String> tags){
        JPushInterface.setTags(context, sequence, tags);
    }

    public static void addTags(Context context, int sequence, Set<String> tags){
        JPushInterface.addTags(context, sequence, tags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        JPushInterface.deleteTags(context, sequence, tags);
    }

    public static void cleanTags(Context context, int sequence) {
        JPushInterface.cleanTags(context, sequence);
    }

    public static void getAllTags(Context context, int sequence) {
        JPushInterface.getAllTags(context, sequence);
    }

    public static void checkTagBindState(Context context, int sequence, String tag) {
        JPushInterface.checkTagBindState(context, sequence, tag);
    }

    /**
     * 设置Tags 和 Alias（带回调）
     */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback){

        // Sets alias and tags in one request; the outcome is reported to the callback.
        JPushInterface.setAliasAndTags(context, alias, tags, callback);
    }

    public static void clearAllNotifications(Context context){
        JPushInterface.clearAllNotifications(context);
    }

    public static void clearNotificationById(Context context, int notificationId){
        JPushInterface.clearNotificationById(context, notificationId);
    }

    /**
     * Limits shown notifications to the given days and the startHour to endHour window.
     */
    public static void setPushTime(Context context, Set<Integer> days, int startHour, int endHour){
        JPushInterface.setPushTime(context, days, startHour, endHour);
    }

    /**
     * Sets a daily quiet period, given in hours and minutes, during which notifications still
     * arrive but without sound or vibration.
     */
    public static void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute){
        JPushInterface.setSilenceTime(context, startHour, startMinute, endHour, endMinute);
    }

    public static void setDefaultPushNotificationBuilder(DefaultPushNotificationBuilder builder){
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder){
        JPushInterface.setPushNotificationBuilder(builderId, builder);
    }

    /**
     * Caps how many JPush notifications stay in the status bar; beyond maxNums the oldest are
     * removed.
     */
    public static void setLatestNotificationNumber(Context context, int maxNums){
        JPushInterface.setLatestNotificationNumber(context, maxNums);
    }
}
