/* Stand-in for JPush's BasicPushNotificationBuilder (cn.jpush.android.api, a push service that
 * can't be had here): a notice style JPushInterface keeps under a builder id. */
package cn.jpush.android.api;

public class BasicPushNotificationBuilder extends DefaultPushNotificationBuilder {
}
