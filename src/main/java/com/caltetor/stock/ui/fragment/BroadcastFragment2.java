/*
 * Runs a live-stream screen: an AliVc player draws into a SurfaceView under overlay controls,
 * above a three-tab pager of child fragments. fetchBroadcastInfo requests the broadcast data,
 * loads the cover, title and RTMP URL, and sets canWatch from the no_password list. startPlayback
 * then either prepares the stream once or resumes it. State is shared with other screens through
 * static App flags (IS_FIRST_PLAY, IS_PLAYER_PLAYING, URL_BROADCAST_CACHE) and the "isPlayBack"
 * preference. Surface callbacks create the player and detach or destroy it, and a receiver reacts
 * to network, page-change and logout broadcasts.
 */
package com.caltetor.stock.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseFragment;
import com.caltetor.stock.bean.BroadcastEntity;
import com.caltetor.stock.bean.UserBeanNew;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.event.RadioPlayEvent;
import com.caltetor.stock.ui.activity.FullBroadcastActivity;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.stock.util.NetworkUtil;
import com.stock.util.ScreenUtils;
import com.caltetor.stock.widget.PasswordInputEditText2;
import com.kyleduo.switchbutton.SwitchButton;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BroadcastFragment2 extends BaseFragment implements SurfaceHolder.Callback {

    /**
     * Titles are read by position in getPageTitle and pair one-to-one with the three fragments
     * added in setListeners.
     */
    private String[] tabTitles = {"直播互动", "直播课程", "直播嘉宾"};
    /**
     * Child pages for the pager, rebuilt on each setListeners call.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private class TabPagerAdapter extends FragmentPagerAdapter {

        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // There is no bounds check, so position must stay below fragments.size(), which
            // getCount reports to the pager.
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        //设置显示的标题
        @Override
        public CharSequence getPageTitle(int position) {
            // Only positions 0 to 2 get a title and any other position gets null, so a fourth page
            // needs a new entry both here and in tabTitles.
            if (position == 0) {
                return tabTitles[0];
            } else if (position == 1) {
                return tabTitles[1];
            } else if (position == 2) {
                return tabTitles[2];
            }
            return null;
        }
    }
    /**
     * The only message the handler acts on: it toggles the overlay controls and then hides them
     * again.
     */
    private static final int MSG_HIDE_CONTROLS = 102;
    /**
     * Delay before the control toggle after page changes, the first frame and regained visibility;
     * surface taps use 100 ms instead.
     */
    private static final int HIDE_DELAY_MS = 2000;
    private TabPagerAdapter pagerAdapter;
    private ImageView coverImage;
    private ImageView playButton;
    private ImageView voiceButton;
    private ImageView fullScreenButton;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private AliVcMediaPlayer player;
    private RelativeLayout broadcastLayout;
    private RelativeLayout parentLayout;
    private PasswordInputEditText2 passwordInput;
    private Button confirmButton;
    private String broadcastPassword;
    private String inputPassword;
    private RelativeLayout passwordLayout;

    private boolean isFirstLoad = true;
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout controlLayout;
    private LinearLayout titleLayout;
    private SwitchButton playBackSwitch;
    private RelativeLayout backLayout;
    /**
     * Static, so one callback serves every instance and outlives any single fragment; it receives
     * tab selections, the timeout and the award flags.
     */
    private static PlayerCallback sCallback;
    private Handler handler;
    private PopupWindow remindPopup;
    /**
     * Read by onPlayerDetached to choose between destroying the player and just pausing it.
     */
    private boolean isSurfaceDestroyed = false;
    private String broadcastTitle = "";
    /**
     * Seeded from the app-wide cache so a new instance has a URL before its fetch returns; the
     * fetched RTMP URL replaces it.
     */
    private String broadcastUrl = App.URL_BROADCAST_CACHE;
    /**
     * Element 0 holds the background-play flag that mirrors the "isPlayBack" preference; it is
     * read by onPause, surface callbacks and onPlayerDetached, and flipped by the switch.
     */
    final boolean[] playInBackground = {false};
    /**
     * System volume captured in setListeners, used again when unmuting.
     */
    private int volume;
    private PopupWindow popupWindow = null;
    private long currentActionTime;

    /**
     * Shared by both network actions, so an unavailable event within 1000 ms of a handled
     * available event is dropped, and the reverse.
     */
    public long lastActionTime;
    private boolean fullScreenOpened;
    /**
     * Set after the player is released on error; createPlayer reads it to refetch the broadcast
     * data.
     */
    private boolean needReload;
    private String businessId = "YOUR_BUSINESS_ID";
    private ActionReceiver actionReceiver = new ActionReceiver();

    /**
     * Handles the four actions registered in onCreate; the action is assumed non-null.
     */
    public class ActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.ACTION_NET_AVALIABLE)) {
                // Debounce example: available at t=0 ms is handled, unavailable at t=600 ms is
                // ignored, and another event at t=1200 ms is handled.
                currentActionTime = System.currentTimeMillis();
                if (currentActionTime - lastActionTime > 1000) {
                    lastActionTime = currentActionTime;
                    // Replays only after a first prepare has happened; before that,
                    // startPlayback's first-play branch does the preparing.
                    if (!App.IS_FIRST_PLAY) {
                        if (player != null) {
                            player.prepareAndPlay(broadcastUrl);
                        }
                    }
                }
            } else if (action.equals(Constants.ACTION_NET_UNAVALIABLE)) {
                currentActionTime = System.currentTimeMillis();
                if (currentActionTime - lastActionTime > 1000) {
                    lastActionTime = currentActionTime;
                    Toast.makeText(getActivity(), "亲，您没有开网哦", Toast.LENGTH_SHORT).show();
                    if (player != null) {
                        player.stop();
                    }
                }
            } else if (action.equals(Constants.ACTION_INDEX_PAGE_CHANGE)) {
                // Page index of the hosting container; only index 2 restarts this player and any
                // other index pauses it.
                int index = intent.getIntExtra("page", 0);
                if (index != 2) {
                    pausePlayback();
                } else if (index == 2 && player != null) {
                    controlLayout.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    voiceButton.setVisibility(View.VISIBLE);
                    backLayout.setVisibility(View.VISIBLE);
                    fullScreenButton.setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.mipmap.img_pause);
                    if (canWatch) {
                        startPlayback();
                        App.IS_PLAYER_PLAYING = true;
                        if(handler!=null){
                            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
                        }
                    }
                }
            } else if (action.equals(Constants.ACTION_LOGOUT)) {
                // Logout stops the stream and asks for the data again, now with empty credentials;
                // the request goes out only if no earlier fetch succeeded.
                if (player == null) {
                    return;
                }
                player.pause();
                player.stop();
                fetchBroadcastInfo();
            }
        }
    }

    /**
     * Once the stream is prepared, playback is paused if the fragment is not visible to the user.
     */
    private class PreparedListener implements MediaPlayer.MediaPlayerPreparedListener {

        @Override
        public void onPrepared() {
            if (!getUserVisibleHint()) {
                if (player != null) {
                    pausePlayback();
                }
            }
        }
    }

    private class InfoListener implements com.alivc.player.MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int i, int i1) {
            // Code 100 is only logged; 101 shows the controls, clears the playing flag and toasts;
            // 102 sets the flag; 3 handles the first frame.
            switch (i) {
                case 100:
                    log("未知信息");
                    break;
                case 101:
                    log("开始缓冲");
                    controlLayout.setVisibility(View.VISIBLE);
                    App.IS_PLAYER_PLAYING = false;
                    Toast.makeText(getActivity(), "亲，视频正在缓冲，稍后自动播放", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    App.IS_PLAYER_PLAYING = true;
                    log("结束缓冲");
                    break;
                case 3:
                    log("首帧显示时间");
                    // Pausing first keeps a stream paused when the user may not watch or the page
                    // is hidden; startPlayback then takes its resume branch, because IS_FIRST_PLAY
                    // is already false.
                    pausePlayback();
                    if (canWatch && getUserVisibleHint()) {
                        startPlayback();
                        coverImage.setVisibility(View.GONE);
                        controlLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);
                        if(handler!=null){
                            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
                        }
                    }
                    // Set to true even when the branch above left the stream paused.
                    App.IS_PLAYER_PLAYING = true;
                    break;
                default:
                    break;
            }
        }
    }


    private class ErrorListener implements com.alivc.player.MediaPlayer.MediaPlayerErrorListener {

        @Override
        public void onError(int i, String s) {
            // Only error code 4021 is acted on: the player and handler are released and needReload
            // makes the next createPlayer refetch. Other errors are ignored.
            if (player != null && player.getErrorCode() == 4021) {
                releasePlayer();
                needReload = true;
            }
        }
    }

    public class BufferingListener implements com.alivc.player.MediaPlayer.MediaPlayerBufferingUpdateListener {

        @Override
        public void onBufferingUpdateListener(int i) {
        }
    }

    public class CompletedListener implements com.alivc.player.MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            // On completion the cover comes back, the player stops and the app-wide playing flag
            // is cleared.
            coverImage.setVisibility(View.VISIBLE);
            if (player != null) {
                player.stop();
            }
            App.IS_PLAYER_PLAYING = false;
            Toast.makeText(getActivity(), "已直播完", Toast.LENGTH_SHORT).show();
        }
    }

    private PreparedListener preparedListener;
    private ErrorListener errorListener;
    private InfoListener infoListener;
    private BufferingListener bufferingListener;
    private CompletedListener completedListener;
    /**
     * Becomes true only when the fetched no_password list contains 0; it gates every automatic
     * start.
     */
    private boolean canWatch;
    private boolean isMuted = false;
    /**
     * Starts true, so the first toggle message shows the controls.
     */
    private boolean controlsHidden = true;

    /**
     * Built lazily; releasePlayer nulls it, so createPlayer calls this again.
     */
    private void initHandler() {
        if (handler != null) {
            return;
        }
        // The no-argument Handler binds to the looper of the creating thread, which is the main
        // thread in these lifecycle calls.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_HIDE_CONTROLS) {
                    // Passing controlsHidden toggles: hidden controls become visible and visible
                    // ones hide. The posted runnable then hides them after 4000 ms. For example, a
                    // tap at 0 ms shows them at 100 ms and hides them at 4100 ms. removeMessages
                    // in setControlsVisible does not cancel that runnable; only
                    // removeCallbacksAndMessages in releasePlayer does.
                    setControlsVisible(controlsHidden);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setControlsVisible(false);
                        }
                    }, 4000);
                }
            }
        };
    }

    @Override
    protected void initVariables() {
        // Keeps the whole activity window awake while this fragment's activity is shown.
        getActivity().getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The player SDK is initialised before any AliVcMediaPlayer is built in createPlayer.
        AliVcMediaPlayer.init(getActivity(), businessId);
        layoutId = R.layout.fragment_broadcast_3;
        initHandler();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered through AppUtils.registerLocalReceiver for the four actions ActionReceiver
        // handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_NET_AVALIABLE);
        filter.addAction(Constants.ACTION_NET_UNAVALIABLE);
        filter.addAction(Constants.ACTION_INDEX_PAGE_CHANGE);
        filter.addAction(Constants.ACTION_LOGOUT);
        AppUtils.registerLocalReceiver(getActivity(), actionReceiver, filter);
    }

    @Override
    protected void initViews() {
        setupToolbar(0x7f000000, -1, -1, "", -1, DensityUtil.dp2px(getActivity(), 10.0F), -1, 0);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.title_broadcast);
        titleLayout.setVisibility(View.GONE);
        parentLayout = (RelativeLayout) rootView.findViewById(R.id.rl_parent_broadcast);
        broadcastLayout = (RelativeLayout) rootView.findViewById(R.id.rl_broadcast);
        coverImage = (ImageView) rootView.findViewById(R.id.iv_cover_broadcast);
        surfaceView = (SurfaceView) rootView.findViewById(R.id.sv_broadcast);
        controlLayout = (RelativeLayout) rootView.findViewById(R.id.rl_control_broadcast);
        playButton = (ImageView) rootView.findViewById(R.id.img_play_broadcast);
        voiceButton = (ImageView) rootView.findViewById(R.id.img_voice_broadcast);
        playBackSwitch = (SwitchButton) rootView.findViewById(R.id.sb_back);
        // The switch starts from the saved preference; setListeners sets it again and adds the
        // matching background.
        playBackSwitch.setChecked(App.spUtils.getBoolean("isPlayBack", false));
        backLayout = (RelativeLayout) rootView.findViewById(R.id.rl_back);
        fullScreenButton = (ImageView) rootView.findViewById(R.id.img_full_screen_broadcast);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_broadcast);
        viewPager = (ViewPager) rootView.findViewById(R.id.frags_container_broadcast);
        passwordLayout = (RelativeLayout) rootView.findViewById(R.id.rl_password_broadcast);
        passwordInput = (PasswordInputEditText2) rootView.findViewById(R.id.piet_input_broadcast);
        // The input accepts 12 password characters.
        passwordInput.setPasswordLength(12);
        passwordInput.setPasswordColor(0xFFC5212C);
        passwordInput.setBorderColor(0x449E9E9E);
        confirmButton = (Button) rootView.findViewById(R.id.btn_input_broadcast);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        // Gives the surface a buffer of screen width by 210 dp.
        surfaceHolder.setFixedSize(ScreenUtils.getScreenWidth(getActivity()), DensityUtil.dp2px(getActivity(), 210.0F));

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Runs each time the surface appears; createPlayer reuses an existing player and
        // reattaches its listeners.
        createPlayer();
        // Automatic start happens only after a first prepare and while no play is flagged as
        // running.
        if (player != null && !App.IS_PLAYER_PLAYING && !App.IS_FIRST_PLAY) {
            startPlayback();
            titleLayout.setVisibility(View.GONE);
        }
        // With background play on, the player survived surfaceDestroyed, so it is pointed at the
        // new surface.
        if (playInBackground[0]) {
            player.setVideoSurface(surfaceHolder.getSurface());
        }
        // Back from the full-screen activity: the flag is cleared and local playback resumes.
        if (fullScreenOpened) {
            fullScreenOpened = false;
            startPlayback();
            coverImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        isSurfaceDestroyed = true;
        // Caches the URL app-wide so a later instance starts from it.
        App.URL_BROADCAST_CACHE = broadcastUrl;
        onPlayerDetached();
        log("画面销毁");
    }

    /**
     * If the surface is gone and background play is off, the player is stopped, destroyed and
     * dropped. IS_FIRST_PLAY is set, so the next start prepares again. With background
     * play on, the player is kept. If the surface still exists, playback is only paused.
     */
    private void onPlayerDetached() {
        if (isSurfaceDestroyed) {
            App.URL_BROADCAST_CACHE = broadcastUrl;
            if (!playInBackground[0]) {
                if (player != null) {
                    App.IS_PLAYER_PLAYING = false;
                    App.IS_FIRST_PLAY = true;
                    player.stop();
                    player.destroy();
                }
                // Dropping the reference makes the next surfaceCreated build a fresh player.
                player = null;
            }
        } else if (!playInBackground[0]) {
            pausePlayback();
        }
    }

    @Override
    protected void setListeners() {

        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        // Remembered so unmuting can restore it.
        volume = NetworkUtil.getCurrentVolume(getActivity());
        controlLayout.setVisibility(View.GONE);
        // Destroys and clears the old children before rebuilding, so repeated calls do not stack
        // pages.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onDestroy();
        }
        fragments.clear();
        fragments.add(new LiveInteractionFragment());
        fragments.add(new LiveClassFragment());
        fragments.add(new LiveGuestFragment());
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps all three pages alive in the pager.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);

        // The same preference key the switch writes in loadData.
        playInBackground[0] = App.spUtils.getBoolean("isPlayBack", false);

        playBackSwitch.setChecked(playInBackground[0]);
        if (playInBackground[0]) {
            playBackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
        } else {
            playBackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
        }


    }

    /**
     * Builds a full-window notice; either button dismisses it and sets
     * App.IS_SHOWED_REMIND_NOTICE, so setUserVisibleHint stops showing it.
     */
    public void showRemindPopup() {
        View remindView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popwindow_broadcast_remind, null);
        ImageView img_close = (ImageView) remindView.findViewById(R.id.iv_close);
        TextView tv_ok = (TextView) remindView.findViewById(R.id.tv_ok);
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindPopup.dismiss();
                App.IS_SHOWED_REMIND_NOTICE = true;
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindPopup.dismiss();
                App.IS_SHOWED_REMIND_NOTICE = true;
            }
        });
        remindPopup = new PopupWindow(
                remindView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (handler != null) {
            // Shown 100 ms later on the decor view; with no handler, the popup is built but never
            // shown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    remindPopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            }, 100);
        }
    }

    /**
     * Replaces the callback for all instances at once.
     */
    public static void setCallback(PlayerCallback sCallback) {
        BroadcastFragment2.sCallback = sCallback;
    }


    @Override
    protected void initData() {
        fetchBroadcastInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * On becoming visible, a paused player that has already been prepared is resumed, and the
     * controls are shown and scheduled to toggle.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (player != null && !player.isPlaying() && !App.IS_FIRST_PLAY) {
                resumePlayback();
                App.IS_PLAYER_PLAYING = true;
                controlLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                if(handler!=null){
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY_MS);
                }
            }
            if (!App.IS_SHOWED_REMIND_NOTICE) {
                // The notice goes to users who are not logged in or whose getPs list is empty, and
                // only until it has been dismissed once.
                if (App.USER == null || (App.USER != null && App.USER.getPs().size() == 0)) {
                    showRemindPopup();
                }
            }
        }
    }

    /**
     * Latch: after one parsed response, later fetchBroadcastInfo calls return at once. onDestroy
     * clears it, and so does createPlayer when it reloads.
     */
    private boolean is_call_get_broadcast_success;

    public synchronized void fetchBroadcastInfo() {
        if (is_call_get_broadcast_success) return;
        // Empty credentials are sent when no user is logged in.
        String phone = "";
        String app_token = "";
        if (App.USER != null) {
            phone = App.USER.getPhone();
            app_token = App.USER.getApp_token();
        }
        ApiRequests.getChatData(getActivity(), phone, app_token, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                log("getBroadcastInfo s = " + s);
                // Responses that handleLoginExpired reports are not parsed.
                if (!handleLoginExpired(s, getActivity())) {
                    BroadcastEntity entity = new Gson().fromJson(s, BroadcastEntity.class);
                    // Set before the status checks, so even a "no broadcast" response blocks later
                    // fetches.
                    is_call_get_broadcast_success = true;
                    Glide.with(context).load(entity.getData().getCover()).into(coverImage);
                    String status = entity.getData().getStatus();
                    // An empty status keeps the old URL and title; only the cover has been loaded.
                    if (TextUtils.isEmpty(status)) {
                        Toast.makeText(getActivity(), "当前没有直播", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    broadcastUrl = entity.getData().getZbUrl().getRtmp();
                    broadcastTitle = entity.getData().getTitle();
                    toolbarTitleText.setText(broadcastTitle);
                    coverImage.setVisibility(View.VISIBLE);
                    // Status "0" only toasts and "1" runs the permission check; any other value
                    // just updates the cover, title and URL.
                    if (status.equals("0")) {
                        Toast.makeText(getActivity(), "当前没有直播", Toast.LENGTH_SHORT).show();
                    } else if (status.equals("1")) {
                        // 正在直播中,判断是否显示遮盖图
                        // 看是否有权限观看直播
                        UserBeanNew user = App.USER;
                        // Concatenation gives the text form of the list, for example "[2, 0]",
                        // which the next steps parse.
                        String str = "" + entity.getData().getNo_password();
                        if (str == null) {
                            canWatch = false;
                            Glide.with(getActivity()).load(R.mipmap.img_no_zb).into(coverImage);
                        } else if (str != null) {
                            if (str.equals("[]") || str.equals("")) {
                                canWatch = false;
                                Glide.with(getActivity()).load(R.mipmap.img_no_zb).into(coverImage);
                            } else {
                                // Drops the first and last characters (the brackets) and splits on
                                // commas. Example: "[2, 0]" gives "2" and " 0"; trimmed, " 0"
                                // equals "0", so canWatch becomes true. "[5]" leaves it unchanged.
                                String[] strArray = str.substring(1, str.length() - 1).split(",");
                                for (int i = 0; i < strArray.length; i++) {
                                    if (strArray[i].trim().equals(String.valueOf(0))) {
                                        canWatch = true;
                                        break;
                                    }
                                }
                                // The host learns the permission result and the award type before
                                // playback starts.
                                if (sCallback != null) {
                                    sCallback.onAwardChanged(canWatch, entity.getData().getIs_award());
                                }
                                // If allowed, playback starts and surface taps toggle the
                                // controls. If not, the surface click listener is removed and the
                                // no-broadcast image covers the video. The password layout is
                                // hidden in both cases.
                                if (canWatch) {
                                    startPlayback();
                                    passwordLayout.setVisibility(View.GONE);
                                    surfaceView.setOnClickListener(BroadcastFragment2.this);
                                    if (sCallback != null) {
                                        sCallback.onMessage(entity.getData().getTimeout());
                                    }
                                } else {
                                    passwordLayout.setVisibility(View.GONE);
                                    surfaceView.setOnClickListener(null);
                                    Glide.with(getActivity()).load(R.mipmap.img_no_zb).into(coverImage);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // Every click listener here is this fragment, so all taps go through onClick.
        toolbarLeftIcon.setOnClickListener(this);
        toolbarLeftLayout.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (sCallback != null) {
                    sCallback.onPageSelected3(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }
        });

        // The pager moves on tab selection only while a callback is registered.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (sCallback != null) {
                    viewPager.setCurrentItem(tab.getPosition());
                    sCallback.onPageSelected3(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Keeps the trimmed text of the password field.
                inputPassword = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        playBackSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the stored flag on each change event and persists it under "isPlayBack";
                // the background colour follows the new value.
                playInBackground[0] = !playInBackground[0];
                App.spUtils.putBoolean("isPlayBack", playInBackground[0]);
                if (playInBackground[0]) {
                    playBackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
                } else {
                    playBackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes on start whenever the saved background-play preference is on.
        if (App.spUtils.getBoolean("isPlayBack", false)) {
            resumePlayback();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Opens full screen only once; surfaceCreated clears fullScreenOpened on return.
        if (viewId == R.id.img_full_screen_broadcast) {
            if (!fullScreenOpened) {
                openFullScreen();
                fullScreenButton.setImageResource(R.mipmap.img_zoom_in);
                fullScreenOpened = true;
            }
        } else if (viewId == R.id.img_play_broadcast) {
            // The toggle follows App.IS_PLAYER_PLAYING, not the player state; with no player the
            // flag is still set to true.
            if (!App.IS_PLAYER_PLAYING) {
                if (player != null) {
                    playButton.setImageResource(R.mipmap.img_pause);
                    startPlayback();
                }
                App.IS_PLAYER_PLAYING = true;
            } else {
                pausePlayback();
                playButton.setImageResource(R.mipmap.img_play);
                App.IS_PLAYER_PLAYING = false;
            }
        }  else if (viewId == R.id.img_voice_broadcast) {
            // Muting sets the player volume to 0; unmuting sets it back to the volume captured in
            // setListeners.
            if (isMuted) {
                isMuted = false;
                setVolume(volume);
                voiceButton.setImageResource(R.mipmap.img_voice);
            } else {
                setVolume(0);
                isMuted = true;
                voiceButton.setImageResource(R.mipmap.img_mute);
            }
        } else if (viewId == R.id.sv_broadcast) {
            // A tap on the surface schedules the control toggle after 100 ms.
            if(handler!=null){
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 100);
            }
        }
    }

    /**
     * Hiding also removes pending toggle messages, so a queued toggle does not bring the controls
     * back.
     */
    public void setControlsVisible(boolean visible) {
        if (visible) {
            controlsHidden = false;
            titleLayout.setBackgroundColor(0x7f000000);
            titleLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            controlsHidden = true;
            titleLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);
            handler.removeMessages(MSG_HIDE_CONTROLS);
        }
    }

    /**
     * 设置音量
     * 0 - 100
     *
     * @param volume
     */
    public void setVolume(int volume) {
        // Does nothing without a player. Values above 100 are capped to 100, and negative values
        // pass through without an icon change.
        if (player != null) {
            if (volume == 0) {
                voiceButton.setImageResource(R.mipmap.img_mute);
            } else if (volume > 0) {
                voiceButton.setImageResource(R.mipmap.img_voice);
                if (volume > 100) {
                    volume = 100;
                }
            }
            player.setVolume(volume);
        }
    }

    /**
     * Creates a player bound to surfaceView only when none exists. It always reapplies the 10000
     * buffer setting, scale-to-fit scaling, the handler and all five listeners, rebuilding any
     * that releasePlayer nulled.
     */
    public void createPlayer() {
        //创建播放器
        if (player == null) {
            player = new AliVcMediaPlayer(getActivity(), surfaceView);
        }
        // 设置最大缓冲区时长
        player.setMaxBufferDuration(10000);
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        /*设置准备bofang回调*/
        if (preparedListener == null) {
            preparedListener = new PreparedListener();
        }
        if (errorListener == null) {
            errorListener = new ErrorListener();
        }
        if (infoListener == null) {
            infoListener = new InfoListener();
        }
        if (bufferingListener == null) {
            bufferingListener = new BufferingListener();
        }
        if (completedListener == null) {
            completedListener = new CompletedListener();
        }
        initHandler();
        player.setPreparedListener(preparedListener);
        player.setErrorListener(errorListener);
        player.setInfoListener(infoListener);
        player.setBufferingUpdateListener(bufferingListener);
        player.setCompletedListener(completedListener);
        // After an error release, the refetch happens only while App.CURRENT_INDEX is 2. Resetting
        // the latch first lets the request go out.
        if (needReload) {
            if (App.CURRENT_INDEX == 2) {
                is_call_get_broadcast_success = false;
                needReload = false;
                fetchBroadcastInfo();
            }
        }
    }


    /**
     * Announces this start to the rest of the app: an EventBus RadioPlayEvent with playing false,
     * and a system broadcast with the current tab index and playing extra 2.
     */
    public void notifyPlayStarted() {

        RadioPlayEvent event = new RadioPlayEvent();
        event.setPlaying(false);
        event.setId(Constants.CURRENT_TAB_INDEX);
        EventBus.getDefault().post(event);

        Intent i = new Intent("action_refresh_home_page_radio_single");
        i.putExtra("id", Constants.CURRENT_TAB_INDEX);
        i.putExtra("playing", 2);
        getActivity().sendBroadcast(i);
    }

    public void startPlayback() {
        playButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        fullScreenButton.setVisibility(View.VISIBLE);
        if (player == null) {
            createPlayer();
        }
        // First play prepares the URL, marks IS_FIRST_PLAY false and pauses at once. The
        // InfoListener first-frame case or a later call then starts it through the resume branch.
        if (App.IS_FIRST_PLAY && !App.IS_PLAYER_PLAYING && player != null) {/*只播放一次*/
            player.setDefaultDecoder(0);
            player.prepareAndPlay(broadcastUrl);
            App.IS_FIRST_PLAY = false;
            player.pause();
        } else if (player != null) {
            notifyPlayStarted();
            player.resume();
            // The cover hides only if the player reports playing right after resume.
            if (player.isPlaying()) {
                coverImage.setVisibility(View.GONE);
            }
        }
    }

    public void pausePlayback() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public void resumePlayback() {
        if (player != null && !player.isPlaying()) {
            player.resume();
        }
    }

    /**
     * Hands the URL and title to the full-screen activity and pauses locally; surfaceCreated
     * resumes when the surface comes back.
     */
    public void openFullScreen() {
        Intent intent = new Intent(getActivity(), FullBroadcastActivity.class);
        intent.putExtra("url", broadcastUrl);
        intent.putExtra("title", broadcastTitle);
        getActivity().startActivity(intent);
        pausePlayback();
    }

    @Override
    public void onPause() {
        super.onPause();
        // With background play on, the stream keeps running while the fragment is paused.
        if (!playInBackground[0]) {
            pausePlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the player and clears the shared flags before the receiver is unregistered.
        releasePlayer();
        if (actionReceiver != null) {
            getActivity().unregisterReceiver(actionReceiver);
        }
        // Clears the latch so a new instance fetches again.
        is_call_get_broadcast_success = false;
    }

    /**
     * Stops and destroys the player. Resets the app-wide first-play flag and URL cache so the next
     * start prepares again, and clears the handler and popup references.
     */
    private void releasePlayer() {
        if (player != null) {
            if (App.IS_PLAYER_PLAYING) {
                App.IS_PLAYER_PLAYING = false;
            }
            player.stop();
            player.destroy();
        }
        player = null;
        if(handler!=null){
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        App.IS_FIRST_PLAY = true;
        App.URL_BROADCAST_CACHE = null;
        errorListener = null;
        bufferingListener = null;
        completedListener = null;
        infoListener = null;
        preparedListener = null;
        popupWindow = null;
        remindPopup = null;
    }

    /**
     * Implemented by the host and installed through setCallback; onAwardChanged gets canWatch and
     * the award type from the fetch.
     */
    public static abstract interface PlayerCallback {
        public abstract void onPageSelected3(int position);

        public abstract void onMessage(String timeout);

        public abstract void onAwardChanged(boolean hasAuthority, int awardType);
    }

    @Override
    public <T> Fragment createFragment(Map<String, T> bundle) {
        return null;
    }

}
