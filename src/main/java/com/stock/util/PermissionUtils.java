/*
 * Wraps the support library's runtime-permission calls. hasPermission checks one grant, and the
 * request helpers cut a list down to the permissions still missing before asking.
 * showToastIfDenied reads the grantResults that the activity later receives in
 * onRequestPermissionsResult. The requestCode passed when asking is the one the activity gets
 * back, so callers match the two.
 */
package com.stock.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限
 */
public class PermissionUtils {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 只申请还没有得到的权限；都已得到时什么也不做
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Keeps the permissions not yet granted in input order; a permission listed twice stays
        // listed twice.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // With nothing missing no dialog is shown and requestPermissions is not called, so no
        // onRequestPermissionsResult follows for this requestCode.
        if (missing.size() > 0) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        }
    }

    /**
     * 不检查，直接申请全部权限
     */
    public static void requestPermissionsDirect(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 权限都已得到时返回 true；否则申请缺少的权限并返回 false，结果在 onRequestPermissionsResult 里
     */
    public static boolean requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // An empty permissions array also ends here and returns true.
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), requestCode);
        return false;
    }

    /**
     * 有任一权限被拒时提示 msg（为空时不提示）并返回 true；全部允许时返回 false
     */
    public static boolean showToastIfDenied(Context context, int[] grantResults, String msg) {
        // Stops at the first denial, so the toast shows at most once. An empty grantResults array
        // returns false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(msg)) {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        }
        return false;
    }
}
