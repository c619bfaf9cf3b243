/* Stand-in for JPush's JCommonService (cn.jpush.android.service, a push service that can't be had
 * here): the service the push SDK keeps alive in the app. Nothing binds to it in the stand-in. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
