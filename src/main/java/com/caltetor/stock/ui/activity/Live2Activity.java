/*
 * Runs a live-broadcast screen that keeps the display awake and shows a video player above three
 * tabbed fragments. The fragments are notified through one static LiveStateListener. Broadcast
 * info is fetched through ApiRequests and applied until one response parses to a non-null entity,
 * which sets the loaded flag. The parsed status and the user's authorization then decide whether
 * the stream is prepared or only its cover is shown. The listener, the loaded flag and two
 * App-wide values are reset in onDestroy. The back arrow can post the stream URL on EventBus
 * before the screen closes.
 */
package com.caltetor.stock.ui.activity;

import android.app.PictureInPictureParams;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.BroadcastEntity;
import com.caltetor.stock.bean.HomeSmallVideoBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.event.RadioPlayEvent;
import com.caltetor.stock.ui.fragment.LiveClassFragment;
import com.caltetor.stock.ui.fragment.LiveGuestFragment;
import com.caltetor.stock.ui.fragment.LiveInteractionFragment;
import com.stock.util.OverlayPermissionUtils;
import com.stock.util.UserUtils;
import com.stock.util.DensityUtil;
import com.caltetor.stock.widget.VideoPlayer;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 直播界面
 */
public class Live2Activity extends BaseActivity {
    @Override
    protected void initVariables() {
        // Flag and mask are the same value, so only FLAG_KEEP_SCREEN_ON is changed and the other
        // window flags stay as they are.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live2);

        // The overlay permission is read once here and cached; the player gets this cached value
        // through setCheckSupportFloat, so a permission granted later is not seen by this
        // instance.
        supportsFloat = OverlayPermissionUtils.isOverlayPermissionGranted(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 0x7E000000 is ARGB black with alpha 0x7E (126 of 255), a roughly half-transparent
        // toolbar background.
        setupToolbar1(0x7E000000, R.mipmap.img_arrow_left_white, Color.WHITE, "直播", Color.WHITE, DensityUtil.dp2px(Live2Activity.this, 10.0F), Color.WHITE, Color.LTGRAY);

        videoPlayer = (VideoPlayer) findViewById(R.id.videoplayer);
        videoPlayer.setCheckSupportFloat(supportsFloat);
        videoPlayer.setisZhibo(true);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        tabLayout4 = (TabLayout) findViewById(R.id.tab_broadcast);
        viewPager = (ViewPager) findViewById(R.id.frags_container_broadcast);

    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // Any fragments from an earlier run of this hook get onDestroy and are dropped before the
        // list is rebuilt. The add order (interaction, class, guest) must match tabTitles indexes
        // 0 to 2.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onDestroy();
        }
        fragments.clear();
        fragments.add(new LiveInteractionFragment());
        fragments.add(new LiveClassFragment());
        fragments.add(new LiveGuestFragment());
        pagerAdapter = new LivePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count (3), so every page stays attached while the user swipes
        // between tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout4.setupWithViewPager(viewPager);

        // Written into a one-element array, so the value can be replaced from inner classes; it is
        // false when the preference is absent.
        isPlayBack[0] = App.spUtils.getBoolean("isPlayBack", false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestBroadcastInfo();
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);

        // ViewPager的默认添加到List的第一个界面即直播互动界面

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page changes reach the fragments only when a listener has been registered.
                if (callback != null) {
                    callback.onPageSelected2(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout4.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // When no listener is set, this handler does nothing, including the setCurrentItem
                // call.
                if (callback != null) {
                    viewPager.setCurrentItem(tab.getPosition());
                    callback.onPageSelected2(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The listener is static, so all instances share it. It is cleared when the activity is
     * destroyed.
     */
    public static void setCallback(LiveStateListener callback) {
        // The field is static, so a later call replaces the listener for every instance, not just
        // this one.
        Live2Activity.callback = callback;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The loaded flag becomes true only inside onSuccess after a non-null parse. Calls made before
     * a response arrives, or after an error or expired token, therefore send a new request. With
     * no logged-in user, uid and app_token are sent as empty strings.
     */
    public synchronized void requestBroadcastInfo() {
        if (loaded) return;
        String uid = "";
        String app_token = "";
        if (App.USER != null) {
            uid = App.USER.getPhone();
            app_token = App.USER.getApp_token();
        }
        ApiRequests.getChatData(this, uid, app_token, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("getBroadcastInfo s = " + s);
                // The early return leaves loaded false, so a later call to this method retries the
                // request.
                if (handleTokenExpired(s, Live2Activity.this)) return;
                Gson gson = new Gson();
                BroadcastEntity broadcastEntity = gson.fromJson(s, BroadcastEntity.class);
                if (broadcastEntity == null) {
                    return;
                }
                // The event is posted and loaded is set before the status is checked, so even a
                // "no live" response stops further requests.
                EventBus.getDefault().post(new HomeSmallVideoBean(2));
                loaded = true;
                videoPlayer.setCover(broadcastEntity.getData().getCover());
                String status = broadcastEntity.getData().getStatus();
                // An empty status shows the toast after the cover is set but before any URL is
                // given to the player.
                if (TextUtils.isEmpty(status)) {
                    Toast.makeText(Live2Activity.this, "当前没有直播", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For any non-empty status, including "0", the RTMP URL is passed to the player
                // and the title is shown before the status branches below. Statuses other than "0"
                // and "1" get no further handling.
                broadcastUrl = broadcastEntity.getData().getZbUrl().getRtmp();
                videoPlayer.playUrl(Live2Activity.this, broadcastUrl);
                title = broadcastEntity.getData().getTitle();
                tvTitle.setText(title);
                if (status.equals("0")) {
                    Toast.makeText(Live2Activity.this, "当前没有直播", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Status "1" means authorization is checked. A null or empty no_password list
                // means not authorized, so only the cover is shown. Otherwise the user is
                // authorized when UserUtils.getAuthorizedList returns a non-empty list.
                if (status.equals("1")) {//直播授权验证
                    ArrayList<String> resourceUrl = broadcastEntity.getData().getNo_password();
                    if (resourceUrl == null) {
                        userAuthorized = false;
                        //授权失败，直接显示封面
                        videoPlayer.showCover();
                        return;
                    }
                    if(resourceUrl.size() == 0){
                        userAuthorized = false;
                        //授权失败，直接显示封面
                        videoPlayer.showCover();
                    } else {
                        Log.i("play2User1", userAuthorized + "");
                        List userAuthorize = UserUtils.getAuthorizedList(resourceUrl);
                        Log.i("play2User1", userAuthorize.toString());
                        if (userAuthorize != null) {
                            if (userAuthorize.size() > 0) {
                                // userAuthorized is only ever set to true here. Otherwise it keeps
                                // its previous value, which is false on a new instance.
                                userAuthorized = true;
                            }
                        }
                        if (callback != null) {
                            // The listener gets the award state and socket before the playback
                            // decision, whether or not the user is authorized.
                            callback.onAwardState(userAuthorized, broadcastEntity.getData().getIs_award(), broadcastEntity.getData().getSocket());
                        }
                        Log.i("play2User2", userAuthorized + "");
                        if (userAuthorized) {
                            // Only authorized users reach prepare(). The listener then gets the
                            // timeout string from the response.
                            videoPlayer.prepare();
                            if (callback != null) {
                                callback.onInfo(broadcastEntity.getData().getTimeout());
                            }
                        } else {
                            videoPlayer.showCover();
                        }
                    }

                }
            }

            @Override
            public void onError(Response<String> response) {
                // Errors only go to the superclass. loaded stays false, so requestBroadcastInfo
                // can be called again.
                super.onError(response);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("live2activity", "onStart");
    }


    @Override
    protected void onPause() {
        super.onPause();
        Log.i("live2activity", "onPause");
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (isInPictureInPictureMode) {
            Log.i("live2activity", "onPictureInPictureModeChanged" + isInPictureInPictureMode);
        } else {
            Log.i("live2activity", "onPictureInPictureModeChanged" + isInPictureInPictureMode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("live2activity", "onOptionsItemSelected");
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.i("live2activity", "onUserLeaveHint");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.i("live2activity", "onBackPressed");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left_1) {
            // In fullscreen, the back arrow only leaves fullscreen and the activity stays open.
            if (videoPlayer != null && videoPlayer.fullScreen) {
                videoPlayer.exitFullScreen();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and above, an authorized user with a non-empty URL, and a player
                    // whose isPlayBack is set, causes the authorization and URL to be posted to
                    // EventBus subscribers before finish(). Every other path reaches finish()
                    // below.
                    if (userAuthorized && !TextUtils.isEmpty(broadcastUrl) && videoPlayer.isPlayBack) {
                        Log.i("onActivityResult", "post");
                        EventBus.getDefault().post(new HomeSmallVideoBean(userAuthorized, broadcastUrl));

                        finish();
                        return;
                    }
                }
                finish();
            }
        }
    }

    // 停止播放：恢复播放按钮状态，并更改单个播放按钮状态
    public void stopRadioPlayback() {
        // 1.恢复直播按钮点击恢复状态
        RadioPlayEvent event = new RadioPlayEvent();
        // Step 1 posts a not-playing RadioPlayEvent for the tab index in
        // Constants.CURRENT_TAB_INDEX.
        event.setPlaying(false);
        event.setId(Constants.CURRENT_TAB_INDEX);
        EventBus.getDefault().post(event);

        // 2. 更改单个播放按钮状态（通过发送广播）
        Intent intent = new Intent("action_refresh_home_page_radio_single");
        intent.putExtra("id", Constants.CURRENT_TAB_INDEX);
        // Step 2 sends a broadcast with the same index as id and playing set to 2.
        intent.putExtra("playing", 2);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 重置相关状态
        resetGlobalState();
        // Because callback is static, clearing it here also removes a listener that another live
        // instance has registered.
        loaded = false;
        callback = null;
    }

    // 重置相关状态
    private void resetGlobalState() {
        // broadcastUrl is initialized from App.URL_BROADCAST_CACHE when an instance is
        // constructed, so clearing the cache here means the next instance starts with a null URL.
        App.IS_FIRST_PLAY = true;
        App.URL_BROADCAST_CACHE = null;
    }

    private class LivePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private LivePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages come from the activity's shared fragments list, so positions 0 to size-1 are
            // valid.
            if (fragments == null) {
                return null;
            }
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence title = null;
            // Positions 0 to 2 map to tabTitles. Any other position returns a null title.
            switch (position) {
                case 0:
                    title = tabTitles[0];
                    break;
                case 1:
                    title = tabTitles[1];
                    break;
                case 2:
                    title = tabTitles[2];
                    break;
            }
            return title;
        }
    }

    /**
     * Callbacks from this activity: onPageSelected2 on page or tab changes, onAwardState after the
     * authorization check, and onInfo once authorized playback is prepared.
     */
    public interface LiveStateListener {
        void onPageSelected2(int position);

        void onInfo(String timeOut);

        void onAwardState(boolean userAuthorized, int isAward, String socket);
    }

    private static final int REQUEST_CODE_PIP = 102;
    private static final int REQUEST_CODE_OVERLAY = 103;
    /**
     * Guards requestBroadcastInfo against repeat requests once a response has been parsed; it is
     * cleared in onDestroy.
     */
    private boolean loaded;
    public boolean userAuthorized;

    // 是否支持浮动窗口
    private boolean supportsFloat;

    private TabLayout tabLayout4;

    private ViewPager viewPager;

    private LivePagerAdapter pagerAdapter;
    private VideoPlayer videoPlayer;

    private PictureInPictureParams.Builder pipParamsBuilder;

    private RelativeLayout backLayout;
    /**
     * Shared by all instances of this activity; set by setCallback and cleared in onDestroy.
     */
    private static LiveStateListener callback;

    private String[] tabTitles = new String[]{"直播互动", "直播课程", "直播嘉宾"};
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Copied from the App-wide cache when the instance is created, and replaced by the RTMP URL
     * once the broadcast info arrives.
     */
    private String broadcastUrl = App.URL_BROADCAST_CACHE;

    /**
     * Holds the value read from preferences in initEvent; the back-arrow check reads
     * videoPlayer.isPlayBack instead.
     */
    final boolean[] isPlayBack = {false};

    public long timestamp;
    private boolean enabled = true;
    private String title = "";
}
