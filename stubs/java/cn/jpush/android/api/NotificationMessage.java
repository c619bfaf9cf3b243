/* Stand-in for JPush's NotificationMessage (cn.jpush.android.api, a push service that can't be
 * had here): one notice as handed to JPushMessageReceiver. */
package cn.jpush.android.api;

import java.io.Serializable;

public class NotificationMessage implements Serializable {

    public String msgId;
    public int notificationId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
    public String _webPagePath;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationId=" + notificationId
                + ", notificationTitle='" + notificationTitle + "', notificationContent='"
                + notificationContent + "', notificationExtras='" + notificationExtras
                + "', _webPagePath='" + _webPagePath + "'}";
    }
}
