/* Stand-in for the status-bar helper that the app calls under the scrambled name com.c.a.c (its
 * library can't be told from the one call, so the name stays; not served): b(activity) turns the
 * status bar's icons dark, for a light bar, from Android 6 on. */
package com.c.a;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class c {

    public static void b(Activity activity) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
