/*
 * Plays one video stream through AliVcMediaPlayer on a SurfaceView, with a password or
 * product-membership gate before playback, a grid of up to four related videos, sharing and an
 * attendance popup. initVariables reads the Intent extras and sets the layout, so it must run
 * before initView's lookups. initEvent registers a local broadcast receiver, and initData fetches
 * related videos. Clicks lead into startPlayback, which prepares or resumes the player. Player
 * callbacks and the main-thread uiHandler then refresh progress each second, auto-hide the
 * controls and reset the view when playback ends. The flags needsPrepare, isPlaying and isSeeking
 * are shared by the click handler, lifecycle methods, surface callbacks and receiver, while App
 * static fields carry the last URL and position so playback can resume after the surface is lost.
 */
package com.caltetor.stock.ui.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseActivity;
import com.caltetor.stock.bean.VideoListBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.event.RadioPlayEvent;
import com.caltetor.stock.function.share.ShareUtils;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.ui.adapter.RelativeVideoAdapter;
import com.stock.util.AppUtils;
import com.stock.util.NetworkUtil;
import com.stock.util.DensityUtil;
import com.stock.util.ScreenUtils;
import com.caltetor.stock.widget.CustomGridView;
import com.caltetor.stock.widget.LoadingDialog;
import com.caltetor.stock.widget.PasswordInputEditText;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the surface callback to create and tear down the player together with the drawing
 * surface, the grid item listener to open a related video, and the share listener to stop playback
 * during a share and restart it afterwards.
 */
public class VideoPlayActivity extends BaseActivity
    implements SurfaceHolder.Callback, AdapterView.OnItemClickListener, UMShareListener {
  private static final int MSG_TYPE_TWO = 2;
  private static final int MSG_TYPE_ONE = 1;
  /**
   * Message codes for uiHandler: hide ticks repeat once a second until MAX_HIDE_TICKS, progress
   * refresh repeats every second, and playback end resets the view.
   */
  private static final int MSG_HIDE_CONTROLS = 102;
  private static final int MSG_PLAYBACK_END = 134;
  private static final int MSG_PROGRESS_UPDATE = 86;
  /**
   * Number of MSG_HIDE_CONTROLS deliveries before the bars hide; the first is sent at once, so
   * with 4 they hide about three seconds after the first frame (ticks at 0, 1, 2 and 3 s).
   */
  private static final int MAX_HIDE_TICKS = 4;
  /**
   * Time in ms of the last handled network broadcast; both network actions share it, so any two
   * arriving within 1000 ms collapse to the first.
   */
  public long lastActionTime;
  private SurfaceView surfaceView;
  private ImageView playButton;
  private ImageView fullScreenButton;
  private RelativeLayout passwordLayout;
  private PasswordInputEditText passwordInput;
  private SeekBar progressBar;
  /**
   * Counts MSG_HIDE_CONTROLS deliveries; it goes back to 0 only when the controls are actually
   * hidden.
   */
  private int hideTickCount;
  /**
   * Set by PlayerCompletedListener; the next play click sees it, rewinds and re-prepares before
   * playing, then clears it.
   */
  private boolean playbackCompleted;
  private LinearLayout controlLayout;
  private TextView currentTimeView;
  private TextView durationView;
  /**
   * Stream length read at the first-frame info event; it stays 0 before that, and the progress
   * tick skips its division while it is 0.
   */
  private int durationMillis;
  /**
   * Set when the surface is destroyed; onRestart then restarts from App.TIME_REPLAY_CACHE instead
   * of simply calling play, and clears it.
   */
  private boolean resumeFromStop;
  private int screenWidth;
  private int screenHeight;
  private GestureDetector gestureDetector;
  /**
   * Volume level kept within 0 to 100 by adjustVolume, seeded from NetworkUtil.getVolume in
   * initEvent.
   */
  private int currentVolume;
  private boolean isFullScreen;
  /**
   * True from the start of a seek-bar drag until the seek completes; onSeekCompleted resumes
   * playback only while it is still true.
   */
  private boolean isSeeking;
  /**
   * Target position in ms computed from the bar's 0 to 100 progress.
   */
  private int seekTargetMillis;
  private PopupWindow sharepopup;
  private Button passwordConfirmButton;
  private TextView titleView;
  private CustomGridView relatedGridView;
  private SurfaceHolder surfaceHolder;
  private AliVcMediaPlayer mediaPlayer;
  private RelativeLayout rootLayout;
  private RelativeLayout videoContainer;
  private int videoId;
  private int categoryId;
  private String coverUrl;
  private String videoTitle;
  private String contentUrl;
  private String infoText;
  private RelativeVideoAdapter relatedAdapter;
  /**
   * 0 plays at once and 1 needs a product match or the password; it is -1 when the extra is
   * missing, and any value other than 0 or 1 leaves the cover click without playback.
   */
  private int openPasswordType;
  private String accessPassword;
  /**
   * Bracketed text list of product ids whose holders may play without the password, provided
   * addTime lies inside their product period.
   */
  private String noPasswordProducts;
  /**
   * Compared against the logged-in user's product start and end; -1 when the extra is missing.
   */
  private long addTime;
  private String releaseUrl;
  private ImageView coverImage;
  private ImageView broadcastPlayButton;
  private long actionTimestamp;
  /**
   * Passed to AliVcMediaPlayer.init in initVariables before any player instance is created.
   */
  private String replayKey = "YOUR_BUSINESS_ID";
  /**
   * Listener instances are kept in fields so createPlayer can attach the same objects to each new
   * player; finish sets four of them to null.
   */
  private PlayerPreparedListener preparedListener =
      new PlayerPreparedListener();
  private PlayerErrorListener errorListener = new PlayerErrorListener();
  private PlayerInfoListener infoListener = new PlayerInfoListener();
  private PlayerBufferingListener bufferingListener =
      new PlayerBufferingListener();
  /**
   * Built with the no-argument Handler constructor during field initialization, so it runs on the
   * looper of the thread constructing the activity, the main thread, and may touch views directly.
   */
  private Handler uiHandler =
      new Handler() {
        public void handleMessage(Message msg) {
          super.handleMessage(msg);
          switch (msg.what) {
              //重复播放的界面显示
            case MSG_PLAYBACK_END:
              // The player is stopped only when playing, but the seek and UI reset below run
              // either way, so a finished stream rewinds to 0 and shows the play icon.
              if (mediaPlayer != null && isPlaying) {
                mediaPlayer.stop();
                isPlaying = false;
              }
              // Detaching the seek listener means the setProgress(0) below triggers no seek
              // callbacks; the listener is installed again at the next first-frame event.
              setSeekListener(false);
              mediaPlayer.seekTo(0);
              currentTimeView.setText("00:00");
              progressBar.setProgress(0);
              playButton.setImageResource(R.mipmap.img_play);

              uiHandler.removeMessages(MSG_PLAYBACK_END);
              break;
            case MSG_HIDE_CONTROLS:
              // Each delivery counts one tick and schedules the next one after 1 s until
              // MAX_HIDE_TICKS is reached; then the counter resets and the title bar and control
              // bar are hidden.
              hideTickCount++;
              if (hideTickCount < MAX_HIDE_TICKS) {
                uiHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 1 * 1000);
              } else {
                hideTickCount = 0;
                //隐藏
                titleBar.setVisibility(View.GONE);
                controlLayout.setVisibility(View.GONE);
                uiHandler.removeMessages(MSG_HIDE_CONTROLS);
              }
              break;
            //播放进度更新
            case MSG_PROGRESS_UPDATE:
              if (mediaPlayer != null) {
                // Caching the position on every tick lets onRestart resume from roughly the last
                // second played.
                App.TIME_REPLAY_CACHE = mediaPlayer.getCurrentPosition();
              }
              if (durationMillis != 0
                  && mediaPlayer != null) {
                // Progress is a percentage; for example, position 90000 ms of a 200000 ms stream
                // gives 90000 * 100 / 200000 = 45.
                int value = (int) mediaPlayer.getCurrentPosition();
                progressBar.setProgress(value * 100 / durationMillis);
                currentTimeView.setText(formatTime(value));
                durationView.setText(formatTime(durationMillis));
              }
              //循环更新
              uiHandler.removeMessages(MSG_PROGRESS_UPDATE);
              // Removing pending ticks first keeps a single one-second chain alive, even though
              // startPlayback, the play button, seek completion and onRestart each send their own
              // MSG_PROGRESS_UPDATE.
              uiHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 1000);
              break;
          }
        }
      };
  /**
   * Registered in initEvent for the two network actions and the radio stop action.
   */
  private VideoPlayActivity.PlaybackActionReceiver actionReceiver =
      new VideoPlayActivity.PlaybackActionReceiver();
  /**
   * Empty until loadAttendance builds a sentence with the day count; the share targets send it
   * along with the title.
   */
  private String shareText = "";
  /**
   * Backing list of the grid adapter, cleared and refilled in place by loadRelatedVideos so the
   * adapter keeps the same list object.
   */
  private List<VideoListBean.Data> relatedVideos = new ArrayList<>();
  /**
   * Toggled by single taps on the surface to show or hide the title bar and control bar.
   */
  private boolean controlsVisible = true;
  /**
   * Created lazily by showBrightnessOrVolume and reused; it is dismissed 1.5 s after a gesture
   * ends.
   */
  private PopupWindow brightnessPopup = null;
  private View brightnessPopupView = null;
  private ImageView brightnessIcon = null;
  private TextView brightnessText = null;
  /**
   * Set by onScroll and cleared on finger lift, tap or fling to decide when to dismiss the
   * brightness or volume popup.
   */
  private boolean isScrolling = false;
  /**
   * True when the next startPlayback must call prepareAndPlay with contentUrl rather than resume.
   * startPlayback clears it; surfaceDestroyed, onRestart, the share start callback and the
   * post-completion play click set it again.
   */
  private boolean needsPrepare = true;
  private PlayerCompletedListener playbackCompletedListener =
      new PlayerCompletedListener();
  /**
   * The activity's own view of playback: startPlayback sets it even when no player exists, while
   * pausing, stopping and surface loss clear it.
   */
  private boolean isPlaying = false;
  /**
   * Guards onRestart against queuing its delayed work twice in the same pass of the main loop.
   */
  private boolean restartPending = false;

  @Override
  protected void initVariables() {
    // Keeps the screen on for as long as this window is shown.
    this.getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    Intent intent = getIntent();
    if (intent != null) {
      // Missing int and long extras default to -1 and missing strings to null; onItemClick writes
      // the same keys when opening a related video.
      videoId = intent.getIntExtra("id", -1);
      categoryId = intent.getIntExtra("cid", -1);
      videoTitle = intent.getStringExtra("title");
      coverUrl = intent.getStringExtra("cover");
      contentUrl = intent.getStringExtra("content");
      openPasswordType = intent.getIntExtra("openpwd", -1);
      accessPassword = intent.getStringExtra("password");
      noPasswordProducts = intent.getStringExtra("no_password");
      releaseUrl = intent.getStringExtra("release_url");
      infoText = intent.getStringExtra("info");
      addTime = intent.getLongExtra("add_time", -1);
    }
    // The player library is initialized before the layout is set and before surfaceCreated can
    // build an AliVcMediaPlayer.
    AliVcMediaPlayer.init(getApplicationContext(), replayKey);
    // The layout is set here, so the view lookups in initView depend on this hook running first.
    setContentView(R.layout.activity_video_play);
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
  @Override
  protected void initView(Bundle savedInstanceState) {
    // The two calls differ only in the seventh argument: with openPasswordType 1 it is -1 instead
    // of the share icon.
    if (openPasswordType == 1) {
      setTitleBar(
          0xffffff, R.mipmap.img_white_arrow_left, -1, "",
          0xff000000, DensityUtil.dp2px(this, 10), -1, 0);
    } else {
      setTitleBar(
          0xffffff, R.mipmap.img_white_arrow_left, -1, "",
          0xff000000, DensityUtil.dp2px(this, 10), R.mipmap.img_share_damand, 0);
    }
    // The title bar height is forced to 45 dp.
    ViewGroup.LayoutParams layoutParams = titleBar.getLayoutParams();
    layoutParams.height = DensityUtil.dp2px(this, 45);
    titleBar.setLayoutParams(layoutParams);
    setStatusBar();
    rootLayout = (RelativeLayout) findViewById(R.id.rl_parent_video_play);
    videoContainer = (RelativeLayout) findViewById(R.id.rl_video_play);
    surfaceView = (SurfaceView) findViewById(R.id.sv_video_play);

    surfaceHolder = surfaceView.getHolder();
    surfaceHolder.addCallback(this);

    // The surface buffer is fixed at screen width by 200 dp, the same height exitFullScreen
    // restores for the container.
    int surfaceWidth = ScreenUtils.getScreenWidth(this);
    int surfaceHeight = DensityUtil.dp2px(this, 200);
    surfaceHolder.setFixedSize(surfaceWidth, surfaceHeight);

    controlLayout = (LinearLayout) findViewById(R.id.ll_control_video);
    playButton = (ImageView) findViewById(R.id.img_play_video_play);
    progressBar = (SeekBar) findViewById(R.id.pg_voice_broadcast);
    // Both the track and the thumb of the seek bar are tinted white with SRC_ATOP.
    progressBar.getProgressDrawable().setColorFilter(
        0xffffffff, PorterDuff.Mode.SRC_ATOP);
    progressBar.getThumb().setColorFilter(
        0xffffffff, PorterDuff.Mode.SRC_ATOP);
    fullScreenButton = (ImageView) findViewById(R.id.img_full_screen_video_play);
    passwordLayout = (RelativeLayout) findViewById(R.id.rl_password_video_play);
    passwordInput =
        (PasswordInputEditText) findViewById(R.id.piet_input_video_play);
    // The password box takes six characters; the confirm button compares its text with
    // accessPassword.
    passwordInput.setPasswordLength(6);
    passwordInput.setPasswordColor(0xffc5212c);
    passwordInput.setBorderColor(0x449e9e9e);

    passwordConfirmButton = (Button) findViewById(R.id.btn_input_video_play);
    titleView = (TextView) findViewById(R.id.tv_video_name_video_play);
    // Concatenating with an empty string shows "null" rather than failing when the title extra is
    // missing.
    titleView.setText("" + videoTitle);
    coverImage = (ImageView) findViewById(R.id.iv_cover_broadcast);
    RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_place_holder);
    // Glide loads the cover by prefixing coverUrl with a fixed host and shows the placeholder
    // until the image arrives.
    Glide.with(this).load("https://media.example/" + coverUrl).apply(options).into(
        coverImage);
    broadcastPlayButton = (ImageView) findViewById(R.id.iv_play_broadcast);

    currentTimeView = (TextView) findViewById(R.id.tv_current_broadcast);
    currentTimeView.setText("00:00");
    durationView = (TextView) findViewById(R.id.tv_during_broadcast);
    durationView.setText("00:00");
    relatedGridView = (CustomGridView) findViewById(R.id.gv_relative_video_video_play);
    // The adapter shares relatedVideos, so notifyDataSetChanged after refilling that list is
    // enough to refresh the grid.
    relatedAdapter = new RelativeVideoAdapter(this, relatedVideos,
        R.layout.adapter_video_relative);
    relatedGridView.setAdapter(relatedAdapter);
  }

  @Override
  protected void initEvent(Bundle savedInstanceState) {
    screenWidth = ScreenUtils.getScreenWidth(this);
    screenHeight = ScreenUtils.getScreenHeight(this);

    // Both network actions and the radio stop action reach PlaybackActionReceiver through
    // AppUtils.registerLocalReceiver.
    IntentFilter filter = new IntentFilter();
    filter.addAction(Constants.ACTION_NET_AVALIABLE);
    filter.addAction(Constants.ACTION_NET_UNAVALIABLE);
    filter.addAction("action_stop_video_by_radio");
    AppUtils.registerLocalReceiver(this, actionReceiver, filter);
    recordEvent(this, pageName);

    currentVolume = NetworkUtil.getVolume(this);
    // Seeding App.URL_REPLAY_CACHE here lets onStop copy the URL back into contentUrl.
    App.URL_REPLAY_CACHE = contentUrl;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    // Ids are passed as strings; because loadRelatedVideos clears the list first, a reload after
    // the network returns replaces items rather than appending them.
    loadRelatedVideos("" + videoId, "" + categoryId);
    loadAttendance();
  }

  public void loadAttendance() {
    // Attendance is fetched only for a logged-in user and only for category ids 25 and 12; other
    // categories return without a request.
    if (App.USER == null) {
      return;
    }
    log("cid = " + categoryId);
    if (categoryId != 25 && categoryId != 12) {
      return;
    }
    ApiRequests.getContinuedSignDays(this, App.USER.getId(),  new StringCallback() {
      @Override
      public void onSuccess(Response<String> response) {
        String s = response.body();
        log("videoAttendance s =" + s);
        try {
          JSONObject root = new JSONObject(s);
          int code = root.optInt("code");
          // The popup appears only when code is 200 and is_sign is 2; for example, continued_times
          // 7 shows 7 followed by the day character and puts 7 into shareText.
          if (code == 200) {
            int isPunchToday = root.optInt("is_sign");
            int punchDays = root.optInt("continued_times");
            if (isPunchToday == 2) {
              showAttendancePopup(punchDays + "天");
              shareText = "我已在示例视频学院打卡" + punchDays + "天，你也来和我一起打卡领奖励吧！";
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onError(Response<String> response) {
        super.onError(response);
      }
    });
  }

  /**
   * Builds a full-screen popup over the decor view showing the day count. Its share link opens
   * showSharePopup and dismisses the popup, and the close icon and a tap on the background layout
   * also dismiss it.
   */
  private void showAttendancePopup(String s) {
    LayoutInflater inflater = LayoutInflater.from(this);
    View view = inflater.inflate(R.layout.layout_popwindow_attendance, null);
    RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl);
    TextView countText = (TextView) view.findViewById(R.id.tv_attendance_count);
    // This local TextView named shareText hides the String field of the same name for the rest of
    // the method.
    TextView shareText = (TextView) view.findViewById(R.id.tv_share);
    ImageView closeImageView = (ImageView) view.findViewById(R.id.iv_close);

    final PopupWindow popupWindow = new PopupWindow(view,
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.MATCH_PARENT);
    countText.setText(s);

    shareText.setOnClickListener(new View.OnClickListener() { // 分享
      @Override
      public void onClick(View v) {
        showSharePopup();
        popupWindow.dismiss();
      }
    });
    closeImageView.setOnClickListener(new View.OnClickListener() { // 关闭
      @Override
      public void onClick(View v) {
        popupWindow.dismiss();
      }
    });
    relativeLayout.setOnClickListener(new View.OnClickListener() { // 点击其他区域关闭窗口
      @Override
      public void onClick(View v) {
        popupWindow.dismiss();
      }
    });
    // On API 21 and later, clipping is turned off so the window may extend past the screen bounds.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
      popupWindow.setClippingEnabled(false);
    }
    popupWindow.setOutsideTouchable(true);
    // 设置一个可以按返回键关闭pop的背景
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    // Being focusable with a background set, the popup takes the back key, and touches outside it
    // dismiss it.
    popupWindow.setFocusable(true);
    // The popup is shown 100 ms later through uiHandler rather than directly inside the network
    // callback.
    uiHandler.postDelayed(new Runnable() {

      @Override
      public void run() {
        popupWindow.showAtLocation(
            getWindow().getDecorView(), Gravity.CENTER, 0, 0);
      }
    }, 100);
  }

  /**
   * Clears the list and shows a loading dialog, then requests the video detail with the user's
   * phone and token, or with empty strings when nobody is logged in.
   */
  public void loadRelatedVideos(String id, String categoryId) {
    relatedVideos.clear();
    LoadingDialog.show(this);
    String phone = "";
    String appToken = "";
    if (App.USER != null) {
      phone = App.USER.getPhone();
      appToken = App.USER.getApp_token();
    }
    ApiRequests.getVideoDetail(this, phone, appToken, id, categoryId,
        new StringCallback() {
          @Override
          public void onSuccess(Response<String> response) {
            LoadingDialog.dismiss(VideoPlayActivity.this);
            String s = response.body();
            log("getRelativeVideo s == " + s);
            // When checkErrorResponse reports an error, handling ends here and the list stays
            // empty.
            if (checkErrorResponse(s, VideoPlayActivity.this)) {
              return;
            }
            VideoListBean bean = new Gson().fromJson(s, VideoListBean.class);
            if (bean != null) {
              int total = bean.getTotal();
              List<VideoListBean.Data> data = bean.getData();
              int count = 0;
              // Caps the grid at four items: total 3 adds every entry in data, while total 12 adds
              // the first four.
              if (total < 5) {
                count = data.size();

              } else if (total >= 5) {
                count = 4;
              }
              for (int i = 0; i < count; i++) {
                relatedVideos.add(data.get(i));
              }
              relatedAdapter.notifyDataSetChanged();
            }
          }

          @Override
          public void onError(Response<String> response) {
            super.onError(response);
            log("-------获取相关视频失败getRelativeVideo---------");
            LoadingDialog.dismiss(VideoPlayActivity.this);
          }
        }
    );
  }

  @Override
  public void onStart() {
    super.onStart();
    // A new detector is built on every onStart, since onItemClick and onDestroy set the field to
    // null.
    gestureDetector =
        new GestureDetector(new GestureDetector.OnGestureListener() {
          @Override
          public boolean onDown(MotionEvent e) {
            log("onDown");

            // Returning false is enough here, because the surface is clickable and consumes the
            // down event itself, so later moves still reach the touch listener.
            return false;
          }

          @Override
          public void onShowPress(MotionEvent e) {
          }

          @Override
          public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                  float distanceX, float distanceY) {
            // Scroll gestures adjust nothing outside full screen.
            isScrolling = true;
            if (! isFullScreen) {
              log("--------不是全屏啊，亲-------");
              return true;
            }

            // Left half with the start Y more than 0.5 px below the current Y (finger moved up):
            // brightness rises by 2/255 per scroll event and the popup shows it as a percentage,
            // so 0.5 shows 50.
            if ((e1.getY() - e2.getY() > 0.5)
                && (Math.abs(distanceY) > 0.5)
                && (e1.getX() < ScreenUtils.getScreenWidth(VideoPlayActivity.this) / 2)
                && (e2.getX() < ScreenUtils.getScreenWidth(VideoPlayActivity.this) / 2)) {

              float readyNum = adjustBrightness(2);
              showBrightnessOrVolume(R.mipmap.img_sun, (int) (readyNum * 100) + "");

            }
            // Left half with the finger not more than 0.5 px above its start: brightness falls by
            // 2/255 per event.
            if ((e1.getY() - e2.getY() < 0.5)
                && (Math.abs(distanceY) > 0.5)
                && (e1.getX() < ScreenUtils.getScreenWidth(VideoPlayActivity.this) / 2)
                && (e2.getX() < ScreenUtils.getScreenWidth(VideoPlayActivity.this) / 2)) {
              float readyNum = adjustBrightness(-2);
              showBrightnessOrVolume(R.mipmap.img_sun, (int) (readyNum * 100) + "");

            }

            // The right half applies the same up and down tests to volume, at 2 steps per event.
            if ((e1.getY() - e2.getY() > 0.5)
                && (Math.abs(distanceY) > 0.5)
                && (e1.getX() > ScreenUtils.getScreenWidth(VideoPlayActivity.this) / 2)
                && (e2.getX() > ScreenUtils.getScreenWidth(VideoPlayActivity.this) / 2)) {
              int readyNum = adjustVolume(2);
              showBrightnessOrVolume(R.mipmap.img_voice, readyNum + "");

            }
            if ((e1.getY() - e2.getY() < 0.5)
                && (Math.abs(distanceY) > 0.5)
                && (e1.getX() > ScreenUtils.getScreenWidth(VideoPlayActivity.this) / 2)
                && (e2.getX() > ScreenUtils.getScreenWidth(VideoPlayActivity.this) / 2)) {
              int readyNum = adjustVolume(-2);
              showBrightnessOrVolume(R.mipmap.img_voice, readyNum + "");

            }

            return true;
          }

          @Override
          public void onLongPress(MotionEvent e) {
            log("onLongPress");

          }

          @Override
          public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {
            log("onFling");
            isScrolling = false;

            // isScrolling was just cleared, so whenever the popup exists it is dismissed 1.5 s
            // after a fling.
            if (! (isScrolling) && (brightnessPopup != null)) {
              uiHandler.postDelayed(new Runnable() {
                public void run() {
                  brightnessPopup.dismiss();
                }
              }, 1500);

            }


            return true;
          }

          @Override
          public boolean onSingleTapUp(MotionEvent e) {
            log("onSingleTapUp");
            isScrolling = false;

            if (! (isScrolling) && (brightnessPopup != null)) {
              uiHandler.postDelayed(new Runnable() {
                public void run() {
                  brightnessPopup.dismiss();

                }
              }, 1500);

            }
            // A tap toggles the title bar and control bar and cancels any pending auto-hide tick.
            if (! controlsVisible) {
              controlsVisible = true;
              titleBar.setVisibility(View.VISIBLE);
              controlLayout.setVisibility(View.VISIBLE);
              uiHandler.removeMessages(MSG_HIDE_CONTROLS);
            } else {
              controlsVisible = false;
              titleBar.setVisibility(View.GONE);
              controlLayout.setVisibility(View.GONE);
              uiHandler.removeMessages(MSG_HIDE_CONTROLS);
            }
            return false;
          }
        }

        );
  }

  /**
   * A negative screenBrightness means the window follows the system setting, so the system value
   * is loaded first. Each step adds value/255 and the result is clamped to 0.1..1; for example,
   * 0.5 + 2/255 gives about 0.508.
   */
  public float adjustBrightness(float value) {
    Window window = getWindow();
    WindowManager.LayoutParams attr = window.getAttributes();
    if (attr.screenBrightness < 0) {
      attr.screenBrightness = ScreenUtils.getSystemBrightness(this);
    }
    attr.screenBrightness += value / 255f;
    if (attr.screenBrightness > 1f) {
      attr.screenBrightness = 1f;
    } else if (attr.screenBrightness < 0.1) {
      attr.screenBrightness = 0.1f;
    }
    window.setAttributes(attr);
    return attr.screenBrightness;
  }

  /**
   * The 0 to 100 clamp and setVolume run only while a player exists, so 98 + 2 gives 100 and 100 +
   * 2 stays 100; without a player only the field changes, with no clamping.
   */
  public int adjustVolume(int value) {

    currentVolume += value;

    if (mediaPlayer != null) {
      if (currentVolume > 100) {
        currentVolume = 100;
      } else if (currentVolume < 0) {
        currentVolume = 0;
      }
      mediaPlayer.setVolume(currentVolume);
    }
    return currentVolume;
  }

  @Override
  protected void initLogic() {
    // All clicks, including the title bar views and the share popup items, go to onClick through
    // this activity.
    fullScreenButton.setOnClickListener(this);
    coverImage.setOnClickListener(this);
    playButton.setOnClickListener(this);
    titleLeftView.setOnClickListener(this);
    if (titleExtraView != null) {
      titleExtraView.setOnClickListener(this);
    }
    titleRightView.setOnClickListener(this);
    passwordConfirmButton.setOnClickListener(this);

    relatedGridView.setOnItemClickListener(this);
    // A null listener still makes the surface clickable, so its onTouchEvent consumes the touch
    // stream after the touch listener returns false; onClick later sets this activity as its
    // listener once playback is allowed.
    surfaceView.setOnClickListener(null); /* 点击事件区域*/

    surfaceView.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent e) {
        boolean handled = gestureDetector.onTouchEvent(e);
        // On finger lift after a scroll, the popup is dismissed 1.5 s later.
        if ((e.getAction() == MotionEvent.ACTION_UP) && isScrolling && (brightnessPopup != null)) {
          isScrolling = false;
          uiHandler.postDelayed(new Runnable() {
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
   * Passing false detaches the listener so that programmatic setProgress calls cause no seek;
   * passing true installs the drag handlers.
   */
  private void setSeekListener(boolean enable) {
    if (! enable) {
      // 取消SeekBar的监听传递事件
      progressBar.setOnSeekBarChangeListener(null);
      return;
    }
    progressBar.setOnSeekBarChangeListener(
        new SeekBar.OnSeekBarChangeListener() {
          @Override
          public void onProgressChanged(SeekBar seekBar, int progress,
                                        boolean fromUser) {
            if (mediaPlayer != null && isSeeking) {

              // Only a user drag (isSeeking) updates the target; for example, progress 50 on a
              // 180000 ms stream gives 90000 ms.
              seekTargetMillis = (progress * durationMillis) / 100;
            }
          }

          @Override
          public void onStartTrackingTouch(SeekBar seekBar) {
            // Playback pauses and progress ticks stop during the drag, so the ticks do not pull
            // the thumb back.
            isSeeking = true;
            if (mediaPlayer != null && isSeeking) {
              mediaPlayer.pause();
              uiHandler.removeMessages(MSG_PROGRESS_UPDATE);
            }
          }

          @Override
          public void onStopTrackingTouch(SeekBar seekBar) {
            // The bar snaps to the computed target before the seek; 90000 of 180000 ms sets it to
            // 50.
            progressBar.setProgress((int)
                ((seekTargetMillis * 100) / durationMillis));
            currentTimeView.setText(formatTime(seekTargetMillis));
            if (mediaPlayer != null && isSeeking) {

              // While playing, isSeeking stays true so that onSeekCompleted resumes play and the
              // progress ticks; when paused it is cleared first, so the seek leaves the player
              // paused.
              if (isPlaying) {
                mediaPlayer.seekTo(seekTargetMillis);
              } else {
                isSeeking = false;
                mediaPlayer.seekTo(seekTargetMillis);
              }
            }
          }
        });

  }

  /**
   * Tells other screens that radio playback is off in two ways: an EventBus RadioPlayEvent with
   * playing false and the current tab index, and a global broadcast carrying the same index with
   * playing 2. Called whenever video playback starts.
   */
  public void notifyRadioStopped() {
    RadioPlayEvent radioPlayEvent = new RadioPlayEvent();
    radioPlayEvent.setPlaying(false);
    radioPlayEvent.setId(Constants.CURRENT_TAB_INDEX);
    EventBus.getDefault().post(radioPlayEvent);
    Intent radioIntent = new Intent("action_refresh_home_page_radio_single");
    radioIntent.putExtra("id", Constants.CURRENT_TAB_INDEX);
    radioIntent.putExtra("playing", 2);
    sendBroadcast(radioIntent);
  }

  @Override
  public void onClick(View view) {
    // Every click is recorded with its view id before dispatch.
    recordClick(this, view.getId());
    switch (view.getId()) {
      case R.id.iv_cover_broadcast:
      case R.id.iv_play_broadcast:
        // Tapping the cover or its play icon hides the play icon first, then chooses the playback
        // path by openPasswordType.
        broadcastPlayButton.setVisibility(View.GONE);
        if (openPasswordType == 0) { // 不加密

          passwordLayout.setVisibility(View.GONE);
          surfaceView.setOnClickListener(this);
          controlLayout.setVisibility(View.VISIBLE);
          startPlayback(0);
        } else if (openPasswordType == 1) {
          boolean canPlayVideo = false;
          // An absent or empty product list falls back to the password layout.
          if (noPasswordProducts == null
              || noPasswordProducts.equals("[]")
              || noPasswordProducts.equals("null")
              || noPasswordProducts.equals("")) {
            canPlayVideo = false;
            passwordLayout.setVisibility(View.VISIBLE);
          } else {
            // Strips the outer brackets and splits on commas, so "[3, 7]" gives "3" and " 7",
            // which are trimmed before comparison with the user's product id; a user with product
            // id 0 or no user never matches.
            String[] strings = noPasswordProducts
                .substring(1, noPasswordProducts.length() - 1).split(",");
            if (App.USER != null && App.USER.getProduct_id() != 0) {
              for (int n = 0; n < strings.length; n++) {
                String s = strings[n];
                if (Integer.parseInt(s.trim()) == App.USER
                    .getProduct_id()) {
                  canPlayVideo = true;
                  break;
                }
              }
            }
            // A matching product also needs addTime between the user's product start and end,
            // inclusive; otherwise the password layout is shown.
            if (canPlayVideo) { // 可以播放
              // 判断时间
              if (App.USER.getProduct_start() <= addTime
                  && App.USER.getProduct_end() >= addTime) {

                passwordLayout.setVisibility(View.GONE);
                surfaceView.setOnClickListener(this);
                startPlayback(0);
              } else {
                passwordLayout.setVisibility(View.VISIBLE);
              }
            } else {
              passwordLayout.setVisibility(View.VISIBLE);
            }
          }

        }
        break;
      case R.id.iv_left_1:
      case R.id.rl_left_1:
        // The back arrow leaves full screen first and finishes the activity only when not in full
        // screen.
        if (isFullScreen) {
          exitFullScreen();
          isFullScreen = false;
        } else {
          finish();
        }
        break;
      case R.id.img_play_video_play:
        if (isPlaying) {
          pausePlayback();
          playButton.setImageResource(R.mipmap.img_play);
          isPlaying = false;
          //停止更新进度条
          uiHandler.removeMessages(MSG_PROGRESS_UPDATE);

        } else {
          if (mediaPlayer != null) {
            playButton.setImageResource(R.mipmap.img_play_demand2);
            // After completion, the play click rewinds, marks the player for re-preparation and
            // calls startPlayback, then still calls play on the same player.
            if (playbackCompleted) {
              progressBar.setProgress(0);
              mediaPlayer.seekTo(0);
              playbackCompleted = false;
              needsPrepare = true;
              startPlayback(0);
            }
            mediaPlayer.play();
          }
          // isPlaying is set and progress ticks restart even when no player exists.
          isPlaying = true;
          //重新启动进度条更新
          uiHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
          notifyRadioStopped();
        }

        break;
      case R.id.img_full_screen_video_play:
        // The icon shows zoom out while in full screen and zoom in otherwise.
        if (! isFullScreen) {
          enterFullScreen();

          fullScreenButton.setImageResource(R.mipmap.img_zoom_out);
          isFullScreen = true;
        } else {
          exitFullScreen();

          fullScreenButton.setImageResource(R.mipmap.img_zoom_in);
          isFullScreen = false;
        }

        break;
      case R.id.iv_right_1:
        showSharePopup();
        break;
      case R.id.btn_input_video_play:
        // 关闭键盘
        hideKeyboard();
        // A wrong entry clears the box and shows a toast; the right one hides the gate, shows the
        // controls and starts playback from 0.
        String psw = passwordInput.getText().toString();
        if (psw == null || ! psw.equals(accessPassword)) {
          // 密码错误
          passwordInput.setText("");
          Toast.makeText(this, "密码错误，请重新输入", Toast.LENGTH_SHORT).show();
        } else {

          // 密码正确，隐藏密码布局
          controlLayout.setVisibility(View.VISIBLE);
          passwordLayout.setVisibility(View.GONE);
          surfaceView.setOnClickListener(this);
          // 开始播放
          startPlayback(0);
        }

        break;
      // 分享
      case R.id.ll_circle_of_friend_share_pop:
        // Each share item dismisses the popup and passes releaseUrl, the title and shareText to
        // ShareUtils with this activity as listener; this first target passes shareText before
        // videoTitle, while the other three pass videoTitle first.
        sharepopup.dismiss();
        ShareUtils.shareWebPage(this,
            releaseUrl, shareText, videoTitle, SHARE_MEDIA.WEIXIN_CIRCLE, this);
        break;
      case R.id.ll_qq_share_pop:
        sharepopup.dismiss();
        ShareUtils.shareWebPage(this,
            releaseUrl, videoTitle, shareText, SHARE_MEDIA.QQ, this);
        break;
      case R.id.ll_weibo_share_pop:
        sharepopup.dismiss();
        ShareUtils.shareWebPage(this,
            releaseUrl, videoTitle, shareText, SHARE_MEDIA.SINA, this);
        break;
      case R.id.ll_wechat_share_pop:
        sharepopup.dismiss();
        ShareUtils.shareWebPage(this,
            releaseUrl, videoTitle, shareText, SHARE_MEDIA.WEIXIN, this);
        break;
      case R.id.tv_cancel_share_pop:
        sharepopup.dismiss();
        break;

    }

  }

  @Override
  protected void onNetworkRestored() {
    // Reloads related videos and attendance.
    initData(null);
  }

  @Override
  public void finish() {
    // The player is stopped only if isPlaying, and only then is its error listener removed; the
    // listener fields are cleared regardless, while destruction is left to onDestroy or
    // surfaceDestroyed.
    super.finish();
    //播放器销毁
    if (mediaPlayer != null && isPlaying) {
      mediaPlayer.stop();
      isPlaying = false;
      mediaPlayer.setErrorListener(null);
    }
    errorListener = null;
    bufferingListener = null;
    infoListener = null;
    preparedListener = null;
  }

  //分享
  public void showSharePopup() {
    // Inflates a new full-screen popup on each call and stores it in sharepopup, which the item
    // cases in onClick dismiss; all five item views click through to onClick.
    LayoutInflater inflater = LayoutInflater.from(this);
    View view = inflater.inflate(
        R.layout.popupwindow_share_information, null);

    LinearLayout wechatLinearLayout =
        (LinearLayout) view.findViewById(R.id.ll_wechat_share_pop);
    LinearLayout circleOfFriendLinearLayout =
        (LinearLayout)
            view.findViewById(R.id.ll_circle_of_friend_share_pop);
    LinearLayout weiboLinearLayout =
        (LinearLayout) view.findViewById(R.id.ll_weibo_share_pop);
    LinearLayout qqLinearLayout =
        (LinearLayout) view.findViewById(R.id.ll_qq_share_pop);
    TextView cancelTextView =
        (TextView) view.findViewById(R.id.tv_cancel_share_pop);

    cancelTextView.setOnClickListener(this);
    qqLinearLayout.setOnClickListener(this);
    weiboLinearLayout.setOnClickListener(this);
    circleOfFriendLinearLayout.setOnClickListener(this);
    wechatLinearLayout.setOnClickListener(this);

    sharepopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT);
    sharepopup
        .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.START, 0, 0);
  }

  public void showBrightnessOrVolume(int resources, String num) {
    // The popup and its views are built once and reused; every call updates the icon and text and
    // shows the popup again at the center.
    if (brightnessPopupView == null && brightnessPopup == null) {
      LayoutInflater inflater = LayoutInflater.from(this);
      brightnessPopupView = inflater.inflate(
          R.layout.popupwindow_brightness_or_volume, null);
      brightnessPopup =
          new PopupWindow(brightnessPopupView,
              DensityUtil.dp2px(this, 100),
              DensityUtil.dp2px(this, 60));
      brightnessIcon = (ImageView) brightnessPopupView
          .findViewById(R.id.iv_brightness_or_volume_popupwindow);
      brightnessText = (TextView) brightnessPopupView
          .findViewById(R.id.tv_brightness_or_volume_popupwindow);
    }
    brightnessIcon.setImageResource(resources);
    brightnessText.setText(num);
    brightnessPopup.showAtLocation(getWindow().getDecorView(),
        Gravity.CENTER, 0, 0);
  }

  public void hideKeyboard() {
    InputMethodManager imm =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    // Without an input method service, the keyboard is left as is.
    if (imm == null) {
      return;
    }
    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
  }

  @Override
  protected void onStop() {
    // Pauses the player, restores contentUrl from App.URL_REPLAY_CACHE and stops progress ticks;
    // the last position stays in App.TIME_REPLAY_CACHE for onRestart.
    super.onStop();
    if (mediaPlayer != null && isPlaying) {
      mediaPlayer.pause();
    }
    //记录最后一次播放的地址
    contentUrl = App.URL_REPLAY_CACHE;

    isPlaying = false;
    //停止更新播放进度
    uiHandler.removeMessages(MSG_PROGRESS_UPDATE);

  }

  @Override
  protected void onDestroy() {
    // Stops and destroys the player, then clears all handler messages and callbacks before
    // dropping the handler, so delayed runnables such as the popup dismissals and the 2 s task
    // from onRestart never run afterwards.
    super.onDestroy();
    if (mediaPlayer != null && isPlaying) {
      mediaPlayer.stop();
    }
    if (mediaPlayer != null) {
      mediaPlayer.destroy();
    }
    mediaPlayer = null;
    uiHandler.removeMessages(MSG_PROGRESS_UPDATE);
    uiHandler.removeMessages(MSG_HIDE_CONTROLS);
    uiHandler.removeCallbacksAndMessages(null);
    uiHandler = null;
    gestureDetector = null;
    unregisterReceiver(actionReceiver);
    isPlaying = false;

  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    log("画面创建");
    // A player exists only while a surface exists: it is created here and destroyed in
    // surfaceDestroyed. When needsPrepare is still false, startPlayback takes its resume branch
    // and pausePlayback pauses again at once.
    createPlayer();
    if (mediaPlayer != null) {

      //surfaceView创建好之后再开始加载播放
      if (! needsPrepare) {
        startPlayback(0);
        pausePlayback();
      }
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width,
                             int height) {
    log("画面改变");
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    log("画面销毁");

    // Marks the next start as a fresh prepare and sets resumeFromStop so onRestart seeks to the
    // cached position; the surface is released before the player is destroyed.
    needsPrepare = true;
    isPlaying = false;
    resumeFromStop = true;
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.releaseVideoSurface();
      mediaPlayer.destroy();
      mediaPlayer = null;
    }
  }

  /**
   * Creates a new AliVcMediaPlayer only when none exists, with a seek-complete callback that
   * resumes play only for a seek still marked active. The scaling mode and five listeners are set
   * on every call, so a reused player gets the same setup.
   */
  public void createPlayer() {
    if (mediaPlayer == null) {

      mediaPlayer = new AliVcMediaPlayer(this, surfaceView);
      mediaPlayer
          .setSeekCompleteListener(new MediaPlayer.MediaPlayerSeekCompleteListener() {
            @Override
            public void onSeekCompleted() {
              if (mediaPlayer != null && isSeeking) {
                mediaPlayer.play();
                uiHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
              }
              isSeeking = false;
            }
          });
    }
    mediaPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    //准备播放
    mediaPlayer.setPreparedListener(preparedListener);
    //播放器错误
    mediaPlayer.setErrorListener(errorListener);
    //播放器信息
    mediaPlayer.setInfoListener(infoListener);
    //播放器缓冲
    mediaPlayer.setBufferingUpdateListener(bufferingListener);
    //播放器完成
    mediaPlayer.setCompletedListener(playbackCompletedListener);

  }

  /**
   * Shows the playback controls, then prepares contentUrl when needsPrepare is true, nothing is
   * playing and a player exists; otherwise it resumes any existing player. A nonzero timeMillis is
   * sought before prepareAndPlay, as onRestart does with the cached position. Every path ends with
   * isPlaying true, needsPrepare false, a progress tick and notifyRadioStopped.
   */
  public void startPlayback(long timeMillis) {

    playButton.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.VISIBLE);
    fullScreenButton.setVisibility(View.VISIBLE);

    if (needsPrepare && ! isPlaying && mediaPlayer != null) {

      mediaPlayer.setDefaultDecoder(0);
      //移至上次退出的点播放
      if (timeMillis != 0) {
        mediaPlayer.seekTo((int) timeMillis);
      }
      log("content == " + contentUrl);
      mediaPlayer.prepareAndPlay(contentUrl);

    } else {

      if (mediaPlayer != null) {
        mediaPlayer.resume();
      }

    }

    isPlaying = true;
    needsPrepare = false;
    uiHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
    notifyRadioStopped();
  }

  /**
   * isPlaying is cleared only when a player exists.
   */
  public void pausePlayback() {
    if (mediaPlayer != null) {
      mediaPlayer.pause();
      isPlaying = false;
    }

  }

  @Override
  protected void onRestart() {
    super.onRestart();
    // restartPending drops a second onRestart while the zero-delay reset is still queued; that
    // reset runs on the next pass of the main loop.
    if (restartPending) {
      return;
    }
    restartPending = true;
    uiHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        restartPending = false;
      }
    }, 0);
    // After 2 s, if the surface was destroyed and the password gate is hidden, playback restarts
    // from App.TIME_REPLAY_CACHE; otherwise an existing paused player is simply played again, also
    // only with the gate hidden.
    uiHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        needsPrepare = true;
        if (resumeFromStop) {
          if (passwordLayout.getVisibility() == View.GONE) {
            // 移至上次退出的点播放
            startPlayback(App.TIME_REPLAY_CACHE);
            isPlaying = true;
            resumeFromStop = false;
            uiHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
          }
        } else {
          // 跳转APP继续播放
          if (mediaPlayer != null && ! isPlaying) {
            if (passwordLayout.getVisibility() == View.GONE) {
              mediaPlayer.play();
              isPlaying = true;
              uiHandler.sendEmptyMessage(MSG_PROGRESS_UPDATE);
            }
          }
        }
      }
    }, 2000);
  }

  /**
   * Forces landscape, sets the window full-screen flag and stretches the video container to fill
   * its parent; exitFullScreen reverses each step and restores the 200 dp height.
   */
  public void enterFullScreen() {
    videoContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    videoContainer.setLayoutParams(layoutParams);

  }

  public void exitFullScreen() {
    videoContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            DensityUtil.dp2px(this, 200));
    videoContainer.setLayoutParams(layoutParams);
  }

  /**
   * When a share begins, the player is torn down and needsPrepare is set, so the restart after
   * onResult or onCancel prepares again.
   */
  @Override
  public void onStart(SHARE_MEDIA share_media) {
    log("UMShareListener onStart");
    //停止播放
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.destroy();
      mediaPlayer = null;
      needsPrepare = true;
      isPlaying = false;
    }
  }

  /**
   * Records the share as an event and calls startPlayback(0) half a second later, which prepares
   * from the beginning if a player exists by then.
   */
  @Override
  public void onResult(SHARE_MEDIA share_media) {
    log("UMShareListener onResult");
    recordEvent(this, "signshare");
    uiHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        startPlayback(0);
      }
    }, 500);
  }

  /**
   * A failed share only shows a toast and does not restart playback.
   */
  @Override
  public void onError(SHARE_MEDIA share_media, Throwable throwable) {
    log("UMShareListener onError");
    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onCancel(SHARE_MEDIA share_media) {
    log("UMShareListener onCancel");
    uiHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        startPlayback(0);
      }
    }, 500);
  }

  @Override
  public void onBackPressed() {
    // Back leaves full screen instead of closing the activity while in full screen.
    if (isFullScreen) {
      exitFullScreen();
      isFullScreen = false;
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
                          long id) {
    // Stops the ticks and releases a playing player, then opens a new instance of this activity
    // for the tapped item with the same extra keys initVariables reads, and finishes this one.
    uiHandler.removeMessages(MSG_PROGRESS_UPDATE);
    uiHandler.removeMessages(MSG_HIDE_CONTROLS);
    if (mediaPlayer != null && isPlaying) {
      mediaPlayer.stop();
      mediaPlayer.destroy();
      mediaPlayer = null;
      gestureDetector = null;
    }
    isPlaying = false;
    Intent intent = new Intent(this, VideoPlayActivity.class);
    intent.putExtra("id", relatedVideos.get(position).getId());
    intent.putExtra("cid", relatedVideos.get(position).getCid());
    intent.putExtra("title", relatedVideos.get(position).getTitle());
    intent.putExtra("cover", relatedVideos.get(position).getCover());
    intent.putExtra("content", relatedVideos.get(position).getContent());
    intent.putExtra("openpwd", relatedVideos.get(position).getOpenpwd());
    intent.putExtra("password", relatedVideos.get(position).getPassword());
    // no_password is sent as text, so a null arrives as "null", which the cover click treats as no
    // product list.
    intent.putExtra("no_password", "" + relatedVideos.get(position).getNo_password());
    intent.putExtra("release_url", relatedVideos.get(position).getRelease_url());
    intent.putExtra("info", relatedVideos.get(position).getInfo());
    intent.putExtra("add_time", relatedVideos.get(position).getAdd_time());
    startActivity(intent);
    finish();
  }

  /**
   * Formats milliseconds as zero-padded minutes and seconds with no hours field: 65000 gives
   * "01:05", 754000 gives "12:34" and 3725000 gives "62:05"; negative input gives "00:00".
   */
  public String formatTime(long ms) {
    if (ms < 0) {
      return "00:00";
    }
    int seconds = (int) (ms / 1000);
    int minutes = seconds / 60;
    seconds = seconds % 60;
    if (seconds < 10) {
      if (minutes < 10) {
        return ("0" + minutes + ":" + "0" + seconds);

      } else {

        return ("" + minutes + ":" + "0" + seconds);
      }

    } else {
      if (minutes < 10) {
        return ("0" + minutes + ":" + seconds);
      } else {
        return ("" + minutes + ":" + seconds);
      }

    }

  }

  /**
   * 播放器信息
   */
  private class PlayerInfoListener
      implements MediaPlayer.MediaPlayerInfoListener {
    @Override
    public void onInfo(int what, int extra) {
      // Codes 101 and 102 are logged as buffering start and end and toggle App.IS_PLAYER_PLAYING,
      // with a toast at the start.
      switch (what) {
        case 100:
          log("未知信息");
          break;

        case 101:
          log("开始缓冲");
          App.IS_PLAYER_PLAYING = false;
          Toast.makeText(VideoPlayActivity.this,
              "亲，视频正在缓冲，稍后自动播放", Toast.LENGTH_SHORT).show();
          break;
        case 102:
          App.IS_PLAYER_PLAYING = true;
          log("结束缓冲");
          break;
        // Code 3, logged as the first frame, hides the cover, starts the auto-hide ticks, reads
        // the duration and only then installs the seek listener, so the drag handlers divide by a
        // known duration.
        case 3:
          coverImage.setVisibility(View.GONE);
          log("首帧显示时间");
          isPlaying = true;
          uiHandler.sendEmptyMessage(MSG_HIDE_CONTROLS);
          //获得时长
          durationMillis = (int) mediaPlayer.getDuration();
          //显示时长
          durationView.setText(formatTime(durationMillis));
          //拖拽更新进度
          setSeekListener(true);
          break;
      }
    }
  }

  /**
   * 播放器准备完毕
   */
  private class PlayerPreparedListener
      implements MediaPlayer.MediaPlayerPreparedListener {
    @Override
    public void onPrepared() {
      log("准备播放");
    }
  }

  /**
   * 播放器完成
   */
  public class PlayerCompletedListener
      implements MediaPlayer.MediaPlayerCompletedListener {
    @Override
    public void onCompleted() {
      // Marks completion, stops the progress ticks and hands the view reset to MSG_PLAYBACK_END on
      // the main thread.
      playbackCompleted = true;
      uiHandler.removeMessages(MSG_PROGRESS_UPDATE);
      uiHandler.sendEmptyMessage(MSG_PLAYBACK_END);
    }
  }

  /**
   * 播放器缓冲
   */
  public class PlayerBufferingListener
      implements MediaPlayer.MediaPlayerBufferingUpdateListener {

    @Override
    public void onBufferingUpdateListener(int percent) {
      // At 100 percent buffered, the duration is only logged.
      if (percent == 100) {
        int bufDuration = (int) mediaPlayer.getDuration();
        log("onBufferingUpdateListener duration == " +
            bufDuration);
      }
    }
  }

  /**
   * 播放器错误监听
   */
  private class PlayerErrorListener
      implements MediaPlayer.MediaPlayerErrorListener {
    @Override
    public void onError(int statusCode, String errorText) {
      // Codes with their own case are only logged; any other code is logged with its text and
      // shows a toast asking the user to check the network.
      switch (statusCode) {

        case 4008:
          log("视频加载超时，请检查网络状况");
          break;
        case 4005:
          log("读取视频源失败");
          break;
        case 4004:
          log("没有设置视频源或视频地址不存在");
          break;
        case 4021:
          log("非法的播放器状态");
          break;
        case 4022:
          log("没有设置显示窗口，请先设置播放视图");
          break;
        // 当前网络不可用，请检查网络状况
        case 4014:
          log("当前网络不可用");
          break;
        // 视频编码格式不支持
        case 4019:
          log("视频编码格式不支持");
          break;
        default:
          log("播放器错误 VideoErrorListener onError code" +
              statusCode + "msg == " + errorText);
          Toast.makeText(VideoPlayActivity.this, "请检查网络",
              Toast.LENGTH_SHORT).show();
          break;
      }

    }
  }

  public class PlaybackActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Network changes are debounced by 1000 ms through lastActionTime: after a handled event at
      // 0 ms, one at 600 ms is ignored and one at 1200 ms is handled. A restored network
      // re-prepares contentUrl only if playback had been started; a lost network shows a toast and
      // stops the player.
      String action = intent.getAction();
      if (action.equals(Constants.ACTION_NET_AVALIABLE)) {
        actionTimestamp = System.currentTimeMillis();
        if (actionTimestamp - lastActionTime > 1000) {
          lastActionTime = actionTimestamp;
          if (! needsPrepare && mediaPlayer != null) {
            mediaPlayer.prepareAndPlay(contentUrl);
          }
        }
      } else if (action.equals(Constants.ACTION_NET_UNAVALIABLE)) {
        actionTimestamp = System.currentTimeMillis();
        if (actionTimestamp - lastActionTime > 1000) {
          lastActionTime = actionTimestamp;
          Toast.makeText(VideoPlayActivity.this,
              "亲，您没有开网哦", Toast.LENGTH_SHORT).show();
          if (mediaPlayer != null) {
            mediaPlayer.stop();
          }
        }
      } else if ("action_stop_video_by_radio".equals(action)) {
        // The radio stop action pauses only when the player reports playing, then stops the ticks
        // and loads the play icon through Glide.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
          mediaPlayer.pause();
          isPlaying = false;
          uiHandler.removeMessages(MSG_PROGRESS_UPDATE);
          Glide.with(context).load(Integer.valueOf(R.mipmap.img_play)).into(playButton);
        }
      }
    }
  }
}
