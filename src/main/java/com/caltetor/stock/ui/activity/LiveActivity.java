/*
 * Shows a live video stream in a SurfaceView above three tabbed pages, and decides from a server
 * response whether the current user may watch it. The init* overrides set up the player library,
 * the views, the receivers and the tabs, and loadBroadcastInfo fetches the stream address, the
 * cover and the product access list. The surface callbacks then build, keep or release the
 * AliVcMediaPlayer. Playback state is shared app-wide through static App fields (IS_FIRST_PLAY,
 * IS_PLAYER_PLAYING, URL_BROADCAST_CACHE) and through the persisted isPlayBack switch, which
 * decides whether the player survives a pause or the loss of the surface. A Handler toggles the
 * control overlay, and a static LiveCallback lets another class hear tab changes, access results
 * and the timeout text.
 */
package com.caltetor.stock.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.BroadcastEntity;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.event.RadioPlayEvent;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.ui.fragment.LiveClassFragment;
import com.caltetor.stock.ui.fragment.LiveGuestFragment;
import com.caltetor.stock.ui.fragment.LiveInteractionFragment;
import com.stock.util.AppUtils;
import com.stock.util.NetworkUtil;
import com.stock.util.DensityUtil;
import com.stock.util.ScreenUtils;
import com.caltetor.stock.widget.PasswordInputEditText2;
import com.kyleduo.switchbutton.SwitchButton;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback so the player is built when the surface exists and is released
 * or kept when the surface goes away.
 */
public class LiveActivity extends BaseActivity implements SurfaceHolder.Callback{

    /**
     * The Message.what value that makes uiHandler toggle the control overlay.
     */
    private static final int MSG_HIDE_CONTROL = 102;

    /**
     * Delay in milliseconds (2000) before the first overlay toggle after playback starts or
     * resumes.
     */
    private static final int HIDE_DELAY = 2 * 1000;

    /**
     * Time in milliseconds of the last network broadcast that was acted on. Both network actions
     * share it, so any network event within 1000 ms of the last handled one is dropped.
     */
    public long lastActionTime;

    private LinearLayout titleLayout;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Returned by TabPagerAdapter.getPageTitle for positions 0 to 2, in the same order as the
     * fragments added in initEvent.
     */
    private String[] tabTitles = new String[]{ "直播互动", "直播课程", "直播嘉宾"};

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private RelativeLayout parentLayout;
    private RelativeLayout playerLayout;

    private ImageView coverImage;
    
    private RelativeLayout controlLayout;
    private RelativeLayout backLayout;
    private SwitchButton playbackSwitch;
    private ImageView playButton;
    private ImageView voiceButton;
    private ImageView fullScreenButton;

    private AliVcMediaPlayer player;
    private PreparedListener preparedListener;
    private ErrorListener errorListener;
    private InfoListener infoListener;
    private CompletedListener completedListener;
    private BufferingListener bufferingListener;

    /**
     * Registered for four actions in initEvent and unregistered in onDestroy.
     */
    private ActionReceiver actionReceiver = new ActionReceiver();

    private RelativeLayout passwordLayout;
    private PasswordInputEditText2 passwordInput;
    private Button inputButton;

    /**
     * Pages of the ViewPager. initEvent fills the list and TabPagerAdapter reads it.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private TabPagerAdapter pagerAdapter;

    //视频地址,默认
    private String streamUrl = App.URL_BROADCAST_CACHE;

    private PopupWindow popupWindow = null;
    private  int screenWidth, screenHeight;

    /**
     * Set when the full-screen activity is opened. The next surfaceCreated clears it and restarts
     * playback.
     */
    private boolean fullScreen;
    /**
     * Toggled by the voice button. When it goes back to false, the volume in savedVolume is
     * restored.
     */
    private boolean muted = false;
    /**
     * Device volume read once in initEvent and reused on every unmute.
     */
    private int savedVolume;
    private String playerKey = "<ALIVC_BUSINESS_ID>";

    /**
     * Set to true in surfaceDestroyed and not reset anywhere in this class.
     */
    private boolean surfaceGone = false;

    /**
     * Trimmed text of the password field, updated on every edit.
     */
    private String inputText;
    private String pendingText;

    /**
     * Held so the dismiss handlers and onDestroy can reach it. Each call to showRemindPopup
     * replaces it with a new popup.
     */
    private PopupWindow remindPopup;

    /**
     * A single-element array, so the anonymous switch listener can change it. It mirrors the
     * persisted isPlayBack preference and decides whether playback keeps going when the page
     * pauses or its surface is destroyed.
     */
    final boolean[] playbackFlag = new boolean[1];
    private boolean initialFlag = true;

    /**
     * Timestamp of the latest network broadcast, compared with lastActionTime.
     */
    private long currentTime;

    /**
     * Created by initHandler. releasePlayer sets it to null, and initPlayer then creates a new one
     * if needed.
     */
    private Handler uiHandler;

    //直播页面是否可见
    private boolean visibleFlag = false;

    //用户是否有观看权限
    private boolean hasAccess;

    //直播标题
    private String title = "";

    //是否显示控制面板
    private boolean controlsVisible = true;

    //获取播放地址等数据是否完成
    private boolean dataLoaded;

    //供外部页面注册的回调
    private static LiveCallback callback;


    /**
     * Builds the handler only once. The guard keeps a second call from replacing a handler that
     * may already hold queued messages.
     */
    private void initHandler(){
        if(uiHandler != null){
            return;
        }

        uiHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Each MSG_HIDE_CONTROL toggles the overlay using the controlsVisible flag, then
                // schedules a hide 4000 ms later. For example, the first message shows the panel,
                // and 4 s later the panel is hidden and any other queued MSG_HIDE_CONTROL is
                // removed.
                if(msg.what == MSG_HIDE_CONTROL){
                    setControlsVisible(controlsVisible);

                    // This is the handler's own postDelayed, so the Runnable runs on the same
                    // looper as handleMessage.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setControlsVisible(false);
                        }
                    }, 4 * 1000);
                }
            }
        };
    }

    @Override
    protected void initVariables() {
        //开启屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Sets up the player library with the key before initPlayer creates an AliVcMediaPlayer.
        AliVcMediaPlayer.init(this, playerKey);
        // The layout set here holds every view that initView looks up by id.
        setContentView(R.layout.activity_live);

        //初始化handler对象
        initHandler();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitleBar(0x7E000000, R.mipmap.img_arrow_left_white, -1, "直播", -1, DensityUtil.dp2px(LiveActivity.this, 10), -1, 0xFFCCCCCC);

        titleLayout = (LinearLayout) findViewById(R.id.title_broadcast);

        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent_broadcast);
        playerLayout = (RelativeLayout) findViewById(R.id.rl_broadcast);

        coverImage = (ImageView) findViewById(R.id.iv_cover_broadcast);

        surfaceView = (SurfaceView) findViewById(R.id.sv_broadcast);

        controlLayout = (RelativeLayout) findViewById(R.id.rl_control_broadcast);

        playButton = (ImageView) findViewById(R.id.img_play_broadcast);
        voiceButton = (ImageView) findViewById(R.id.img_voice_broadcast);

        //后台播放开关
        playbackSwitch = (SwitchButton) findViewById(R.id.sb_back);

        //设置开关是否选中
        playbackSwitch.setChecked(App.spUtils.getBoolean("isPlayBack", false));

        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        fullScreenButton = (ImageView) findViewById(R.id.img_full_screen_broadcast);

        tabLayout = (TabLayout) findViewById(R.id.tab_broadcast);
        viewPager = (ViewPager) findViewById(R.id.frags_container_broadcast);

        passwordLayout = (RelativeLayout) findViewById(R.id.rl_password_broadcast);
        passwordInput = (PasswordInputEditText2) findViewById(R.id.piet_input_broadcast);
        //输入密码长度
        passwordInput.setPasswordLength(12);

        passwordInput.setPasswordColor(0xffc5212c);
        passwordInput.setBorderColor(0x449e9e9e);
        inputButton = (Button) findViewById(R.id.btn_input_broadcast);


        //配置及初始化播放器
        surfaceHolder = surfaceView.getHolder();
        // Registers this activity for the surfaceCreated and surfaceDestroyed calls that drive
        // creating and releasing the player.
        surfaceHolder.addCallback(this);
        // Fixes the surface buffer at screen width by 210 dp, whatever the view's measured size.
        surfaceHolder.setFixedSize(ScreenUtils.getScreenWidth(LiveActivity.this), DensityUtil.dp2px(LiveActivity.this, 210));
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_NET_AVALIABLE);
        intentFilter.addAction(Constants.ACTION_NET_UNAVALIABLE);
        intentFilter.addAction(Constants.ACTION_INDEX_PAGE_CHANGE);
        intentFilter.addAction(Constants.ACTION_LOGOUT);
        // Goes through a local-receiver helper. ActionReceiver.onReceive handles the four actions.
        AppUtils.registerLocalReceiver(this, actionReceiver, intentFilter);

        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);

        //获取当前音量
        savedVolume = NetworkUtil.getCurrentVolume(this);
        // The overlay stays hidden until playback starts or a page-change broadcast shows it.
        controlLayout.setVisibility(View.GONE);

        //销毁之前的Fragment
        for (int i = 0; i < fragments.size(); i++){
            // Calls onDestroy directly on any fragments left from an earlier call before the list
            // is rebuilt. On the first call the list is empty and the loop does nothing.
            Fragment fragment = fragments.get(i);
            fragment.onDestroy();
        }

        fragments.clear();

        // The order here has to match tabTitles (interaction, class, guest), because getPageTitle
        // maps titles by index.
        fragments.add(new LiveInteractionFragment());
        fragments.add(new LiveClassFragment());
        fragments.add(new LiveGuestFragment());

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // With the limit equal to the page count (3), all three fragments stay alive while
        // swiping.
        viewPager.setOffscreenPageLimit(fragments.size());

        tabLayout.setupWithViewPager(viewPager);

        // Reads the persisted switch state again and paints the switch background red when on and
        // gray when off.
        playbackFlag[0] = App.spUtils.getBoolean("isPlayBack", false);
        playbackSwitch.setChecked(playbackFlag[0]);

        if(playbackFlag[0]){
            playbackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
        }else {
            playbackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //请求播放数据
        loadBroadcastInfo();
    }

    @Override
    protected void initLogic() {
        // Every click listener routes to onClick, which switches on the view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        surfaceView.setOnClickListener(this);
        inputButton.setOnClickListener(this);

        playButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);

        //切换页面
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes report the new position to the registered callback, if there is one.
                if(callback != null){
                    callback.onTabChanged(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager is moved only when a callback is registered, and the callback is then
                // told the position.
                if(callback != null){
                    viewPager.setCurrentItem(tab.getPosition());
                    callback.onTabChanged(tab.getPosition());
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the trimmed text in inputText on each change.
                inputText = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        playbackSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                        //开关状态
                        playbackFlag[0] = !playbackFlag[0];

                        //将开关状态保存于此
                        App.spUtils.putBoolean("isPlayBack",playbackFlag[0]);

                        if (playbackFlag[0]) {
                            playbackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
                        } else {
                            playbackSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
                        }
                    }
                }
        );
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // initPlayer reuses an existing player or makes one bound to this surface view.
        initPlayer();
                
        if(player != null) {
            // Starts only when nothing is playing and the stream was already prepared once. On the
            // very first surface (IS_FIRST_PLAY true), playback waits for loadBroadcastInfo to
            // call startPlayback.
            if (!App.IS_PLAYER_PLAYING && !App.IS_FIRST_PLAY) {
                startPlayback();
            }
        }
        
        // With background playback on, a kept player is pointed at the new surface.
        if (playbackFlag[0]) {
            player.setVideoSurface(holder.getSurface());
        }
        
        // Back from full screen: the flag is cleared, playback resumes and the cover is hidden.
        if (fullScreen) {
            fullScreen = false;
            startPlayback();
            coverImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceGone = true;

        // Copies the address into the App-wide field so it outlives this surface.
        App.URL_BROADCAST_CACHE = streamUrl;
        
        handleSurfaceGone();

        log("画面销毁");
    }

    /**
     * Decides between releasing and pausing the player, based on surfaceGone and the
     * background-playback flag.
     */
    private void handleSurfaceGone() {
        if (surfaceGone) {
            App.URL_BROADCAST_CACHE = streamUrl;

            // With background playback off, the player is released and the globals reset, so the
            // next surfaceCreated builds a new player and the next startPlayback prepares the
            // stream again. With it on, the player is kept so sound continues.
            if (!playbackFlag[0]) {
                if(player != null) {
                    player.stop();
                    player.destroy();
                    App.IS_PLAYER_PLAYING = false;
                    App.IS_FIRST_PLAY = true;
                }

                player = null;
            }
        }else{
            // The surface is still present, so the player is only paused, and only when background
            // playback is off.
            if (!playbackFlag[0]) {
                pausePlayback();
            }
        }
    }

    /**
     * Builds a full-screen reminder popup. Its close and ok buttons both dismiss it and mark the
     * reminder as shown app-wide, so setVisible does not offer it again.
     */
    public void showRemindPopup(){
        View remindView = LayoutInflater.from(this).inflate(R.layout.layout_popwindow_broadcast_remind, null);
        ImageView closeImage = (ImageView) remindView.findViewById(R.id.iv_close);
        TextView okTv = (TextView) remindView.findViewById(R.id.tv_ok);

        closeImage.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                remindPopup.dismiss();
                App.IS_SHOWED_REMIND_NOTICE = true;
            }
        });

        okTv.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                remindPopup.dismiss();
                App.IS_SHOWED_REMIND_NOTICE = true;
            }
        });

        remindPopup = new PopupWindow(remindView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        // Shown 100 ms later through the handler. With no handler, the popup is built but not
        // shown.
        if(uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    remindPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            }, 100);
        }
    }

    //从其他类调用此方法设置监听
    public static void setCallback(LiveCallback callback) {
        // Static, so the registered listener is shared by every instance and stays set until it is
        // replaced.
        LiveActivity.callback = callback;
    }

    /**
     * onMessage receives the timeout string from the broadcast data. onAccessChecked receives the
     * access result and the is_award value.
     */
    public interface LiveCallback {
        void onTabChanged(int position);
        void onMessage(String msg);
        void onAccessChecked(boolean hasAccess, int isAward);
    }


    @Override
    public void onResume(){
        super.onResume();
    }

    private boolean isVisibleState(){
        return visibleFlag;
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);

        // Stored for PreparedListener and InfoListener, which only let playback run while the page
        // is visible.
        visibleFlag = visible;

        // Runs only when the activity turns visible: an existing, paused, already-started player
        // resumes, and the controls are scheduled to hide.
        if(visible){
            if (player != null && !player.isPlaying() && !App.IS_FIRST_PLAY) {
                resumePlayback();

                App.IS_PLAYER_PLAYING = true;
                controlLayout.setVisibility(View.VISIBLE);

                if(uiHandler != null){
                    uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, HIDE_DELAY);
                }
            }

            //未提示过且无产品权限的用户显示提醒弹窗
            if(!App.IS_SHOWED_REMIND_NOTICE) {
                // Shown to users who are not logged in or whose product id is 0.
                if (App.USER == null || (App.USER != null && App.USER.getProduct_id() == 0)) {
                    showRemindPopup();
                }
            }
        }
    }

    /**
     * Fetches the stream info at most once per load cycle. dataLoaded stays false until a parsed
     * response arrives, so a failed request allows another try. initPlayer clears it after a
     * player error, and onDestroy clears it too.
     */
    public synchronized void loadBroadcastInfo(){
        if(dataLoaded){
            return;
        }

        //用户手机号及Token,未登录则传空字符串
        String phone = "";
        String token = "";

        if(App.USER != null){
            phone = App.USER.getPhone();
            token = App.USER.getApp_token();
        }

        ApiRequests.getChatData(this, phone, token, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                log("getBroadcastInfo s = " + s);

                // A response that the base-class check judges as failed stops here and leaves
                // dataLoaded false.
                if (isRequestFailed(s, LiveActivity.this)) {
                    return;
                }

                BroadcastEntity playInfo = new Gson().fromJson(s, BroadcastEntity.class);

                // Set before the status checks, so even a "no live" response stops later calls
                // from requesting again.
                dataLoaded = true;

                Glide.with(LiveActivity.this)
                        .load(playInfo.getData().getCover())
                        .into(coverImage);

                String status = playInfo.getData().getStatus();

                // With an empty status, a "no live" toast is shown, and the previous streamUrl and
                // title are kept.
                if (TextUtils.isEmpty(status)) {
                    Toast.makeText(LiveActivity.this, "当前没有直播", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The RTMP address from the response replaces the cached default that
                // startPlayback uses.
                streamUrl = playInfo.getData().getZbUrl().getRtmp();
                title = playInfo.getData().getTitle();
                titleView.setText(title);
                coverImage.setVisibility(View.VISIBLE);

                // Status "0" shows the "no live" toast. Only "1" goes on to the access check. Any
                // other value only shows the cover.
                if (status.equals("0")) {
                    Toast.makeText(LiveActivity.this, "当前没有直播", Toast.LENGTH_SHORT).show();
                } else if (status.equals("1")) {
                    //判断用户产品是否在允许列表中
                    int userProduct = App.USER != null ? App.USER.getProduct_id() :0;

                    // no_password is turned into text and handled as a bracketed list such as [3,
                    // 5].
                    String informationNeed = playInfo.getData().getNo_password()+"";

                    if (informationNeed == null) {
                        hasAccess = false;
                        Glide.with(LiveActivity.this)
                                .load(R.mipmap.img_no_zb)
                                .into(coverImage);
                    } else if (informationNeed != null) {
                        if (informationNeed.equals("[]") || informationNeed.equals("")) {
                            //无权转到没有权限
                            hasAccess = false;
                            Glide.with(LiveActivity.this)
                                    .load(R.mipmap.img_no_zb)
                                    .into(coverImage);
                        } else {
                            // Strips the brackets and splits on commas. For example, "[3, 5]"
                            // gives "3" and " 5", and trim lets " 5" match a user product id of 5.
                            // A logged-out user is compared as product 0.
                            informationNeed = informationNeed.substring(1, informationNeed.length() - 1);
                            String[] productNeed = informationNeed.split(",");

                            for (int i = 0; i < productNeed.length; i++) {
                                // The loop only ever sets hasAccess to true. If nothing matches,
                                // the field keeps whatever value it had before this response.
                                if (productNeed[i].trim().equals(String.valueOf(userProduct))) {
                                    hasAccess = true;
                                    break;
                                }
                            }

                            // The callback hears the result whether it is true or false.
                            if (callback != null) {
                                //权限返回
                                callback.onAccessChecked(hasAccess, playInfo.getData().getIs_award());
                            }

                            if (hasAccess) {
                                //用户有权限则开始播放
                                startPlayback();
                                // The password layout is hidden for both outcomes.
                                passwordLayout.setVisibility(View.GONE);

                                //设置点击事件
                                surfaceView.setOnClickListener(LiveActivity.this);

                                if (callback != null) {
                                    //回传timeout
                                    callback.onMessage(playInfo.getData().getTimeout());
                                }
                            } else {
                                passwordLayout.setVisibility(View.GONE);
                                //取消点击事件
                                surfaceView.setOnClickListener(null);
                                Glide.with(LiveActivity.this)
                                        .load(R.mipmap.img_no_zb)
                                        .into(coverImage);
                            }
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();

        // If background playback is saved as on, returning to the foreground resumes an existing
        // paused player.
        if(App.spUtils.getBoolean("isPlayBack", false)){
            resumePlayback();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_1:
                finish();
                break;

            case R.id.img_voice_broadcast:
                if(muted){
                    muted = false;
                    // Unmute restores the device volume read in initEvent, not the last value the
                    // player had.
                    setVolume(savedVolume);
                    voiceButton.setImageResource(R.mipmap.img_voice);
                }else{
                    // Mute sends 0 to the player. setVolume also swaps the icon, and the line
                    // after this one sets it again.
                    setVolume(0);
                    muted = true;
                    voiceButton.setImageResource(R.mipmap.img_mute);
                }
                break;

            case R.id.img_play_broadcast:
                // IS_PLAYER_PLAYING is App-wide, so this toggle also sees state changed by the
                // listeners and broadcasts. It is marked as playing even when no player exists
                // yet.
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
                break;

            case R.id.sv_broadcast:
                if(uiHandler != null) {
                    // A tap queues the overlay toggle after 100 ms: the overlay is shown if
                    // hidden, then hidden 4 s later.
                    uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, 100);
                }
                break;

            case R.id.img_full_screen_broadcast:
                // Only opens full screen. The return is handled by surfaceCreated, which clears
                // fullScreen.
                if(!fullScreen){
                    openFullScreen();
                    fullScreenButton.setImageResource(R.mipmap.img_zoom_in);

                    fullScreen = true;
                }
                break;

            default:
                break;
        }
    }

    /**
     * controlsVisible holds the value the next MSG_HIDE_CONTROL will pass, so it is set to the
     * opposite of what is shown. Showing stores false so the next message hides the overlay;
     * hiding stores true and drops queued messages.
     */
    public void setControlsVisible(boolean visible){
        if(visible){
            controlsVisible = false;
            controlLayout.setVisibility(View.VISIBLE);
        }else{
            controlsVisible = true;
            controlLayout.setVisibility(View.GONE);

            uiHandler.removeMessages(MSG_HIDE_CONTROL);
        }
    }

    //设置音量
    public void setVolume(int value){
        // Does nothing without a player. Values above 100 are clamped, so 150 becomes 100.
        // Negative values go to the player unchanged and leave the icon as it is.
        if(player != null){
            if(value == 0){
                voiceButton.setImageResource(R.mipmap.img_mute);
            }else if(value > 0){
                voiceButton.setImageResource(R.mipmap.img_voice);

                if(value > 100){
                    value = 100;
                }
            }

            player.setVolume(value);
        }
    }

    /**
     * Serves the fragments list, and getPageTitle supplies the labels that TabLayout reads after
     * setupWithViewPager.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private TabPagerAdapter(FragmentManager fm) {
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

        @Override
        public CharSequence getPageTitle(int position) {
            if(position == 0){
                return tabTitles[0];
            }else if(position == 1){
                return tabTitles[1];
            }else if(position == 2){
                return tabTitles[2];
            }else{
                // Positions past 2 have no title.
                return null;
            }
        }
    }


    /**
     * 初始化播放器
     */
    public void initPlayer() {
        // Reuses an existing player. The listeners are also created once, and all five are
        // re-attached on every call.
        if(player == null) {
            player = new AliVcMediaPlayer(this, surfaceView);
        }

        // 设置最大缓冲时长
        player.setMaxBufferDuration(10000);
        // Scales the video to fit the surface.
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        if(preparedListener == null) {
            preparedListener = new PreparedListener();
        }

        if(errorListener == null) {
            errorListener = new ErrorListener();
        }

        if(infoListener == null) {
            infoListener = new InfoListener();
        }

        if(bufferingListener == null) {
            bufferingListener = new BufferingListener();
        }

        if(completedListener == null) {
            completedListener = new CompletedListener();
        }

        // Recreates the handler after releasePlayer has cleared it.
        if(uiHandler == null){
            initHandler();
        }

        player.setPreparedListener(preparedListener);
        player.setErrorListener(errorListener);
        player.setInfoListener(infoListener);
        player.setBufferingUpdateListener(bufferingListener);
        player.setCompletedListener(completedListener);

        // After the error path has released the player, a new player clears dataLoaded and fetches
        // the stream info again. This happens only when App.CURRENT_INDEX is 2, the same page
        // index that ActionReceiver treats as this screen.
        if(needReinit && App.CURRENT_INDEX == 2){
            dataLoaded = false;
            needReinit = false;

            loadBroadcastInfo();
        }
    }


    /**
     * If preparation finishes while the page is not visible, the stream is paused right away.
     */
    private class PreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
            if(!isVisibleState()){
                if(player != null) {
                    pausePlayback();
                }
            }
        }
    }


    /**
     * 通知播放器播放网络视频
     */
    public void startPlayback() {
        playButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        fullScreenButton.setVisibility(View.VISIBLE);

        if(player == null){
            initPlayer();
        }

        //第一次播放准备
        if (App.IS_FIRST_PLAY && !App.IS_PLAYER_PLAYING && player != null) {
            //设置解码模式，0 为硬解，1 为软解
            player.setDefaultDecoder(0);
            // The first call prepares the stream and then pauses it. When the first frame arrives,
            // InfoListener resumes it for a user with access while the page is visible.
            player.prepareAndPlay(streamUrl);

            // Cleared so that later calls take the resume branch.
            App.IS_FIRST_PLAY = false;
            player.pause();
        }else{
            if(player != null) {
                // Before resuming, tells the radio feature that it is no longer playing.
                sendPlayingBroadcast();
                player.resume();

                // The cover is hidden only if the player already reports that it is playing.
                if(player.isPlaying()) {
                    coverImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Tells listeners of the radio item Constants.CURRENT_TAB_INDEX that it is not playing, once on the
     * event bus and once as a broadcast with "playing" set to 2.
     */
    public void sendPlayingBroadcast(){
        RadioPlayEvent event = new RadioPlayEvent();
        event.setPlaying(false);
        event.setId(Constants.CURRENT_TAB_INDEX);
        EventBus.getDefault().post(event);

        Intent intent = new Intent("action_refresh_home_page_radio_single");
        intent.putExtra("id", Constants.CURRENT_TAB_INDEX);
        intent.putExtra("playing", 2);
        sendBroadcast(intent);
    }


    /**
     * 通知播放器暂停播放
     */
    public void pausePlayback() {
        // Pauses only a player that exists and reports playing.
        if(player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * 通知播放器恢复播放
     */
    public void resumePlayback() {
        if(player != null && !player.isPlaying()) {
            player.resume();
        }
    }

    public void openFullScreen(){
        // The full-screen activity gets the current address and title, and this one pauses.
        // surfaceCreated later resumes playback because fullScreen is true.
        Intent intent = new Intent(this, FullBroadcastActivity.class);
        intent.putExtra("url", streamUrl);
        intent.putExtra("title", title);

        startActivity(intent);

        pausePlayback();
    }


    @Override
    public void onPause() {
        super.onPause();

        // With background playback on, the sound keeps going when the activity leaves the
        // foreground.
        if(!playbackFlag[0]) {
            pausePlayback();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismissed before releasePlayer drops the reference.
        if (remindPopup != null && remindPopup.isShowing()) {
            remindPopup.dismiss();
        }

        releasePlayer();

        if(actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }

        dataLoaded = false;
    }

    /**
     * Unlike handleSurfaceGone, this also clears the handler, the listeners and the cached
     * address, and marks the next play as a first play, so initPlayer later rebuilds everything.
     */
    private void releasePlayer(){
        // The player is stopped and destroyed before the reference is dropped.
        if (player != null) {
            player.stop();
            player.destroy();
            App.IS_PLAYER_PLAYING = false;
        }

        player = null;

        if(uiHandler != null) {
            // Removes pending overlay toggles so none of them run after the release.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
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
     * Set by ErrorListener after it releases the player, then read and cleared by initPlayer.
     */
    private boolean needReinit;

    private class ErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int errorCode, String msg) {
            // Only error code 4021 from the player leads to a full release and a later refetch.
            // Other codes change nothing here.
            if (player != null && player.getErrorCode() == 4021) {
                releasePlayer();
                needReinit = true;
            }
        }
    }

    private class InfoListener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int what, int extra) {
            // Per the log text, code 3 is handled as the first frame shown, 101 as buffering start
            // and 102 as buffering end.
            switch (what) {
                case 3:
                    //首帧显示
                    log( "首帧显示时间");

                    // The stream is paused first and then resumed only for a user with access
                    // while the page is visible. Either way, IS_PLAYER_PLAYING is set to true
                    // afterwards.
                    pausePlayback();
                    if(hasAccess && isVisibleState()) {
                        startPlayback();
                        coverImage.setVisibility(View.GONE);
                        controlLayout.setVisibility(View.VISIBLE);

                        if(uiHandler != null) {
                            uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, HIDE_DELAY);
                        }
                    }

                    App.IS_PLAYER_PLAYING = true;

                    break;

                case 100:
                    log( "未知信息");
                    break;

                case 101:
                    log( "开始缓冲");

                    //显示控制面板
                    controlLayout.setVisibility(View.VISIBLE);
                    // Buffering counts as not playing for the play button.
                    App.IS_PLAYER_PLAYING = false;

            //提示用户视频正在缓冲，即将播放
                    Toast.makeText(LiveActivity.this, "亲，视频正在缓冲，稍后自动播放", Toast.LENGTH_SHORT).show();
                    break;

                case 102:
                    //正常播放
                    App.IS_PLAYER_PLAYING = true;

                    log("结束缓冲");
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * When the stream ends, the cover comes back, the player stops, and a toast says the broadcast
     * has ended.
     */
    public class CompletedListener implements MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            coverImage.setVisibility(View.VISIBLE);

            if(player != null) {
                player.stop();
            }

            // IS_FIRST_PLAY is left false, so the next startPlayback takes the resume branch
            // rather than preparing again.
            App.IS_PLAYER_PLAYING = false;
            Toast.makeText(LiveActivity.this, "已直播完", Toast.LENGTH_SHORT).show();
        }
    }


    public class BufferingListener implements MediaPlayer.MediaPlayerBufferingUpdateListener {

        @Override
        public void onBufferingUpdateListener(int i) {
        }
    }

    /**
     *定义接收广播类
     */
    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both network actions are debounced on lastActionTime. For example, events at 0, 600
            // and 1200 ms handle the one at 0 and the one at 1200.
            String action = intent.getAction();
            if (action.equals(Constants.ACTION_NET_AVALIABLE)) {
                currentTime = System.currentTimeMillis();

                if(currentTime - lastActionTime > 1000) {
                    lastActionTime = currentTime;

                    // When the network comes back, the stream is prepared again only if a first
                    // play has already happened.
                    if (!App.IS_FIRST_PLAY && player != null) {
                        player.prepareAndPlay(streamUrl);
                    }
                }
            }else if(action.equals(Constants.ACTION_NET_UNAVALIABLE)){
                currentTime = System.currentTimeMillis();

                if(currentTime - lastActionTime > 1000) {
                    lastActionTime = currentTime;

                    Toast.makeText(LiveActivity.this, "亲，您没有开网哦", Toast.LENGTH_SHORT).show();

                    // When the network is lost, the player stops. The next network-available event
                    // prepares it again.
                    if(player != null){
                        player.stop();
                    }
                }
            }else if(action.equals(Constants.ACTION_INDEX_PAGE_CHANGE)){
                // Page index 2 is treated as this screen, and any other index pauses playback. A
                // missing extra reads as 0.
                int pageIndex = intent.getIntExtra("page", 0);

                if(pageIndex != 2) {
                    pausePlayback();
                }else if(pageIndex == 2) {
                    if(player != null) {
                        controlLayout.setVisibility(View.VISIBLE);

                        playButton.setVisibility(View.VISIBLE);
                        voiceButton.setVisibility(View.VISIBLE);
                        backLayout.setVisibility(View.VISIBLE);
                        fullScreenButton.setVisibility(View.VISIBLE);

                        playButton.setImageResource(R.mipmap.img_pause);

                        // The controls are shown for any existing player, but playback starts only
                        // with access.
                        if(hasAccess) {
                            startPlayback();

                            App.IS_PLAYER_PLAYING = true;

                            if (uiHandler != null) {
                                uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROL, HIDE_DELAY);
                            }
                        }
                    }
                }
            }else if(action.equals(Constants.ACTION_LOGOUT)){
                // On logout, the player stops and the info is requested again. loadBroadcastInfo
                // returns at once if data was already loaded.
                if(player != null) {
                    player.pause();
                    player.stop();

                    loadBroadcastInfo();
                }
            }
        }
    }
}
