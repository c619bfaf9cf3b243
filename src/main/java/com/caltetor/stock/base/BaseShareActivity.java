/*
 * Adds a storage-permission gate to the app's base activity and passes activity results on to the
 * share SDK. Subclasses call requestStoragePermissions with a request code. They get
 * onPermissionGranted with the same code, either at once when nothing is missing or after the user
 * grants every requested permission.
 */
package com.caltetor.stock.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShareActivity extends BaseActivity implements View.OnClickListener {
    private List<String> pendingPermissions = new ArrayList<>();


    /**
     * 请求权限
     */
    protected void requestStoragePermissions(int request) {
        // Cleared first so each request asks only for permissions that are still missing.
        pendingPermissions.clear();
        // Below API 23, permissions are granted at install, so the callback runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 动态获取存储权限
            String permissions[] = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE};
            for (int i = 0; i < permissions.length; i++) {
                if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    pendingPermissions.add(permissions[i]);
                }
            }
            if (pendingPermissions.size() > 0) {
                String permission[] = new String[pendingPermissions.size()];
                ActivityCompat.requestPermissions(BaseShareActivity.this, pendingPermissions.toArray(permission), request);
            } else {
                onPermissionGranted(request);
            }
        } else {
            onPermissionGranted(request);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as denied. A single denial
        // shows a toast and skips the callback.
        boolean granted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            onPermissionGranted(requestCode);
        } else {
            Toast.makeText(this, "请先允许相关权限", Toast.LENGTH_SHORT).show();
        }
    }

    protected abstract void onPermissionGranted(int request);


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the share SDK before the request code is checked, so its share
        // flows can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Only request code 10001 reaches activityResultHandler. All other codes stop at the share
        // SDK.
        if (requestCode == 10001) {
            activityResultHandler.onActivityResult(this, requestCode, resultCode, data);
        }
    }

}
