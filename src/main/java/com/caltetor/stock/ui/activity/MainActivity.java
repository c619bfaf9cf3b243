/*
 * Hosts the app's main screen: a pager that cannot be swiped, holding home, information, VIP and
 * "my" pages, with a bottom tab bar. The select*Tab methods switch the tab icons, the label
 * enabled states and the status-bar colour for each page. Set-up runs through the base class
 * hooks: initVariables may hand a push or ad bundle to JPushReceiver, initView binds views,
 * initEvent builds the pages and registers a receiver, initLogic wires the tab clicks and initData
 * asks for permissions. App.CURRENT_INDEX is shared state: every select method writes it, and
 * initEvent's runnable and onResume read it. On first start a server notice decides between a
 * notice popup, an update popup and a plain update check.
 */
package com.caltetor.stock.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.NoticeBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.event.LoginEvent;
import com.caltetor.stock.ui.dialog.PrivacyPolicyDialog;
import com.caltetor.stock.ui.fragment.HomeFragment;
import com.caltetor.stock.ui.fragment.InformationTabFragment;
import com.caltetor.stock.ui.fragment.MyFragment;
import com.caltetor.stock.ui.fragment.VipFragment;
import com.caltetor.stock.ui.receiver.JPushReceiver;
import com.stock.util.AppUtils;
import com.stock.util.NavBarHelper;
import com.stock.util.StatusBarUtil;
import com.stock.util.UpdateManager;
import com.caltetor.stock.widget.NoScrollViewPager;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import cn.jpush.android.api.NotificationMessage;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity {
    /**
     * onActivityResult compares request codes against this; on a match it posts a sticky
     * LoginEvent.
     */
    private static final int REQUEST_LOGIN_QQ = 4369;
    /**
     * Static, so a registered callback is shared across instances and stays until replaced.
     * onRestart calls refresh on it and onPause calls suspend.
     */
    private static LifecycleCallback lifecycleCallback;
    private LinearLayout homeTab, informationTab, vipTab, mineTab, tabsLayout;
    private ImageView homeIcon, informationIcon, vipIcon, mineIcon;
    private TextView homeLabel, informationLabel, vipLabel, mineLabel;
    /**
     * Page order is 0 home, 1 information, 2 VIP, 3 mine. The select methods, App.CURRENT_INDEX
     * and TabReceiver all rely on these positions.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private Intent intent;
    private Bundle bundle;
    private NoScrollViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabReceiver tabReceiver;
    /**
     * onDestroy sets this to null. Async callbacks test it for null to learn that the activity is
     * gone.
     */
    private Handler handler = new Handler();
    /**
     * Stays true until 3 seconds after initEvent. While it is true, onResume skips its update
     * check, because checkNotice covers that first check.
     */
    private boolean firstLaunch = true;
    /**
     * Holds the popup shown most recently. The close listeners, onResume and onDestroy act on
     * whatever this field points to at that moment.
     */
    private PopupWindow popupWindow = null;


    @Override
    protected void initVariables() {
        intent = getIntent();
        bundle = intent.getBundleExtra("bundle_restart");
        // The extra may be absent, so bundleType falls back to "" and no routing happens.
        String bundleType = bundle == null ? "" : bundle.getString("bundle_type", "");
        // A push tapped while the app was not running, or a tapped report (type 4) or course
        // (type 5) home ad, opens its target through the push receiver's own routing.
        if (bundleType.startsWith("jpush") || ("ad_clicked".equals(bundleType)
                && ("4".equals(bundle.getString("type")) || "5".equals(bundle.getString("type"))))) {
            // Every bundle entry is copied into JSON extras, so the receiver sees the same keys a
            // real push carries. For example, {bundle_type: "ad_clicked", type: "4"} becomes
            // {"bundle_type":"ad_clicked","type":"4"}.
            Map<String, Object> extras = new HashMap<>();
            for (String key : bundle.keySet())
                extras.put(key, bundle.get(key));
            NotificationMessage notice = new NotificationMessage();
            notice.notificationExtras = new JSONObject(extras).toString();
            new JPushReceiver().onNotifyMessageOpened(this, notice);
        }
        setContentView(R.layout.activity_main);
        // setNavigationBarColor exists only from Lollipop, so older devices keep their default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every fragment receives every result, whatever requested it, so each fragment has to
        // filter on requestCode itself.
        for (int i = 0; i < fragments.size(); i++)
            fragments.get(i).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        NavBarHelper.hasNavBarView(MainActivity.this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tabsLayout = (LinearLayout) findViewById(R.id.tabs_main);
        viewPager = (NoScrollViewPager) findViewById(R.id.frags_container_main);
        // Swiping is turned off, so pages change only through tab selection or TabReceiver.
        viewPager.setNoScroll(true);
        homeTab = (LinearLayout) findViewById(R.id.ll_home_tab);
        homeIcon = (ImageView) findViewById(R.id.iv_home_tab);
        homeLabel = (TextView) findViewById(R.id.tv_home_tab);
        informationTab = (LinearLayout) findViewById(R.id.ll_information_tab);
        informationIcon = (ImageView) findViewById(R.id.iv_information_tab);
        informationLabel = (TextView) findViewById(R.id.tv_information_tab);
        vipTab = (LinearLayout) findViewById(R.id.ll_vip_tab);
        vipIcon = (ImageView) findViewById(R.id.iv_vip_tab);
        vipLabel = (TextView) findViewById(R.id.tv_vip_tab);
        mineTab = (LinearLayout) findViewById(R.id.ll_mine_tab);
        mineIcon = (ImageView) findViewById(R.id.iv_mine_tab);
        mineLabel = (TextView) findViewById(R.id.tv_mine_tab);

        // Colour 0 with dark icons is the starting state until the first tab selection sets its
        // own colour.
        StatusBarUtil.setStatusBarColor(this, 0, null);
        StatusBarUtil.setStatusBarDarkMode(this, true);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        fragments.add(new HomeFragment());
        fragments.add(new InformationTabFragment());
        fragments.add(new VipFragment());
        fragments.add(new MyFragment());
        // The list is filled before the adapter is built, so getCount already returns 4 when the
        // pager attaches.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

        // 设置适配器
        viewPager.setAdapter(pagerAdapter);
        // With four pages a limit of 4 keeps every page alive, so switching tabs does not recreate
        // fragments.
        viewPager.setOffscreenPageLimit(4);//预加载4个
        //default first selected
        App.CURRENT_INDEX = 0;
        // Posted to the handler rather than called directly, so it runs on the main thread after
        // initEvent has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (App.CURRENT_INDEX == 0)
                    selectHomeTab();
                else if (App.CURRENT_INDEX == 1) {
                    selectInformationTab();
                } else if (App.CURRENT_INDEX == 2)
                    selectVipTab();
                else if (App.CURRENT_INDEX == 3)
                    selectMineTab();
            }
        }, 10);
        tabReceiver = new TabReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_TO_INFORMATION_FRAGMENT);
        intentFilter.addAction(Constants.ACTION_LOGIN);
        intentFilter.addAction(Constants.ACTION_BROADCAST_FULL_SCREEN);
        intentFilter.addAction("action_banner_to_broadcast");
        AppUtils.registerLocalReceiver(this, tabReceiver, intentFilter);
        // Always true for a new instance. checkNotice's process-wide flag still limits the request
        // to the first instance.
        if (firstLaunch) {
            // Posted before checkNotice runs. onResume calls during these 3 seconds skip their own
            // update check.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstLaunch = false;
                }
            }, 3000);
            checkNotice();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //动态申请权限
        com.tbruyelle.rxpermissions2.RxPermissions permissionRequest = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        // RxPermissions' request emits one combined boolean, true only when every listed
        // permission is granted.
        permissionRequest.request(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_LOGS).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object o) {
                // The raw Observer hands over an Object, which is cast to the combined grant
                // result.
                handlePermissionResult((boolean) o);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Only logs the outcome. A denial does not change any behaviour here.
     */
    private void handlePermissionResult(boolean isSuccess) {
        if (isSuccess) {
            logDebug(tag + "---同意权限----");
        } else {
            logDebug(tag + "--拒绝权限-----");
        }
    }
    private void checkNotice() {
        // The flag is set before the request is sent, so later calls skip the request whether this
        // one succeeds, fails or is still pending.
        if (!App.IS_SHOWED_UPLOAD_NOTICE) {
            App.IS_SHOWED_UPLOAD_NOTICE = true;
            ApiRequests.getNotices(this, new StringCallback() {

                @Override
                public void onSuccess(Response<String> response) {
                    // A response that arrives after onDestroy sees a null handler and is dropped
                    // instead of opening a popup on a finished activity.
                    if (handler == null)
                        return;
                    String s = response.body();
                    logDebug("getNotice s == " + s);
                    Gson gson = new Gson();
                    NoticeBean bean = gson.fromJson(s, NoticeBean.class);
                    NoticeBean.Data dt = bean.getData();
                    String title = dt.getTitle();
                    String content = dt.getContent();
                    String url = dt.getUrl();
                    int type = dt.getType();//更新 type == 1
                    String version = dt.getVersion();
                    //根据类型来的判断。
                    if ((type == 0) && (!TextUtils.isEmpty(content))) {
                        //通知。
                        showNoticePopup(content);
                    } else if (type == 1 && !TextUtils.isEmpty(version)) {
                        //升级
                        boolean isShow = App.spUtils.getBoolean(AppUtils.getSpKey(MainActivity.this), false);
                        if (!isShow) {
                            // A result of 2 shows the server's own popup, but only when both
                            // content and url are present. For example, v == 2 with an empty url
                            // falls back to UpdateManager.checkUpdate.
                            int v = UpdateManager.compareVersion(MainActivity.this, version);
                            if (v == 2 && !TextUtils.isEmpty(content) && !TextUtils.isEmpty(url)) {
                                showUpdatePopup(title, content, url);
                            } else {
                                UpdateManager.checkUpdate(MainActivity.this);
                            }
                        }
                    } else {
                        UpdateManager.checkUpdate(MainActivity.this);
                    }

                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    //请求没有成功直接取检查更新
                    UpdateManager.checkUpdate(MainActivity.this);
                }
            });
        }

    }

    //显示更新的通知
    public void showUpdatePopup(String title, String content, String url) {
        // Fills the full-screen update layout, turning a null or empty title or content into "".
        // The update button starts a download without closing the popup. The popup is stored in
        // popupWindow, so onResume skips its update check while it shows and onDestroy dismisses
        // it.
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_popwindow_update_notice, null);
        TextView titleTv = (TextView) view.findViewById(R.id.tv_title_update_notice_popwindow);
        TextView contentTv = (TextView) view.findViewById(R.id.tv_content_update_notice_popwindow);
        TextView updateTv = (TextView) view.findViewById(R.id.tv_update_update_notice_popwindow);
        ImageView delete = (ImageView) view.findViewById(R.id.iv_update_delete);
        String titleStr = "";
        String contentStr = "";
        if (!TextUtils.isEmpty(title)) {
            titleStr = title;
        }
        if (!TextUtils.isEmpty(content)) {
            contentStr = content;
        }
        titleTv.setText(titleStr);
        contentTv.setText(contentStr);

        updateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UpdateManager.downloadUpdate(MainActivity.this, url);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses the popup that the field holds when tapped, which is this one unless a
                // newer popup has replaced it.
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(
                view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    //显示普通的通知
    public void showNoticePopup(String content) {
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_popwindow_normal_notice, null);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_normal_notice_popwindow);
        TextView contentTv = (TextView) view.findViewById(R.id.tv_content_normal_notice_popwindow);

        // Empty content returns before a popup is built, which leaves popupWindow unchanged.
        if (!TextUtils.isEmpty(content)) {
            contentTv.setText(content);
        } else {
            return;
        }

        // A tap anywhere on the layout root closes the notice.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(
                view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        // The container, icon and label of each tab share one case, so a tap on any part selects
        // that tab.
        switch (view.getId()) {
            case R.id.ll_home_tab:
            case R.id.iv_home_tab:
            case R.id.tv_home_tab:
                selectHomeTab();
                // 该广播目的是刷新首页数据
                sendBroadcast(new Intent("action_refresh_home_page"));
                break;
            case R.id.ll_broadcast_main:
            case R.id.iv_broadcast_main:
            case R.id.tv_broadcast_main:
                // Shares page 1 with the information tab but leaves the status bar untouched.
                selectBroadcastTab();
                break;
            case R.id.ll_information_tab:
            case R.id.iv_information_tab:
            case R.id.tv_information_tab:
                selectInformationTab();
                break;
            case R.id.ll_vip_tab:
            case R.id.iv_vip_tab:
            case R.id.tv_vip_tab:
                selectVipTab();
                break;
            case R.id.ll_mine_tab:
            case R.id.iv_mine_tab:
            case R.id.tv_mine_tab:
                selectMineTab();
                // The analytics event is recorded only for taps on the mine tab.
                MobclickAgent.onEvent(MainActivity.this, "event_my");
                break;

        }
    }

    /**
     * Every select method follows the same steps: set the status-bar colour, schedule the icon
     * mode, broadcast the index, swap icons and label enabled states, move the pager, then store
     * the index. The enabled state of a label is what marks it as selected.
     */
    public void selectHomeTab() {
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        updateStatusBar(true);
        sendPageBroadcast(0);
        homeIcon.setImageResource(R.mipmap.img_home_selected);
        homeLabel.setEnabled(true);
        informationIcon.setImageResource(R.mipmap.img_infor_unselect);
        informationLabel.setEnabled(false);
        vipIcon.setImageResource(R.mipmap.img_vip_unselect);
        vipLabel.setEnabled(false);
        mineIcon.setImageResource(R.mipmap.img_mine_unselect);
        mineLabel.setEnabled(false);
        viewPager.setCurrentItem(0);
        App.CURRENT_INDEX = 0;
    }

    public void selectBroadcastTab() {
        sendPageBroadcast(1);
        homeIcon.setImageResource(R.mipmap.img_home_unselect);
        homeLabel.setEnabled(true);
        informationIcon.setImageResource(R.mipmap.img_broadcast_unselect_3);
        informationLabel.setEnabled(true);
        vipIcon.setImageResource(R.mipmap.img_vip_unselect);
        vipLabel.setEnabled(false);
        mineIcon.setImageResource(R.mipmap.img_my_unselect);
        mineLabel.setEnabled(true);
        viewPager.setCurrentItem(1);
        App.CURRENT_INDEX = 1;
    }

    public void selectInformationTab() {
        StatusBarUtil.setStatusBarColor(this, Color.WHITE);
        updateStatusBar(true);

        sendPageBroadcast(1);
        homeIcon.setImageResource(R.mipmap.img_home_unselect);
        homeLabel.setEnabled(false);
        informationIcon.setImageResource(R.mipmap.img_infor_selected);
        informationLabel.setEnabled(true);
        vipIcon.setImageResource(R.mipmap.img_vip_unselect);
        vipLabel.setEnabled(false);
        mineIcon.setImageResource(R.mipmap.img_mine_unselect);
        mineLabel.setEnabled(false);
        viewPager.setCurrentItem(1);
        App.CURRENT_INDEX = 1;

    }

    public void selectVipTab() {
        // A non-white bar is paired with light status icons (false). The white bars of home and
        // information use dark icons.
        StatusBarUtil.setStatusBarColor(this, 0xFFAD8341);
        updateStatusBar(false);
        sendPageBroadcast(2);
        homeIcon.setImageResource(R.mipmap.img_home_unselect);
        homeLabel.setEnabled(false);
        informationIcon.setImageResource(R.mipmap.img_infor_unselect);
        informationLabel.setEnabled(false);
        vipIcon.setImageResource(R.mipmap.img_vip_selected);
        vipLabel.setEnabled(true);
        mineIcon.setImageResource(R.mipmap.img_mine_unselect);
        mineLabel.setEnabled(false);
        viewPager.setCurrentItem(2);
        App.CURRENT_INDEX = 2;
    }

    public void selectMineTab() {
        StatusBarUtil.setStatusBarColor(this, 0xFFD1141B);
        updateStatusBar(false);
        sendPageBroadcast(3);
        homeIcon.setImageResource(R.mipmap.img_home_unselect);
        homeLabel.setEnabled(false);
        informationIcon.setImageResource(R.mipmap.img_infor_unselect);
        informationLabel.setEnabled(false);
        vipIcon.setImageResource(R.mipmap.img_vip_unselect);
        vipLabel.setEnabled(false);
        mineIcon.setImageResource(R.mipmap.img_mine_selected);
        mineLabel.setEnabled(true);
        viewPager.setCurrentItem(3);
        App.CURRENT_INDEX = 3;
    }

    /**
     * The "page" extra carries the index from 0 to 3 under ACTION_INDEX_PAGE_CHANGE, so listeners
     * can track which page is visible.
     */
    private void sendPageBroadcast(int index) {
        Intent intent = new Intent();
        intent.putExtra("page", index);
        intent.setAction(Constants.ACTION_INDEX_PAGE_CHANGE);
        sendBroadcast(intent);
    }

    private void updateStatusBar(final boolean isDarkFont) {
        // The dark-mode switch runs 100 ms after the colour change. It is skipped once onDestroy
        // has cleared the handler.
        if (handler != null)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    StatusBarUtil.setStatusBarDarkMode(MainActivity.this, isDarkFont);
                }
            }, 100);
    }

    @Override
    protected void initLogic() {
        homeTab.setOnClickListener(this);
        homeIcon.setOnClickListener(this);
        homeLabel.setOnClickListener(this);
        informationTab.setOnClickListener(this);
        informationIcon.setOnClickListener(this);
        informationLabel.setOnClickListener(this);
        vipTab.setOnClickListener(this);
        vipIcon.setOnClickListener(this);
        vipLabel.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        mineIcon.setOnClickListener(this);
        mineLabel.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (lifecycleCallback != null)
            lifecycleCallback.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the page stored in App.CURRENT_INDEX. Only the pager moves; tab icons and
        // status bar keep their last state.
        viewPager.setCurrentItem(App.CURRENT_INDEX);
        if (App.CURRENT_INDEX != 3) {
            int index = App.CURRENT_INDEX;

        }
        // Defaults to true, so the privacy dialog comes back on every resume until the key is
        // stored as false. isAdded stops a second copy, and the timestamp gives each show a
        // distinct tag.
        boolean auth = App.spUtils.getBoolean("key_show_dialog", true);
        if (auth) {
            final PrivacyPolicyDialog dialog = PrivacyPolicyDialog.obtain();
            if (!dialog.isAdded()) {
                dialog.show(getFragmentManager(), System.currentTimeMillis() + "");
            }
        }
        // After the first 3 seconds, each resume checks for updates unless a popup is currently
        // showing.
        if (!firstLaunch&&(popupWindow == null || !popupWindow.isShowing())) {
            UpdateManager.checkUpdate(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lifecycleCallback != null)
            lifecycleCallback.suspend();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared on every stop. No code in this class sets it back to true.
        App.NEED_SHOW_FLOAT_WINDOW = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(tabReceiver);
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
        // Removing callbacks cancels the pending tab restore, firstLaunch reset and status-bar
        // runnables. Clearing the handler tells late network callbacks and updateStatusBar to do
        // nothing.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("onActivityResult", resultCode + "55555555");
        // Passes every result on to UMShareAPI so its share or login flows get their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN_QQ) {
            EventBus.getDefault().postSticky(new LoginEvent(App.USER != null));
        }
    }

    /**
     * Passing null clears the callback, which makes onRestart and onPause skip it.
     */
    public static void setLifecycleCallback(LifecycleCallback callback) {
        lifecycleCallback = callback;
    }

    /**
     * Serves the fragments list by position. getCount is 4 once initEvent has run.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * ACTION_TO_INFORMATION_FRAGMENT selects the information tab and rebroadcasts the "tabname"
     * extra as a new action. ACTION_LOGIN moves the pager to page 0 without updating the tab
     * visuals. The full-screen action hides the tab bar and shows page 2. The banner action
     * selects the information tab.
     */
    public class TabReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.ACTION_TO_INFORMATION_FRAGMENT)) {
                viewPager.setCurrentItem(1);
                selectInformationTab();
                String name = intent.getStringExtra("tabname");
                // The extra's value becomes the action of the new intent, and setPackage limits
                // delivery to this app.
                Intent intent2 = new Intent(name);
                intent2.setPackage(context.getPackageName());
                sendBroadcast(intent2);

            } else if (action.equals(Constants.ACTION_LOGIN)) {
                viewPager.setCurrentItem(0);
            } else if (action.equals(Constants.ACTION_BROADCAST_FULL_SCREEN)) {
                tabsLayout.setVisibility(View.GONE);
                viewPager.setCurrentItem(2);
            } else if (action.equals("action_banner_to_broadcast")) {
                selectInformationTab();
            }
        }
    }

    /**
     * Both methods are called on the static field: refresh from onRestart, suspend from onPause.
     */
    public interface LifecycleCallback {
        void refresh();

        void suspend();
    }
}
