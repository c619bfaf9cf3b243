/*
 * Hosts a course screen that plays one video of a course at a time above three tabbed pages, and
 * reloads the course's lesson data from the server to hand it to registered callbacks. Playback
 * runs through an AliVcMediaPlayer bound to a SurfaceView: the player is built in surfaceCreated,
 * started by a cover tap through startPlayback, and torn down in surfaceDestroyed, onStop and
 * onDestroy. A main-thread Handler drives a one-second progress loop, the auto-hide of the
 * controls and a stop-and-reset step, and the SeekBar listener and the seek-complete listener hand
 * a drag back to that loop. Local broadcasts switch the current video, react to network changes,
 * open the evaluation dialog and pause for radio audio; isPlaying, currentVideoIndex and videoUrl
 * are shared by all these paths.
 */
package com.caltetor.stock.ui.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.VideoInfoBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.event.RadioPlayEvent;
import com.caltetor.stock.ui.fragment.EvaluateDialogFragment;
import com.caltetor.stock.ui.fragment.SupermeContentsFragment;
import com.caltetor.stock.ui.fragment.VideoDetailFragment;
import com.caltetor.stock.ui.fragment.VideoEvaluateFragment;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.stock.util.NetworkUtil;
import com.stock.util.ScreenUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情页面
 */
public class SupermePlayActivity extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Request code checked in onActivityResult; only a RESULT_OK reply carrying data under this
     * code updates purchase state.
     */
    public static final int REQUEST_VIDEO_SELECT = 0x78;
    /**
     * Handler message codes for the progress tick, the stop-and-reset step and the auto-hide of
     * the controls.
     */
    private static final int MSG_PROGRESS_UPDATE = 0x56;
    private static final int MSG_STOP_PLAYBACK = 0x86;
    private static final int MSG_HIDE_CONTROLS = 0x96;
    /**
     * Controls stay visible this long after being shown before MSG_HIDE_CONTROLS hides them again.
     */
    private static final int CONTROLS_LOCK_DELAY_MS = 2000;

    /**
     * Time of the last handled network broadcast, used for the 1000 ms debounce in ActionReceiver.
     */
    public long lastActionTime;

    private TabLayout tabLayout6;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private int screenWidth, screenHeight;
    private RelativeLayout controlLayout;
    private LinearLayout titleLayout;
    private ImageView coverImage, playCoverImage;
    /**
     * Course id from the launching intent, sent as text with every lesson-info request.
     */
    private int courseId;
    private TextView currentTimeText;//当前播放时间
    private TextView durationText;//共播放时间
    private boolean isSeeking;//手动seek，不是播放播放
    private int seekTargetMs;//拖动目标位置
    /**
     * Id of the video picked through the URL-change broadcast; 0 until then, and loadVideoInfo
     * compares it with each video id.
     */
    private int pendingVideoId;//待更新的VideoId

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private AliVcMediaPlayer player;
    private RelativeLayout videoContainer;
    private RelativeLayout rootLayout;
    private long playedMillis;
    private GestureDetector gestureDetector;
    private DetailInfoCallback detailCallback;
    private VideoListCallback videoListCallback;
    private VideoInfoCallback infoCallback;

    private String[] tabTitles = new String[]{"详情", "目录", "评价"};
    /**
     * Pages for the three tabs in tabTitles order; the adapter reads this list directly.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ImageView imgFullScreenBroadcast, imgPlayBroadcast;
    /**
     * URL handed to prepareAndPlay, set either from the loaded lesson data or from the URL-change
     * broadcast.
     */
    private String videoUrl = "";//视频地址
    private PopupWindow popupWindow = null;
    private boolean isFullScreen = false;//是否全屏
    private boolean isPaused = false;
    private SeekBar pgVoiceBroadcast;//拖动条
    private PlayerPreparedListener preparedListener = new PlayerPreparedListener();//准备播放
    private PlayerErrorListener errorListener = new PlayerErrorListener();//错误监听
    private PlayerInfoListener infoListener = new PlayerInfoListener();//信息监听
    private PlayerBufferingListener bufferingListener = new PlayerBufferingListener();//缓冲更新监听
    private PlayerCompletedListener completedListener = new PlayerCompletedListener();//播放完成监听
    /**
     * Local play state that startPlayback uses to choose between a fresh prepareAndPlay and
     * resume; separate from App.IS_PLAYER_PLAYING, which the play button reads.
     */
    private boolean isPlaying = false; //正在播放
    /**
     * Parsed lesson data; null while a request is pending or after a failed one, and changed in
     * place by purchase results and video switches.
     */
    private VideoInfoBean videoInfo;
    /**
     * Created on the activity's thread, so every branch touches views directly; onDestroy clears
     * all pending messages and runnables before nulling this field.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //视频播放
                case MSG_PROGRESS_UPDATE:
                    // 记录播放时长并刷新进度
                    playedMillis += 1000;
                    // playedMillis advances one second per tick instead of reading the player, and
                    // is copied to App.TIME_REPLAY_CACHE; a finished drag overwrites it with the
                    // seek target.
                    App.TIME_REPLAY_CACHE = playedMillis;
                    // durationMs stays 0 until the first frame reads it. Example: position 30000
                    // ms of a 120000 ms video gives 30000 * 100 / 120000 = 25 on the bar, with
                    // labels 00:30 and 02:00.
                    if (durationMs != 0 && player != null) {
                        int l = player.getCurrentPosition();
                        int newProgress = l * 100 / durationMs;
                        pgVoiceBroadcast.setProgress(newProgress);
                        currentTimeText.setText(formatTime(l));
                        durationText.setText(formatTime(durationMs));
                    }
                    // The update reposts itself every second. It stops only when
                    // MSG_PROGRESS_UPDATE is removed, which happens when a drag starts, when the
                    // first frame restarts the loop, or when all messages are cleared in onDestroy.
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 1000);
                    break;

                // Stops only while isPlaying is set, detaches the SeekBar listener before moving
                // the bar back to 0, rewinds to the start and shows the play icon.
                case MSG_STOP_PLAYBACK:
                    // 停止播放并重置进度
                    if (player != null && isPlaying) {
                        player.stop();
                        isPlaying = false;
                    }
                    toggleSeekListener(false);
                    player.seekTo(0);
                    currentTimeText.setText("00:00");
                    pgVoiceBroadcast.setProgress(0);
                    imgPlayBroadcast.setImageResource(R.mipmap.img_play);

                    playedMillis = 0;
                    handler.removeMessages(MSG_STOP_PLAYBACK);
                    break;

                // Passing controlsHidden makes this a toggle: setControlsVisible(true) clears it
                // and queues this message, so here the controls hide. The runnable then forces
                // controlsHidden to true 2000 ms later, whatever happened in between.
                case MSG_HIDE_CONTROLS:
                    setControlsVisible(controlsHidden);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            controlsHidden = true;
                        }
                    }, CONTROLS_LOCK_DELAY_MS);
                    break;
            }
        }
    };

    public SupermePlayActivity() {
    }

    /**
     * Sets keep-screen-on and initializes the player SDK before inflating the layout, so the SDK
     * is ready before surfaceCreated builds a player.
     */
    @Override
    protected void initVariables() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // playerKey is an instance field declared near the end of the class; field initializers
        // run at construction, so it is already set here.
        AliVcMediaPlayer.init(getApplicationContext(), playerKey);
        setContentView(R.layout.activity_class_paly);
        Intent i = getIntent();
        if (i != null) {
            // courseId becomes -1 when the extra is absent, and stays 0 if there is no intent at
            // all.
            courseId = i.getIntExtra("course_id", -1);
        }
    }

    /**
     * Registering this activity as the surface callback is what later drives initPlayer and the
     * teardown in surfaceDestroyed. The surface buffer is fixed at screen width by 210 dp, the
     * height exitFullScreen gives the video container.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void initView(Bundle savedInstanceState) {
        setupToolbar1(Color.parseColor("#7f000000"), R.mipmap.img_arrow_left_white, -1,
                "", -1, DensityUtil.dp2px(this, 10.0f), -1, 0);
        initBadNetworkView();
        titleLayout = (LinearLayout) findViewById(R.id.title_broadcast);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_parent_broadcast);
        videoContainer = (RelativeLayout) findViewById(R.id.rl_broadcast);
        coverImage = (ImageView) findViewById(R.id.iv_cover_broadcast);
        playCoverImage = (ImageView) findViewById(R.id.iv_cover_play);
        surfaceView = (SurfaceView) findViewById(R.id.sv_broadcast);
        controlLayout = (RelativeLayout) findViewById(R.id.rl_control_broadcast);
        imgPlayBroadcast = (ImageView) findViewById(R.id.img_play_broadcast);
        currentTimeText = (TextView) findViewById(R.id.tv_current_broadcast);//当前时间
        pgVoiceBroadcast = (SeekBar) findViewById(R.id.pg_voice_broadcast);//进度条
        pgVoiceBroadcast.getProgressDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
        pgVoiceBroadcast.getThumb().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
        durationText = (TextView) findViewById(R.id.tv_during_broadcast);//总时间
        imgFullScreenBroadcast = (ImageView) findViewById(R.id.img_full_screen_broadcast);
        tabLayout6 = (TabLayout) findViewById(R.id.tab_broadcast);
        viewPager = (ViewPager) findViewById(R.id.frags_container_broadcast);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        surfaceHolder.setFixedSize(ScreenUtils.getScreenWidth(this), DensityUtil.dp2px(this, 210.0f));
    }

    /**
     * 开启/关闭 SeekBar OnSeekChangeListener
     */
    private void toggleSeekListener(boolean enable) {
        // false removes the listener; true installs a fresh one, which only the first-frame branch
        // of PlayerInfoListener does, right after durationMs is read from the player.
        if (!enable) {
            pgVoiceBroadcast.setOnSeekBarChangeListener(null);
            return;
        }
        // A drag runs in three steps: start pauses and halts the progress loop, each change turns
        // the bar position into a target, and release seeks; the seek-complete listener in
        // initPlayer then resumes play and restarts the loop.
        pgVoiceBroadcast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //拖动过程中
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (player == null) {
                    return;
                }
                if (isSeeking) {
                    // Maps the 0-100 bar back to milliseconds: progress 25 of a 120000 ms video
                    // gives 25 * 120000 / 100 = 30000.
                    seekTargetMs = progress * durationMs / 100;
                }
            }

            //开始拖动
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Clearing isPlaying lets the release handler take its seek branch; isSeeking
                // tells onSeekCompleted to resume play afterwards.
                isPlaying = false;
                isSeeking = true;
                if (player == null) {
                    return;
                }
                if (isSeeking) {
                    player.pause();
                    handler.removeMessages(MSG_PROGRESS_UPDATE);
                }
            }

            //结束拖动
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //视频播放到某个进度
                pgVoiceBroadcast.setProgress(seekTargetMs * 100 / durationMs);
                // Bar and label are set from the target before the player check, so they follow
                // the drag even without a player; a target of 30000 in 120000 puts the bar at 25
                // and the label at 00:30.
                currentTimeText.setText(formatTime(seekTargetMs));
                if (player == null) {
                    return;
                }
                if (isSeeking) {
                    if (!isPlaying) {
                        //视频当前播放的位置
                        playedMillis = seekTargetMs;
                        // Only seeks here; resuming is left to the seek-complete listener, which
                        // needs isSeeking still true.
                        player.seekTo(seekTargetMs);
                        isPlaying = true;
                    }
                }
            }
        });
    }

    /**
     * Truncates to whole seconds and pads both parts to two digits; negative input gives 00:00.
     * Examples: 65000 gives 01:05, 754000 gives 12:34, and minutes never roll into hours, so
     * 3725000 gives 62:05.
     */
    public String formatTime(long ms) {
        if (ms < 0) {
            return "00:00";
        }
        int t = (int) (ms / 1000);
        int minutes = t / 60;
        int second = t % 60;
        if (second < 10) {
            return minutes < 10 ? ("0" + minutes + ":0" + second) : minutes + ":0" + second;
        }
        return minutes < 10 ? ("0" + minutes + ":" + second) : minutes + ":" + second;
    }

    /**
     * Any fragments already listed are destroyed and dropped before the three pages are created,
     * so repeated calls leave exactly three; an offscreen limit equal to the list size keeps all
     * pages alive while swiping.
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        // Seeds the stored volume that adjustVolume steps from.
        volume = NetworkUtil.getCurrentVolume(this);
        updateBadNetworkVisibility(this, badNetworkLayout);
        controlLayout.setVisibility(View.GONE);
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onDestroy();
        }
        fragments.clear();
        fragments.add(new VideoDetailFragment());
        fragments.add(new SupermeContentsFragment());
        fragments.add(new VideoEvaluateFragment());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout6.setupWithViewPager(viewPager);

        IntentFilter filter = new IntentFilter();
        //网络变化
        filter.addAction(Constants.ACTION_NET_AVALIABLE);
        filter.addAction(Constants.ACTION_NET_UNAVALIABLE);
        //切换课程地址
        filter.addAction(Constants.ACTION_CHANGE_URL_SUPERME);
        //弹出评价界面
        filter.addAction(Constants.ACTION_SHOW_EVALUATION);
        //停止视频播放，由于唱片点击播放音频
        filter.addAction("action_stop_video_by_radio");
        // ActionReceiver.onReceive compares each incoming action with the five added above.
        AppUtils.registerLocalReceiver(this, actionReceiver, filter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadVideoInfo(courseId);
    }

    /**
     * Fetches lesson data and on success picks the current video, loads its cover and passes the
     * parsed bean to the callbacks. Logged-out users send -1 for both user id and admin flag.
     */
    private void loadVideoInfo(int courseId) {
        videoInfo = null;
        // Reset to 0 first, so the video whose id equals pendingVideoId is selected when found and
        // the first video otherwise.
        currentVideoIndex = 0;
        int user_id = -1;
        int is_admin = -1;
        if (App.USER != null) {
            user_id = App.USER.getId();
            is_admin = App.USER.getIs_admin();
        }
        // Shown only when no loading dialog is already up, so a reload does not stack a second
        // one.
        if (!LoadingDialog.isLoadingShowing()) {
            LoadingDialog.showLoading(this);
        }
        ApiRequests.getLessonInfo(this, user_id, courseId + "", is_admin, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                //检查token是否过期
                boolean expired = handleTokenExpired(s, SupermePlayActivity.this);
                if (expired) {
                    return;
                }
                logDebug("getVideoInfo s = " + s);
                //返回数据错误的情况
                if (s.contains("\"code\":400")) {
                    // A body containing "code":400 counts as failure: the dialog closes and
                    // videoInfo stays null from the reset above.
                    LoadingDialog.dismissLoading(SupermePlayActivity.this);
                    return;
                }
                Gson gson = new GsonBuilder()
                        .serializeNulls()
                        .create();
                videoInfo = gson.fromJson(s, VideoInfoBean.class);
                List<VideoInfoBean.DataBean.VideoBean> video = videoInfo.getData().getVideo();
                // Example: with pendingVideoId 42 and video ids 40, 41, 42, the loop stops at
                // index 2 and that video's URL and cover are used; with no match the index stays
                // 0.
                if (video != null && video.size() > 0) {
                    for (int i = 0; i < video.size(); i++) {
                        int id = video.get(i).getId();
                        if (id == pendingVideoId) {
                            currentVideoIndex = i;
                            break;
                        }
                    }
                    videoUrl = video.get(currentVideoIndex).getUrl();
                    coverImage.setVisibility(View.VISIBLE);
                    playCoverImage.setVisibility(View.VISIBLE);
                    Glide.with(SupermePlayActivity.this)
                            .load(video.get(currentVideoIndex).getCover())
                            .into(coverImage);
                }
                // 通知视频信息回调
                if (infoCallback != null) {
                    // Callbacks run in the order info, list, detail, and each is skipped while its
                    // setter has not been called.
                    infoCallback.onVideoInfo(videoInfo);
                }
                // 默认标记当前选中的视频为播放状态
                if (videoListCallback != null) {
                    // The playing mark is set on the shared bean after infoCallback has run, so
                    // the list callback and detailCallback receive it.
                    List<VideoInfoBean.DataBean.VideoBean> video1 = videoInfo.getData().getVideo();
                    if (video1 != null && video1.size() > 0) {
                        video1.get(currentVideoIndex).setPlaying(true);
                        videoListCallback.onVideoInfo(videoInfo);
                    }
                }
                if (detailCallback != null) {
                    detailCallback.onVideoInfo(videoInfo);
                }
                LoadingDialog.dismissLoading(SupermePlayActivity.this);
            }

            @Override
            public void onError(Response<String> response) {
                LoadingDialog.dismissLoading(SupermePlayActivity.this);
            }
        });
    }

    /**
     * A fresh GestureDetector is built on each start and fed by the surface's touch listener from
     * initLogic; only onScroll and onFling act.
     */
    @Override
    public void onStart() {
        super.onStart();
        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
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
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                isScrolling = true;
                // Brightness and volume gestures work only in full screen; otherwise a scroll just
                // sets isScrolling.
                if (isFullScreen) {
                    //全屏的时候，左半屏上下滑动，可以调节屏幕Brightness
                    if (e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY) > 0.5 && e1.getX() < ScreenUtils.getScreenWidth(SupermePlayActivity.this) / 2 && e2.getX() < ScreenUtils.getScreenWidth(SupermePlayActivity.this) / 2) {
                        // Needs both touch points in the left half and the finger above its start;
                        // each scroll event adds 2/255, and the popup shows the result as a
                        // percentage, so 0.5 shows 50.
                        float brightness = adjustBrightness(2);
                        showOverlayPopup(R.mipmap.img_sun, (int) (brightness * 100) + "");
                    }

                    // The raise and lower conditions split at 0.5 px, so at most one of each pair
                    // fires per scroll event; a gesture crossing the midline matches neither half.
                    if (e1.getY() - e2.getY() < 0.5 && Math.abs(distanceY) > 0.5 && e1.getX() < ScreenUtils.getScreenWidth(SupermePlayActivity.this) / 2 && e2.getX() < ScreenUtils.getScreenWidth(SupermePlayActivity.this) / 2) {
                        float brightness = adjustBrightness(-2);
                        showOverlayPopup(R.mipmap.img_sun, (int) (brightness * 100) + "");
                    }

                    //右半屏上下滑动，调节音量
                    if (e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY) > 0.5 && e1.getX() > ScreenUtils.getScreenWidth(SupermePlayActivity.this) / 2 && e2.getX() > ScreenUtils.getScreenWidth(SupermePlayActivity.this) / 2) {
                        // The right half steps volume by 2 per scroll event, up or down in the
                        // same way as brightness.
                        int newVolume = adjustVolume(2);
                        showOverlayPopup(R.mipmap.img_voice, newVolume + "");
                    }

                    if (e1.getY() - e2.getY() < 0.5 && Math.abs(distanceY) > 0.5 && e1.getX() > ScreenUtils.getScreenWidth(SupermePlayActivity.this) / 2 && e2.getX() > ScreenUtils.getScreenWidth(SupermePlayActivity.this) / 2) {
                        int newVolume = adjustVolume(-2);
                        showOverlayPopup(R.mipmap.img_voice, newVolume + "");
                    }

                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling schedules the overlay to close 1.5 s later if it has been created.
                isScrolling = false;
                if (!isScrolling) {
                    if (brightnessPopup != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                brightnessPopup.dismiss();
                            }
                        }, 1500);
                    }
                }
                return true;
            }
        });
    }

    /**
     * 屏幕亮度调整，
     *
     * @return 调整后的亮度
     */
    public float adjustBrightness(float f) {
        WindowManager.LayoutParams lparams = getWindow().getAttributes();
        // The window's screenBrightness starts at -1 (follow the system), so the first step starts
        // from the system brightness setting. Each step moves about 0.0078, kept within 0.1 to 1.
        if (lparams.screenBrightness < 0) {
            lparams.screenBrightness = ScreenUtils.getSystemBrightness(this);
        }
        lparams.screenBrightness = lparams.screenBrightness + (f / 255.0f);
        // Example: from 0.5 a step of 2 gives about 0.5078; from 0.105 a step of -2 gives about
        // 0.097, which is raised to 0.1.
        if (lparams.screenBrightness > 1) {
            lparams.screenBrightness = 1;
        } else if (lparams.screenBrightness < 0.1) {
            lparams.screenBrightness = (float) 0.1;
        }
        getWindow().setAttributes(lparams);
        return lparams.screenBrightness;
    }

    /**
     * 调节视频音量
     */
    private int volume;

    /**
     * The sum is stored as is, and the player receives it clamped to 0-100. Example: stored 99
     * plus 2 stores 101, sets the player to 100 and returns 100; without a player the unclamped
     * sum is returned.
     */
    public int adjustVolume(int i) {
        int newVolume = volume + i;
        volume = newVolume;
        if (player != null) {
            if (newVolume > 100) {
                newVolume = 100;
            } else if (newVolume < 0) {
                newVolume = 0;
            }
            player.setVolume(newVolume);
        }
        return newVolume;
    }

    /**
     * One overlay for brightness and volume, created on the first showOverlayPopup call and
     * dismissed 1.5 s after a fling, a tap or a lifted scroll.
     */
    private PopupWindow brightnessPopup = null;
    private View brightnessPopupView = null;
    private ImageView popupIcon = null;
    private TextView popupText = null;
    /**
     * Set by onScroll so the touch listener knows on ACTION_UP that a scroll just ended.
     */
    private boolean isScrolling = false;
    /**
     * True while the controls are hidden; passed straight to setControlsVisible so a tap flips
     * them.
     */
    private boolean controlsHidden = true;
    /**
     * Set by surfaceDestroyed and read by onStop and onRestart to choose between releasing the
     * player and only pausing; onRestart clears it.
     */
    private boolean surfaceLost = false;

    /**
     * 显示声音或屏幕亮度调节
     *
     * @param i 图标资源
     * @param s 显示的数值
     */
    public void showOverlayPopup(int i, String s) {
        // Inflated once, when both view and window are still null; later calls only update icon
        // and text. Shown centered at 100 by 60 dp.
        if (brightnessPopupView == null && brightnessPopup == null) {
            brightnessPopupView = LayoutInflater.from(this).inflate(R.layout.popupwindow_brightness_or_volume, null);
            brightnessPopup = new PopupWindow(brightnessPopupView, DensityUtil.dp2px(this, 100.0f), DensityUtil.dp2px(this, 60.0f));
            popupIcon = (ImageView) brightnessPopupView.findViewById(R.id.iv_brightness_or_volume_popupwindow);
            popupText = (TextView) brightnessPopupView.findViewById(R.id.tv_brightness_or_volume_popupwindow);
        }
        popupIcon.setImageResource(i);
        popupText.setText(s);
        brightnessPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Stops the player only when the shared playing flag is set, then drops every queued message
     * and runnable before nulling the handler, so no delayed step runs after teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null && App.IS_PLAYER_PLAYING) {
            player.stop();
            App.IS_PLAYER_PLAYING = false;
        }
        player = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        gestureDetector = null;
        unregisterReceiver(actionReceiver);
        App.IS_FIRST_PLAY = true;

        App.URL_BROADCAST_CACHE = null;
        errorListener = null;
        bufferingListener = null;
        infoListener = null;
        preparedListener = null;
        completedListener = null;
        popupWindow = null;
    }

    /**
     * Back leaves full screen first and finishes only from the normal layout.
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
     * Playback and listeners are dropped as soon as finish is requested, ahead of onDestroy; the
     * error listener is detached only when the player is stopped here.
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
        preparedListener = null;
        completedListener = null;
        LoadingDialog.dismissLoading(this);
    }

    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        surfaceView.setOnClickListener(this);
        imgPlayBroadcast.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        playCoverImage.setOnClickListener(this);
        imgFullScreenBroadcast.setOnClickListener(this);
        // Maps each of the three tabs to the page with the same index.
        tabLayout6.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab == tabLayout6.getTabAt(0)) {
                    viewPager.setCurrentItem(0);
                } else if (tab == tabLayout6.getTabAt(1)) {
                    viewPager.setCurrentItem(1);
                } else if (tab == tabLayout6.getTabAt(2)) {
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
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch goes to the GestureDetector from onStart, and its result decides
                // whether the surface consumes the event.
                boolean handled = gestureDetector.onTouchEvent(event);
                // When a scroll ends with the finger lifted, isScrolling is cleared and the
                // overlay closes after 1.5 s.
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
    }

    /**
     * Called by startPlayback and the play button; posts a RadioPlayEvent marked not playing with
     * the current tab index on EventBus and sends that index as a system broadcast with playing
     * set to 2.
     */
    public void notifyPlayStateChanged() {
        RadioPlayEvent event = new RadioPlayEvent();
        event.setPlaying(false);
        event.setId(Constants.CURRENT_TAB_INDEX);
        EventBus.getDefault().post(event);
        Intent i = new Intent("action_refresh_home_page_radio_single");
        i.putExtra("id", Constants.CURRENT_TAB_INDEX);
        i.putExtra("playing", 2);
        sendBroadcast(i);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //全屏播放
            case R.id.img_full_screen_broadcast:
                // The icon follows the mode, zoom-out in full screen and zoom-in otherwise;
                // isFullScreen changes after the layout switch.
                if (!isFullScreen) {
                    enterFullScreen();
                    imgFullScreenBroadcast.setImageResource(R.mipmap.img_zoom_out);
                    isFullScreen = true;
                } else {
                    exitFullScreen();
                    imgFullScreenBroadcast.setImageResource(R.mipmap.img_zoom_in);
                    isFullScreen = false;
                }
                break;
            //播放暂停
            case R.id.img_play_broadcast:
                // Play/pause follows App.IS_PLAYER_PLAYING rather than isPlaying, so buffering
                // updates from PlayerInfoListener also change what a tap does.
                if (!App.IS_PLAYER_PLAYING) {
                    if (player != null) {
                        imgPlayBroadcast.setImageResource(R.mipmap.img_pause);
                        player.play();
                        notifyPlayStateChanged();
                    }
                    App.IS_PLAYER_PLAYING = true;
                } else {
                    pausePlayback();
                    imgPlayBroadcast.setImageResource(R.mipmap.img_play);
                    App.IS_PLAYER_PLAYING = false;
                }
                break;
            //点击封面播放
            case R.id.iv_cover_broadcast:
            case R.id.iv_cover_play:
                // A cover tap does nothing until lesson data with at least one video has loaded.
                if (videoInfo == null || videoInfo.getData() == null || videoInfo.getData().getVideo() == null || videoInfo.getData().getVideo().size() == 0) {
                    return;
                }
                VideoInfoBean.DataBean.VideoBean videoBean = videoInfo.getData().getVideo().get(currentVideoIndex);
                int free = videoBean.getFree();
                // Playback is refused only when the video is neither free nor bought; either flag
                // being nonzero lets it play.
                int buy = videoBean.getBuy();
                //free == 0 表示不免费   buy == 0  表示未购买
                if (free == 0 && buy == 0) {
                    Toast.makeText(this, "请先购买该视频", Toast.LENGTH_SHORT).show();
                    return;
                }
                // From startPlayback(0) playback is prepared or resumed depending on isPlaying,
                // and the list callback then learns which item is playing.
                coverImage.setVisibility(View.GONE);
                playCoverImage.setVisibility(View.GONE);
                startPlayback(0);
                //标识当前被点击的item的mPlaying == true，表示被点击
                videoInfo.getData().getVideo().get(currentVideoIndex).setPlaying(true);
                if (videoListCallback != null) {
                    videoListCallback.onVideoInfo(videoInfo);
                }
                break;
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                // Mirrors onBackPressed: leaves full screen first, otherwise finishes.
                if (isFullScreen) {
                    exitFullScreen();
                    isFullScreen = false;
                } else {
                    finish();
                }
                break;
            case R.id.sv_broadcast:
                // A tap on the video flips the controls and schedules the overlay to close after
                // 1.5 s.
                setControlsVisible(controlsHidden);
                isScrolling = false;
                if (!isScrolling) {
                    if (brightnessPopup != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                brightnessPopup.dismiss();
                            }
                        }, 1500);
                    }
                }
                break;
        }
        //重新加载
        handleRetryClick(this, v.getId());
    }

    /**
     * When the network returns, lesson data is fetched again for the same courseId.
     */
    @Override
    protected void onNetworkRestored() {
        initData(null);
    }

    /**
     * Shows or hides the title bar, back arrow, both buttons, both time labels and the bar
     * together. Showing queues MSG_HIDE_CONTROLS 2000 ms ahead; hiding drops any queued one.
     */
    public void setControlsVisible(boolean visible) {
        if (visible) {
            titleLayout.setBackgroundColor(0x7f000000);
            titleLayout.setVisibility(View.VISIBLE);
            controlsHidden = false;
            ivLeft.setVisibility(View.VISIBLE);
            imgPlayBroadcast.setVisibility(View.VISIBLE);
            imgFullScreenBroadcast.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            currentTimeText.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
            pgVoiceBroadcast.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, CONTROLS_LOCK_DELAY_MS);
        } else {
            controlsHidden = true;
            titleLayout.setVisibility(View.GONE);
            ivLeft.setVisibility(View.GONE);
            imgPlayBroadcast.setVisibility(View.GONE);
            imgFullScreenBroadcast.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            currentTimeText.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
            pgVoiceBroadcast.setVisibility(View.GONE);
            handler.removeMessages(MSG_HIDE_CONTROLS);
        }
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(tvTitleDown.getWindowToken(), 0);
        }
    }


    /**
     * The player is built or rebound each time the surface appears, but plays here only when
     * surfaceInvalid is false; it starts true, surfaceDestroyed sets it again, and only
     * startPlayback clears it.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        logDebug("画面创建");
        initPlayer();
        if (player != null && !surfaceInvalid) {
            startPlayback(0);
            titleLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        logDebug("画面改变");
    }

    private boolean surfaceInvalid = true;

    /**
     * Stops, detaches and destroys the player so the next surfaceCreated builds a new one;
     * surfaceLost tells onStop and onRestart this happened.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        logDebug("画面销毁");
        surfaceInvalid = true;
        isPlaying = false;
        if (player != null) {
            player.stop();
            player.releaseVideoSurface();
            player.destroy();
            player = null;
        }
        surfaceLost = true;
    }

    /**
     * 画面已销毁时保存播放地址并停止播放，否则暂停播放
     */
    @Override
    protected void onStop() {
        super.onStop();
        // With the surface gone, the URL is cached and the player reference dropped; with the
        // surface intact playback is only paused for onRestart to resume.
        if (surfaceLost) {
            App.URL_BROADCAST_CACHE = videoUrl;
            if (player != null && App.IS_PLAYER_PLAYING) {
                player.stop();
                player.releaseVideoSurface();
                isPlaying = false;
            }
            player = null;
        } else {
            pausePlayback();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After a lost surface the covers return so a tap restarts playback; otherwise the paused
        // player resumes.
        if (surfaceLost) {
            coverImage.setVisibility(View.VISIBLE);
            playCoverImage.setVisibility(View.VISIBLE);
            titleLayout.setVisibility(View.GONE);
        } else {
            if (player != null) {
                player.resume();
            }
        }
        surfaceLost = false;
    }

    /**
     * 初始化AliVcMediaPlayer
     */
    public void initPlayer() {
        // A player is created only when none exists, but buffer limit, scaling mode and the five
        // listeners are set on every call.
        if (player == null) {
            player = new AliVcMediaPlayer(SupermePlayActivity.this, surfaceView);
            // Finishes a drag from the SeekBar listener: play and the progress loop restart only
            // for a user seek, and isSeeking is cleared either way.
            player.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
                @Override
                public void onSeekCompleted() {
                    if (player != null && isSeeking) {
                        player.play();
                        handler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
                    }
                    isSeeking = false;
                }
            });
        }
        player.setMaxBufferDuration(10000);
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        player.setPreparedListener(preparedListener);
        player.setErrorListener(errorListener);
        player.setInfoListener(infoListener);
        // 缓冲监听
        player.setBufferingUpdateListener(bufferingListener);
        // 播放完成监听
        player.setCompletedListener(completedListener);
    }

    /**
     * 播放视频
     */
    public void startPlayback(int i) {
        // The argument is a start position in ms, sought before prepareAndPlay when nonzero and
        // ignored when the player only resumes; both calls in this class pass 0. Showing the
        // controls also queues their auto-hide.
        setControlsVisible(true);
        if (player == null) {
            initPlayer();
        }
        if (!isPlaying && player != null) {
            player.setDefaultDecoder(0);
            if (i != 0) {
                player.seekTo(i);
            }
            player.prepareAndPlay(videoUrl);
            App.IS_FIRST_PLAY = false;
        } else {
            if (player != null) {
                player.resume();
            }
        }
        isPlaying = true;
        // Clearing surfaceInvalid lets a later surfaceCreated and the network-available broadcast
        // restart playback on their own.
        surfaceInvalid = false;
        // Each call sends one more tick; the first-frame handler removes all pending ticks and
        // sends one, leaving a single chain.
        handler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
        notifyPlayStateChanged();
    }

    /**
     * 暂停播放
     */
    public void pausePlayback() {
        // Only isPlaying changes here; App.IS_PLAYER_PLAYING is set by the callers.
        if (player != null) {
            player.pause();
            isPlaying = false;
        }
    }

    /**
     * 进入全屏模式
     */
    public void enterFullScreen() {
        // 隐去状态栏和虚拟按键
        rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 切换横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置videoContainer宽高
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // In landscape the video container fills the parent; exitFullScreen brings it back to the
        // 210 dp strip.
        videoContainer.setLayoutParams(layoutParams);
    }

    /**
     * 退出全屏返回正常模式
     */
    public void exitFullScreen() {
        // 恢复状态栏和虚拟按键
        rootLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // 切换竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 退出全屏显示
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置videoContainer宽高
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 210));
        videoContainer.setLayoutParams(layoutParams);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //购买成功
        if (requestCode == REQUEST_VIDEO_SELECT && data != null && resultCode == RESULT_OK) {
            // video_position tells what was bought: -2 the whole course, -1 nothing to update,
            // otherwise an index into the video list.
            hasPurchasedUpdate = true;
            refreshPending = true;
            int position = data.getIntExtra("video_position", -1);
            //所有章节都设置为购买状态
            if (position == -2) {
                // Whole course bought: every video and the course info are marked bought in place,
                // review is set to 1, and all three callbacks are refreshed without a new request.
                List<VideoInfoBean.DataBean.VideoBean> video = videoInfo.getData().getVideo();
                for (int i = 0; i < video.size(); i++) {
                    video.get(i).setBuy(1);
                }
                videoInfo.getData().getInfo().setBuy(1);
                videoInfo.getData().getInfo().setReview(1);
                videoListCallback.onVideoInfo(videoInfo);
                infoCallback.onVideoInfo(videoInfo);
                detailCallback.onVideoInfo(videoInfo);
                return;
            }

            //position = -1，不需要处理
            if (position == -1) {
                return;
            }
            // A single video is marked bought locally, then the lesson data is fetched again.
            videoInfo.getData().getVideo().get(position).setBuy(1);
            loadVideoInfo(courseId);
        }
    }

    /**
     * Each setter keeps one callback and a later call replaces it; loadVideoInfo and
     * onActivityResult notify whichever are set.
     */
    public void setInfoCallback(VideoInfoCallback infoCallback) {
        this.infoCallback = infoCallback;
    }

    public void setVideoListCallback(VideoListCallback videoListCallback) {
        this.videoListCallback = videoListCallback;
    }

    public void setDetailCallback(DetailInfoCallback detailCallback) {
        this.detailCallback = detailCallback;
    }

    /**
     * Time of the current network broadcast, compared with lastActionTime to drop repeats.
     */
    private long currentTime;

    // 网络变化、切换视频、评价及停止播放的广播
    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Constants.ACTION_NET_AVALIABLE)) {
                currentTime = System.currentTimeMillis();
                // Both network actions share one 1000 ms debounce: available at 0 ms then
                // unavailable at 600 ms drops the second, since 600 is not above 1000; at 1500 ms
                // it would be handled.
                if (currentTime - lastActionTime > 1000) {
                    lastActionTime = currentTime;
                    // Restarts the current URL only after startPlayback has run with no
                    // surfaceDestroyed since.
                    if (!surfaceInvalid) {
                        if (player != null) {
                            player.prepareAndPlay(videoUrl);
                        }
                    }
                }
            } else if (action.equals(Constants.ACTION_NET_UNAVALIABLE)) {
                currentTime = System.currentTimeMillis();
                if (currentTime - lastActionTime > 1000) {
                    lastActionTime = currentTime;
                    Toast.makeText(SupermePlayActivity.this, "亲，您没有开网哦", Toast.LENGTH_SHORT).show();
                    if (player != null) {
                        player.stop();
                    }
                }
            } else if (action.equals(Constants.ACTION_CHANGE_URL_SUPERME)) {
                // 切换播放源
                if (player != null) {
                    // Stopping, resetting and clearing isPlaying makes the next cover tap go
                    // through prepareAndPlay with the new URL instead of resume.
                    player.stop();
                    player.reset();
                }
                isPlaying = false;
                int position = intent.getIntExtra("contents_position", 0);
                // Kept so loadVideoInfo selects the video with this id after any later reload.
                pendingVideoId = intent.getIntExtra("contents_id", 0);
                videoUrl = intent.getStringExtra("contents_url");
                currentVideoIndex = position;
                // 显示封面
                coverImage.setVisibility(View.VISIBLE);
                playCoverImage.setVisibility(View.VISIBLE);
                Glide.with(SupermePlayActivity.this)
                        .load(R.mipmap.img_zoom_in)
                        .into(imgFullScreenBroadcast);
                // Once data is loaded, cover and playing marks come from this position, and
                // exactly one item ends up marked playing.
                if (videoInfo != null) {
                    List<VideoInfoBean.DataBean.VideoBean> video = videoInfo.getData().getVideo();
                    Glide.with(context).load(video.get(position).getCover()).into(coverImage);
                    playCoverImage.setVisibility(View.VISIBLE);
                    for (int i = 0; i < video.size(); i++) {
                        video.get(i).setPlaying(false);
                    }
                    video.get(position).setPlaying(true);
                    if (videoListCallback != null) {
                        videoListCallback.onVideoInfo(videoInfo);
                    }
                }

            } else if (action.equals(Constants.ACTION_SHOW_EVALUATION)) {
                // The evaluation dialog is added as a tagged fragment through a plain transaction.
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                EvaluateDialogFragment dialogFragment = new EvaluateDialogFragment();
                transaction.add(dialogFragment, "EvaluateFragment");
                transaction.commit();
            } else if ("action_stop_video_by_radio".equals(action)) {
                // Pauses only when the player reports playing; isPlaying and App.IS_PLAYER_PLAYING
                // stay as they are and only the icon changes.
                if (player != null && player.isPlaying()) {
                    player.pause();
                    Glide.with(context)
                            .load(R.mipmap.img_play)
                            .into(imgPlayBroadcast);
                }
            }
        }
    }

    private String playerKey = "YOUR_BUSINESS_ID";
    /**
     * Created with the activity so initEvent registers and onDestroy unregisters the same
     * instance.
     */
    private ActionReceiver actionReceiver = new ActionReceiver();
    /**
     * Total length in ms read on the first frame; 0 until then, which the progress tick checks
     * before dividing.
     */
    int durationMs = 0;
    /**
     * Index of the shown video in the list; set by loadVideoInfo and the URL-change broadcast,
     * read by the cover tap and the first-frame handler.
     */
    private int currentVideoIndex = 0;
    private boolean hasPurchasedUpdate; // 是否刚刚购买了视频
    private boolean refreshPending; // 需要刷新数据
    private boolean flagIdle = true;

    /**
     * 视频播放准备
     */
    private class PlayerPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        /**
         * Only logs; the switch to the playing UI happens in PlayerInfoListener on the first
         * frame.
         */
        @Override
        public void onPrepared() {
            logDebug("准备播放");
        }
    }

    /**
     * tab页面的适配器
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Page list and count come from the shared fragments list filled in initEvent.
            return fragments == null ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 2 take titles from tabTitles; any other position gets null.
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
     * 视频信息获取事件monitor
     */
    public interface VideoInfoCallback {
        /**
         * The three interfaces share one method shape but are separate types, so each callback
         * field is set independently.
         */
        void onVideoInfo(VideoInfoBean videoInfo);
    }

    public interface VideoListCallback {
        void onVideoInfo(VideoInfoBean videoInfo);
    }

    public interface DetailInfoCallback {
        void onVideoInfo(VideoInfoBean videoInfo);
    }

    /**
     * 视频信息监听器
     */
    private class PlayerInfoListener implements MediaPlayer.MediaPlayerInfoListener {
        @Override
        public void onInfo(int type, int extra) {
            // Four info types are handled; per their log texts, 101 and 102 bracket buffering and
            // set App.IS_PLAYER_PLAYING false then true, and 3 is the first frame.
            switch (type) {
                case 100:
                    logDebug("未知信息");
                    break;
                case 101:
                    logDebug("开始缓冲");
                    App.IS_PLAYER_PLAYING = false;
                    Toast.makeText(SupermePlayActivity.this, "亲，视频正在缓冲，稍后自动播放", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    App.IS_PLAYER_PLAYING = true;
                    logDebug("结束缓冲");
                    break;
                // Title, cover, controls, progress loop and duration are set here, and the seek
                // bar listener is enabled only after durationMs is read.
                case 3:
                    logDebug("首帧显示时间");
                    //设置视频名称
                    tvTitle.setText(videoInfo.getData().getVideo().get(currentVideoIndex).getTitle());
                    App.IS_PLAYER_PLAYING = true;
                    // 取消封面
                    coverImage.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.VISIBLE);
                    if (handler != null) {
                        handler.sendEmptyMessage(MSG_HIDE_CONTROLS);
                        // Removing before sending leaves one progress chain even though
                        // startPlayback already sent a tick.
                        handler.removeMessages(MSG_PROGRESS_UPDATE);
                        handler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
                    }
                    // 显示视频总时间
                    if (player != null) {
                        durationMs = player.getDuration();
                        durationText.setText(formatTime(durationMs));
                    }
                    //设置seekbar的listener
                    toggleSeekListener(true);
                    break;
            }
        }
    }

    /**
     * 播放出错监听器
     */
    private class PlayerErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int type, String msg) {
            // Every code, listed or not, is only logged; player state and UI are left unchanged.
            switch (type) {
                case 4003:
                    logDebug("无效的输入，请检查输入地址或者网络链接");
                    break;
                case 4004:
                    logDebug("没有设置视频源或视频地址不存在");
                    break;
                case 4005:
                    logDebug("读取视频源失败");
                    break;
                case 4008:
                    logDebug("视频加载超时，请检查网络状况");
                    break;
                case 4014:
                    logDebug("当前网络不可用");
                    break;
                case 4019:
                    logDebug("视频编码格式不支持");
                    break;
                case 4021:
                    logDebug("非法的播放器状态");
                    break;
                case 4022:
                    logDebug("没有设置显示窗口，请先设置播放视图");
                    break;
                default:
                    logDebug("播放器错误 VideoErrorListener onError code" + type + "msg == " + msg);
                    break;
            }
        }
    }

    /**
     * PlayerCompletedListener 播放完成监听器
     */
    public class PlayerCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        /**
         * Covers return and isPlaying is cleared, so the next cover tap prepares the URL from the
         * start.
         */
        @Override
        public void onCompleted() {
            coverImage.setVisibility(View.VISIBLE);
            playCoverImage.setVisibility(View.VISIBLE);
            player.stop();
            isPlaying = false;
            Toast.makeText(SupermePlayActivity.this, "视频已播放完", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * PlayerBufferingListener 缓冲更新监听器
     */
    public class PlayerBufferingListener implements MediaPlayer.MediaPlayerBufferingUpdateListener {
        /**
         * Buffering updates arrive here but change nothing.
         */
        @Override
        public void onBufferingUpdateListener(int i) {
        }
    }
}
