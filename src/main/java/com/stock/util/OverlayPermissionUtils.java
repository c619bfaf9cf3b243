/*
 * Decides whether the app may draw overlay windows, branching on API level: below 19 it assumes
 * yes, on 19 to 22 it queries AppOps only when any of the four RomUtils checks is true and
 * otherwise assumes yes, and from 23 on it uses canDrawOverlays. Both the AppOps and the Settings
 * calls go through reflection, and every failure yields false.
 */
package com.stock.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

public class OverlayPermissionUtils
{
	public static boolean isOverlayPermissionGranted(Context context) {
		boolean isOpen = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			isOpen = true;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (RomUtils.isMiuiRom() || RomUtils.isMeizuRom() || RomUtils.isHuaweiRom() ||  RomUtils.is360Rom()) {
				isOpen = checkOpPermission(context, 24);
			} else {
				isOpen = true;
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			isOpen = canDrawOverlays(context);
		}

		return isOpen;
	}

	/**
	 * 判断是否开启悬浮窗
	 *
	 * @param op
	 *            AppOps 操作码，24 为悬浮窗
	 */
	private static boolean checkOpPermission(Context context, int op) {
		try {
			// Only from API 19 on is AppOps queried.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
				Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
				// checkOp is given the calling uid and this app's package; only MODE_ALLOWED
				// counts as granted, so ignored, errored or default modes give false.
				return (int) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * 大于等于23
	 */
	private static boolean canDrawOverlays(Context context) {
		// When isMeizuRom is true, API 23 and later use the AppOps check instead of
		// Settings.canDrawOverlays.
		if (RomUtils.isMeizuRom()) {
			return checkOpPermission(context, 24);
		} else {
			try {
				Class clazz = Settings.class;
				Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
				return (boolean) canDrawOverlays.invoke(null, context);
			} catch (Exception e) {

			}
		}
		return false;
	}
}
