/*
 * Static helpers for service lookup, mm:ss duration text, chunked logging of long strings and OkGo
 * responses, and date formatting and parsing with a caller-given SimpleDateFormat pattern.
 * logResponse reads the raw response body and hands it to logLongMessage, which splits it so each
 * Log.e call stays within a fixed segment size.
 */
package com.stock.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CommonUtils {
	/**
		 * 判断某个服务是否正在运行的方法
		 *
		 * @param mContext Context
		 * @param serviceName 是包名+服务的类名
		 * @return true 代表正在运行，false 代表服务没有正在运行
		 */

	public static boolean isServiceRunning(Context mContext, String serviceName) {
		boolean isWork = false;
		if(TextUtils.isEmpty(serviceName)) {
			return isWork;
		}
		ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 30 running services are scanned and each is matched on getClassName alone; the
		// loop does not stop at the first match.
		ArrayList<ActivityManager.RunningServiceInfo> runningService = (ArrayList<ActivityManager.RunningServiceInfo>) myManager
				.getRunningServices(30);

		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
				isWork = true;
			}
		}
		return isWork;
	}

	public static String formatDuration(long duration) {
		if (duration < 0) {
			return "00:00";
		}

		// Milliseconds are truncated to whole seconds and minutes are not wrapped into hours:
		// 3,725,000 ms gives 3725 s, mm 62, ss 5, so "62:05"; 9,500 ms gives "00:09".
		int seconds = (int) (duration / 1000);
		int mm = seconds / 60;
		int ss = seconds % 60;
		String str;
		if (mm < 10) {
			str = "0" + mm + ":";
		} else {
			str = "" + mm + ":";
		}
		if (ss < 10) {
			str += "0";
		}
		str += "" + ss;
		return str;
	}

	public static void logLongMessage(String tag, String message) {
		if (tag == null || tag.length() == 0
				|| message == null || message.length() == 0)
			return;

		// Segments are 3072 characters: a 7000-character message is logged as 3072 and 3072 inside
		// the loop, then the last 856 after it.
		int segmentSize = 3 * 1024;
		long length = message.length();
		if (length <= segmentSize ) {// 长度小于等于限制直接打印
			Log.e(tag, message);
		} else {
			while (message.length() > segmentSize ) {
				String logContent = message.substring(0, segmentSize );
				message = message.substring(segmentSize);
				Log.e(tag, "" + logContent);
			}

			Log.e(tag, "" + message);
		}
	}

	public static void logResponse(String tag, Response<String> response) {
		try {
			// string() consumes the OkHttp body, so the raw body cannot be read again after this
			// call.
			String resp = response.getRawResponse().body().string();
			logLongMessage(tag, resp);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String formatTime(long time, String format) {
		// A new formatter is built per call, using the default locale and time zone.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(time);
	}

	public static long parseTime(String time, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		try {
			return formatter.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A parse failure returns 0, the same value as the epoch instant itself.
		return 0;
	}
}
