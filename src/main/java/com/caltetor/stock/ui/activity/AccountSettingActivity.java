/*
 * Runs the account settings screen: it shows the account name, cache size and app version, and
 * routes each row click to a helper. From there the user can clear the cache, change the password,
 * open the about or agreement pages, dial the hotline, log in or out, or check for an update. The
 * update path runs checkUpdate, checkVersion, then showUpdateDialog, then downloadApk, whose
 * progress drives showDownloadNotification under notification id 103. Tapping the finished
 * notification broadcasts ACTION_INSTALL_APP, which DownloadCompleteReceiver turns into an
 * InstallService start. The notification manager and receiver are set up in initEvent, and
 * onDestroy cancels the tagged download and any pending handler posts.
 */
package com.caltetor.stock.ui.activity;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.event.LoginEvent;
import com.caltetor.stock.function.huanxing.HuanxingChatUtil;
import com.caltetor.stock.ui.service.InstallService;
import com.caltetor.stock.widget.CommonDialog;
import com.caltetor.stock.widget.LoadingDialog;
import com.stock.util.AppUtils;
import com.stock.util.CacheUtils;
import com.stock.util.DensityUtil;
import com.stock.util.ServiceUtils;
import com.stock.util.UserUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSettingActivity extends BaseActivity {

	private TextView leftText;
	private RelativeLayout passwordLayout;
	private RelativeLayout appLayout;
	private RelativeLayout serviceLayout;
	private RelativeLayout agreementLayout;
	private TextView agreementText;
	private RelativeLayout cacheLayout;
	private TextView cacheText;
	private RelativeLayout updateLayout;
	private TextView updateText;
	private RelativeLayout centerLayout;
	private TextView logoutText;
	private TextView userName;
	/**
	 * Holds the cache confirmation dialog so its button listeners can dismiss it; each clearCache
	 * call replaces it with a new dialog.
	 */
	private AlertDialog alertDialog = null;
	/**
	 * Set only by showUpdateNotice; the popup's own listeners dismiss it through this field.
	 */
	private PopupWindow updatePopup = null;
	/**
	 * Same path that downloadApk writes when called with Constants.APK_DIR and "newVersion.apk";
	 * both update entry points delete it first so an older package does not stay in place.
	 */
	private File apkFile = new File(Constants.APK_DIR + "newVersion.apk");
	private DownloadCompleteReceiver downloadReceiver;
	/**
	 * Kept in a field so the delayed Runnable posts the completion notification built just before
	 * it.
	 */
	private Notification notification = null;
	private NotificationManager notificationManager;
	private NotificationChannel notificationChannel=null;
	/**
	 * Created with the activity, so it runs on the main looper; it delays the completion
	 * notification and is cleared in onDestroy.
	 */
	private Handler handler = new Handler();

	@Override
	protected void initVariables() {
		setContentView(R.layout.activity_account_setting);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setupToolbar1WithRightText(-1, R.mipmap.img_arrow_left_grey, -1, "账户设置", Color.BLACK, DensityUtil.dp2px(this, 10.0F), -1, "", Color.LTGRAY);
		userName = (TextView) findViewById(R.id.tv_name);
		passwordLayout = (RelativeLayout) findViewById(R.id.rl_password);
		appLayout = (RelativeLayout) findViewById(R.id.rl_app);
		serviceLayout = (RelativeLayout) findViewById(R.id.rl_service);
		agreementLayout = (RelativeLayout) findViewById(R.id.rl_agreement);
		agreementText = (TextView) findViewById(R.id.tv_agreement);
		cacheLayout = (RelativeLayout) findViewById(R.id.rl_cache);
		cacheText = (TextView) findViewById(R.id.tv_cache);
		updateLayout = (RelativeLayout) findViewById(R.id.rl_update);
		updateText = (TextView) findViewById(R.id.tv_update);
		centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
		logoutText = (TextView) findViewById(R.id.tv_logout);
		leftText = (TextView) findViewById(R.id.tv_left);
		// The hotline shown here is the same constant that the rl_center row dials.
		leftText.setText(Constants.HOTLINE);
	}

	@Override
	protected void initEvent(Bundle savedInstanceState) {
		// Every notification path uses this manager, and the receiver listens for the action
		// carried by the finished-download notification.
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		downloadReceiver = new DownloadCompleteReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.ACTION_INSTALL_APP);
		AppUtils.registerLocalReceiver(this, downloadReceiver, intentFilter);
	}

	@Override
	public void onStart() {
		// Runs each time the screen becomes visible, so returning from LoginActivity refreshes the
		// name and the login/logout label. If cache size or version lookup throws, the exception
		// is printed and the remaining labels keep their old text.
		super.onStart();
		try {
			if (App.USER != null) {
				userName.setText(App.USER.getTitle());
				logoutText.setText("退 出 登 录");
			} else {
				userName.setText("未登录");
				logoutText.setText("登录");
			}
			cacheText.setText(CacheUtils.getTotalCacheSize(AccountSettingActivity.this));
			updateText.setText(AppUtils.getVersionName(AccountSettingActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initLogic() {
		ivLeft.setOnClickListener(this);
		leftLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		appLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		agreementLayout.setOnClickListener(this);
		agreementText.setOnClickListener(this);
		cacheLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		logoutText.setOnClickListener(this);
		centerLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The toolbar arrow and its container both close the screen.
			case R.id.iv_left_1:
			case R.id.rl_left_1:
				finish();
				break;
			case R.id.rl_agreement:
				Intent agreementIntent = new Intent(AccountSettingActivity.this, InformationActivity.class);
				agreementIntent.putExtra("url", "https://app.stockapp.example/html/privacyPolicy.html");
				agreementIntent.putExtra("source", "用户使用协议");
				startActivity(agreementIntent);
				break;
			case R.id.rl_app:
				startActivityWithAnim(AboutActivity.class);
				break;
			case R.id.rl_cache:
				clearCache();
				break;
			case R.id.rl_center:
				callPhone(Constants.HOTLINE);
				break;
			case R.id.rl_password:
				// With a user, SetPasswordActivity gets the user's phone, and "identifyCode" is
				// the four-letter string "null", not a null reference. Without a user, login opens
				// with LOGIN_MODIFY_PASSWORD instead.
				if (App.USER != null) {
					Intent intent = new Intent(AccountSettingActivity.this, SetPasswordActivity.class);
					intent.putExtra("phone", App.USER.getPhone());
					intent.putExtra("identifyCode", "null");
					intent.putExtra("type_set_password", "3");
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				} else {
					Intent intent = new Intent(AccountSettingActivity.this, LoginActivity.class);
					intent.putExtra("login_type", Constants.LOGIN_MODIFY_PASSWORD);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				break;
			case R.id.rl_service:
				Intent serviceIntent = new Intent(AccountSettingActivity.this, ServiceAgreementActivity.class);
				serviceIntent.putExtra("tag",tag);
				startActivity(serviceIntent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				break;
			case R.id.rl_update:
				checkUpdate();
				break;
			case R.id.tv_logout:
				// The same button logs out a signed-in user, clearing local login state and then
				// calling HuanxingChatUtil.logout2; otherwise it opens login with LOGIN_LOGOUT.
				if (App.USER != null) {
					logout();
					HuanxingChatUtil.logout2(AccountSettingActivity.this);
				} else {
					Intent intent = new Intent(AccountSettingActivity.this, LoginActivity.class);
					intent.putExtra("login_type", Constants.LOGIN_LOGOUT);
					startActivity(intent);
					overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Asks for confirmation, and only the positive button wipes the cache; the label is set
	 * straight to "0KB" rather than recomputed.
	 */
	private void clearCache() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.mipmap.img_logo_40);
		builder.setTitle("提示");
		builder.setMessage("确定清除缓存吗？");
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// alertDialog is assigned by create() before show(), so it is set by the time
				// either button can be pressed.
				alertDialog.dismiss();
			}
		});
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
				CacheUtils.clearAllCache(getApplicationContext());
				cacheText.setText("0KB");
				Toast.makeText(AccountSettingActivity.this, "缓存清理成功", Toast.LENGTH_SHORT).show();
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}

	private void checkUpdate() {
		checkVersion(AppUtils.getVersionName(this));
	}

	private void checkVersion(String localVersion) {
		// The loading dialog stays up until either callback dismisses it. The version name needs
		// at least five characters or substring throws; for example "xyz1.2.3ab" (length 10)
		// becomes substring(3, 8) = "1.2.3", sent as "v1.2.3".
		LoadingDialog.showLoading(this);
		// the server expects the trimmed version name prefixed with "v"
		ApiRequests.checkVersion(this, "v" + localVersion.substring(3, localVersion.length() - 2), new StringCallback() {

			@Override
			public void onSuccess(Response<String> response) {
				LoadingDialog.dismissLoading(AccountSettingActivity.this);
				logDebug("checkUpdate s = " + response.body());
				try {
					JSONObject jsonObject = new JSONObject(response.body());
					// Only code 200 acts; any other code leaves nothing on screen once the loading
					// dialog is gone.
					if (jsonObject.optInt("code") == 200) {
						JSONObject dataObject = jsonObject.optJSONObject("data");
						String title = dataObject.optString("title");
						String content = dataObject.optString("content");
						String updateUrl = dataObject.optString("url");
						// A non-empty url means a newer package is offered; an empty one means the
						// installed version is current.
						if (!TextUtils.isEmpty(updateUrl)) {
							showUpdateDialog(updateUrl);
						} else {
							Toast.makeText(AccountSettingActivity.this, "已经是最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				} catch (JSONException e) {
					// An unparsable body ends here with a failure toast.
					e.printStackTrace();
					Toast.makeText(AccountSettingActivity.this, "检查更新失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(Response<String> response) {
				// Network errors only dismiss the loading dialog and show no message.
				super.onError(response);
				LoadingDialog.dismissLoading(AccountSettingActivity.this);
			}
		});
	}

	/**
	 * Builds a full-screen popup in which a null or empty title or content shows as blank text.
	 * The update button downloads only while external storage is mounted, and otherwise asks for
	 * an SD card.
	 */
	public void showUpdateNotice(String title, String content, final String updateUrl) {
		View view = LayoutInflater.from(AccountSettingActivity.this).inflate(R.layout.layout_popwindow_update_notice, null);
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_title_update_notice_popwindow);
		TextView tvContent = (TextView) view.findViewById(R.id.tv_content_update_notice_popwindow);
		TextView tvUpdate = (TextView) view.findViewById(R.id.tv_update_update_notice_popwindow);
		ImageView ivDelete = (ImageView) view.findViewById(R.id.iv_update_delete);
		String strTitle = "";
		String strContent = "";
		if (!TextUtils.isEmpty(title)) {
			strTitle = title;
		}
		if (!TextUtils.isEmpty(content)) {
			strContent = content;
		}
		tvTitle.setText(strTitle);
		tvContent.setText(strContent);
		tvUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					updatePopup.dismiss();
					if (apkFile.exists()) {
						apkFile.delete();
					}
					downloadApk(updateUrl, Constants.APK_DIR, "newVersion.apk");
				} else {
					Toast.makeText(AccountSettingActivity.this, "请插入sd卡", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatePopup.dismiss();
			}
		});
		updatePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		updatePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * The dialog cannot be dismissed by touching outside it. Confirming repeats the popup's
	 * storage check, delete and download; cancelling does nothing.
	 */
	public void showUpdateDialog(final String updateUrl) {
		CommonDialog dialog = new CommonDialog(AccountSettingActivity.this);
		dialog.setCancelableOnTouchOutside(false);
		dialog.setContent(getResources().getString(R.string.string_apk_update));
		dialog.setClickListener(new CommonDialog.DialogClickListener() {
			@Override
			public void onSureClick() {
				//安装新版本
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					if (apkFile.exists()) {
						apkFile.delete();
					}
					downloadApk(updateUrl, Constants.APK_DIR, "newVersion.apk");
				} else {
					Toast.makeText(AccountSettingActivity.this, "请插入sd卡", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancelClick() {
			}
		}).show();
	}

	public void downloadApk(String downloadUrl, final String dirPath, String downloadFileName) {
		// Tagged with this activity so that OkGo's cancelTag in onDestroy stops the request.
		// FileCallback saves the body as dirPath plus downloadFileName.
		OkGo.<File>get(downloadUrl)
				.tag(this)
				.execute(new FileCallback(dirPath, downloadFileName) {

					@Override
					public void onSuccess(Response<File> response) {
						// The URI uses dirPath plus the fixed name "newVersion.apk", so it matches
						// the saved file only when callers pass that name, as both here do. The
						// authority must match a FileProvider declared for this package, or
						// getUriForFile throws IllegalArgumentException.
						Uri uri = FileProvider.getUriForFile(AccountSettingActivity.this, AccountSettingActivity.this.getPackageName() + ".fileprovider", new File(dirPath + "newVersion.apk"));
						if (uri != null) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// The read grant lets the package installer open the content URI, and
							// NEW_TASK starts it in its own task.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							intent.setDataAndType(uri, "application/vnd.android.package-archive");
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							AccountSettingActivity.this.startActivity(intent);
						}
						Toast.makeText(AccountSettingActivity.this, "下载成功，文件保存在：" + dirPath, Toast.LENGTH_LONG).show();
					}

					@Override
					public void downloadProgress(Progress progress) {
						super.downloadProgress(progress);
						// An unknown length (totalSize ≤ 0) skips the update and avoids dividing
						// by zero. The percent uses long arithmetic: 512 of 2048 bytes gives 51200
						// / 2048 = 25.
						if (progress.totalSize <= 0) return;
						showDownloadNotification(103, (int) (progress.currentSize * 100 / progress.totalSize));
					}

					@Override
					public void onError(Response<File> response) {
						super.onError(response);
						// Removes the progress notification under id 103, the same id used for
						// progress and cancelled by the receiver.
						if (notificationManager != null)
							notificationManager.cancel(103);
						logDebug("download file fail,code = " + response.code());
					}
				});
	}

	/**
	 * Below 100 it replaces an ongoing progress notification in place under the same id; at
	 * exactly 100 it builds a tappable completion notification and posts it 500 ms later. Nothing
	 * is posted on SDK levels up to JELLY_BEAN.
	 */
	public void showDownloadNotification(final int notificationId, int progress) {
		NotificationManagerCompat.from(this);
		// API 17–25 branch: no notification channel is needed.
		if (Build.VERSION_CODES.JELLY_BEAN < Build.VERSION.SDK_INT && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			Notification.Builder builder = new Notification.Builder(this);
			builder.setProgress(100, progress, false)
					.setWhen(0)
					.setContentTitle("股管家")
					.setContentText("正在下载最新安装包...")
					.setAutoCancel(false)
					.setSmallIcon(R.mipmap.img_logo_40);
			if (progress < 100) {
				notification = builder.build();
				// Assigning flags replaces whatever the builder set, leaving only ongoing, so the
				// user cannot swipe the progress notification away.
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				notificationManager.notify(notificationId, notification);
			} else if (progress == 100) {
				Intent intent = new Intent(Constants.ACTION_INSTALL_APP);
				// Tapping sends an ACTION_INSTALL_APP broadcast with request code 1003, which
				// DownloadCompleteReceiver handles.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1003, intent, 0);
				builder.setContentIntent(pendingIntent);
				builder.setContentText("下载完成，请点击安装");
				notification = builder.build();
				// NO_CLEAR keeps the completion notification through clear-all; the receiver or a
				// download error cancels id 103.
				notification.flags = Notification.FLAG_NO_CLEAR;
				// Posted through the handler, so onDestroy's removeCallbacksAndMessages drops it
				// if the screen closes within the 500 ms.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						notificationManager.notify(notificationId, notification);
					}
				}, 500);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0
			// API 26+ needs a channel. Creating the same channel id on every progress call leaves
			// the system with one channel for that id.
			notificationChannel = new NotificationChannel("channelId", "progressbar", NotificationManager.IMPORTANCE_HIGH);
			notificationManager.createNotificationChannel(notificationChannel);
			Notification.Builder builder = new Notification.Builder(this);
			builder.setProgress(100, progress, false)
					.setWhen(0)
					.setContentTitle("股管家")
					.setContentText("正在下载最新安装包...")
					.setAutoCancel(false)
					.setSmallIcon(R.mipmap.img_logo_40);
			if (progress < 100) {
				// The builder's channel id must match the created channel, or API 26+ does not
				// show the notification.
				builder.setChannelId("channelId");
				notification = builder.build();
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				notificationManager.notify(notificationId, notification);
			} else if (progress == 100) {
				Intent intent = new Intent(Constants.ACTION_INSTALL_APP);
				PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 1003, intent, 0);
				builder.setContentIntent(pendingIntent);
				builder.setChannelId("channelId");
				builder.setContentText("下载完成，请点击安装");
				notification = builder.build();
				notification.flags = Notification.FLAG_NO_CLEAR;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						notificationManager.notify(notificationId, notification);
					}
				}, 500);
			}
		}
	}

	/**
	 * On ACTION_INSTALL_APP it starts InstallService through ServiceUtils.startServiceCompat and
	 * removes the download notification 103.
	 */
	public class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constants.ACTION_INSTALL_APP)) {
				Intent service = new Intent(AccountSettingActivity.this, InstallService.class);
				ServiceUtils.startServiceCompat(AccountSettingActivity.this, service);
				if (notificationManager != null) {
					notificationManager.cancel(103);
				}
			}
		}
	}

	private void logout() {
		// Order: drop the saved password, null App.USER, then persist the null user so later
		// launches start logged out. It then tells other screens through the ACTION_LOGOUT
		// broadcast, the unread-count broadcast and a LoginEvent(false) on EventBus.
		App.spUtils.remove("password");
		App.USER = null;
		UserUtils.saveUser(this, App.USER);
		userName.setText("未登录");
		Intent logoutIntent = new Intent();
		logoutIntent.setAction(Constants.ACTION_LOGOUT);
		sendBroadcast(logoutIntent);
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("action_update_unread_message_count");
		broadcastIntent.putExtra("unread_message_count", -2);
		sendBroadcast(broadcastIntent);
		logoutText.setText("登录");
		EventBus.getDefault().post(new LoginEvent(false));
		Toast.makeText(AccountSettingActivity.this, "您已退出登录", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		OkGo.getInstance().cancelTag(this);
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (notificationManager != null) {
			notificationManager = null;
		}
		unregisterReceiver(downloadReceiver);
	}

}
