/*
 * Plays one video passed in through Intent extras and builds the screen around it: a toolbar, the
 * player, a grid of up to four related videos, an optional check-in popup and a share sheet.
 * Extras read in initVariables feed initView, which starts playback and then asks the server
 * whether this user may watch without a password. Every outcome of that request ends in one call
 * to VideoPlayer.setPlayData. initData loads the related videos and, for signed-in users in two
 * categories, the check-in streak that fills shareText. Share buttons route through onClick to the
 * sharing library, whose listener callbacks here track isSharing and request reward points on
 * success.
 */
package com.caltetor.stock.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.caltetor.stock.R;
import com.caltetor.stock.api.ApiRequests;
import com.caltetor.stock.application.App;
import com.caltetor.stock.base.BaseShareActivity;
import com.caltetor.stock.bean.VideoListBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.function.event.RadioPlayEvent;
import com.caltetor.stock.function.share.ShareUtils;
import com.caltetor.stock.ui.adapter.RelativeVideoAdapter;
import com.stock.util.DensityUtil;
import com.stock.util.NetworkUtil;
import com.caltetor.stock.widget.CustomGridView;
import com.caltetor.stock.widget.LoadingDialog;
import com.caltetor.stock.widget.VideoPlayer;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlay2Activity extends BaseShareActivity implements AdapterView.OnItemClickListener, UMShareListener {
    /**
     * Only an is_sign value equal to STATUS_SIGNED (2) opens the attendance popup in checkSignIn.
     */
    private static final int STATUS_SIGNED = 2;
    private static final int STATUS_UNSIGNED = 1;

    public long lastPlayTime;
    private RelativeLayout videoContainer;
    private TextView videoNameView;
    private VideoPlayer videoPlayer;

    private CustomGridView relativeGridView;

    /**
     * Text sent with shares. It stays empty unless checkSignIn finds a signed streak, so a share
     * opened from the toolbar before that sends an empty body.
     */
    private String shareText = "";
    private PopupWindow sharePopup;

    private boolean isSharePending = false;
    private boolean isSharing;
    private boolean sinaFlag = false;
    private long startTime;

    private PopupWindow attendancePopup = null;
    private View attendanceView = null;
    private ImageView closeImageView = null;
    private TextView attendanceTextView = null;
    private boolean isAttendanceShown = false;

    //赋值传参
    private int videoId;
    private int categoryId;
    private String videoTitle;
    private String coverUrl;
    private String contentUrl;
    private int openPassword;
    private String videoPassword;
    private ArrayList<String> noPasswordList;
    private String releaseUrl;
    private String videoInfo;
    private long addTime;
    private GestureDetector gestureDetector;
    private RelativeVideoAdapter relativeAdapter;
    /**
     * Backing list handed to relativeAdapter. It is cleared and refilled in place so the adapter
     * keeps the same reference, and notifyDataSetChanged must follow each refill; onItemClick
     * indexes it by grid position.
     */
    private List<VideoListBean.Data> relativeVideos = new ArrayList<>();
    private int screenWidth;
    /**
     * Set from the server's read flag in loadVideoPermission: false only when read is 1.
     */
    private boolean needPassword;
    @Override
    protected void initVariables() {
        // Keeps the display on while this window is shown, so the screen timeout does not
        // interrupt playback.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        if (intent != null) {
            // Missing int extras fall back to -1 and missing strings to null. An openpwd of -1
            // still shows the share icon, because only 1 hides it.
            videoId = intent.getIntExtra("id", -1);
            categoryId = intent.getIntExtra("cid", -1);
            videoTitle = intent.getStringExtra("title");
            coverUrl = intent.getStringExtra("cover");
            contentUrl = intent.getStringExtra("content");
            openPassword = intent.getIntExtra("openpwd", -1);
            videoPassword = intent.getStringExtra("password");
            noPasswordList = intent.getStringArrayListExtra("no_password");
            releaseUrl = intent.getStringExtra("release_url");
            videoInfo = intent.getStringExtra("info");
            addTime = intent.getLongExtra("add_time", -1);
        }

        // The layout is inflated here, so the findViewById calls in initView depend on this method
        // having run first.
        setContentView(R.layout.activity_video_play2);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected void initView(Bundle savedInstanceState) {

        // An openpwd of 1 passes -1 in place of the right-hand icon, which drops the share button.
        // Any other value, including the missing-extra -1, passes the share icon.
        if (openPassword == 1) {
            setupToolbar1(0xFFFFFF, R.mipmap.img_white_arrow_left, -1, "", Color.BLACK, DensityUtil.dp2px(this, 10.0F),
                    -1, 0);
        } else {
            setupToolbar1(0xFFFFFF, R.mipmap.img_white_arrow_left, -1, "", Color.BLACK, DensityUtil.dp2px(this, 10.0F),
                    R.mipmap.img_share_damand, 0);
        }
        // Both toolbar views report to onClick, which handles rl_left_1 as back and iv_right_1 as
        // the share sheet.
        leftLayout.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        ViewGroup.LayoutParams lpt = toolbar.getLayoutParams();
        lpt.height = DensityUtil.dp2px(this, 45.0F);
        toolbar.setLayoutParams(lpt);

        initBadNetworkView();

        videoContainer = (RelativeLayout) findViewById(R.id.rl_video_play);
        videoNameView = (TextView) findViewById(R.id.tv_video_name_video_play);
        // Concatenating with an empty string turns a null title into the literal text "null"
        // instead of failing.
        videoNameView.setText("" + videoTitle);
        videoPlayer = (VideoPlayer) findViewById(R.id.videoplayer);
        // Playback is set up with the content URL before the password check returns.
        // loadVideoPermission later gives the player its password settings.
        videoPlayer.playUrl(this, contentUrl);
        videoPlayer.setCover(coverUrl);

        relativeGridView = (CustomGridView) findViewById(R.id.gv_relative_video_video_play);
        relativeAdapter = new RelativeVideoAdapter(this, relativeVideos, R.layout.adapter_video_relative);
        relativeGridView.setAdapter(relativeAdapter);

        loadVideoPermission();
    }

    /**
     * Asks the server whether this user may watch videoId freely. A read flag of 1 gives
     * needPassword false; any other value, including a missing field that optInt reads as 0, gives
     * true. A non-200 code, missing data, a parse exception or a network error each call
     * setPlayData with true, so the player receives a password setting on every path.
     */
    private void loadVideoPermission() {
        //1.get permission if need password
        Log.i("getVideoPrivateget ", "11111ss" + videoId);
        ApiRequests.getVideo(this, videoId, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                Log.i("getVideoPrivate1 ", s);
                try {
                    JSONObject obj = new JSONObject(s);
                    int code = obj.optInt("code");
                    JSONObject data = obj.optJSONObject("data");
                    if (code == 200 && data != null) {
                        int read = data.optInt("read");
                        if (read == 1) {
                            needPassword = false;
                        } else {
                            needPassword = true;
                        }
                        videoPlayer.setPlayData(videoPassword, needPassword, noPasswordList, addTime);
                    } else {
                        videoPlayer.setPlayData(videoPassword, true, noPasswordList, addTime);
                    }
                } catch (Exception e) {
                    videoPlayer.setPlayData(videoPassword, true, noPasswordList, addTime);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                Log.i("getVideoPrivate2 ", response.toString());
                videoPlayer.setPlayData(videoPassword, true, noPasswordList, addTime);
            }
        });
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        IntentFilter intFilt = new IntentFilter();
        intFilt.addAction(Constants.ACTION_NET_AVALIABLE);
        intFilt.addAction(Constants.ACTION_NET_UNAVALIABLE);
        intFilt.addAction("action_stop_video_by_radio");
        // Shows or hides the bad-network layout from the current connection state before data
        // loads.
        updateBadNetworkVisibility(VideoPlay2Activity.this, badNetworkLayout);
        screenWidth = NetworkUtil.getScreenWidth(this);
        // Stores the playing URL in App's static field, where it outlives this activity.
        App.URL_REPLAY_CACHE = contentUrl;

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Ids are sent as strings, so a missing extra sends "-1".
        loadRelativeVideos(videoId + "", categoryId + "");

        checkSignIn();
    }

    /**
     * Runs only for a signed-in user watching category 25 or 12. Other ids return without a
     * request. On a 200 response whose is_sign equals STATUS_SIGNED, it shows the streak and
     * writes shareText with the same count; continued_times 5, for example, gives the label "5"
     * followed by the day suffix. Parse errors are printed and leave shareText unchanged.
     */
    public void checkSignIn() {
        if (App.USER == null) {
            return;
        }
        logDebug("cid = " + categoryId);//25 12
        if (categoryId != 25 && categoryId != 12) {
            return;
        }
        ApiRequests.getContinuedSignDays(this, App.USER.getId(), new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String s = response.body();
                logDebug("videoAttendance s =" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        int isSign = jsonObject.optInt("is_sign");
                        int continuedTimes = jsonObject.optInt("continued_times");
                        if (isSign == STATUS_SIGNED) {
                            showAttendancePopup(continuedTimes + "天");
                            shareText = "我已在股管家视频学院打卡"+ continuedTimes +"天，你也来和我一起打卡领奖励吧！";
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
     * Builds a popup that fills the window and shows s. The share button opens the share sheet
     * before dismissing this popup, while the close icon and the root layout only dismiss it.
     */
    private void showAttendancePopup(String s) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popView = inflater.inflate(R.layout.layout_popwindow_attendance, null);
        RelativeLayout rl = (RelativeLayout) popView.findViewById(R.id.rl);
        TextView countView = (TextView) popView.findViewById(R.id.tv_attendance_count);
        TextView shareView = (TextView) popView.findViewById(R.id.tv_share);
        ImageView closeView = (ImageView) popView.findViewById(R.id.iv_close);
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);

        countView.setText(s);

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePopup();
                popupWindow.dismiss();
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // With clipping disabled, the popup window may extend past the screen bounds on API 21 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setClippingEnabled(false);
        }
        popupWindow.setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets taps outside the content
        // dismiss the popup. Focusable lets it receive the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Clears the list before the request, so repeated calls, such as the one from
     * onNetworkRestored, replace the items rather than append to them. The loading dialog is
     * dismissed in both callbacks. Guests send an empty phone and token.
     */
    public void loadRelativeVideos(String id, String cid) {
        relativeVideos.clear();
        LoadingDialog.showLoading(this);
        String phone = "";
        String appToken = "";
        if (App.USER != null) {
            phone = App.USER.getPhone();
            appToken = App.USER.getApp_token();
        }
        ApiRequests.getVideoDetail(this, phone, appToken, id, cid, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LoadingDialog.dismissLoading(VideoPlay2Activity.this);
                String s = response.body();
                logDebug("getRelativeVideo s == " + s);
                // When handleTokenExpired reports an expired token, parsing stops here; the
                // loading dialog has already been dismissed above.
                if (handleTokenExpired(s, VideoPlay2Activity.this)) return;
                VideoListBean resultBean = new Gson().fromJson(s, VideoListBean.class);
                if (resultBean != null) {
                    int total = resultBean.getTotal();
                    List<VideoListBean.Data> data = resultBean.getData();
                    int count = 0;
                    // Keeps at most four items. A total of 3 with three items copies all three,
                    // while a total of 7 copies the first four. Below five, the list size sets the
                    // count, not total.
                    if (total < 5) {
                        count = data.size();
                    } else if (total >= 5) {
                        count = 4;
                    }
                    for (int i = 0; i < count; i++) {
                        relativeVideos.add(data.get(i));
                    }

                    relativeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                logDebug("-------获取相关视频失败getRelativeVideo---------");
                LoadingDialog.dismissLoading(VideoPlay2Activity.this);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    protected void initLogic() {
        // Retry clicks reach onClick, where handleRetryClick sees them first.
        retryView.setOnClickListener(this);
        relativeGridView.setOnItemClickListener(this);
    }


    /**
     * Asks radio playback to stop in two ways: an EventBus event with playing false and a
     * broadcast with playing 2. Both carry Constants.CURRENT_TAB_INDEX as the id.
     */
    public void stopRadioPlay() {
        RadioPlayEvent playEvent = new RadioPlayEvent();
        playEvent.setPlaying(false);
        playEvent.setId(Constants.CURRENT_TAB_INDEX);
        EventBus.getDefault().post(playEvent);
        Intent intent = new Intent("action_refresh_home_page_radio_single");
        intent.putExtra("id", Constants.CURRENT_TAB_INDEX);
        intent.putExtra("playing", 2);
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        // Every click passes through handleRetryClick before the switch on the same id.
        handleRetryClick(this, v.getId());

        switch (v.getId()) {
            case R.id.tv_cancel_share_pop:
                if (sharePopup != null && sharePopup.isShowing()) {
                    sharePopup.dismiss();
                }
                break;
            case R.id.iv_right_1:
                showSharePopup();
                break;
            case R.id.iv_left_1:
            case R.id.rl_left_1:
                // In full screen, the back views leave full screen instead of closing the
                // activity, matching onBackPressed.
                if (videoPlayer.fullScreen) {
                    videoPlayer.exitFullScreen();
                } else {
                    finish();
                }
                break;
            // Each share case dismisses the sheet first and passes this activity as the share
            // listener. The outcome therefore arrives in onStart, onResult, onError or onCancel
            // below.
            case R.id.ll_wechat_share_pop:
                try {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    ShareUtils.shareWebPage(this, releaseUrl, videoTitle, shareText, SHARE_MEDIA.WEIXIN, this);
                } catch (Exception e) {
                    Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_circle_of_friend_share_pop:
                Log.i("isshow123", "1111" + isSharing);
                try {
                    Log.i("isshow123", "2222");
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    // This channel passes shareText before videoTitle, the reverse order of the
                    // other share calls.
                    ShareUtils.shareWebPage(this, releaseUrl, shareText, videoTitle, SHARE_MEDIA.WEIXIN_CIRCLE, this);
                    Log.i("isshow123", "333");
                } catch (Exception e) {
                    Log.i("isshow123", "444" + e.toString());
                }
                Log.i("isshow123", "5555");
                break;
            case R.id.ll_weibo_share_pop:
                try {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    ShareUtils.shareWebPage(this, releaseUrl, videoTitle, shareText, SHARE_MEDIA.SINA, this);
                } catch (Exception e) {
                    Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_qq_share_pop:
                try {
                    if (sharePopup != null && sharePopup.isShowing()) {
                        sharePopup.dismiss();
                    }
                    sharePopup.dismiss();
                    // QQ sharing waits for storage permission. Request code 3001 must match the
                    // check in onPermissionGranted, which performs the share.
                    int requestCode = 3001;
                    requestStoragePermissions(requestCode);
                } catch (Exception e) {
                    Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onNetworkRestored() {
        // Reruns initData, which reloads related videos and repeats the check-in lookup; that
        // lookup can show the attendance popup again.
        initData(null);
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void resetPlayer() {
    }

    /**
     * Inflates a new share sheet on each call and stores it in sharePopup, the field that the
     * onClick cases dismiss. All five buttons use this activity as their click listener, and the
     * sheet is sized to match the parent and anchored at the bottom start.
     */
    public void showSharePopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_share_information, null);
        LinearLayout wechatShareButton = (LinearLayout) view.findViewById(R.id.ll_wechat_share_pop);
        LinearLayout friendsCircleShareButton = (LinearLayout) view.findViewById(R.id.ll_circle_of_friend_share_pop);
        LinearLayout weiboShareButton = (LinearLayout) view.findViewById(R.id.ll_weibo_share_pop);
        LinearLayout qqShareButton = (LinearLayout) view.findViewById(R.id.ll_qq_share_pop);
        TextView cancelButton = (TextView) view.findViewById(R.id.tv_cancel_share_pop);
        cancelButton.setOnClickListener(this);
        qqShareButton.setOnClickListener(this);
        weiboShareButton.setOnClickListener(this);
        friendsCircleShareButton.setOnClickListener(this);
        wechatShareButton.setOnClickListener(this);
        sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopup.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.START, 0, 0);
    }

    private void cleanUp() {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 进入全屏
     */
    public void enterFullScreen() {
        // Lays content out under the status bar, forces landscape, hides the status bar through
        // the fullscreen flag, and stretches the container to fill its parent.
        videoContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager
                .LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        videoContainer.setLayoutParams(lp);
    }

    /**
     * 退出全屏
     */
    public void exitFullScreen() {
        //显示虚拟按键
        videoContainer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        // Restores portrait and the status bar. The container becomes full width (-1 is
        // MATCH_PARENT) and 200 dp tall.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, DensityUtil.dp2px(this, 200f));
        videoContainer.setLayoutParams(lp);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        logDebug("UMShareListener onStart");
        // isSharing goes true here and back to false in each of the three closing callbacks.
        isSharing = true;
    }

    private void handleSinaShare(SHARE_MEDIA share_media) {
        if (share_media == SHARE_MEDIA.SINA) {
            boolean currentFlag = sinaFlag;
        }
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        logDebug("UMShareListener onResult");
        isSharing = false;
        // Each successful share requests the signshare reward, whichever channel was used.
        rewardPoints(this, "signshare");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        isSharing = false;
        logDebug("UMShareListener onError");
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        handleSinaShare(share_media);
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        isSharing = false;
        logDebug("UMShareListener onCancel");
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, and only a second press closes the activity.
        if (videoPlayer.fullScreen) {
            videoPlayer.exitFullScreen();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //从相关视频进入其他视频
        Intent intent = new Intent(this, VideoPlay2Activity.class);
        // Copies every extra that initVariables reads, taken from the tapped item, into a new
        // instance of this activity. The current instance then finishes, so moving between related
        // videos does not stack activities.
        intent.putExtra("id", relativeVideos.get(position).getId());
        intent.putExtra("cid", relativeVideos.get(position).getCid());
        intent.putExtra("title", relativeVideos.get(position).getTitle());
        intent.putExtra("cover", relativeVideos.get(position).getCover());
        intent.putExtra("content", relativeVideos.get(position).getContent());
        intent.putExtra("openpwd", relativeVideos.get(position).getOpenpwd());
        intent.putExtra("password", relativeVideos.get(position).getPassword());
        intent.putStringArrayListExtra("no_password", relativeVideos.get(position).getNo_password());
        intent.putExtra("release_url", relativeVideos.get(position).getRelease_url());
        intent.putExtra("info", relativeVideos.get(position).getInfo());
        intent.putExtra("add_time", relativeVideos.get(position).getAdd_time());
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPermissionGranted(int requestCode) {
        // Reached after the storage request made in the QQ share case; only code 3001 triggers the
        // QQ share, using the same title and text order as the other channels.
        if (requestCode == 3001) {
            ShareUtils.shareWebPage(this, releaseUrl, videoTitle, shareText, SHARE_MEDIA.QQ, this);
        }
    }
}
