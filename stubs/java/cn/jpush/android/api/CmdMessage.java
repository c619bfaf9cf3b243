/* Stand-in for JPush's CmdMessage (cn.jpush.android.api, a push service that can't be had here):
 * a command result as handed to JPushMessageReceiver.onCommandResult. */
package cn.jpush.android.api;

import java.io.Serializable;

public class CmdMessage implements Serializable {
}
