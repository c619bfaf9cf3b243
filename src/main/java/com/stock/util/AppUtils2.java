/*
 * Static helpers that read the running app's own package data (label, version code and name,
 * package name, icon) from PackageManager, start another installed app by package name, end the
 * process, and check whether the calling process is listed among running processes. Each package
 * lookup catches NameNotFoundException, prints its trace and returns its starting value, so
 * callers get null or 0 instead of an exception. launchApp first confirms the package through
 * isAppInstalled and then asks PackageManager for its launch intent, logging under logTag and
 * returning quietly when either step fails.
 */
package com.stock.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class AppUtils2
{
	/**
	 * Tag for the two launch-failure log lines in launchApp; assigned once in the static block.
	 */
	private static final String logTag;

	static{
		logTag = "b";
	}

	public static String getAppName(Context context)
	{
		PackageManager packageManager = context.getPackageManager();

		String appName = null;
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			// The label is a resource id, so it is resolved through the context's resources and
			// follows the current locale.
			appName = context.getResources().getString(labelRes);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return appName;
	}


	public static int getVersionCode(Context context)
	{
		PackageManager packageManager = context.getPackageManager();

		// Stays 0 when the lookup fails, so 0 means the version code could not be read.
		int version = 0;
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return version;
	}

	public static String getVersionName(Context context)
	{
		PackageManager packageManager = context.getPackageManager();

		String versionName = null;
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return versionName;
	}

	public static String getPackageName(Context context)
	{
		return context.getPackageName();
	}

	public static String getAppPackageName(Context context)
	{
		PackageManager packageManager = context.getPackageManager();

		String packgeName = null;
		try
		{
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// Holds the same value as getPackageName, but only when the PackageInfo lookup
			// succeeds; otherwise null is returned.
			packgeName = packageInfo.packageName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return packgeName;
	}

	/**
	 * The returned Bitmap comes from the icon BitmapDrawable, or the icon is drawn into a new Bitmap.
	 */
	public static Bitmap getAppIcon(Context context)
	{
		PackageManager packageManager = context.getPackageManager();

		ApplicationInfo applicationInfo = null;
		try
		{
			applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		Drawable icon = packageManager.getApplicationIcon(applicationInfo);

		// A BitmapDrawable already wraps a bitmap, so its getBitmap result is returned without any
		// drawing.
		if (icon instanceof BitmapDrawable)
		{
			return ((BitmapDrawable)icon).getBitmap();
		}
		// Other drawables are rasterised at their intrinsic size into a new ARGB_8888 bitmap;
		// setBounds must cover the whole canvas before draw, or the drawable would paint into its
		// old or empty bounds.
		Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		icon.draw(canvas);
		return bitmap;
	}

	public static void launchApp(Context context, String packgeName)
	{
		// Checking installation first lets a missing package end in a log line; a package with no
		// launchable activity gives a null intent and is handled the same way.
		if(!isAppInstalled(context, packgeName)){
			Log.e(logTag, "app拉起失败");
			return;
		}
		Intent launchAppIntent = context.getPackageManager().getLaunchIntentForPackage(packgeName);
		if (launchAppIntent == null) {
			Log.e(logTag, "app拉起失败");
			return;
		}
		// The launch intent from PackageManager already carries FLAG_ACTIVITY_NEW_TASK, so a
		// non-Activity context can start it.
		context.startActivity(launchAppIntent);
	}

	private static boolean isAppInstalled(Context context, String packgeName)
	{
		try
		{
			// Any exception, not only NameNotFoundException, is treated as not installed.
			context.getPackageManager().getPackageInfo(packgeName, 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static void finishActivities(List<Activity> activities)
	{
		try
		{
			// Null entries are skipped; the finally block ends the process with exit code 0
			// whether or not a finish call throws, so this method never returns normally.
			for (Activity a : activities)
			{
				if (a != null)
				{
					a.finish();
				}
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			System.exit(0);
		}
	}

	public static void exitApp()
	{
		System.exit(0);
	}

	public static boolean isAppProcessRunning(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> lists = am.getRunningAppProcesses();

		String packageName = AppUtils2.getPackageName(context);

		int pid = Process.myPid();

		for (ActivityManager.RunningAppProcessInfo info : lists)
		{
			// An entry matches only when both the pid equals this process's pid and the process
			// name equals the package name, so a process whose name differs from the package name
			// gives false.
			if (info.pid == pid &&  packageName.equals(info.processName))
			{
				return true;
			}
		}
		return false;
	}

	private boolean isAppOnTop(Context context, String pakageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested (limit 1) and its top activity's package is compared; an
		// empty package name gives false.
		ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
		String name = cinfo.topActivity.getPackageName();
		return  (!TextUtils.isEmpty(name) && name.equals(pakageName));
	}
}
