/* Stand-in for JPush's DefaultPushNotificationBuilder (cn.jpush.android.api, a push service that
 * can't be had here): the notice style JPushInterface keeps as the default. */
package cn.jpush.android.api;

public class DefaultPushNotificationBuilder {
}
