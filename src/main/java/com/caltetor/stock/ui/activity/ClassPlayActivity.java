/*
 * Plays one video of a course fetched from the server in a SurfaceView, draws its own overlay
 * controls over it, and hosts three fragment tabs below. initVariables reads course_id and
 * initData calls loadClassInfo; onDataReceived then parses the reply, picks the video whose id
 * matches contentsId (else the first), sets videoUrl and the cover, and notifies the three
 * listener interfaces. surfaceCreated builds the player, and a tap on the cover starts playback;
 * the first-frame info event reads the duration, enables the seek bar and starts a once-per-second
 * progress loop on the handler. Lifecycle callbacks share isPlaying, isSeeking, the surface flags
 * and static App fields, and progress goes to the server through reportPlayProgress.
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
import android.support.v4.view.ViewPager;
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
import com.google.gson.GsonBuilder;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.ClassInfoBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.fragment.ClassContentsFragment;
import com.caltetor.stock.ui.fragment.ClassDetailFragment;
import com.caltetor.stock.ui.fragment.RelatedClassFragment;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.stock.util.NetworkUtil;
import com.stock.util.ScreenUtils;
import com.stock.util.UserUtils;
import com.caltetor.stock.widget.LoadingDialog;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements SurfaceHolder.Callback so the player is built when the video surface appears and torn
 * down when it goes away.
 */
public class ClassPlayActivity extends BaseActivity implements SurfaceHolder.Callback
{
    /**
     * Handler message codes. MSG_UPDATE_PROGRESS re-posts itself every second, MSG_TOGGLE_CONTROLS
     * auto-hides the overlay, and MSG_RESET_PLAYER rewinds the player and its UI to zero.
     */
    private static final int MSG_UPDATE_PROGRESS = 0x56;
    private static final int MSG_TOGGLE_CONTROLS = 0x66;
    private static final int MSG_RESET_PLAYER = 0x86;
    /**
     * Milliseconds the overlay controls stay up after being shown before MSG_TOGGLE_CONTROLS hides
     * them.
     */
    private static final int CONTROL_HIDE_DELAY = 2000;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private RelativeLayout parentLayout;
    private ImageView fullScreenButton;
    /**
     * Tab titles (details, contents, related courses), in the same order as the fragments added in
     * initEvent.
     */
    private String[] tabTitles = {"详情", "目录", "相关课程"};
    /**
     * Backing list for TabPagerAdapter; rebuilt in initEvent.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private TabLayout tabLayout3;
    private ViewPager viewPager;
    private ClassPlayActivity.TabPagerAdapter pagerAdapter;

    //视频资源相关

    private AliVcMediaPlayer mPlayer;
    private String playerKey = "your_business_id";
    /**
     * Starts from the App cache, which onStop fills and onDestroy clears; replaced when course
     * data or a class-change broadcast arrives.
     */
    private String videoUrl = App.URL_BROADCAST_CACHE ; //视频播放的url
    /**
     * Grows by 1000 on each progress tick and is mirrored into App.TIME_REPLAY_CACHE; set to 0 on
     * reset and to seekPosition after a drag.
     */
    private long playTimeMillis;

    private ImageView playButton;
    /**
     * Target position in milliseconds, derived from the seek bar percentage while the user drags.
     */
    private int seekPosition;
    /**
     * Duration in milliseconds read on first frame; while it is 0 the progress tick skips the UI
     * update.
     */
    int duration = 0;//视频总长度
    private SeekBar progressBar;
    /**
     * True from the start of a seek-bar drag until the player reports the seek completed.
     */
    private boolean isSeeking;
    private TextView currentTimeText, durationText;

    private boolean isFullScreen = false;//是否处于全屏播放
    private boolean isPrepared = false;
    private boolean isPlaying = false;
    /**
     * Used as the argument of the next toggle: true means the controls are hidden and the next
     * showControls(controlsVisible) will show them.
     */
    private boolean controlsVisible = true;
    private RelativeLayout videoContainer;
    private RelativeLayout controlLayout;
    private LinearLayout titleLayout;

    private PopupWindow tipPopup = null;
    private ImageView coverImage;
    private ImageView playCoverImage;
    /**
     * Registered in initView for the network-available, network-unavailable and class-change
     * actions.
     */
    private PlayReplayReceiver replayReceiver = new PlayReplayReceiver();

    /**
     * Time of the last handled network broadcast; used to drop a second one that arrives within
     * 1000 ms.
     */
    public long lastReceiveTime;
    private long currentTime;

    private GestureDetector mDetector;
    private View popupView = null;

    /**
     * Id of the video to select when course data arrives; set by the class-change broadcast.
     */
    private int contentsId;
    private int videoIndex;

    private ClassInfoCallback classInfoCallback;
    private ImageView popupIcon = null;
    private TextView popupText = null;
    private PopupWindow volumePopup = null;
    private int screenWidth;

    //播放器的监听器
    private PlayerPreparedListener preparedListener = new PlayerPreparedListener();
    private PlayerErrorListener errorListener = new PlayerErrorListener();
    private PlayerInfoListener infoListener = new PlayerInfoListener();
    private PlayerBufferingListener bufferingListener = new PlayerBufferingListener();
    private PlayerCompletedListener completedListener = new PlayerCompletedListener();
    private ClassDataListener classDataListener;

    private ClassInfoListener classInfoListener;

    /**
     * Created during field initialisation, so it runs on the main thread and may touch views
     * directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                // Adds a fixed 1000 per tick rather than reading the player, so it counts ticks,
                // not media time.
                playTimeMillis = playTimeMillis + 1000;

                    App.TIME_REPLAY_CACHE = playTimeMillis;

                    if (duration != 0 && null != mPlayer) {
                        int currentPosition = mPlayer.getCurrentPosition();

                        // Percentage of the bar, e.g. position 90,000 ms of 600,000 ms gives
                        // 90,000 * 100 / 600,000 = 15.
                        int progress = currentPosition * 100 / duration;
                        progressBar.setProgress(progress);

                        currentTimeText.setText(formatTime(currentPosition));
                        durationText.setText(formatTime(duration));
                    }
                    // Re-posting keeps one chain of ticks going until it is removed; the drag
                    // start and the first-frame handler remove pending ticks.
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                    break;

                case MSG_TOGGLE_CONTROLS:
                    // Reached two seconds after showControls(true); controlsVisible is false by
                    // then, so this hides the overlay.
                    showControls(controlsVisible);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Keeps the flag in the hidden state two seconds later so the next tap
                            // shows the controls again.
                            controlsVisible = true;
                        }
                    }, CONTROL_HIDE_DELAY);
                    break;
                case MSG_RESET_PLAYER:
                    // Stops only a playing player, then hides the controls, rewinds to 0 and puts
                    // the UI back to its idle look.
                    if (mPlayer != null && isPlaying) {
                        mPlayer.stop();
                        isPlaying = false;
                    }

                    showControls(false);
                    mPlayer.seekTo(0);

                    currentTimeText.setText("00:00");
                    progressBar.setProgress(0);
                    playButton.setImageResource(R.mipmap.img_play);
                    playTimeMillis = 0;
                    handler.removeMessages(MSG_RESET_PLAYER);

                    break;

                default:

                    break;
            }

        }

    };


    /**
     * Keeps the screen on, initialises the player SDK with playerKey before any AliVcMediaPlayer
     * is built, sets the layout and reads course_id (-1 if absent).
     */
    @Override
    protected void initVariables() {
        //设置保持屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        AliVcMediaPlayer.init(getApplicationContext(), playerKey);

        setContentView(R.layout.activity_class_paly);

        Intent intent = getIntent();
        if (intent != null) {
            courseId = intent.getIntExtra("course_id", -1);
        }

    }

    /**
     * Binds the views, tints the seek bar white, fixes the surface buffer to screen width by 210
     * dp (the portrait container height used in exitFullScreen) and registers replayReceiver.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void initView(Bundle savedInstanceState)
    {
        initTitleBar(0, R.mipmap.img_arrow_left_white, -1,
                "", -1, DensityUtil.dp2px(this, 10), -1, 0);
        //网络判断
        initBadNetworkView();

        titleLayout = (LinearLayout) findViewById(R.id.title_broadcast);
        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent_broadcast);

        videoContainer = (RelativeLayout) findViewById(R.id.rl_broadcast);
        coverImage = (ImageView) findViewById(R.id.iv_cover_broadcast);
        playCoverImage = (ImageView) findViewById(R.id.iv_cover_play);
        surfaceView = (SurfaceView) findViewById(R.id.sv_broadcast);
        controlLayout = (RelativeLayout) findViewById(R.id.rl_control_broadcast);
        playButton = (ImageView) findViewById(R.id.img_play_broadcast);
        currentTimeText = (TextView) findViewById(R.id.tv_current_broadcast);
        progressBar = (SeekBar) findViewById(R.id.pg_voice_broadcast);
        //更改滑动条颜色
        progressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        progressBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        durationText = (TextView) findViewById(R.id.tv_during_broadcast);
        tabLayout3 = (TabLayout) findViewById(R.id.tab_broadcast);
        fullScreenButton = (ImageView) findViewById(R.id.img_full_screen_broadcast);
        viewPager = (ViewPager) findViewById(R.id.frags_container_broadcast);


        surfaceHolder = surfaceView.getHolder();
        // Hooks surfaceCreated and surfaceDestroyed so the player's life follows the surface.
        surfaceHolder.addCallback(this);

        surfaceHolder.setFixedSize(ScreenUtils.getScreenWidth(this), DensityUtil.dp2px(this, 210));
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_NET_AVALIABLE);
        filter.addAction(Constants.ACTION_NET_UNAVALIABLE);
        filter.addAction(Constants.ACTION_CHANGE_CLASS_URL);
        AppUtils.registerLocalReceiver(this, replayReceiver, filter);
    }

    /**
     * Turned on only after the first frame, when duration is known; false detaches the listener.
     */
    private void setSeekBarListener(boolean open) {

        if (!open) {
            progressBar.setOnSeekBarChangeListener(null);
            return;
        }
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (null != mPlayer && isSeeking) {
                    // Converts the percentage back to milliseconds, e.g. progress 40 of a 300,000
                    // ms video gives 120,000. Ignored unless a drag is under way.
                    seekPosition = progress * duration / 100;

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pauses and stops the tick so the one-second setProgress calls don't move the
                // thumb under the finger.
                isPlaying = false;
                isSeeking = true;
                if (null != mPlayer && isSeeking) {
                    mPlayer.pause();
                    handler.removeMessages(MSG_UPDATE_PROGRESS);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // seekTo only starts the seek; the listener in initPlayer resumes playback,
                // restarts the tick and clears isSeeking when the seek completes.
                progressBar.setProgress(seekPosition * 100 / duration);
                currentTimeText.setText(formatTime(seekPosition));
                if (null != mPlayer && isSeeking) {
                    if (!isPlaying) {
                        playTimeMillis = seekPosition;
                        mPlayer.seekTo(seekPosition);
                        isPlaying = true;
                    }
                }
            }

        });
    }


    /**
     * Formats milliseconds as mm:ss with no hour field: 65,000 gives "01:05", 3,725,000 gives
     * "62:05", and negative input gives "00:00".
     */
    public String formatTime(long time) {
        if (time < 0) return "00:00";
        int m = (int) (time / 1000 / 60);
        int s = (int) ((time - m * 60 * 1000) / 1000 % 60);
        if (s < 10) return m < 10 ? ("0" + m + ":" + "0" + s) : (m + ":" + "0" + s);
        return m < 10 ? ("0" + m + ":" + s) : (m + ":" + s);
    }

    /**
     * Reads screen size and starting volume, shows the offline view if needed, keeps the control
     * bar hidden until the first frame, and rebuilds the three tab fragments.
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        screenWidth = ScreenUtils.getScreenWidth(this);
        screenHeight = ScreenUtils.getScreenHeight(this);
        volume = NetworkUtil.getCurrentVolume(this);
        //网络判断
        updateBadNetworkVisibility(this, badNetworkLayout);
        controlLayout.setVisibility(View.GONE);
        for (int i = 0; i < fragments.size(); i++) {
            fragments.get(i).onDestroy();
        }
        fragments.clear();
        fragments.add(new ClassDetailFragment());
        fragments.add(new ClassContentsFragment());
        fragments.add(new RelatedClassFragment());

        pagerAdapter = new ClassPlayActivity.TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the fragment count (3), so the pager keeps every tab alive.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout3.setupWithViewPager(viewPager);

    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Also run from onNetworkRestored to fetch the course again.
        loadClassInfo(courseId);
    }

    /**
     * The action name matches the one loadClassInfo passes to handleResponse.
     */
    @Override
    protected void onDataReceived(String action, String data)
    {
        switch (action) {
            case "getSelectedClassInfo":
                // Gson fills a DataBean from the JSON body; serializeNulls does not change
                // parsing.
                classInfo = new GsonBuilder().serializeNulls().create()
                        .fromJson(data, ClassInfoBean.DataBean.class);

                List<ClassInfoBean.DataBean.VideoBean> videoList = classInfo.getVideo();
                if (videoList != null && videoList.size() > 0) {
                    // Finds the video whose id equals contentsId; if none matches, videoIndex
                    // stays at the 0 set by loadClassInfo.
                    for (int i = 0; i < videoList.size(); i++) {
                        if (videoList.get(i).getId() == contentsId) {
                            videoIndex = i;
                            break;
                        }
                    }
                    videoUrl = videoList.get(videoIndex).getUrl();
                    // Shows the cover and play overlay; playback starts only when one of them is
                    // tapped.
                    coverImage.setVisibility(View.VISIBLE);
                    playCoverImage.setVisibility(View.VISIBLE);
                    Glide.with(this)
                            .load(videoList.get(videoIndex).getCover())
                            .into(coverImage);
                }

                // Notifies the listeners in this order; each is optional and null is skipped.
                if (classDataListener != null) {
                    classDataListener.onClassDataLoaded(classInfo);
                }
                if (classInfoCallback != null) {
                    classInfoCallback.onClassInfoChanged(classInfo);
                }
                if (classInfoListener != null) {
                    classInfoListener.onClassInfoReady(classInfo);
                }

                break;
        }
    }

    /**
     * Clears classInfo and resets videoIndex before the request, so both stay in their empty state
     * until the reply arrives.
     */
    private void loadClassInfo(int id)
    {
        classInfo = null;
        videoIndex = 0;
        String mobile = "";
        String app_token = "";
        String log_in_flag = null;

        // Without a logged-in user the request goes out with empty phone and token and a null
        // device flag.
        if (App.USER != null) {
            mobile = App.USER.getPhone();
            app_token = App.USER.getApp_token();
            log_in_flag = UserUtils.getDeviceId();
        }
        LoadingDialog.showLoading(this);
        ApiRequests.getCourseVideo(this, mobile, app_token, log_in_flag, id, new StringCallback()
        {

            @Override
            public void onSuccess(Response<String> response)
            {
                handleResponse("getSelectedClassInfo", response, "获取失败，请重试");
            }

            @Override
            public void onError(Response<String> response)
            {
                // Only the error path dismisses the loading dialog here; the success reply goes to
                // handleResponse.
                super.onError(response);

                LoadingDialog.dismissLoading(ClassPlayActivity.this);
            }

        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilt on every start; the surface's touch listener in initLogic feeds it, and only
        // fling and scroll do any work.
        mDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                logDebug("onSingleTapUp");
                return false;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                logDebug("onDown");

                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                logDebug("onLongPress");
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                logDebug("onFling");

                // A fling ends the scroll, so the brightness or volume popup is dismissed 1.5 s
                // later.
                isScrolling = false;
                if (!isScrolling && null != volumePopup) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            volumePopup.dismiss();
                        }
                    }, 1500);
                }

                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                    float distanceY) {

                // Outside full screen the gesture is consumed with no effect. In full screen the
                // left half changes brightness and the right half changes volume; both the down
                // point and the current point must be on that half.
                isScrolling = true;
                if (!isFullScreen) {
                    return true;
                }
                // Direction is taken from the whole gesture (down point minus current point), not
                // the last step, so every scroll event while above the start adds 2.
                if (e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY) > 0.5
                        && e1.getX() < ScreenUtils.getScreenWidth(ClassPlayActivity.this) / 2
                        && e2.getX() < ScreenUtils.getScreenWidth(ClassPlayActivity.this) / 2) {
                    //  上滑
                    float currentBrightness = adjustBrightness(2);
                    // Shows brightness as a truncated percentage, e.g. 0.5078 shows "50".
                    showIndicator(R.mipmap.img_sun, (int) (currentBrightness * 100) + "");
                }
                if (e1.getY() - e2.getY() < 0.5 && Math.abs(distanceY) > 0.5
                        && e1.getX() < ScreenUtils.getScreenWidth(ClassPlayActivity.this) / 2
                        && e2.getX() < ScreenUtils.getScreenWidth(ClassPlayActivity.this) / 2) {
                    // 下滑
                    float currentBrightness = adjustBrightness(-2);
                    showIndicator(R.mipmap.img_sun, (int) (currentBrightness * 100) + "");
                }

                if (e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY) > 0.5
                        && e1.getX() > ScreenUtils.getScreenWidth(ClassPlayActivity.this) / 2
                        && e2.getX() > ScreenUtils.getScreenWidth(ClassPlayActivity.this) / 2) {
                    // 上滑
                    int currentVolume = adjustVolume(2);
                    showIndicator(R.mipmap.img_voice, currentVolume + "");
                }
                if (e1.getY() - e2.getY() < 0.5 && Math.abs(distanceY) > 0.5
                        && e1.getX() > ScreenUtils.getScreenWidth(ClassPlayActivity.this) / 2
                        && e2.getX() > ScreenUtils.getScreenWidth(ClassPlayActivity.this) / 2) {
                    //  下滑
                    int currentVolume = adjustVolume(-2);
                    showIndicator(R.mipmap.img_voice, currentVolume + "");
                }

                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

        });
    }


    /**
     * Volume on the 0 to 100 scale that adjustVolume keeps.
     */
    private int volume;//当前音量
    private int screenHeight;//屏幕高
    /**
     * Set by onScroll and cleared on finger up, fling or tap, each of which then schedules the
     * popup's dismissal.
     */
    private boolean isScrolling = false;//是否按住屏幕滑动（调节音量用）
    //调节窗口亮度，delta 以 0-255 为刻度
    public float adjustBrightness(float delta){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (params.screenBrightness < 0) {
            params.screenBrightness = ScreenUtils.getSystemBrightness(this);
        }
        params.screenBrightness +=  (delta / 255.0f);
        if (params.screenBrightness > 1) {
            params.screenBrightness = 1;
        } else if (params.screenBrightness < 0.1) {
            params.screenBrightness = (float) 0.1;
        }
        getWindow().setAttributes(params);
        return params.screenBrightness;
    }

    /**
     * Steps the stored volume and clamps it to 0 to 100, e.g. 99 + 2 gives 100. The stored value
     * changes even when there is no player to apply it to.
     */
    public int adjustVolume(int percent) {
        volume = Math.max(0, Math.min(100, volume + percent));
        int currentVolume = volume;
        if(mPlayer != null){
            if(currentVolume > 100){
                currentVolume = 100;
            } else if(currentVolume < 0){
                currentVolume = 0;
            }
            mPlayer.setVolume(currentVolume);
        }
        return currentVolume;
    }
    /**
     * 显示亮度或音量提示
     */
    public void showIndicator(int resourceId,String current){

        if (null == popupView &&null == volumePopup) {

            popupView = LayoutInflater.from(this)
                    .inflate(R.layout.popupwindow_brightness_or_volume, null);

            volumePopup = new PopupWindow(popupView, DensityUtil.dp2px(this, 100), DensityUtil.dp2px(this, 60));


            popupIcon = (ImageView) popupView.findViewById(R.id.iv_brightness_or_volume_popupwindow);
            popupText = (TextView) popupView.findViewById(R.id.tv_brightness_or_volume_popupwindow);
        }

        popupIcon.setImageResource(resourceId);
        popupText.setText(current);

        volumePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }


    /**
     * Stops and destroys the player, clears every pending handler message, and resets
     * App.IS_FIRST_PLAY and the cached URL so the next entry starts fresh.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mPlayer != null && App.IS_PLAYER_PLAYING)
        {
            mPlayer.stop();
            App.IS_PLAYER_PLAYING = false;
        }
        if (mPlayer != null)
        {
            mPlayer.setInfoListener(null);
            mPlayer.destroy();
            mPlayer =null;
        }

        handler.removeCallbacksAndMessages(null);
        handler = null;
        mDetector = null;
        unregisterReceiver(replayReceiver);
        App.IS_FIRST_PLAY = true;
        App.URL_BROADCAST_CACHE = null;
        errorListener = null;
        bufferingListener = null;
        infoListener = null;
        preparedListener = null;
        completedListener = null;
        tipPopup = null;
    }

    /**
     * In full screen, back only returns to portrait. Otherwise, once data and a player exist, it
     * reports progress in seconds and lets reportPlayProgress finish the activity when the request
     * ends.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            exitFullScreen();
            isFullScreen = false;
        }else if (classInfo != null && mPlayer != null) {
            reportPlayProgress(true,classInfo.getVideo().get(videoIndex).getId(),courseId,(int)mPlayer.getCurrentPosition()/1000);
        }else {
            super.onBackPressed();
        }

    }

    /**
     * Reports progress without finishing again (isFinish false), stops playback if the App flag
     * says it is running, and closes any loading dialog.
     */
    @Override
    public void finish() {
        super.finish();
        if (mPlayer != null && App.IS_PLAYER_PLAYING) {

            reportPlayProgress(false, classInfo.getVideo().get(videoIndex).getId(), courseId, (int) mPlayer.getCurrentPosition() / 1000);
            mPlayer.stop();
            App.IS_PLAYER_PLAYING = false;
            mPlayer.setErrorListener(null);
        }
        errorListener = null;
        bufferingListener = null;
        infoListener = null;
        preparedListener = null;
        completedListener = null;

        LoadingDialog.dismissLoading(this);
    }

    /**
     * Sends every click to onClick and maps each tab to the pager page of the same index.
     */
    @Override
    protected void initLogic()
    {

        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);

        retryView.setOnClickListener(this);

        surfaceView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        playCoverImage.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);

        tabLayout3.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {

            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                if (tab == tabLayout3.getTabAt(0))
                {

                    viewPager.setCurrentItem(0);

                } else if (tab == tabLayout3.getTabAt(1))
                {

                    viewPager.setCurrentItem(1);

                } else if (tab == tabLayout3.getTabAt(2))
                {

                    viewPager.setCurrentItem(2);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }

        });
        // Passes touches to the gesture detector. onDown returns false, so the view's own click
        // handling still runs and a tap reaches onClick for sv_broadcast.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = mDetector.onTouchEvent(event);
                // After a scroll, lifting the finger hides the indicator popup 1.5 s later.
                if (event.getAction() == MotionEvent.ACTION_UP && isScrolling && null != volumePopup) {
                    isScrolling = false;
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            volumePopup.dismiss();
                        }
                    }, 1500);
                }
                return handled;
            }
        });


    }

    /**
     * Dispatches clicks by view id; after the switch every id also goes to handleRetryClick.
     */
    @Override  // 处理点击事件
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.img_full_screen_broadcast:
                if (!isFullScreen)
                {
                    enterFullScreen();
                    fullScreenButton.setImageResource(R.mipmap.img_zoom_out);
                    isFullScreen = true;
                } else
                {
                    exitFullScreen();

                    fullScreenButton.setImageResource(R.mipmap.img_zoom_in);
                    isFullScreen = false;
                }
                break;

            case R.id.iv_left_1:
            case R.id.rl_left_1:
                if (isFullScreen)
                {
                    exitFullScreen();
                    isFullScreen = false;
                } else
                {
                    finish();
                }

                break;
            case R.id.img_play_broadcast:
                // Toggles on App.IS_PLAYER_PLAYING rather than isPlaying; that flag is also set by
                // the first-frame and buffering events.
                if (!App.IS_PLAYER_PLAYING)
                {
                    if (mPlayer != null) {
                        playButton.setImageResource(R.mipmap.img_pause);
                        mPlayer.play();
                    }
                    App.IS_PLAYER_PLAYING = true;
                } else
                {
                    pausePlayer();
                    playButton.setImageResource(R.mipmap.img_play);
                    App.IS_PLAYER_PLAYING = false;
                }

                break;
            case R.id.iv_cover_broadcast:
            case R.id.iv_cover_play:
                //启动网络播放器
                coverImage.setVisibility(View.GONE);
                playCoverImage.setVisibility(View.GONE);
                //视频播放
                startPlayback(0);
                classInfo.getVideo().get(videoIndex).setPlaying(true);
                if (classInfoCallback != null) {
                    classInfoCallback.onClassInfoChanged(classInfo);
                }
                break;

            case R.id.sv_broadcast:
                // A tap on the video toggles the overlay controls and schedules the popup's
                // dismissal.
                showControls(controlsVisible);
                isScrolling = false;
                //隐藏音量调节器
                if (!isScrolling && null != volumePopup) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            volumePopup.dismiss();
                        }
                    }, 1500);
                }
                break;

        }

        handleRetryClick(this,view.getId());
    }

    @Override
    protected void onNetworkRestored() {
        //去加载数据
        initData(null);
    }

    /**
     * Showing queues MSG_TOGGLE_CONTROLS for two seconds later, and that message hides the
     * controls because controlsVisible is now false. Hiding cancels a pending toggle. Example: a
     * tap shows them, and two seconds later they hide.
     */
    public void showControls(boolean visible) {
        if (visible) {
            controlsVisible = false;
            ivLeft.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            fullScreenButton.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            currentTimeText.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(MSG_TOGGLE_CONTROLS, CONTROL_HIDE_DELAY);
        } else {
            controlsVisible = true;
            ivLeft.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            fullScreenButton.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
            currentTimeText.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            handler.removeMessages(MSG_TOGGLE_CONTROLS);
        }
    }


    /**
     * Hides the soft keyboard using the window token of tvTitleDown.
     */
    public void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(tvTitleDown.getWindowToken(), 0);
        }
    }

    /**
     * Always builds the player. It starts playback only if isSurfaceReleased is false; that flag
     * starts true and surfaceDestroyed sets it true again, so playback begins from a cover tap or
     * from onRestart.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        logDebug("画面创建");
        initPlayer();

        if(mPlayer != null && !isSurfaceReleased) {
            //开始播放视频
            startPlayback(0);
        }
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        logDebug("画面改变");
    }
    /**
     * Set when the surface goes away; onStop and onRestart read it to choose between a full
     * restart and a resume, and onRestart clears it.
     */
    private boolean isSurfaceDestroyed = false;
    private boolean isSurfaceReleased = true;

    /**
     * Reports the position in seconds, then stops, detaches and destroys the player. A new one
     * must be built through initPlayer.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        logDebug("画面销毁");
        isSurfaceReleased = true;
        isPlaying = false;
        if(mPlayer != null){
            if (classInfo != null) {
                reportPlayProgress(false,classInfo.getVideo().get(videoIndex).getId(),courseId,(int)mPlayer.getCurrentPosition()/1000);
            }
            mPlayer.stop();
            mPlayer.releaseVideoSurface();
            mPlayer.setInfoListener(null);
            mPlayer.destroy();
            mPlayer = null;
        }
        isSurfaceDestroyed = true;
    }

    /**
     * If the surface is already gone, stores videoUrl in the App cache and drops the player
     * reference; otherwise it just pauses.
     */
    @Override
    protected void onStop(){
        super.onStop();
        logDebug("isSurfaceDestroyed = " + isSurfaceDestroyed+"mPlayer = " +mPlayer);
        if(isSurfaceDestroyed){
            App.URL_BROADCAST_CACHE = videoUrl;
            if(mPlayer != null&& App.IS_PLAYER_PLAYING){
                mPlayer.stop();
                mPlayer.releaseVideoSurface();
                isPlaying = false;
            }
            mPlayer = null;
        }else{
            pausePlayer();
        }
    }

    /**
     * After surface loss, shows the cover and restarts from 0 after two seconds; startPlayback
     * builds a new player because mPlayer is null. Otherwise it resumes the paused player.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        logDebug("onRestart");
        if(isSurfaceDestroyed){
            coverImage.setVisibility(View.VISIBLE);
            // 延迟两秒后重新播放
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startPlayback(0);
                }
            }, 2000);
        }else if(mPlayer != null){
            mPlayer.resume();
        }
        isSurfaceDestroyed = false;
    }

    /**
     * Creates the player and its seek-complete listener only when none exists, but sets buffering,
     * scaling and the five listeners on every call.
     */
    public void initPlayer()
    {

        if (mPlayer == null) {
            mPlayer = new AliVcMediaPlayer(this, surfaceView);
            mPlayer.setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
                @Override
                public void onSeekCompleted() {
                    //执行播放操作
                    if (null != mPlayer && isSeeking) {
                        mPlayer.play();
                        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
                    }
                    isSeeking = false;
                }
            });
        }
        mPlayer.setMaxBufferDuration(10000);//缓存上限
        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);

        mPlayer.setPreparedListener(preparedListener);//准备播放
        mPlayer.setErrorListener(errorListener);
        mPlayer.setInfoListener(infoListener);
        mPlayer.setBufferingUpdateListener(bufferingListener);
        mPlayer.setCompletedListener(completedListener);

    }


    /**
     * Shows the controls and makes sure a player exists. When not playing it sets the decoder and
     * prepares videoUrl, seeking first if playTime is not 0; otherwise it resumes. It then marks
     * the state as playing and active and starts the tick.
     */
    public void startPlayback(int playTime)
    {
        showControls(true);

        if (mPlayer == null) {
            initPlayer();
        }
        logDebug("isPlaying = " + isPlaying + " , mPlayer == " + mPlayer + ",play_time = " +playTime);
        if (!isPlaying && mPlayer != null) {
            //播放器播放之前设置解码方式
            mPlayer.setDefaultDecoder(0);
            if(playTime!=0)mPlayer.seekTo(playTime);
            mPlayer.prepareAndPlay(videoUrl);
            App.IS_FIRST_PLAY = false;
        } else if(mPlayer != null){
            mPlayer.resume();
        }
        isPlaying = true;
        isSurfaceReleased = false;
        handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);


    }


    /**
     * Pauses only when a player exists; isPlaying is left alone otherwise.
     */
    public void pausePlayer() {
        if (mPlayer != null) {
            mPlayer.pause();
            isPlaying = false;
        }

    }

    /**
     * Switches to landscape, hides the status bar and stretches the video container over the whole
     * parent.
     */
    public void enterFullScreen() {
        parentLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        videoContainer.setLayoutParams(params);
    }

    /**
     * Goes back to portrait with the status bar and a 210 dp container, matching the surface size
     * set in initView.
     */
    public void exitFullScreen() {
        parentLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(this, 210));
        videoContainer.setLayoutParams(params);
    }


    /**
     * Each setter keeps one listener; a second call replaces the first.
     */
    public void setClassDataListener(ClassPlayActivity.ClassDataListener listener) {
        this.classDataListener = listener;
    }
    public void setClassInfoCallback(ClassInfoCallback callback) {
        this.classInfoCallback = callback;
    }
    public void setClassInfoListener(ClassInfoListener listener) {
        this.classInfoListener = listener;
    }

    //播放视频资源准备监听器
    private class PlayerPreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
            logDebug("准备播放");
        }
    }

    //播放视频资源错误监听器
    private class PlayerErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int errorCode, String errorMessage) {
            switch (errorCode) {
                //资源地址不存在
                case 4004:
                    logDebug("没有设置视频源或视频地址不存在");
                    break;
                case 4003:
                    logDebug("无效的输入，请检查输入地址或者网络链接");
                    break;
                case 4008:
                    logDebug("视频加载超时，请检查网络状况");
                    break;
                case 4019:
                    logDebug("视频编码格式不支持");
                    break;
                case 4014:
                    logDebug("当前网络不可用");
                    break;
                case 4005:
                    logDebug("读取视频源失败");
                    break;
                case 4022:
                    logDebug("没有设置显示窗口，请先设置播放视图");
                    break;
                case 4021:
                    logDebug("非法的播放器状态");
                    break;
                default:
                    logDebug("播放器错误 VideoErrorListener onError code" + errorCode + "msg == " + errorMessage);
                    break;
            }
        }
    }


    //播放信息监听
    private class PlayerInfoListener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int type, int extra) {
            switch (type) {
                //首帧显示
                case 3:
                    logDebug("首帧显示时间");
                    App.IS_PLAYER_PLAYING = true;
                    coverImage.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.VISIBLE);
                    titleLayout.setVisibility(View.VISIBLE);
                    //动态隐藏操作
                    handler.sendEmptyMessage(MSG_TOGGLE_CONTROLS);

                    //获取总时间
                    duration = (int) mPlayer.getDuration();
                    durationText.setText(formatTime(duration));

                    // The seek bar listener is turned on only after duration is set, so the
                    // percentage-to-milliseconds conversion has a real length.
                    setSeekBarListener(true);
                    //播放进度刷新
                    handler.removeMessages(MSG_UPDATE_PROGRESS);
                    handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);

                    break;

                //未知信息
                case 100:
                    logDebug("未知信息");
                    break;
                //开始缓冲
                case 101:
                    logDebug("开始缓冲");
                    App.IS_PLAYER_PLAYING = false;
                    Toast.makeText(ClassPlayActivity.this, "亲，视频正在缓冲，稍后自动播放",
                            Toast.LENGTH_SHORT).show();
                    break;
                //结束缓冲
                case 102:
                    App.IS_PLAYER_PLAYING = true;
                    logDebug("结束缓冲");
                    break;
                default:
                    break;
            }


        }
    }
    //获取播放缓冲状态
    public class PlayerBufferingListener implements MediaPlayer.MediaPlayerBufferingUpdateListener {
        @Override
        public void onBufferingUpdateListener(int i) {
        }
    }

    //播放结束
    public class PlayerCompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
        @Override
        public void onCompleted() {
            coverImage.setVisibility(View.VISIBLE);
            playCoverImage.setVisibility(View.VISIBLE);
            mPlayer.stop();
            isPlaying = false;
            Toast.makeText(ClassPlayActivity.this, "视频已播放完",
                    Toast.LENGTH_SHORT).show();
        }
    }


    //TabLayout适配器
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

        @Override  //这个方法在设置了 setupWithViewPager 后调用
        public CharSequence getPageTitle(int position) {
            if (position == 0){
                return tabTitles[0];
            }else if (position == 1) {
                return tabTitles[1];
            } else if (position == 2) {
                return tabTitles[2];
            }

            return null;
        }
    }
    /**
     * Called from onDataReceived and again when a cover tap starts playback.
     */
    public interface ClassInfoCallback {
        void onClassInfoChanged(ClassInfoBean.DataBean classInfo);
    }
    public interface ClassInfoListener {
        void onClassInfoReady(ClassInfoBean.DataBean classInfo);
    }
    public interface ClassDataListener {
        void onClassDataLoaded(ClassInfoBean.DataBean classInfo);
    }
    /**
     * The two network actions share lastReceiveTime, so any network broadcast within 1000 ms of
     * the last handled one is dropped; e.g. available at t and unavailable at t+600 ignores the
     * second.
     */
    public class PlayReplayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent){
            Log.e("ReplayReceiver", "action == " + intent.getAction());
            if(intent.getAction().equals(Constants.ACTION_NET_AVALIABLE)){
                currentTime = System.currentTimeMillis();
                logDebug("AVALIABLE thisTime == " + currentTime);
                if ( currentTime  > lastReceiveTime + 1000){
                    lastReceiveTime = currentTime;
                    // Reconnects only while a surface is in use and a player exists.
                    if(!isSurfaceReleased&& mPlayer != null  ){
                        mPlayer.prepareAndPlay(videoUrl);
                    }
                }
            }else if(intent.getAction().equals(Constants.ACTION_NET_UNAVALIABLE)) {
                currentTime = System.currentTimeMillis();
                logDebug("UNAVALIABLE thisTime == " + currentTime);
                if ( currentTime > lastReceiveTime + 1000){
                    lastReceiveTime = currentTime;
                    Toast.makeText(ClassPlayActivity.this, "亲，您没有开网哦", Toast.LENGTH_SHORT).show();
                    if(mPlayer != null){
                        mPlayer.stop();
                        Log.e("ReplayReceiver", " mPlayer.stop()");
                    }
                    Log.e("ReplayReceiver", "ACTION_NET_UNAVALIABLE");
                }
            }else if(intent.getAction().equals(Constants.ACTION_CHANGE_CLASS_URL)){
                // Reads the old position in seconds before stop and reset, for the progress report
                // below.
                int lastPlayingtTime = (int)mPlayer.getCurrentPosition()/1000;
                mPlayer.stop();
                mPlayer.reset();
                isPlaying = false;
                int playing_course_id = intent.getIntExtra("contents_course_id",0);
                String tag = intent.getStringExtra("contents_tag");
                // This local shadows the field; the field is set explicitly through
                // ClassPlayActivity.this.
                int videoIndex = intent.getIntExtra("contents_position",0);
                contentsId = intent.getIntExtra("contents_id", 0);

                int lastPosition = intent.getIntExtra("contents_lastposition",-1);

                // A switch from the contents tab keeps the loaded course and changes only the URL,
                // index and cover. Any other tag reloads the course, and contentsId picks the
                // video when it arrives.
                if(tag.equals("ContentsFragment")){
                    videoUrl = intent.getStringExtra("contents_url");
                    ClassPlayActivity.this.videoIndex = videoIndex;
                    coverImage.setVisibility(View.VISIBLE);
                    playCoverImage.setVisibility(View.VISIBLE);
                    if (classInfo != null) {
                        Glide.with(context)
                                .load(classInfo.getVideo().get(videoIndex).getCover())
                                .into(coverImage);
                    }
                }else {
                    loadClassInfo(playing_course_id);
                }
                // -1 means there is no previous video to report; otherwise the old position goes
                // out under that video's id.
                if(lastPosition !=-1){
                    reportPlayProgress(false,classInfo.getVideo().get(lastPosition).getId(),playing_course_id,lastPlayingtTime);
                }
            }
        }
    }
    /**
     * Course id from the launching intent, -1 if it was absent.
     */
    private int courseId;
    /**
     * Null while a course request is in flight, because loadClassInfo clears it first.
     */
    private ClassInfoBean.DataBean classInfo;

    /**
     * currentPlayTime is in seconds, as the callers pass it. With no logged-in user nothing is
     * sent; with isFinish the activity finishes right away. Otherwise it finishes only when the
     * request succeeds or fails, so back waits for the server.
     */
    private void reportPlayProgress(final boolean isFinish, int courseVideoId, int courseId, int currentPlayTime){
        if (App.USER == null) {
            if (isFinish) {
                finish();
            }
            return;
        }

        ApiRequests.addScheduleProgress(this, App.USER.getId(), courseVideoId, courseId, currentPlayTime, new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();

                logDebug("getSelectedClassInfo s = " + s);
                if (isFinish) {
                    finish();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (isFinish) {
                    finish();
                }
            }
        });

    }
}
