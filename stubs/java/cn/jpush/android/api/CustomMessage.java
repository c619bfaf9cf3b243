/* Stand-in for JPush's CustomMessage (cn.jpush.android.api, a push service that can't be had
 * here): a custom (non-notice) message as handed to JPushMessageReceiver.onMessage. */
package cn.jpush.android.api;

import java.io.Serializable;

public class CustomMessage implements Serializable {
}
