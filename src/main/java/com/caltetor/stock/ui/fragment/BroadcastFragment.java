/*
 * Runs a live-stream screen: a SurfaceView drives an AliVcMediaPlayer, and a ViewPager with three
 * child tabs sits below it. fetchBroadcastInfo loads the stream data through ApiRequests, sets the
 * cover, title and RTMP address, and decides whether a password panel must be passed before play()
 * runs. Playback state is shared through static App flags (IS_FIRST_PLAY, IS_PLAYER_PLAYING,
 * URL_BROADCAST_CACHE, CURRENT_INDEX), which play(), the release methods, the player listeners and
 * PlaybackReceiver all read and write. Surface callbacks create the player and then release or
 * pause it, and a Handler message briefly shows the title and control bars. Events go out through
 * the static PlaybackListener, which must be set with setListener before any tab or page change,
 * because those callbacks call it without a null check.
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
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.FullBroadcastActivity;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.stock.util.NetworkUtil;
import com.stock.util.ScreenUtils;
import com.caltetor.stock.widget.PasswordInputEditText2;
import com.kyleduo.switchbutton.SwitchButton;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.caltetor.stock.application.App.CURRENT_INDEX;
import static com.caltetor.stock.application.App.IS_FIRST_PLAY;
import static com.caltetor.stock.application.App.IS_PLAYER_PLAYING;
import static com.caltetor.stock.application.App.IS_SHOWED_REMIND_NOTICE;
import static com.caltetor.stock.application.App.URL_BROADCAST_CACHE;
import static com.caltetor.stock.application.App.USER;

/**
 * 直播主页面
 */
@Deprecated
public class BroadcastFragment extends BaseFragment implements SurfaceHolder.Callback {

    /**
     * Message id handled by the Handler from initHandler; it is sent after taps on the video,
     * after the first frame and when the page becomes visible.
     */
    private static final int HANDLER_SHOW_CONTROL = 102;
    /**
     * Delay in milliseconds before a queued show message fires; the auto-hide runnable waits twice
     * this, 4000 ms.
     */
    private static final int HIDE_CONTROL_WAIT_TIME = 2000;

    /**
     * Returns null whatever the map holds.
     */
    @Override
    public <T> Fragment createFragment(Map<String, T> map) {
        return null;
    }

    private LinearLayout titleLayout;

    private RelativeLayout parentLayout;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * 播放布局
     */
    private RelativeLayout broadcastLayout;
    private ImageView coverImage, fullScreenImage;
    private SwitchButton backSwitch;
    /**
     * Starts from the app-wide cached address and is replaced by the RTMP address from
     * fetchBroadcastInfo; surfaceDestroyed writes it back to the cache.
     */
    private String playUrl = URL_BROADCAST_CACHE;
    private ImageView voiceImage;
    private ImageView playImage;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private AliVcMediaPlayer player;

    /**
     * True while the bars are hidden; the show message passes it to setControlsVisible, so a tap
     * shows hidden bars and hides shown ones.
     */
    private boolean controlsHidden = true;
    /**
     * 控制栏
     */
    private RelativeLayout controlLayout;
    private RelativeLayout backLayout;
    /**
     * 密码
     */
    private RelativeLayout passwordLayout;
    private PasswordInputEditText2 passwordInput;
    private Button confirmButton;

    /**
     * Set after FullBroadcastActivity is opened; surfaceCreated clears it and resumes playback
     * when the surface comes back.
     */
    private boolean fullScreen;

    /**
     * 监听器
     */
    private PreparedListener preparedListener;
    private ErrorListener errorListener;
    private InfoListener infoListener;
    private BufferingListener bufferingListener;
    private CompletedListener completedListener;

    /**
     * Created lazily by initHandler and set to null in releasePlayer, which is why every sender
     * checks it for null first.
     */
    private Handler handler;

    /**
     * Password from the server for a locked stream; confirm compares it with inputPassword.
     */
    private String password;

    //当前音量
    private int volume;
    //网络广播接收者
    private PlaybackReceiver playbackReceiver = new PlaybackReceiver();
    /**
     * Tab labels, read by getPageTitle for positions 0 to 2.
     */
    private String[] titles = {"直播互动", "直播课程", "直播嘉宾"};
    private PopupWindow popupWindow;

    private int screenWidth, screenHeight;

    /**
     * Time of the last network broadcast that was acted on; the receiver ignores network events
     * that arrive within 1000 ms of it.
     */
    public long lastEventTime;
    private long currentTime;

    private PopupWindow tipPopup = null;
    /**
     * Static, so every instance shares one listener and it stays set after this fragment is
     * destroyed, until it is replaced.
     */
    private static PlaybackListener sListener;
    private boolean muted = false;

    private String playerKey = "YOUR_PLAYER_BUSINESS_ID";
    private PlaybackPagerAdapter pagerAdapter;
    /**
     * One-element array so the anonymous switch listener can change it; true means replay mode,
     * and the value is stored under the "isPlayBack" preference.
     */
    final boolean[] isPlayBack = {false};
    /**
     * True once the stream needs no password or the correct one was entered; it gates automatic
     * playback on page change and on the first frame.
     */
    private boolean unlocked;

    /**
     * Set by surfaceDestroyed; releaseSurfacePlayer uses it to choose between releasing and
     * pausing.
     */
    private boolean isSurfaceDestroyed = false;
    /**
     * Starts true and becomes false after a correct password; it is passed unchanged to
     * onLockStateChanged, so true there reports the stream as locked.
     */
    private boolean isValidPassword = true;
    /**
     * Set after error 4021, so that the next initPlayer fetches the stream data again when
     * CURRENT_INDEX is 2.
     */
    private boolean repeatWatch = false;
    private String inputPassword, title = "";
    /**
     * The three child tabs behind PlaybackPagerAdapter; setListeners rebuilds this list.
     */
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Builds the handler only once, so later calls from initVariables and initPlayer keep the same
     * instance and any messages already queued on it.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // On the show message the bars toggle, and a hide is scheduled 4000 ms later
                    // whichever way they toggled.
                    if (msg.what == HANDLER_SHOW_CONTROL) {
                        setControlsVisible(controlsHidden);
                        postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            setControlsVisible(false);
                                        }
                                    }, HIDE_CONTROL_WAIT_TIME * 2
                        );
                    }
                }
            };
        }
    }
    

    /**
     * 接口回调监听引用传递
     *
     * @param listener
     */
    public static void setListener(PlaybackListener listener) {
        // Stored in a static field, so it replaces the listener for every instance.
        sListener = listener;
    }



    @Override
    protected void initVariables() {
        // Keeps the screen on while this window is shown.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                , WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The player SDK is initialised here, before initPlayer constructs an AliVcMediaPlayer;
        // layoutId names the layout resource this fragment uses.
        AliVcMediaPlayer.init(getActivity(), playerKey);
        layoutId = R.layout.fragment_broadcast;

        initHandler();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PlaybackReceiver handles all three actions registered here: network available, network
        // unavailable and index page change.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_NET_AVALIABLE);
        intentFilter.addAction(Constants.ACTION_NET_UNAVALIABLE);
        intentFilter.addAction(Constants.ACTION_INDEX_PAGE_CHANGE);
        //注册广播接收者
        AppUtils.registerLocalReceiver(getActivity(), playbackReceiver, intentFilter);
    }

    @Override
    protected void initViews() {
        setupToolbar(0x7F000000, -1, -1, "", -1, DensityUtil.dp2px(getActivity(), 10f), -1, 0);
        titleLayout = rootView.findViewById(R.id.title_broadcast);
        titleLayout.setVisibility(View.GONE);
        //界面
        parentLayout = rootView.findViewById(R.id.rl_parent_broadcast);
        broadcastLayout = rootView.findViewById(R.id.rl_broadcast);
        coverImage = rootView.findViewById(R.id.iv_cover_broadcast);
        surfaceView = rootView.findViewById(R.id.sv_broadcast);
        controlLayout = rootView.findViewById(R.id.rl_control_broadcast);
        playImage = rootView.findViewById(R.id.img_play_broadcast);
        voiceImage = rootView.findViewById(R.id.img_voice_broadcast);
        //回放开关
        backSwitch = rootView.findViewById(R.id.sb_back);
        // Shows the stored replay flag early; setListeners reads the same preference again and
        // also sets the switch colour.
        backSwitch.setChecked(App.spUtils.getBoolean("isPlayBack", false));
        backLayout = rootView.findViewById(R.id.rl_back);
        fullScreenImage = rootView.findViewById(R.id.img_full_screen_broadcast);
        //TabLayout
        tabLayout = rootView.findViewById(R.id.tab_broadcast);
        viewPager = rootView.findViewById(R.id.frags_container_broadcast);
        //密码
        passwordLayout = rootView.findViewById(R.id.rl_password_broadcast);
        passwordInput = rootView.findViewById(R.id.piet_input_broadcast);
        // The password box takes 12 characters; the colours are ARGB values.
        passwordInput.setPasswordLength(12);
        passwordInput.setPasswordColor(0xFFC5212C);
        passwordInput.setBorderColor(0x449E9E9E);
        confirmButton = rootView.findViewById(R.id.btn_input_broadcast);
        // This fragment receives the surface callbacks, and the buffer is fixed at screen width by
        // 210 dp.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFixedSize(ScreenUtils.getScreenWidth(getActivity()), DensityUtil.dp2px(getActivity(), 210));
    }

    /**
     * Creates or reconfigures the player whenever the surface exists. When nothing is playing and
     * a first preparation already happened (IS_FIRST_PLAY false), play() takes its resume path
     * instead of preparing again.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initPlayer();
        if (player != null) {
            if (!IS_PLAYER_PLAYING && !IS_FIRST_PLAY) {
                play();
                titleLayout.setVisibility(View.GONE);
            }
        }

        // In replay mode the player is rebound to the new surface's Surface; initPlayer above has
        // already made sure player is not null.
        if (isPlayBack[0]) {
            //调用surface控件之后，来处理阿里云的逻辑。
            player.setVideoSurface(holder.getSurface());
        }

        // Coming back from full screen clears the flag, restarts playback here and hides the
        // cover.
        if (fullScreen) {
            fullScreen = false;
            play();
            coverImage.setVisibility(View.GONE);
        }

        log("画面创建");

    }

    /**
     * Volume is 0 when muted and 40 otherwise, each time the surface size or format changes.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        log("画面改变");
        if (player != null) {
            //调整音量
            player.setVolume(muted ? 0 : 40);
        }
    }

    /**
     * Stores the current address in the app-wide cache before the player is released or paused.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isSurfaceDestroyed = true;

        URL_BROADCAST_CACHE = playUrl;

        releaseSurfacePlayer();

        log("画面销毁");


    }

    /**
     * In live mode a destroyed surface stops and destroys the player and resets the flags, so the
     * next play() prepares the address from scratch; in replay mode the player is kept. If the
     * surface still exists, live playback is only paused.
     */
    private void releaseSurfacePlayer() {
        log("isSurfaceDestroyed=" + isSurfaceDestroyed + ",isPlayBack[0]=" + isPlayBack[0] + ",mPlayer=" + player + ",App.IS_PLAYER_PLAYING=" + IS_PLAYER_PLAYING);
        if (isSurfaceDestroyed) {
            URL_BROADCAST_CACHE = playUrl;
            //播放回放视频则不做任何业务处理，否则需要释放播放器
            if (!isPlayBack[0]) {
                //如果是直播：当前播放器处于播放状态，则取消播放中的标志
                if (player != null && IS_PLAYER_PLAYING) {
                    // Resetting these makes the next play() take the prepareAndPlay path instead
                    // of resume.
                    IS_PLAYER_PLAYING = false;
                    IS_FIRST_PLAY = true;
                }
                //释放播放器
                if (player != null) {
                    player.stop();
                    player.destroy();
                }
                // Set to null even when it already was, so initPlayer will build a new player.
                player = null;
            }
        } else {
            //surface仍在且非回放时暂停播放
            if (!isPlayBack[0]) {
                pause();
            }
        }

        log(">>playBack");
    }

    /**
     * Reads the screen size and the device volume, hides the control bar, rebuilds the three child
     * fragments and restores the replay switch state and colour.
     */
    @Override
    protected void setListeners() {
        screenWidth = ScreenUtils.getScreenWidth(getActivity());
        screenHeight = ScreenUtils.getScreenHeight(getActivity());
        volume = NetworkUtil.getVolume(getActivity());
        controlLayout.setVisibility(View.GONE);

        // Existing children get onDestroy called directly before the list is cleared and refilled.
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onDestroy();
        }
        fragments.clear();
        fragments.add(new LiveInteractionFragment());
        fragments.add(new LiveClassFragment());
        fragments.add(new LiveGuestFragment());

        pagerAdapter = new PlaybackPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the page count, 3, so no tab page is dropped while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        // The flag comes from preferences: a red background for replay, grey for live.
        isPlayBack[0] = App.spUtils.getBoolean("isPlayBack", false);
        backSwitch.setChecked(isPlayBack[0]);
        if (isPlayBack[0]) {
            backSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
        } else {
            backSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
        }
    }

    /**
     * Builds a full-window reminder popup; either button dismisses it and sets
     * IS_SHOWED_REMIND_NOTICE, and setUserVisibleHint checks that flag before showing it again.
     */
    public void showRemindPopup() {
        View remindView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_popwindow_broadcast_remind, null);
        ImageView iv_close = remindView.findViewById(R.id.iv_close);
        TextView tv_ok = remindView.findViewById(R.id.tv_ok);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                IS_SHOWED_REMIND_NOTICE = true;
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                IS_SHOWED_REMIND_NOTICE = true;
            }
        });

        popupWindow = new PopupWindow(remindView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Shown after 100 ms through the handler; when handler is null the popup is built but not
        // shown.
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                                    }
                                }
                    , 100
            );
        }
    }


    /**
     * Starts the fetch; dataLoaded stops repeat calls once a response has been applied.
     */
    @Override
    protected void initData() {
        fetchBroadcastInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * When the page becomes visible and a prepared player is not playing, playback resumes, the
     * flag is set, the bars show and a toggle message is queued. The reminder popup appears only
     * if it was never dismissed and there is no user or the user's getPs list is empty.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            if (player != null && !player.isPlaying() && !IS_FIRST_PLAY) {
                resume();
                IS_PLAYER_PLAYING = true;

                controlLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.VISIBLE);
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(HANDLER_SHOW_CONTROL, HIDE_CONTROL_WAIT_TIME);
                }
            }
            if (!IS_SHOWED_REMIND_NOTICE) {
                if (USER == null || (USER != null && USER.getPs().size() == 0)) {
                    showRemindPopup();
                }
            }
        }
    }

    /**
     * Set true after a response that was not an expired login; onDestroy resets it, and initPlayer
     * resets it after error 4021.
     */
    private boolean dataLoaded;

    /**
     * 获取直播信息
     */
    public synchronized void fetchBroadcastInfo() {
        log("isGetData = " + dataLoaded);
        // Returns early once a response has been applied, so repeat calls send no request.
        if (dataLoaded) {
            return;
        }
        // Without a logged-in USER, the request goes out with an empty phone and token.
        String phone = "";
        String appToken = "";
        if (null != USER) {
            phone = USER.getPhone();
            appToken = USER.getApp_token();
        }
        // The callback runs later; the null-activity check drops responses that arrive after the
        // fragment has been detached.
        ApiRequests.getChatData(getActivity(), phone, appToken, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                log("getBroadcastInfo received");
                if (getActivity() == null) return;
                //处理登出
                boolean expired = handleLoginExpired(s, getActivity());
                if (expired) return;
                BroadcastEntity broadcastEntity = new Gson().fromJson(s, BroadcastEntity.class);
                //通知超时时间
                if (sListener != null) {
                    // The timeout value is passed to onStatusChanged, whose parameter is named
                    // title.
                    sListener.onStatusChanged(broadcastEntity.getData().getTimeout());
                }

                dataLoaded = true;
                //根据返回结果设置控件
                Glide.with(getActivity()).load(broadcastEntity.getData().getCover()).into(coverImage);
                String status = broadcastEntity.getData().getStatus();
                //返回结果为空
                if (TextUtils.isEmpty(status)) {
                    return;
                }
                if (!TextUtils.isEmpty(status) && status.equals("0")) {
                    Toast.makeText(getActivity(), "当前没有直播", Toast.LENGTH_SHORT).show();
                } else {

                    //赋值直播URL
                    playUrl = broadcastEntity.getData().getZbUrl().getRtmp();
                    title = broadcastEntity.getData().getTitle();
                    toolbarTitleText.setText(title);
                    coverImage.setVisibility(View.VISIBLE);

                    //加锁模式
                    password = broadcastEntity.getData().getPassword();
                    String openPassword = broadcastEntity.getData().getOpenPassword();
                    //无锁
                    if (openPassword.equals("0")) {
                        unlocked = true;
                        play();
                        passwordLayout.setVisibility(View.GONE);
                        if (sListener != null) {
                            sListener.onLockStateChanged(false);
                        }
                    } else if (openPassword.equals("1")) {
                        // With no USER, or a USER whose getPs list is empty, the else branch runs:
                        // the password panel is shown and playback waits for the confirm button.
                        if (null == USER || USER.getPs().size() == 0) {
                            if (null != USER && (USER == null || USER.getPs().size() != 0)) {
                                unlocked = true;
                                play();
                            } else {
                                passwordLayout.setVisibility(View.VISIBLE);
                                unlocked = false;
                            }
                        } else {
                            // getNo_password is turned into text by concatenation; the empty-list
                            // text "[]" shows the panel.
                            String no_password = "" + broadcastEntity.getData().getNo_password();
                            if (no_password == null) {
                                unlocked = false;
                                passwordLayout.setVisibility(View.VISIBLE);
                            } else if (no_password != null && (no_password.equals("[]") || no_password.equals(""))) {
                                passwordLayout.setVisibility(View.VISIBLE);
                                unlocked = false;
                            } else if (no_password != null && !TextUtils.isEmpty(no_password)) {
                                if (!no_password.equals("[]") && !no_password.equals("")) {
                                    // Strips the outer brackets and splits on commas; for example
                                    // "[3, 7]" becomes "3, 7" and then the entries "3" and " 7".
                                    String substring = no_password.substring(1, no_password.length() - 1);
                                    String[] split = substring.split(",");

                                    if (null != USER && USER.getPs().size() != 0) {
                                        // Each entry is trimmed and parsed with Integer.parseInt
                                        // once for every getPs item; non-numeric text throws
                                        // NumberFormatException inside this callback.
                                        for (int i = 0; i < split.length; i++) {
                                            for (int j = 0; j < USER.getPs().size(); j++) {
                                                //解析免密列表中的各项
                                                Integer.parseInt(split[i].trim());
                                            }
                                        }
                                        // isValidPassword decides the outcome: true, the default
                                        // before any correct entry, reports the stream as locked
                                        // and shows the panel; false hides the panel and plays.
                                        if (sListener != null) {
                                            sListener.onLockStateChanged(isValidPassword);
                                        }
                                        if (!isValidPassword) {
                                            passwordLayout.setVisibility(View.GONE);
                                            // Routes taps on the video to onClick so that they
                                            // toggle the bars.
                                            surfaceView.setOnClickListener(BroadcastFragment.this);
                                            play();
                                        } else {
                                            passwordLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        unlocked = false;
                                        passwordLayout.setVisibility(View.VISIBLE);
                                    }

                                }
                            }

                        }
                    }
                }
            }
        });
    }

    /**
     * Sends all clicks to onClick, page and tab changes to sListener, typed text to inputPassword,
     * and switch changes to the replay flag.
     */
    @Override
    protected void loadData() {
        toolbarLeftIcon.setOnClickListener(this);
        toolbarLeftLayout.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        playImage.setOnClickListener(this);
        voiceImage.setOnClickListener(this);
        fullScreenImage.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // No null check, so sListener must be set before the user swipes.
                sListener.onIndexChanged(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab moves the pager and tells the listener; the pager move can also
                // fire onPageSelected, so the listener may get the same index twice.
                if (tab == tabLayout.getTabAt(0)) {
                    viewPager.setCurrentItem(0);
                    sListener.onIndexChanged(0);
                } else if (tab == tabLayout.getTabAt(1)) {
                    viewPager.setCurrentItem(1);
                    sListener.onIndexChanged(1);
                } else if (tab == tabLayout.getTabAt(2)) {
                    viewPager.setCurrentItem(2);
                    sListener.onIndexChanged(2);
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
                // Keeps the trimmed text for the exact comparison done on confirm.
                inputPassword = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        backSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //切换直播和回放
                isPlayBack[0] = !isPlayBack[0];
                App.spUtils.putBoolean("isPlayBack", isPlayBack[0]);
                if (isPlayBack[0]) {
                    backSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
                } else {
                    backSwitch.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
                }
            }
        });

    }

    /**
     * Resumes when the stored replay flag is set; resume() does nothing without a player or while
     * it is already playing.
     */
    @Override
    public void onStart() {
        super.onStart();
        log(">>onStart");
        //开启回放时恢复播放
        if (App.spUtils.getBoolean("isPlayBack", false)) {
            resume();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_play_broadcast:
                log("App.IS_PLAYER_PLAYING ===" + IS_PLAYER_PLAYING + ",mPlayer = " + player);
                // When the flag is false, play() runs only if a player exists, yet the flag
                // becomes true either way; otherwise playback pauses and the flag is cleared.
                if (!IS_PLAYER_PLAYING) {
                    if (null != player) {
                        playImage.setImageResource(R.mipmap.img_pause);
                        play();
                    }
                    IS_PLAYER_PLAYING = true;
                } else {
                    //处理暂停
                    pause();
                    playImage.setImageResource(R.mipmap.img_play);
                    IS_PLAYER_PLAYING = false;

                }
                break;
            // Mute switches between 0 and the saved volume, which came from NetworkUtil.getVolume
            // or was later changed by changeVolume.
            case R.id.img_voice_broadcast:
                //静音
                if (muted) {
                    muted = false;
                    //处理取消静音
                    setVolumeLevel(volume);
                    voiceImage.setImageResource(R.mipmap.img_voice);

                } else {
                    //处理静音
                    setVolumeLevel(0);
                    muted = true;
                    voiceImage.setImageResource(R.mipmap.img_mute);
                }
                break;
            case R.id.btn_input_broadcast:
                //隐藏键盘
                hideKeyboard();
                //处理逻辑
                if (inputPassword != null && inputPassword.equals(password)) {
                    isValidPassword = false;
                    //通知处于有权限状态
                    if (sListener != null) {
                        sListener.onLockStateChanged(false);
                    }
                    //成功
                    unlocked = true;
                    coverImage.setVisibility(View.GONE);
                    passwordLayout.setVisibility(View.GONE);
                    surfaceView.setOnClickListener(this);
                    //调用播放逻辑
                    play();


                } else {
                    passwordInput.setText("");
                    Toast.makeText(getActivity(), "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_full_screen_broadcast:
                //调用全屏观看接口
                if (!fullScreen) {
                    //调用全屏播放
                    openFullScreen();
                    fullScreenImage.setImageResource(R.mipmap.img_zoom_in);
                    fullScreen = true;
                }
                break;
            case R.id.sv_broadcast:
                // A tap on the video queues the toggle message after 100 ms.
                if (handler != null) {
                    handler.sendEmptyMessageDelayed(HANDLER_SHOW_CONTROL, 100);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Updates controlsHidden for the next toggle; the hide path also removes queued show messages
     * and needs a non-null handler.
     */
    public void setControlsVisible(boolean visible) {
        if (visible) {
            //显示标题和控制栏
            controlsHidden = false;
            // 0x7F000000 is black with alpha 127 of 255, about half transparent.
            titleLayout.setBackgroundColor(0x7F000000);
            titleLayout.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
        } else {
            controlsHidden = true;
            titleLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);
            handler.removeMessages(HANDLER_SHOW_CONTROL);
        }
    }

    /**
     * 隐藏键盘
     */

    public void hideKeyboard() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard opened for the password field's window.
        if (null != imm) {
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
        }
    }

    /**
     * 调节音量
     *
     * @param volume
     */
    public void setVolumeLevel(int volume) {
        // Does nothing without a player; the icon follows the level, and a negative level is
        // applied without changing the icon.
        if (null != player) {
            if (volume == 0) {
                voiceImage.setImageResource(R.mipmap.img_mute);
            } else if (volume > 0) {
                voiceImage.setImageResource(R.mipmap.img_voice);
            }
            player.setVolume(volume);
        }

    }


    /**
     * 播放控制
     */
    public void initPlayer() {
        // Reuses an existing player but applies the buffer limit of 10000, the fit scaling mode,
        // the listeners (each created once) and zero volume again on every call.
        if (null == player) {
            player = new AliVcMediaPlayer(getActivity(), surfaceView);
        }
        player.setMaxBufferDuration(10000);

        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);//设置画面伸缩模式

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
        player.setVolume(0);

        log(">>>preparePlay");
        //出错后回到直播页时重新获取数据
        if (repeatWatch && CURRENT_INDEX == 2) {
            dataLoaded = false;
            repeatWatch = false;
            fetchBroadcastInfo();
        }
    }

    /**
     * 调用播放
     */
    public void play() {
        //第一次播放
        if (null != player && IS_FIRST_PLAY) {
            player.setVolume(0);
        }
        // Shows the control icons and then either prepares the address (first play, nothing
        // playing) or resumes the existing player.
        playImage.setVisibility(View.VISIBLE);
        voiceImage.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        fullScreenImage.setVisibility(View.VISIBLE);
        if (fullScreen) {
            coverImage.setVisibility(View.GONE);
        }
        if (null == player) {
            initPlayer();
        }
        // The first play sets the default decoder, prepares playUrl and clears IS_FIRST_PLAY, so
        // later calls only resume; after releasePlayer sets it true again, the next call prepares
        // anew.
        if (IS_FIRST_PLAY && !IS_PLAYER_PLAYING && player != null) {
            player.setDefaultDecoder(0);
            player.prepareAndPlay(playUrl);
            IS_FIRST_PLAY = false;
        } else {
            if (player != null) {
                player.resume();
            }
        }
        log(">>>play");

    }

    /**
     * 播放时的暂停
     */
    public void pause() {
        // Pauses only when a player exists and is playing, so repeat calls are harmless.
        if (null != player && (player.isPlaying())) {
            player.pause();
            log("pause");
        }

    }

    /**
     * 播放时的重启
     */
    public void resume() {
        // Resumes only when a player exists and is not playing.
        if (null != player && (!player.isPlaying())) {
            player.resume();

        }
    }


    /**
     * Passes the address and title as the "url" and "title" extras, then pauses playback here
     * while the other activity plays.
     */
    public void openFullScreen() {
        Intent intent = new Intent(getActivity(), FullBroadcastActivity.class);
        intent.putExtra("url", playUrl);
        intent.putExtra("title", title);
        getActivity().startActivity(intent);
        //暂停
        pause();
    }

    /**
     * Live mode pauses when the fragment pauses; replay mode keeps playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isPlayBack[0]) {
            pause();
        }
        log(">>onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        log(">>onStop");
    }

    /**
     * Releases the player, unregisters the receiver from the activity and resets dataLoaded.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
        if (playbackReceiver != null) {
            getActivity().unregisterReceiver(playbackReceiver);
        }
        dataLoaded = false;
        log(">>onDestroy");
    }


    /**
     * 调整亮度 滑动改变亮度
     *
     * @param percent
     */
    public float adjustBrightness(float percent) {
        // Adds percent/255 to the window brightness and clamps the result to 0.1..1.0; for example
        // 0.5 + 51/255 gives 0.7. The default value of -1 plus a small step stays below 0.1 and
        // becomes 0.1.
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        float brightness = lp.screenBrightness + percent
                / 255;

        if (brightness > 1.0f) {
            brightness = 1.0f;
        } else if (brightness < 0.1) {
            brightness = 0.1f;
        }
        lp.screenBrightness = brightness;
        getActivity().getWindow().setAttributes(lp);
        return brightness;
    }

    /**
     * 调整音量滑动改变声音大小
     *
     * @param ratio
     */
    public int changeVolume(int ratio) {
        // Clamps the saved volume plus ratio to 0..100 before applying it; for example 90 + 20
        // gives 100. The level is returned even when there is no player.
        volume = Math.max(0, Math.min(100, volume + ratio));
        int level = volume;
        if (null != player) {
            if (level > 100) {
                level = 100;
            } else if (level < 0) {
                level = 0;
            }
            player.setVolume(level);
        }
        return level;
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        // Stops and destroys the player, clears the handler, resets IS_FIRST_PLAY and the address
        // cache, and drops the listeners so that initPlayer creates new ones; it also dismisses
        // the reminder popup.
        if (null != player) {
            player.stop();
            player.destroy();
            IS_PLAYER_PLAYING = false;
        }
        player = null;
        if (handler != null) {
            // A null token removes every queued show message and the posted hide runnables.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        IS_FIRST_PLAY = true;
        URL_BROADCAST_CACHE = null;

        errorListener = null;
        bufferingListener = null;
        completedListener = null;
        infoListener = null;
        preparedListener = null;

        tipPopup = null;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /**
     * Handles network changes and page changes. The two network actions share lastEventTime: if
     * "network up" at t=0 is handled, a "network down" at t=500 ms is ignored.
     */
    public class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("ReplayReceiver", "action == " + action);
            if (action.equals(Constants.ACTION_NET_AVALIABLE)) {
                currentTime = System.currentTimeMillis();
                if (currentTime - lastEventTime > 1000) {
                    lastEventTime = currentTime;
                    // Before the first preparation there is no stream to restart.
                    if (IS_FIRST_PLAY) {
                        return;
                    }
                    if (player != null) {
                        //如果播放器不为空，重新设置地址执行播放
                        player.prepareAndPlay(playUrl);
                    }
                }
            } else if (action.equals(Constants.ACTION_NET_UNAVALIABLE)) {
                currentTime = System.currentTimeMillis();
                if (currentTime - lastEventTime > 1000) {
                    lastEventTime = currentTime;
                    Toast.makeText(getActivity(), "亲，您没有开网哦", Toast.LENGTH_SHORT).show();
                    if (player != null) {
                        //停止播放
                        player.stop();
                    }
                    return;
                }
            } else if (action.equals(Constants.ACTION_INDEX_PAGE_CHANGE)) {
                // Page 2 shows all the bars and, when unlocked, plays and queues the toggle
                // message; any other page, or a missing extra (default 0), pauses.
                int page = intent.getIntExtra("page", 0);
                if (page != 2) {
                    pause();
                } else {
                    if (page == 2 && player != null) {
                        titleLayout.setVisibility(View.VISIBLE);
                        controlLayout.setVisibility(View.VISIBLE);
                        playImage.setVisibility(View.VISIBLE);
                        voiceImage.setVisibility(View.VISIBLE);
                        backLayout.setVisibility(View.VISIBLE);
                        fullScreenImage.setVisibility(View.VISIBLE);
                        playImage.setImageResource(R.mipmap.img_pause);
                        if (unlocked) {
                            play();
                            IS_PLAYER_PLAYING = true;
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(HANDLER_SHOW_CONTROL, HIDE_CONTROL_WAIT_TIME);
                            }
                        }
                    }
                }
            }

        }
    }


    /**
     * When preparation finishes the player is muted, and it is paused if the fragment is not
     * visible to the user.
     */
    private class PreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
            if (player != null) {
                player.setVolume(0);
            }
            log("准备播放");
            //播放开始时不显示
            if (!getUserVisibleHint()) {
                if (player != null) {
                    player.pause();
                }
            }
        }
    }

    /**
     * Serves the fragments list and the three titles; positions other than 0 to 2 get a null
     * title.
     */
    private class PlaybackPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private PlaybackPagerAdapter(android.support.v4.app.FragmentManager fm) {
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
            if (position == 0) {
                return titles[0];
            } else if (position == 1) {
                return titles[1];
            } else if (position == 2) {
                return titles[2];
            }
            return null;
        }
    }

    /**
     * Info code 3 (logged as the first frame) pauses, then plays again when unlocked and visible,
     * hiding the cover and showing the bars; in every case it marks the stream as playing and
     * raises the volume. Code 101 shows the controls and a buffering toast; 102 marks the stream
     * as playing again; 100 is only logged.
     */
    private class InfoListener implements MediaPlayer.MediaPlayerInfoListener {
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case 100:
                    log("未知信息");
                    break;
                case 3:
                    log("首帧显示时间");
                    pause();
                    if (unlocked && getUserVisibleHint()) {
                        play();
                        coverImage.setVisibility(View.GONE);
                        controlLayout.setVisibility(View.VISIBLE);
                        titleLayout.setVisibility(View.VISIBLE);
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(HANDLER_SHOW_CONTROL, HIDE_CONTROL_WAIT_TIME);
                        }
                    }
                    //标记为播放中
                    IS_PLAYER_PLAYING = true;
                    // Adds 20 to the saved volume, clamped to 100 (for example 50 becomes 70),
                    // replacing the zero volume set in onPrepared.
                    changeVolume(20);
                    break;
                case 101://开始缓冲
                    log("开始缓冲");
                    controlLayout.setVisibility(View.VISIBLE);
                    IS_PLAYER_PLAYING = false;
                    Toast.makeText(getActivity(), "亲，视频正在缓冲，稍后自动播放", Toast.LENGTH_SHORT).show();
                    break;
                case 102://结束缓冲
                    IS_PLAYER_PLAYING = true;
                    log("结束缓冲");
                    break;

            }
        }
    }

    /**
     * Reads the code from the player rather than from errCode; only 4021 releases the player and
     * sets repeatWatch, and other errors are ignored.
     */
    private class ErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(final int errCode, final String errMsg) {
            if (player != null) {
                if (player.getErrorCode() == 4021) {
                    log("error code = " + player.getErrorCode() + ",msg = " + player.getErrorDesc());
                    //释放播放器，等待重新请求
                    releasePlayer();
                    //设置回到第三页面的时候重新播放
                    repeatWatch = true;
                }
            }
        }
    }

    /**
     * Buffering progress is received but not used.
     */
    public class BufferingListener implements MediaPlayer.MediaPlayerBufferingUpdateListener {
        @Override
        public void onBufferingUpdateListener(int i) {
        }
    }

    /**
     * At the end of the stream the cover shows, the player stops, the playing flag clears and a
     * toast reports that the live stream is over; player must still be set here.
     */
    public class CompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        @Override
        public void onCompleted() {
            coverImage.setVisibility(View.VISIBLE);
            player.stop();
            IS_PLAYER_PLAYING = false;
            Toast.makeText(getActivity(), "已直播完", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 播放监听接口
     */
    public interface PlaybackListener {
        void onIndexChanged(int index);

        void onStatusChanged(String title);

        void onLockStateChanged(boolean isPlaybackLocked);
    }
}
