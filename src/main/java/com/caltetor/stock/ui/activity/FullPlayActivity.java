/*
 * Plays one video URL full screen in landscape through an AliVcMediaPlayer drawn on a SurfaceView,
 * then broadcasts the viewing state back when the screen closes. Launch extras supply the URL,
 * start position, progress percent, play state, title, source screen, video id and favourite
 * state. Each new surface resets and prepares the player; on the first frame the info listener
 * pauses and seeks to the saved position, and onSeekCompleted then resumes or stays paused based
 * on pendingInitialSeek and playing. A Handler runs one-second progress ticks and hides the
 * controls after three seconds. Taps toggle the controls, vertical drags adjust brightness (left
 * half) or volume (right half), and the favourite icon calls the add or remove endpoints.
 */
package com.caltetor.stock.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.constant.Constants;
import com.stock.util.DensityUtil;
import com.stock.util.NetworkUtil;
import com.stock.util.ScreenUtils;

/**
 * Acts as its own surface, seek bar and seek-complete callback, so surface lifecycle, user
 * dragging and seek completion all land in this activity.
 */
public class FullPlayActivity extends BaseActivity implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, MediaPlayer.MediaPlayerSeekCompleteListener {

    private AliVcMediaPlayer player;
    private SurfaceHolder surfaceHolder;
    private ImageView halfScreenButton;
    private TextView tvDuration;
    private TextView tvCurrent;
    private ImageView playButton;
    private SeekBar seekBar;
    private String url;
    /**
     * Playback position in milliseconds: read from the intent, refreshed in surfaceDestroyed, used
     * as the seek target on the first frame, and reported by finish while a restore seek is still
     * pending.
     */
    private int position;
    private SurfaceView surfaceView;
    private PreparedListener preparedListener = new PreparedListener();
    private ErrorListener errorListener = new ErrorListener();
    private InfoListener infoListener = new InfoListener();
    private BufferingUpdateListener bufferingUpdateListener = new BufferingUpdateListener();
    private CompletedListener completedListener = new CompletedListener();
    private ImageView loadingView;

    /**
     * Whether playback should resume once the restore seek completes; false leaves the video
     * paused with the controls shown.
     */
    private boolean playing;
    /**
     * Seek bar value, written elsewhere as position * 100 / duration; restored onto the seek bar
     * after the initial seek.
     */
    private int progress;
    /**
     * Compared with "home_fragment" in finish to choose the broadcast action, so the launching
     * intent must supply it.
     */
    private String from;
    /**
     * Video id sent to the like endpoints; it is -1 when the intent carries no "id".
     */
    private int videoId;
    private boolean isCollected;
    private String title;

    @Override
    protected void initVariables() {
        //设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //设置横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        //去掉状态栏
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, so the window flags are set first
        // and the layout is attached last.
        setContentView(R.layout.activity_full_screen);
    }

    /**
     * 初始化布局
     * @param savedInstanceState
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Every field keeps its Java default when no intent is present; finish would then fail on
        // the null "from".
        if(intent != null) {
            position = intent.getIntExtra("position",0);
            url = intent.getStringExtra("url");
            title = intent.getStringExtra("title");
            progress = intent.getIntExtra("progress", 0);
            playing = intent.getBooleanExtra("playing",false);
            from = intent.getStringExtra("from");
            videoId = intent.getIntExtra("id" ,-1);
            isCollected = intent.getBooleanExtra("is_collected" ,false);
        }

        setupToolbar1WithRightIcon2(0x7f000000,
                R.mipmap.img_arrow_left,
                -1,
                title,
                -1,
                DensityUtil.dp2px(this, 10f),
                -1,
                -1,
                0);
        surfaceView = (SurfaceView) findViewById(R.id.sv);
        controlLayout = (RelativeLayout) findViewById(R.id.rl_control);
        halfScreenButton = (ImageView) findViewById(R.id.img_half_screen);
        playButton = (ImageView) findViewById(R.id.iv_control_play);
        tvCurrent = (TextView) findViewById(R.id.tv_current);
        tvDuration = (TextView) findViewById(R.id.tv_during);
        seekBar = (SeekBar) findViewById(R.id.pg_progress);
        // Tints both the track and the thumb white so they stay visible over video.
        seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // Shows the handed-over progress and time right away, before the player reports anything.
        seekBar.setProgress(progress);
        tvCurrent.setText(formatTime(position));
        loadingView = (ImageView) findViewById(R.id.iv_loading);
        // The animated loading image stays until the first frame or the end of buffering hides it.
        Glide.with(this).asGif().load(R.mipmap.img_loading).into(loadingView);
        // ivRight2 serves as the favourite toggle; initEvent sets its icon.
        ivRight2.setVisibility(View.VISIBLE);

    }

    /**
     * 初始化事件
     * @param savedInstanceState
     */
    @Override
    protected void initEvent(Bundle savedInstanceState) {
        // The icon starts from the state passed in; later changes happen only after a successful
        // server response.
        if(isCollected) {
            ivRight2.setImageResource(R.mipmap.img_collection_red);
        } else {
            ivRight2.setImageResource(R.mipmap.img_collection_white);
        }
        // The player is not created here; it waits for surfaceCreated, which needs the surface
        // callback registered first.
        initSurface();
        // Seeds the volume that adjustVolume later steps and clamps to 0..100.
        volume = NetworkUtil.getCurrentVolume(this);
    }

    /**
     * 初始化SurfaceHolder
     */
    public void initSurface() {
        // surfaceCreated arrives asynchronously once the surface exists, and it again after each
        // recreation.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }


    /**
     * 初始化播放器
     */
    public void initPlayer() {
        // The player is built once and reused; on later surfaces, reset clears the old source
        // before the new surface is attached.
        if (player == null && surfaceView != null) {
            player = new AliVcMediaPlayer(this, surfaceView);
        }
        player.reset();
        player.setVideoSurface(surfaceView.getHolder().getSurface());
        player.setDefaultDecoder(0);
        player.setMaxBufferDuration(20000);
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        // Every listener is reattached after reset, and the activity itself handles seek
        // completion, which drives the restore logic.
        player.setPreparedListener(preparedListener);
        player.setErrorListener(errorListener);
        player.setInfoListener(infoListener);
        player.setBufferingUpdateListener(bufferingUpdateListener);
        player.setCompletedListener(completedListener);
        player.setSeekCompleteListener(this);

    }

    /**
     * 初始化逻辑
     */
    @Override
    protected void initLogic() {
        ivLeft.setOnClickListener(this);
        leftLayout.setOnClickListener(this);
        ivRight2.setOnClickListener(this);
        halfScreenButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        surfaceView.setOnClickListener(this);
        // All touches go through gestureDetector, which onStart creates. When a finger lifts after
        // a scroll, the brightness or volume popup is dismissed 1.5 s later.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = gestureDetector.onTouchEvent(event);
                if (event.getAction() == MotionEvent.ACTION_UP && scrolling && popupWindow != null) {
                    scrolling = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    }, 1500);
                }
                return handled;
            }
        });
    }

    /**
     * 初始化数据
     * @param savedInstanceState
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    /**
     * The half-screen button, the back arrow and its surrounding area all share the same exit
     * path.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_half_screen://切换到小屏效果
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                exit();
                break;
            case R.id.iv_right_2://收藏
                // The flag flips before the request; the icon changes only when the server reports
                // success.
                isCollected = !isCollected;
                if(isCollected) {
                    addCollection();
                } else {
                    removeCollection();
                }
                break;
            case R.id.iv_control_play:
                if(player != null) {
                    // Pausing stops the progress ticks and keeps the controls shown with no hide
                    // pending; resuming restarts the ticks and schedules a hide 3 s later.
                    if(player.isPlaying()) {
                        playButton.setImageResource(R.mipmap.img_play);
                        player.pause();
                        handler.removeMessages(MSG_UPDATE_PROGRESS);
                        toolbar.setVisibility(View.VISIBLE);
                        controlLayout.setVisibility(View.VISIBLE);
                        handler.removeMessages(MSG_HIDE_CONTROLS);
                    } else {
                        playButton.setImageResource(R.mipmap.img_pause);
                        player.play();
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                        handler.removeMessages(MSG_HIDE_CONTROLS);
                        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
                    }
                }
                break;
        }
    }

    private void exit() {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        pendingInitialSeek = true;
        hasSeeked = false;
    }

    /**
     * Works out what to report back, rewinds it, broadcasts it, then stops the handler work before
     * the activity closes.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        int currentPosition = position;
        boolean isPlaying = playing;
        int currentProgress = progress;
        // While a restore seek is in flight, the player has not reached the saved spot yet, so the
        // saved fields are reported instead of live values.
        if(hasSeeked && pendingInitialSeek) {
            currentPosition = position;
            isPlaying = playing;
            currentProgress = progress;
        } else if(player != null) {
            // Live values are used otherwise; for example, 65000 ms of a 200000 ms video gives a
            // progress of 65000 * 100 / 200000 = 32 with integer division.
            currentPosition = player.getCurrentPosition();
            isPlaying = player.isPlaying();
            int duration = player.getDuration();
            if(duration != 0) {
                currentProgress = currentPosition * 100 / duration;
            }
        }
        // The reported position is rewound 10 s, so 65000 becomes 55000, and anything at or below
        // 10000 becomes 0.
        if(currentPosition > 10000) {
            intent.putExtra("position" ,currentPosition - 10000);
        } else {
            intent.putExtra("position", 0);
        }
        intent.putExtra("playing" ,isPlaying);
        intent.putExtra("progress" ,currentProgress);
        if(from.equals("home_fragment")) {
            intent.setAction(Constants.ACTION_HALF_SCREEN);
        } else {
            intent.setAction(Constants.ACTION_HALF_SCREEN_EXCHANGE_RECORD);
        }
        // The broadcast goes out before pausing so it carries the play state as it was; the
        // receiver picks it by action.
        sendBroadcast(intent);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        // Pending messages are removed so the handler does not touch the player or views after the
        // screen closes.
        handler.removeMessages(MSG_UPDATE_PROGRESS);
        handler.removeMessages(MSG_HIDE_CONTROLS);
        super.finish();
    }

    /**
     * Formats milliseconds as mm:ss with no hours field. For example, 125000 gives 125 s, which is
     * "02:05", and 3725000 gives "62:05"; negative values give "00:00".
     */
    public String formatTime(long mss) {
        if (mss < 0) {
            return "00:00";
        }
        int seconds = (int) (mss / 1000);
        int minute = seconds / 60;
        int second = seconds % 60;
        return second < 10 ? (minute < 10 ? "0"+ minute + ":0" + second : minute + ":0" + second) : (minute < 10 ? "0" + minute +":" + second :  minute +":" + second);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Each new surface resets the player and starts it again from the URL; the first-frame
        // info event then moves it to the saved position.
        initPlayer();
        if (player != null && !player.isPlaying()) {
            player.prepareAndPlay(url);
            handler.removeMessages(MSG_HIDE_CONTROLS);
            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The new surface resets and prepares the player again, and its first frame seeks to
        // this position and takes this state, so the viewer goes on from here.
        if (player != null) {
            position = player.getCurrentPosition();
            playing = player.isPlaying();
            progress = seekBar.getProgress();
            pendingInitialSeek = true;
        }
    }

    /**
     * Handles two self-managed messages: MSG_UPDATE_PROGRESS reposts itself every second until
     * removed, and MSG_HIDE_CONTROLS hides the toolbar and control bar once.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    int currentPosition = player.getCurrentPosition();
                    tvCurrent.setText(formatTime(currentPosition));
                    int durantion = player.getDuration();
                    tvDuration.setText(formatTime(durantion));
                    // Guards against a zero duration before the player knows it. For example,
                    // 30000 of 120000 ms sets the bar to 25.
                    if (durantion != 0) {
                        seekBar.setProgress(currentPosition * 100 / durantion);
                    }
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
                    break;
                case MSG_HIDE_CONTROLS: {
                    // Clearing the flag lets the next single tap show the controls again.
                    controlsVisible = false;
                    toolbar.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.GONE);
                }
                break;
            }
        }
    };

    /**
     * Both the restore seek started on the first frame and seeks from user dragging complete here;
     * pendingInitialSeek tells them apart.
     */
    @Override
    public void onSeekCompleted() {
        hasSeeked = false;
        // After a restore seek, the saved progress and play state decide whether playback resumes
        // or stays paused with the controls shown.
        if (pendingInitialSeek) {
            seekBar.setProgress(progress);
            pendingInitialSeek = false;
            if (!playing) {
                player.pause();
                toolbar.setVisibility(View.VISIBLE);
                controlLayout.setVisibility(View.VISIBLE);
            } else {
                player.play();
                handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
            }
        } else {
            // A user seek always resumes playback, even if the video was paused before dragging.
            player.play();
            handler.sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, 1000);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser filters out the handler's own setProgress calls, so only dragging seeks. For
        // example, progress 40 on a 150000 ms video seeks to 60000.
        if (fromUser && player != null) {
            int position = progress * player.getDuration() / 100;
            player.seekToAccurate(position);
            // Stays true until onSeekCompleted, which finish checks when choosing which values to
            // report.
            hasSeeked = true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pauses while dragging; onSeekCompleted resumes play and the progress ticks.
        if(player != null && player.isPlaying()) {
            player.pause();
            handler.removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Only logs; prepareAndPlay starts playback on its own, and the first-frame info event handles
     * positioning.
     */
    private class PreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
            logDebug("");
        }
    }

    /**
     * On completion, rewinds the UI to zero and prepares the URL again. Because completed is set,
     * the next first frame pauses without the restore seek, so the video waits at the start with
     * the play icon shown.
     */
    public class CompletedListener implements MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            completed = true;
            player.stop();
            player.reset();
            tvCurrent.setText(formatTime(0));
            seekBar.setProgress(0);
            playButton.setImageResource(R.mipmap.img_play);
            if(player != null)
                player.prepareAndPlay(url);
            Toast.makeText(FullPlayActivity.this, "视频已播放完", Toast.LENGTH_SHORT).show();
            handler.removeMessages(MSG_UPDATE_PROGRESS);
            handler.removeMessages(MSG_HIDE_CONTROLS);
            toolbar.setVisibility(View.VISIBLE);
            controlLayout.setVisibility(View.VISIBLE);
        }
    }

    public class BufferingUpdateListener implements MediaPlayer.MediaPlayerBufferingUpdateListener {
        @Override
        public void onBufferingUpdateListener(final int buffingProgress) {
        }
    }

    /**
     * 播放器错误
     */
    private class ErrorListener implements MediaPlayer.MediaPlayerErrorListener {
        @Override
        public void onError(int code, String msg) {
            switch (code) {
                case 4003:
                    logDebug("无效的输入，请检查输入地址或者网络链接");
                    break;
                case 4004:
                    logDebug("没有设置视频源或视频地址不存在");
                    break;
                case 4005:
                    logDebug("");
                    break;
                case 4008:
                    logDebug("");
                    break;
                case 4014:
                    logDebug("当前网络不可用");
                    break;
                case 4019:
                    logDebug("");
                    break;
                case 4021:
                    logDebug("非法的播放器状态");
                    break;
                case 4022:
                    logDebug("");
                    break;
                default:
                    logDebug("播放器错误 VideoErrorListener onError code" + code + "msg == " + msg);
                    break;

            }
        }
    }

    /**
     * RenderingStart
     * BufferStart
     * BufferEnd
     */
    private class InfoListener implements MediaPlayer.MediaPlayerInfoListener {

        /**
         * Info events toggle the loading image and the global App.IS_PLAYER_PLAYING flag around
         * buffering, and code 3 triggers the restore seek.
         */
        @Override
        public void onInfo(int codeInfo, int extraValue) {
            switch (codeInfo) {
                case 100:
                    logDebug("");
                    break;
                case 101:
                    //video buffer
                    logDebug("");
                    loadingView.setVisibility(View.VISIBLE);
                    App.IS_PLAYER_PLAYING = false;
                    Toast.makeText(FullPlayActivity.this, "亲，视频正在缓冲，稍后自动播放", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    //video buffer end
                    App.IS_PLAYER_PLAYING = true;
                    loadingView.setVisibility(View.GONE);
                    logDebug("");
                    break;
                case 3:
                    //first frame show time
                    logDebug("首帧显示时间");
                    loadingView.setVisibility(View.GONE);
                    // Pausing before the seek keeps the video from playing from the start while it
                    // seeks; onSeekCompleted decides whether to resume.
                    player.pause();
                    if(completed) {
                        completed = false;
                    } else {
                        player.seekTo(position);
                        hasSeeked = true;
                    }
                    break;
            }
        }
    }

    /**
     * Message ids only need to differ from each other within this handler.
     */
    private static final int MSG_UPDATE_PROGRESS = 4387;
    private static final int MSG_HIDE_CONTROLS = 6179;


    /**
     * Starts true because the controls are visible at launch; single taps and MSG_HIDE_CONTROLS
     * keep it in step with the views.
     */
    private boolean controlsVisible = true;
    private RelativeLayout controlLayout;
    private GestureDetector gestureDetector;
    /**
     * Set by onScroll and cleared on finger lift, tap or fling, which then schedule the popup
     * dismissal.
     */
    private boolean scrolling = false;
    /**
     * The popup, its view, icon and text are created together on first use in showPopup and reused
     * afterwards.
     */
    private PopupWindow popupWindow = null;
    private View popupView = null;
    private ImageView popupIcon = null;
    private TextView popupText = null;
    /**
     * True means the next seek completion is the restore seek, which applies the saved progress
     * and play state.
     */
    private boolean pendingInitialSeek = true;
    /**
     * True from the moment a seek is issued until it completes.
     */
    private boolean hasSeeked = false;
    /**
     * Set on playback completion so the next first frame skips the restore seek once.
     */
    private boolean completed = false;

    @Override
    public void onStart() {
        super.onStart();

        // The detector is rebuilt on every start and set to null in onDestroy.
        gestureDetector = new GestureDetector(new GestureDetector.OnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                // Each tap toggles the controls; showing them schedules a hide 3 s later, while
                // hiding cancels nothing pending.
                scrolling = false;
                if (!scrolling && popupWindow != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    }, 1500);
                }
                if (!controlsVisible) {
                    controlsVisible = true;
                    toolbar.setVisibility(View.VISIBLE);
                    controlLayout.setVisibility(View.VISIBLE);
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
                } else {
                    controlsVisible = false;
                    toolbar.setVisibility(View.GONE);
                    controlLayout.setVisibility(View.GONE);
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                scrolling = false;
                if (!scrolling && popupWindow != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            popupWindow.dismiss();
                        }
                    }, 1500);
                }
                return true;
            }

            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent motionEvent) {

            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrolling = true;

                // Up or down comes from the start and current y positions. Both the start and
                // current x must lie in the same half of the screen: the left half changes
                // brightness, the right half volume, with a step of 2 per scroll event.
                if(e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY) > 0.5 && e1.getX() < ScreenUtils.getScreenWidth(FullPlayActivity.this) / 2 && e2.getX() < ScreenUtils.getScreenWidth(FullPlayActivity.this) / 2) {
                    //手指上移，屏幕变亮
                    float light = adjustBrightness(2);
                    showPopup(R.mipmap.img_sun, "" + (int) (light * 100));
                }

                if(e1.getY() - e2.getY() < 0.5 && Math.abs(distanceY) > 0.5 && e1.getX() < ScreenUtils.getScreenWidth(FullPlayActivity.this) / 2 && e2.getX() < ScreenUtils.getScreenWidth(FullPlayActivity.this) / 2) {
                    //手指下移，屏幕变暗
                    float light = adjustBrightness(-2);
                    showPopup(R.mipmap.img_sun, "" + (int) (light * 100));
                }

                if(e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY) > 0.5 && e1.getX() > ScreenUtils.getScreenWidth(FullPlayActivity.this) / 2 && e2.getX() > ScreenUtils.getScreenWidth(FullPlayActivity.this) / 2) {
                    //手指上移，音量增大
                    int volume = adjustVolume(2);
                    showPopup(R.mipmap.img_voice, "" + volume);
                }

                if(e1.getY() - e2.getY() < 0.5 && Math.abs(distanceY) > 0.5 && e1.getX() > ScreenUtils.getScreenWidth(FullPlayActivity.this) / 2 && e2.getX() > ScreenUtils.getScreenWidth(FullPlayActivity.this) / 2) {
                    //手指下移，音量减小
                    int volume = adjustVolume(-2);
                    showPopup(R.mipmap.img_voice, "" + volume);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent motionEvent) {

            }
        });
    }

    /**
     * 调节屏幕亮度
     * @param percent
     * @return
     */
    public float adjustBrightness(float percent) {
        // A negative screenBrightness means the window follows the system setting, so the system
        // value is read first as the base.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        if(params.screenBrightness < 0) {
            params.screenBrightness = ScreenUtils.getSystemBrightness(this);
        }
        // Each step adds percent/255, then the result is clamped to 0.1..1. For example, 0.5 +
        // 2/255 is about 0.508, and the popup shows 50.
        params.screenBrightness = params.screenBrightness + percent / 255.0f;
        if(params.screenBrightness > 1) {
            params.screenBrightness = 1.0f;
        } else if(params.screenBrightness < 0.1) {
            params.screenBrightness = 0.1f;
        }
        this.getWindow().setAttributes(params);
        return params.screenBrightness;
    }
    private int volume;

    /**
     * 调节音量
     * @param percent
     * @return
     */
    public int adjustVolume(int percent) {
        // Clamps to 0..100, so 99 + 2 gives 100 and 1 - 2 gives 0; when there is no player, only
        // the stored value changes.
        volume = Math.max(0, Math.min(100, volume + percent));
        if(player != null) {
            int vol = volume > 100 ? 100 : volume < 0? 0 : volume;
            player.setVolume(vol);
            return vol;
        }
        return volume;
    }

    /**
     * 显示图标和文字提示
     * @param resourcesIc
     * @param showtext
     */
    public void showPopup(int resourcesIc , String showtext) {
        // The popup is inflated once at a fixed size of 100 x 60 dp and only refilled on later
        // calls.
        if(popupView == null && popupWindow == null) {
            popupView = LayoutInflater.from(FullPlayActivity.this).inflate(R.layout.popupwindow_brightness_or_volume ,null);
            popupWindow = new PopupWindow(popupView, DensityUtil.dp2px(this,100), DensityUtil.dp2px(this, 60));
            popupIcon = (ImageView) popupView.findViewById(R.id.iv_brightness_or_volume_popupwindow);
            popupText = (TextView) popupView.findViewById(R.id.tv_brightness_or_volume_popupwindow);
        }
        popupIcon.setImageResource(resourcesIc);
        popupText.setText(showtext);
        // Shown centred over the whole window; the touch and gesture handlers dismiss it 1.5 s
        // after the gesture ends.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0 ,0);
    }

    @Override
    protected void onDestroy() {
        // Clearing all handler callbacks before dropping the handler keeps delayed dismissals and
        // ticks from running after destruction.
        super.onDestroy();
        if(player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            releasePlayer();
            releaseSurface();
        }
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        bufferingUpdateListener = null;
        completedListener = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        gestureDetector = null;
        pendingInitialSeek = true;
    }

    /**
     * Detaches the listeners before destroy so no callback reaches this activity afterwards, then
     * drops the surface references too.
     */
    public void releasePlayer() {
        if (player != null) {
            player.reset();
            player.releaseVideoSurface();
            player.setPreparedListener(null);
            player.setErrorListener(null);
            player.setInfoListener(null);
            player.setBufferingUpdateListener(null);
            player.setCompletedListener(null);
            player.destroy();
            player = null;
        }
        releaseSurface();
    }

    /**
     * Removing the callback stops later surface events from reaching this activity.
     */
    public void releaseSurface() {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(this);
            surfaceHolder = null;
        }

        if (surfaceView != null) {
            surfaceView = null;
        }
    }


    /**
     * Needs a signed-in user; otherwise it shows a toast and sends no request.
     */
    private void addCollection() {
        if(App.USER == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiRequests.addLike(this, App.USER.getId(), videoId, "", new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                logDebug("addCollection = " + s);
                // A token-expired response is handed off and stops here; success is detected by
                // the body containing a {"code":200 prefix.
                if (handleTokenExpired(s, FullPlayActivity.this)) return;
                if (s.contains("{\"code\":200")) {
                    ivRight2.setImageResource(R.mipmap.img_collection_red);
                    Toast.makeText(app, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Mirrors addCollection: it needs a signed-in user, checks for an expired token first, and
     * turns the icon white only on a code 200 body.
     */
    private void removeCollection() {
        if(App.USER == null) {
            Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiRequests.removeLike(this, App.USER.getId(), videoId, new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String s = response.body();
                logDebug("deleteCollection = " + s);
                if (handleTokenExpired(s, FullPlayActivity.this)) return;
                if (s.contains("{\"code\":200")) {
                    ivRight2.setImageResource(R.mipmap.img_collection_white);
                    Toast.makeText(app, "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                String s = response.body();
                logDebug("deleteCollection e = " + s);
            }
        });
    }
}
