/*
 * Plays a live video stream on a SurfaceView through AliVcMediaPlayer, with three tabbed fragments
 * in a ViewPager below it. initData calls requestBroadcastInfo; its success callback fills in
 * playUrl, the title, the cover and the password, then either calls playVideo or shows the
 * password panel, which the input button checks against the server password. Playback state lives
 * in the static App flags IS_PLAYER_PLAYING and IS_FIRST_PLAY and in App.URL_BROADCAST_CACHE,
 * which playVideo, the info listener, onStop, onDestroy and ReplayReceiver all read or write.
 * Surface callbacks plus onStop and onRestart pause, resume or destroy the player, depending on
 * wasStopped and the saved playback switch. In full screen, vertical drags on the video change
 * window brightness (left half) or player volume (right half) and show a small popup.
 */
package com.caltetor.stock.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.BroadcastEntity;
import com.caltetor.stock.bean.UserBeanNew;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.fragment.LiveClassFragment;
import com.caltetor.stock.ui.fragment.LiveGuestFragment;
import com.caltetor.stock.ui.fragment.LiveInteractionFragment;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.stock.util.NetworkUtil;
import com.stock.util.ScreenUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.caltetor.stock.widget.PasswordInputEditText2;
import com.kyleduo.switchbutton.SwitchButton;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class BroadcastActivity extends BaseActivity implements SurfaceHolder.Callback {


    private TabLayout tabLayout2;
    /**
     * Page titles for tab positions 0, 1 and 2 in getPageTitle; their order must match the order
     * in which initEvent adds the three fragments.
     */
    private String[] titles = new String[]{"直播互动","直播课程","直播嘉宾"};
    /**
     * Backing list for TabPagerAdapter; initEvent empties and refills it with exactly three
     * fragments.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private SurfaceHolder surfaceHolder;
    private AliVcMediaPlayer player;
    private SurfaceView surfaceView;
    private RelativeLayout controlLayout;
    private ImageView playButton;
    private ImageView coverImage;
    /**
     * Starts from the cached URL, which surfaceDestroyed and onStop write and onDestroy sets to
     * null; a successful room-info response replaces it with the RTMP address.
     */
    private String playUrl = App.URL_BROADCAST_CACHE;
    private ImageView voiceButton;
    private ImageView fullScreenButton;
    private RelativeLayout parentLayout;
    private PopupWindow popupWindow = null;
    /**
     * isFullScreen is always changed together with a call to enterFullScreen or exitFullScreen;
     * onScroll ignores drags while it is false.
     */
    private boolean isFullScreen = false, isMuted = false;
    private RelativeLayout videoLayout;
    private Button inputButton;
    /**
     * inputPassword is the trimmed text kept current by the TextWatcher; password comes from the
     * room-info response and stays null until one arrives.
     */
    private String inputPassword, password;
    private LinearLayout titleLayout;
    private SwitchButton switchButton;
    private RelativeLayout backLayout;
    private RelativeLayout passwordLayout;
    private PasswordInputEditText2 passwordInput;
    private int screenWidth;
    private int screenHeight;
    /**
     * Current volume, seeded from NetworkUtil.getVolume; adjustVolume moves it in steps of 2, and
     * the unmute click sends it back to the player because muting never changes it.
     */
    private int volume;
    /**
     * Only message code the handler reacts to; setControlsVisible(false) removes pending ones.
     */
    private static final int WHAT_HIDE_CONTROLS = 102;
    private static final int SHOW_DELAY_MS = 2000;

    private GestureDetector gestureDetector;
    private PreparedListener preparedListener = new PreparedListener();
    private ErrorListener errorListener = new ErrorListener();
    private InfoListener infoListener = new InfoListener();
    private BufferingListener bufferingListener = new BufferingListener();
    private CompletedListener completedListener = new CompletedListener();


    /**
     * Passing controlsHidden inverts the current state: hidden controls are shown, shown ones are
     * hidden. Then a hide is posted 4000 ms later. For example, the first frame sends the message
     * after 2000 ms; the controls are still marked hidden, so they appear and then disappear about
     * 4 s later.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_HIDE_CONTROLS) {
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

    private PopupWindow remindPopup;
    private String playerKey = "YOUR_ALIVC_BUSINESS_ID";
    /**
     * Shared by every instance of the activity; setCallback replaces it, and while it is null,
     * timeout and access results are not reported.
     */
    private static BroadcastCallback sCallback;
    /**
     * Registered in initView for the two network actions; ReplayReceiver restarts or stops the
     * stream.
     */
    private ReplayReceiver replayReceiver = new ReplayReceiver();
    /**
     * Time of the last network broadcast that was acted on; ReplayReceiver ignores any broadcast
     * that comes 1000 ms or less after it.
     */
    public long lastPlayTime;
    private long receiveTime;
    /**
     * One-element holder for the saved "isPlayBack" preference. When it is true, onStop neither
     * pauses nor destroys the player, and surfaceCreated attaches the new surface to the existing
     * player.
     */
    final boolean[] playBackEnabled = {false};

    /**
     * Keeps the screen on and initializes the player library before any AliVcMediaPlayer is
     * constructed in initPlayer.
     */
    @Override
    protected void initVariables() {
        // 保持亮屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 初始化播放器
        AliVcMediaPlayer.init(getApplicationContext(), playerKey);
        // The findViewById calls in initView depend on this layout already being set.
        setContentView(R.layout.activity_broadcast);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(0x7E000000, R.mipmap.img_arrow_left_grey, -1, "", -1, DensityUtil.dpToPx(this, 10), -1, 0);
        // 缺省页
        initBadNetworkView();

        titleLayout = (LinearLayout) findViewById(R.id.title_broadcast);
        // The title bar starts hidden; the first-frame info event and the control toggling show
        // it.
        titleLayout.setVisibility(View.GONE);

        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent_broadcast);
        videoLayout = (RelativeLayout) findViewById(R.id.rl_broadcast);
        coverImage = (ImageView) findViewById(R.id.iv_cover_broadcast);
        surfaceView = (SurfaceView) findViewById(R.id.sv_broadcast);
        controlLayout = (RelativeLayout) findViewById(R.id.rl_control_broadcast);
        playButton = (ImageView) findViewById(R.id.img_play_broadcast);
        voiceButton = (ImageView) findViewById(R.id.img_voice_broadcast);

        switchButton = (SwitchButton) findViewById(R.id.sb_back);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);

        fullScreenButton = (ImageView) findViewById(R.id.img_full_screen_broadcast);
        tabLayout2 = (TabLayout) findViewById(R.id.tab_broadcast);
        viewPager = (ViewPager) findViewById(R.id.frags_container_broadcast);

        // 密码输入布局
        passwordLayout = (RelativeLayout) findViewById(R.id.rl_password_broadcast);
        passwordInput = (PasswordInputEditText2) findViewById(R.id.piet_input_broadcast);
        // The custom input is set up for 12 characters, drawn in red on a translucent border.
        passwordInput.setPasswordLength(12);
        passwordInput.setPasswordColor(0xFFC5212C);
        passwordInput.setBorderColor(0x4494E99E);

        inputButton = (Button) findViewById(R.id.btn_input_broadcast);

        // Registering this activity as the holder callback makes surfaceCreated and
        // surfaceDestroyed drive the player's creation and release.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

        // The buffer is fixed at screen width × 210 dp, the same height exitFullScreen gives the
        // video area in portrait.
        surfaceHolder.setFixedSize(ScreenUtils.getScreenWidth(this), DensityUtil.dpToPx(this, 210));
        // 注册网络监听的广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_NET_AVALIABLE);
        intentFilter.addAction(Constants.ACTION_NET_UNAVALIABLE);
        // Network up and down actions arrive through a local broadcast registration and are
        // handled by ReplayReceiver.
        AppUtils.registerLocalReceiver(this, replayReceiver, intentFilter);
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        volume = NetworkUtil.getVolume(this);

        // 是否显示缺省页
        updateBadNetworkVisibility(this, badNetworkLayout);
        // The control bar stays gone until the first-frame info event shows it.
        controlLayout.setVisibility(View.GONE);
        // tab布局
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onDestroy();
        }
        fragments.clear();
        fragments.add(new LiveInteractionFragment());
        fragments.add(new LiveClassFragment());
        fragments.add(new LiveGuestFragment());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the fragment count (3), so swiping between tabs keeps every
        // page alive.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout2.setupWithViewPager(viewPager);
        // 回看
        playBackEnabled[0] = App.spUtils.getBoolean("isPlayBack", false);
        switchButton.setChecked(playBackEnabled[0]);
        if (playBackEnabled[0]) {
            switchButton.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
        } else {
            switchButton.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
        }
    }

    /**
     * 显示注意弹窗
     */
    public void showRemindPopup() {
        View remindContentView = LayoutInflater.from(this).inflate(R.layout.layout_popwindow_broadcast_remind, null);
        ImageView iv_close = (ImageView) remindContentView.findViewById(R.id.iv_close);
        TextView tv_ok = (TextView) remindContentView.findViewById(R.id.tv_ok);

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindPopup.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindPopup.dismiss();
            }
        });

        remindPopup = new PopupWindow(remindContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                remindPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }, 100);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Also re-run by onNetworkRestored, so each restore fetches the room info again and may
        // restart playback.
        requestBroadcastInfo();
    }


    public static void setCallback(BroadcastCallback callback) {
        sCallback = callback;
    }

    /**
     * onTimeoutReceived gets the timeout string from each successful response. onAccessChanged
     * gets false once viewing is allowed without a further password, and true when no purchased
     * product matched the password-free list.
     */
    public interface BroadcastCallback {
        void onTimeoutReceived(String timeout);

        void onAccessChanged(boolean hasAccess);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new detector is built on each onStart; the surface touch listener feeds it every
        // event.
        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch while the controls are hidden sends the toggle message at once, which
                // shows them and hides them again 4 s later.
                if (controlsHidden) {
                    handler.sendEmptyMessageDelayed(WHAT_HIDE_CONTROLS, 0);
                }
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // A fling ends any adjustment, and the brightness or volume popup is dismissed 1.5
                // s later.
                isScrolling = false;
                if (!isScrolling && brightnessPopup != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            brightnessPopup.dismiss();
                        }
                    }, 1500);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Direction is measured from e1, where the gesture began, not from the previous
                // event. So after a finger has moved above its start point, every further scroll
                // step raises the value, even while it moves back down.
                isScrolling = true;
                // 全屏时才可调节亮度和音量
                if (!isFullScreen) return true;
                // Upward drag that starts and stays in the left half raises brightness by 2/255
                // per scroll event; for example, on a 1080 px wide screen both x values must be
                // below 540.
                if (e1.getY() - e2.getY() > 0.5
                        && Math.abs(distanceY) > 0.5
                        && e1.getX() < ScreenUtils.getScreenWidth(BroadcastActivity.this) / 2
                        && e2.getX() < ScreenUtils.getScreenWidth(BroadcastActivity.this) / 2) {
                    // 增加亮度
                    float brightness = adjustBrightness(2);
                    showAdjustPopup(R.mipmap.img_sun, "" + (int) (brightness * 100));
                }
                // The test is "less than 0.5", so downward drags and drags with almost no net
                // vertical movement both lower the value.
                if (e1.getY() - e2.getY() < 0.5
                        && Math.abs(distanceY) > 0.5
                        && e1.getX() < ScreenUtils.getScreenWidth(BroadcastActivity.this) / 2
                        && e2.getX() < ScreenUtils.getScreenWidth(BroadcastActivity.this) / 2) {
                    // 降低亮度
                    float brightness = adjustBrightness(-2);
                    showAdjustPopup(R.mipmap.img_sun, "" + (int) (brightness * 100));
                }

                // The right half controls volume with the same rules, two units per scroll event.
                if (e1.getY() - e2.getY() > 0.5
                        && Math.abs(distanceY) > 0.5
                        && e1.getX() > ScreenUtils.getScreenWidth(BroadcastActivity.this) / 2
                        && e2.getX() > ScreenUtils.getScreenWidth(BroadcastActivity.this) / 2) {
                    // 增加音量
                    int newVolume = adjustVolume(2);
                    showAdjustPopup(R.mipmap.img_voice, "" + newVolume);
                }
                if (e1.getY() - e2.getY() < 0.5
                        && Math.abs(distanceY) > 0.5
                        && e1.getX() > ScreenUtils.getScreenWidth(BroadcastActivity.this) / 2
                        && e2.getX() > ScreenUtils.getScreenWidth(BroadcastActivity.this) / 2) {
                    // 降低音量
                    int newVolume = adjustVolume(-2);
                    showAdjustPopup(R.mipmap.img_voice, "" + newVolume);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }
        });
    }

    /**
     * A negative screenBrightness means the window follows the system setting, so the system value
     * is read first. The step f/255 is added and the result is clamped to 0.1 to 1.0. For example,
     * 0.5 + 2/255 ≈ 0.5078, which the popup shows as 50.
     */
    public float adjustBrightness(float f) {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        if (attr.screenBrightness < 0) {
            attr.screenBrightness = ScreenUtils.getSystemBrightness(this);
        }
        attr.screenBrightness += (f / 255);
        if (attr.screenBrightness > 1.0f) {
            attr.screenBrightness = 1.0f;
        } else if (attr.screenBrightness < 0.1) {
            attr.screenBrightness = 0.1f;
        }
        getWindow().setAttributes(attr);
        return attr.screenBrightness;
    }

    /**
     * 增大减小音量
     */
    public int adjustVolume(int index) {
        volume += index;
        if (player != null) {
            if (volume > 100) {
                volume = 100;
            } else if (volume < 0) {
                volume = 0;
            }
            player.setVolume(volume);
        }
        return volume;
    }

    private View brightnessView = null;
    private ImageView brightnessIcon = null;
    private TextView brightnessText = null;
    /**
     * Created lazily on the first adjustment and reused afterwards; touch-up, fling and tap
     * handlers dismiss it after a delay.
     */
    private PopupWindow brightnessPopup = null;

    /**
     * Only the first call inflates the view; later calls just swap the icon and text and show the
     * same popup again.
     */
    public void showAdjustPopup(int resId, String text) {
        if (brightnessView == null && brightnessPopup == null) {
            brightnessView = LayoutInflater.from(this).inflate(R.layout.popupwindow_brightness_or_volume, null);
            brightnessPopup = new PopupWindow(brightnessView, DensityUtil.dpToPx(this, 100), DensityUtil.dpToPx(this, 60));
            brightnessIcon = (ImageView) brightnessView.findViewById(R.id.iv_brightness_or_volume_popupwindow);
            brightnessText = (TextView) brightnessView.findViewById(R.id.tv_brightness_or_volume_popupwindow);
        }
        brightnessIcon.setImageResource(resId);
        brightnessText.setText(text);
        brightnessPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Stops the stream if it is playing, destroys the player and drops pending handler work.
     * Resetting IS_FIRST_PLAY makes the next instance's playVideo call prepareAndPlay instead of
     * resume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null && App.IS_PLAYER_PLAYING) {
            player.stop();
            App.IS_PLAYER_PLAYING = false;
        }
        if (player != null) {
            player.destroy();
        }
        player = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        gestureDetector = null;
        // The receiver is unregistered here, pairing with the registration in initView.
        unregisterReceiver(replayReceiver);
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
     * In full screen, Back only leaves full screen; the activity closes on the next press.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            exitFullScreen();
            isFullScreen = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Stops playback as soon as the activity starts finishing, before onDestroy runs, and closes
     * any loading dialog still showing.
     */
    @Override
    public void finish() {
        super.finish();
        if (player != null && App.IS_PLAYER_PLAYING) {
            player.stop();
            App.IS_PLAYER_PLAYING = false;
            player.setErrorListener(null);
        }
        errorListener = null;
        bufferingListener = null;
        infoListener = null;
        completedListener = null;
        preparedListener = null;
        LoadingDialog.dismissLoading(BroadcastActivity.this);
    }

    /**
     * Clicks go to onClick. The surface has no click listener until access is granted, so taps on
     * the video toggle the controls only after that.
     */
    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        surfaceView.setOnClickListener(null);
        inputButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);

        tabLayout2.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab index maps directly to the page index.
                if (tab == tabLayout2.getTabAt(0)) {
                    viewPager.setCurrentItem(0);
                } else if (tab == tabLayout2.getTabAt(1)) {
                    viewPager.setCurrentItem(1);
                } else if (tab == tabLayout2.getTabAt(2)) {
                    viewPager.setCurrentItem(2);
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
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputPassword = s.toString().trim();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Returns whatever the detector reports. On ACTION_UP after a scroll, it clears the flag
        // and dismisses the popup after 1.5 s.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = gestureDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP && isScrolling && brightnessPopup != null) {
                    isScrolling = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            brightnessPopup.dismiss();
                        }
                    }, 1500);
                }
                return handled;
            }
        });

        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Toggles the stored flag, saves it under "isPlayBack" and recolours the track to
                // match.
                playBackEnabled[0] = !playBackEnabled[0];
                App.spUtils.putBoolean("isPlayBack", playBackEnabled[0]);
                if (playBackEnabled[0]) {
                    switchButton.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_red));
                } else {
                    switchButton.setBackDrawable(getResources().getDrawable(R.drawable.shape_color_gray));
                }
            }
        });
    }

    @Override
    protected void onNetworkRestored() {
        initData(null);
    }

    @Override
    public void onClick(View v) {
        // Every click id is first passed to handleRetryClick, whatever the switch below does with
        // it.
        handleRetryClick(this, v.getId());
        switch (v.getId()) {
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                if (isFullScreen) {
                    exitFullScreen();
                    isFullScreen = false;
                } else {
                    finish();
                }
                break;
            case R.id.btn_input_broadcast:
                hideKeyboard();
                // A null input (nothing typed yet) never matches. A match hides the panel, reports
                // access through the callback, enables taps on the video and starts playback; a
                // mismatch clears the field and shows an error toast.
                if (inputPassword != null && inputPassword.equals(password)) {
                    hasAccess = false;
                    if (sCallback != null) {
                        sCallback.onAccessChanged(false);
                    }
                    passwordLayout.setVisibility(View.GONE);
                    surfaceView.setOnClickListener(this);
                    playVideo();
                } else {
                    passwordInput.setText("");
                    Toast.makeText(BroadcastActivity.this, "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_play_broadcast:
                // The shared App flag is the source of truth for play or pause; it becomes true
                // even if no player exists yet.
                if (!App.IS_PLAYER_PLAYING) {
                    if (player != null) {
                        playButton.setImageResource(R.mipmap.img_pause);
                        player.play();
                    }
                    App.IS_PLAYER_PLAYING = true;
                } else {
                    pausePlayer();
                    playButton.setImageResource(R.mipmap.img_play);
                    App.IS_PLAYER_PLAYING = false;
                }
                break;
            case R.id.img_full_screen_broadcast:
                if (!isFullScreen) {
                    enterFullScreen();
                    fullScreenButton.setImageResource(R.mipmap.img_zoom_out);
                    isFullScreen = true;
                } else {
                    exitFullScreen();
                    fullScreenButton.setImageResource(R.mipmap.img_zoom_in);
                    isFullScreen = false;
                }
                break;
            case R.id.img_voice_broadcast:
                // Unmuting restores the last stored volume, which muting leaves unchanged.
                if (isMuted) {
                    isMuted = false;
                    setVolume(volume);
                    voiceButton.setImageResource(R.mipmap.img_voice);
                } else {
                    setVolume(0);
                    isMuted = true;
                    voiceButton.setImageResource(R.mipmap.img_mute);
                }
                break;
            case R.id.sv_broadcast:
                // Outside full screen a tap only clears isScrolling; the popup, if it exists, is
                // dismissed after 4 s.
                if (isFullScreen) {
                    setControlsVisible(controlsHidden);
                }
                isScrolling = false;
                if (!isScrolling && brightnessPopup != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            brightnessPopup.dismiss();
                        }
                    }, 4000);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 为true时需输入密码才能观看，匹配到已购产品或密码正确后置为false
     */
    private boolean hasAccess = true;
    /**
     * isScrolling is set by onScroll and cleared by fling, touch-up and tap. controlsHidden
     * follows setControlsVisible. wasStopped is set in surfaceDestroyed and read and cleared by
     * onStop and onRestart.
     */
    private boolean isScrolling = false, controlsHidden = true, wasStopped = false;

    /**
     * @param show 是否显示
     */
    public void setControlsVisible(boolean show) {
        if (show) {
            controlsHidden = false;
            titleLayout.setBackgroundColor(0xE3000000);
            titleLayout.setVisibility(View.VISIBLE);
            ivLeft.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            voiceButton.setVisibility(View.VISIBLE);
            backLayout.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            controlsHidden = true;
            titleLayout.setVisibility(View.GONE);
            ivLeft.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            voiceButton.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
            fullScreenButton.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            handler.removeMessages(WHAT_HIDE_CONTROLS);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // getSystemService may return null, hence the check before hiding the keyboard.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
    }

    /**
     * Does nothing without a player. A value of 0 shows the mute icon and a positive value shows
     * the voice icon; it does not update the volume field.
     */
    public void setVolume(int value) {
        if (player != null) {
            if (value == 0) {
                voiceButton.setImageResource(R.mipmap.img_mute);
            } else if (value > 0) {
                voiceButton.setImageResource(R.mipmap.img_voice);
            }
            player.setVolume(value);
        }
    }

    /**
     * Runs each time the surface appears. initPlayer guarantees a player, and a stream that
     * already started once but is not playing is resumed through playVideo.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        logDebug("画面创建");
        initPlayer();
        if (player != null && !App.IS_PLAYER_PLAYING && !App.IS_FIRST_PLAY) {
            playVideo();
            titleLayout.setVisibility(View.GONE);
        }
        if (playBackEnabled[0]) {
            player.setVideoSurface(holder.getSurface());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        logDebug("画面改变");
    }

    /**
     * onStop is called here before wasStopped is set, so this call takes the pause branch. A later
     * system onStop then sees the flag and releases the player, unless the playback switch is on.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        logDebug("画面销毁");
        App.URL_BROADCAST_CACHE = playUrl;
        onStop();
        wasStopped = true;
    }

    /**
     * After the surface is destroyed, it saves the URL and fully releases the player unless
     * playback is enabled. Otherwise it only pauses, and only when playback is disabled.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (wasStopped) {
            App.URL_BROADCAST_CACHE = playUrl;
            if (!playBackEnabled[0]) {
                if (player != null) {
                    player.stop();
                    player.releaseVideoSurface();
                    player.destroy();
                    App.IS_PLAYER_PLAYING = false;
                    // Marking the next start as first makes playVideo call prepareAndPlay on the
                    // new player instead of resume.
                    App.IS_FIRST_PLAY = true;
                }
                player = null;
            }
        } else {
            if (!playBackEnabled[0]) {
                pausePlayer();
            }
        }

    }

    /**
     * After a surface loss, playback restarts 2 s later, and only if the password panel is hidden;
     * otherwise it resumes at once.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (wasStopped) {
            titleLayout.setVisibility(View.GONE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (passwordLayout.getVisibility() == View.GONE) {
                        playVideo();
                    }
                }
            }, 2000);
        } else {
            playVideo();
        }
        wasStopped = false;
    }

    /**
     * Creates the player once, but reapplies the buffer limit, scaling mode and all five listeners
     * on every call.
     */
    public void initPlayer() {
        if (player == null) {
            player = new AliVcMediaPlayer(this, surfaceView);
        }
        player.setMaxBufferDuration(10000);
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        player.setPreparedListener(preparedListener);
        player.setErrorListener(errorListener);
        player.setInfoListener(infoListener);
        player.setBufferingUpdateListener(bufferingListener);
        player.setCompletedListener(completedListener);
    }


    /**
     * The first start (IS_FIRST_PLAY true and nothing playing) prepares playUrl with decoder 0 and
     * clears the flag. Later calls resume. The flag stays false until onDestroy or the release
     * branch of onStop resets it.
     */
    public void playVideo() {
        playButton.setVisibility(View.VISIBLE);
        voiceButton.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);
        fullScreenButton.setVisibility(View.VISIBLE);
        if (player == null) {
            initPlayer();
        }
        if (App.IS_FIRST_PLAY && !App.IS_PLAYER_PLAYING && player != null) {
            player.setDefaultDecoder(0);
            player.prepareAndPlay(playUrl);
            App.IS_FIRST_PLAY = false;
        } else if (player != null) {
            player.resume();
        }
    }

    public void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Switches to landscape with the fullscreen window flag, and stretches the video area to fill
     * its parent.
     */
    public void enterFullScreen() {
        parentLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        videoLayout.setLayoutParams(params);
    }

    /**
     * Returns to portrait and gives the video area back its 210 dp height.
     */
    public void exitFullScreen() {
        parentLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(this, 210));
        videoLayout.setLayoutParams(params);
    }

    /**
     * Keeps App.IS_PLAYER_PLAYING in step with buffering. The first frame hides the cover, shows
     * the controls and title, and schedules the toggle message after 2000 ms.
     */
    private class InfoListener implements MediaPlayer.MediaPlayerInfoListener {
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                //开始缓冲
                case 101:
                    logDebug("开始缓冲");
                    App.IS_PLAYER_PLAYING = false;
                    Toast.makeText(BroadcastActivity.this, "亲，视频正在缓冲，稍后自动播放", Toast.LENGTH_SHORT).show();
                    break;
                //缓冲结束
                case 102:
                    App.IS_PLAYER_PLAYING = true;
                    logDebug("结束缓冲");
                    break;
                //首帧显示
                case 3:
                    logDebug("首帧显示时间");
                    App.IS_PLAYER_PLAYING = true;
                    coverImage.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(WHAT_HIDE_CONTROLS, 2000);
                    break;
                //未知信息
                case 100:
                    logDebug("未知信息");
                    break;
                default:
                    break;
            }
        }
    }

    private class PreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
            logDebug("准备播放");
        }
    }

    /**
     * Only logs a message for each code; it changes no player or UI state.
     */
    private class ErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int what, String msg) {
            switch (what) {
                case 4005:
                    logDebug("读取视频源失败");
                    break;
                case 4004:
                    logDebug("没有设置视频源或视频地址不存在");
                    break;
                case 4003:
                    logDebug("无效的输入，请检查输入地址或者网络链接");
                    break;
                case 4008:
                    logDebug("视频加载超时，请检查网络状况");
                    break;
                case 4021:
                    logDebug("非法的播放器状态");
                    break;
                case 4019:
                    logDebug("视频编码格式不支持");
                    break;
                case 4022:
                    logDebug("没有设置显示窗口，请先设置播放视图");
                    break;
                case 4014:
                    logDebug("当前网络不可用");
                    break;
                default:
                    logDebug("播放器错误 VideoErrorListener onError code" + what + "msg == " + msg);
                    break;
            }
        }
    }

    /**
     * At the end of the stream, the cover comes back, the player stops, the shared flag clears,
     * and a toast tells the user the broadcast has ended.
     */
    public class CompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        @Override
        public void onCompleted() {
            coverImage.setVisibility(View.VISIBLE);
            player.stop();
            App.IS_PLAYER_PLAYING = false;
            Toast.makeText(BroadcastActivity.this, "已直播完", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Buffering progress is received but not used.
     */
    public class BufferingListener implements MediaPlayer.MediaPlayerBufferingUpdateListener {
        @Override
        public void onBufferingUpdateListener(int a) {

        }
    }

    /**
     * 直播间信息
     */
    public void requestBroadcastInfo() {
        LoadingDialog.showLoading(this);
        String token = "";
        String phone = "";
        if (App.USER != null) {
            phone = App.USER.getPhone();
            token = App.USER.getApp_token();
        }
        ApiRequests.getChatData(this, phone, token, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingDialog.dismissLoading(BroadcastActivity.this);
                String s = response.body();
                logDebug("getBroadcastInfo s = " + s);
                // An expired token ends handling here, before the body is parsed.
                if (handleTokenExpired(s, BroadcastActivity.this)) return;
                BroadcastEntity broadcastEntity = new Gson().fromJson(s, BroadcastEntity.class);
                if (sCallback != null) {
                    sCallback.onTimeoutReceived(broadcastEntity.getData().getTimeout());
                }
                // 未登录或未购买产品时显示直播须知
                if (App.USER == null || App.USER != null && App.USER.getPs().size() <= 0) {
                    showRemindPopup();
                }
                Glide.with(getApplicationContext()).load(broadcastEntity.getData().getCover()).into(coverImage);
                String status = broadcastEntity.getData().getStatus();
                // An empty status returns without a message; status "0" shows a toast that no
                // broadcast is on. Either way playUrl and password keep their earlier values.
                if (TextUtils.isEmpty(status)) return;
                if (!TextUtils.isEmpty(status) && status.equals("0")) {
                    Toast.makeText(BroadcastActivity.this, "当前没有直播", Toast.LENGTH_SHORT).show();
                    return;
                }
                playUrl = broadcastEntity.getData().getZbUrl().getRtmp();
                tvTitle.setText(broadcastEntity.getData().getTitle());
                coverImage.setVisibility(View.VISIBLE);
                password = broadcastEntity.getData().getPassword();
                String open_password = broadcastEntity.getData().getOpenPassword();
                // "0" plays straight away with no password; "1" decides between the password panel
                // and the purchased-product match below.
                if (open_password.equals("0")) {
                    playVideo();
                    passwordLayout.setVisibility(View.GONE);
                    if (sCallback != null)
                        sCallback.onAccessChanged(false);
                } else if (open_password.equals("1")) {
                    // Within this branch the user is absent or owns no products, so the nested
                    // test fails and the password panel is what appears.
                    if (App.USER == null || App.USER.getPs().size() == 0) {

                        if (App.USER != null && (App.USER == null || App.USER.getPs().size() > 0)) {
                            playVideo();
                        } else {
                            passwordLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // String concatenation always yields a string, for example "[12, 34]" for
                        // a list or "[]" for an empty one; the empty forms show the password
                        // panel.
                        String no_password = broadcastEntity.getData().getNo_password() + "";

                        if (no_password == null) {
                            // 显示密码输入
                            passwordLayout.setVisibility(View.VISIBLE);
                        } else if (no_password != null && (no_password.equals("[]") || no_password.equals(""))) {
                            // 显示密码输入
                            passwordLayout.setVisibility(View.VISIBLE);
                        } else if (no_password != null && !TextUtils.isEmpty(no_password) && !no_password.equals("[]") && !no_password.equals("")) {
                            // Strips the outer brackets and splits on commas, so "[12, 34]"
                            // becomes "12" and " 34", and each part is trimmed before comparison.
                            no_password = no_password.substring(1, no_password.length() - 1);
                            String[] nps = no_password.split(",");
                            if (App.USER == null || App.USER.getPs().size() == 0) {
                                // 显示密码输入
                                passwordLayout.setVisibility(View.VISIBLE);
                            } else {
                                // 已购产品在免密列表中则无需密码
                                for (int i = 0; i < nps.length; i++) {
                                    // The first purchased product whose id equals an entry sets
                                    // hasAccess to false, and both loops stop.
                                    String s1 = nps[i].trim();
                                    for (int j = 0; j < App.USER.getPs().size(); j++) {
                                        if (s1.equals(((UserBeanNew.Product) App.USER.getPs().get(j)).getProduct_id())) {
                                            hasAccess = false;
                                            break;
                                        }
                                    }
                                    if (!hasAccess) {
                                        break;
                                    }
                                }
                                // Reports the match result; false also hides the panel, enables
                                // taps on the video and starts playback.
                                if (sCallback != null) {
                                    sCallback.onAccessChanged(hasAccess);
                                }
                                if (!hasAccess) {
                                    passwordLayout.setVisibility(View.GONE);
                                    surfaceView.setOnClickListener(BroadcastActivity.this);
                                    playVideo();
                                } else {
                                    passwordLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Only the loading dialog is closed; there is no retry here, and a later network
                // restore calls initData again.
                super.onError(response);
                LoadingDialog.dismissLoading(BroadcastActivity.this);
            }
        });
    }

    /**
     * Both actions share one 1000 ms debounce on lastPlayTime. For example, a broadcast at 5000 ms
     * after one handled at 4500 ms is ignored. "Available" re-prepares playUrl only when a stream
     * has already started; "unavailable" shows a toast and stops the player.
     */
    public class ReplayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {
            Log.e("ReplayReceiver", "action == " + intent.getAction());
            if (intent.getAction().equals(Constants.ACTION_NET_AVALIABLE)) {
                receiveTime = System.currentTimeMillis();
                if ((receiveTime - lastPlayTime) > 1000) {
                    lastPlayTime = receiveTime;
                    if (!App.IS_FIRST_PLAY && player != null) {
                        player.prepareAndPlay(playUrl);
                    }
                }
            } else if (intent.getAction().equals(Constants.ACTION_NET_UNAVALIABLE)) {
                receiveTime = System.currentTimeMillis();
                if ((receiveTime - lastPlayTime) > 1000) {
                    lastPlayTime = receiveTime;
                    Toast.makeText(BroadcastActivity.this, "亲，您没有开网哦", Toast.LENGTH_SHORT).show();
                    if (player != null) {
                        player.stop();
                    }
                }
            }
        }
    }

    /**
     * Serves pages from the fragments list; titles exist for positions 0 to 2, and any other
     * position gets null.
     */
    private class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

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
}
