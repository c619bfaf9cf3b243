/*
 * Backs a list of exchange orders, binding goods and coupon rows through one shared order layout
 * and video rows through a layout with an inline AliVcMediaPlayer. The adapter holds at most one
 * player at a time: it is built when a video row is first played, destroyed and rebuilt whenever
 * another video row is chosen, and tracked through the static playingIndex and the currentHolder
 * row it draws into. A Handler runs the once-a-second progress refresh, the delayed hiding of the
 * controls and seeks posted by the broadcast receiver. Local broadcasts report the return from
 * full-screen play, closing of the player and page changes, while the activity's scroll callback
 * stops the video once its row leaves the screen. Seek-bar drags, seek completion and player
 * events all act on currentHolder, so it must point at the row bound to the live player.
 */
package com.caltetor.stock.ui.adapter;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.bumptech.glide.Glide;
import com.caltetor.stock.R;
import com.caltetor.stock.application.App;
import com.caltetor.stock.bean.GoodsOrderBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.ExchangeRecordActivity;
import com.caltetor.stock.ui.activity.FullPlayActivity;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.stock.util.Logger;
import com.stock.util.ScreenUtils;

import java.util.List;

/**
 * Acts as the list adapter and also as the surface, seek-bar, seek-complete and scroll callback,
 * so every video row and the single player report back into this one object.
 */
public class ExchangeRecordAdapter extends BaseAdapter implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, MediaPlayer.MediaPlayerSeekCompleteListener, ExchangeRecordActivity.ScrollListener {

    private static final String TAG = "\u0073";
    /**
     * The three handler message codes only need to differ from one another; the handler switches
     * on them.
     */
    private static final int MSG_SEEK = 12567;
    private static final int MSG_PROGRESS = 424;

    /**
     * Must cover every value getItemViewType returns (0, 1 and 2) so the list recycles a view only
     * into a row of the same type.
     */
    private static final int VIEW_TYPE_COUNT = 3;
    private static final int TYPE_GOODS = 0;
    private static final int TYPE_COUPON = 1;
    private static final int TYPE_VIDEO = 2;
    private static final int MSG_HIDE_CONTROLS = 924;
    /**
     * Index of the row the player was last loaded for, or -1 before any play; being static, it is
     * shared by every instance of this adapter.
     */
    private static int playingIndex = -1;

    private LayoutInflater inflater;
    private AliVcMediaPlayer player;
    // 播放视频的容器
    private SurfaceView surfaceView;
    /**
     * Kept so releaseSurface can remove this adapter as its callback.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * The listener objects are built once and reattached to every new player by initPlayer.
     */
    private PreparedListener preparedListener = new PreparedListener();
    private ErrorListener errorListener = new ErrorListener();
    private PlayerInfoListener infoListener = new PlayerInfoListener();
    private BufferingListener bufferingListener = new BufferingListener();
    private CompletedListener completedListener = new CompletedListener();
    /**
     * Row whose surface the live player draws into; the handler, seek completion, completion and
     * scroll code all write into its views.
     */
    private VideoHolder currentHolder = null;

    /**
     * getCount and getItem treat a null list as empty; getView and the play methods index into it
     * directly.
     */
    private List<GoodsOrderBean.DataBean> items;
    private Context context;
    private ActionReceiver receiver;
    /**
     * Receives the express number when a user long-presses the reason line of a shipped goods
     * order.
     */
    private ClipboardManager clipboard;

    /**
     * Registers for the three broadcasts ActionReceiver acts on here and hooks into the activity's
     * scroll callback, so constructing the adapter already wires it to outside events.
     */
    public ExchangeRecordAdapter(Context context, List<GoodsOrderBean.DataBean> items, ClipboardManager clipboard) {
        this.context = context;
        this.items = items;
        this.clipboard = clipboard;
        inflater = LayoutInflater.from(context);
        receiver = new ActionReceiver();
        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_HALF_SCREEN_EXCHANGE_RECORD);
        filter.addAction(Constants.ACTION_CLOSE_PLAYER);
        filter.addAction(Constants.ACTION_CHANGE_PAGE_EXCHANGE_RECORD);
        AppUtils.registerLocalReceiver(context, receiver, filter);
        ExchangeRecordActivity.setScrollListener(this);
    }

    /**
     * Turns milliseconds into a zero-padded mm:ss label; negative input gives 00:00 and minutes
     * are not capped, so an hour shows as 60:00.
     */
    public String formatTime(long time) {
        if (time < 0) {
            return "00:00";
        }
        // Integer division drops the milliseconds: 65432 gives 65 s, then 1 minute and 5 seconds,
        // and the branches below build 01:05; 754000 gives 12 and 34, so 12:34.
        int second = (int) (time / 1000);
        int minute = second / 60;
        int remainder = second % 60;
        if (remainder < 10) {
            if (minute < 10) {
                return "0" + minute + ":0" + remainder;
            } else {
                return minute + ":0" + remainder;
            }
        } else {
            if (minute < 10) {
                return "0" + minute + ":" + remainder;
            } else {
                return minute + ":" + remainder;
            }
        }
    }

    /**
     * Every adapter log line goes out at error level under the same tag.
     */
    public void log(String message) {
        Logger.error(TAG, message);
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * Maps goods_type 1 to goods, 2 to coupon and 3 to video; any other value falls back to the
     * goods layout.
     */
    @Override
    public int getItemViewType(int position) {
        final int goodsType = items.get(position).getGoods_type();
        switch (goodsType) {
            case 1:
                return TYPE_GOODS;
            case 2:
                return TYPE_COUPON;
            case 3:
                return TYPE_VIDEO;
        }
        return TYPE_GOODS;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads the row first, so an index outside items throws before any view work.
        final GoodsOrderBean.DataBean bean = items.get(position);
        int type = getItemViewType(position);
        // 设置内容
        switch (type) {
            case TYPE_GOODS: {
                // Each branch inflates once and caches a holder in the view tag; a recycled
                // convertView of the same type returns that holder, so the cast relies on
                // getItemViewType keeping types apart.
                GoodsOrderHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_exchange_record_thing, null);
                    holder = new GoodsOrderHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (GoodsOrderHolder) convertView.getTag();
                }
                bindOrder(bean, holder);
                break;
            }
            // Coupon rows reuse the goods layout and bindOrder; only the holder class differs.
            case TYPE_COUPON: {
                ExpressOrderHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_exchange_record_thing, null);
                    holder = new ExpressOrderHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ExpressOrderHolder) convertView.getTag();
                }
                bindOrder(bean, holder);
                break;
            }
            // Video rows bind order text, a cover image and a full set of player controls; the
            // listeners are set again on every bind so a recycled view acts on its current
            // position.
            case TYPE_VIDEO: {
                VideoHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.adapter_exchange_record_video, null);
                    holder = new VideoHolder(convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (VideoHolder) convertView.getTag();
                }
                holder.orderNumberText.setText("订单号：" + bean.getOrder_sn());
                holder.timeText.setText("" + bean.getAdd_time());
                holder.titleText.setText(bean.getProduct_title());
                int point_price = bean.getPoint_price();
                // The label before the number is three characters long, so the span from index 3
                // colours just the number and its unit.
                SpannableString spannableString = new SpannableString("价格：" + point_price + "积分");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffc2130b);
                spannableString.setSpan(foregroundColorSpan, 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.priceText.setText(spannableString);
                // Here the label is five characters, so the span from index 5 colours only the
                // status word.
                SpannableString newSpanString = new SpannableString("订单状态：" + bean.getStatus_word());
                ForegroundColorSpan newForceColorSpan = new ForegroundColorSpan(0xffc2130b);
                newSpanString.setSpan(newForceColorSpan, 5, newSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.statusText.setText(newSpanString);
                holder.titleText.setText("" + bean.getProduct_title());
                holder.timeText.setText(bean.getAdd_time());
                // The placeholder shows while Glide loads the cover, and stays if the load fails.
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.img_place_holder);
                Glide.with(context).load(bean.getCover()).apply(options).into(holder.coverImage);
                // A final copy lets the anonymous listeners below reach this row's views.
                final VideoHolder holder2 = holder;
                // With a live player on this same row, the tap toggles pause and play; with a
                // player on another row, playItem tears it down and restarts on this one; with no
                // player yet, this row's surface is bound, a player is built and playback starts.
                holder.playButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player != null) {
                            if (playingIndex == position) {
                                // 播放器在播放
                                if (player.isPlaying()) {
                                    pause(holder2);
                                } else {
                                    play(holder2, position);
                                }
                            } else {
                                playItem(holder2, position, true);
                            }
                        } else {
                            setSurfaceView(holder2.surfaceView);
                            initPlayer();
                            holder2.coverImage.setVisibility(View.GONE);
                            holder2.playButton.setVisibility(View.GONE);
                            play(holder2, position);
                            currentHolder = holder2;
                        }
                    }
                });
                // The control-bar button runs the same three-way logic as the large play button.
                holder.controlPlayButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player != null) {
                            if (playingIndex == position) {
                                // 播放器在播放
                                if (player.isPlaying()) {
                                    pause(holder2);
                                } else {
                                    play(holder2, position);
                                }
                            } else {
                                playItem(holder2, position, true);
                            }
                        } else {
                            setSurfaceView(holder2.surfaceView);
                            initPlayer();
                            holder2.coverImage.setVisibility(View.GONE);
                            holder2.playButton.setVisibility(View.GONE);
                            play(holder2, position);
                            currentHolder = holder2;
                        }
                    }
                });
                // Does nothing until a player exists, then opens full-screen play with the current
                // state and pauses the inline copy.
                holder.fullScreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (player == null) {
                            return;
                        }
                        Intent intent = new Intent(context, FullPlayActivity.class);
                        // Restarts ten seconds early: a position of 25000 ms sends 15000, while
                        // 8000 ms sends 0.
                        if (player.getCurrentPosition() > 10000) {
                            intent.putExtra("position", player.getCurrentPosition() - 10000);
                        } else {
                            intent.putExtra("position", 0);
                        }
                        intent.putExtra("from", "exchange_record_activity");
                        intent.putExtra("url", bean.getUrl());
                        intent.putExtra("title", bean.getProduct_title());
                        intent.putExtra("playing", player.isPlaying());
                        // Progress as a percentage, e.g. 30000 of 120000 ms gives 25; a zero
                        // duration sends 0 instead of dividing by it.
                        intent.putExtra("progress", player.getDuration() == 0 ? 0 : player.getCurrentPosition() * 100 / player.getDuration());
                        context.startActivity(intent);
                        pause(holder2);
                    }
                });
                // Every video row's seek bar reports to this adapter, which always seeks the
                // single player regardless of which bar moved.
                holder.progressBar.setOnSeekBarChangeListener(this);
                // Tapping the video toggles the controls; showing them schedules an auto-hide
                // after 3 s, and hiding them cancels any pending hide.
                holder.surfaceView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder2.controlLayout.getVisibility() == View.VISIBLE) {
                            holder2.controlLayout.setVisibility(View.GONE);
                            handler.removeMessages(MSG_HIDE_CONTROLS);
                        } else {
                            holder2.controlLayout.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
                        }
                    }
                });
                break;
            }
        }
        return convertView;
    }

    /**
     * Fills a goods or coupon row; the reason line is either a red rejection reason, a grey
     * express number for shipped goods, or hidden.
     */
    private void bindOrder(final GoodsOrderBean.DataBean bean, OrderBaseHolder holder) {
        if (bean != null) {
            holder.orderNumberText.setText("订单号：" + bean.getOrder_sn());
            holder.orderTimeText.setText("" + bean.getAdd_time());
            holder.titleText.setText(bean.getProduct_title());
            int point_price = bean.getPoint_price();
            SpannableString spannableString = new SpannableString("价格：" + point_price + "积分");
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xffc2130b);
            spannableString.setSpan(foregroundColorSpan, 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.bonusText.setText(spannableString);
            SpannableString newSpanString = new SpannableString("订单状态：" + bean.getStatus_word());
            ForegroundColorSpan newForceColorSpan = new ForegroundColorSpan(0xffc2130b);
            newSpanString.setSpan(newForceColorSpan, 5, newSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.statusText.setText(newSpanString);
            int status = bean.getStatus();
            // Status 3 shows the rejection reason; status 1 on a goods_type 1 order shows the
            // express number.
            if (status == 3) {
                // 显示审核失败原因
                holder.reasonLayout.setVisibility(View.VISIBLE);
                holder.reasonText.setTextColor(0xffd1141a);
                holder.reasonText.setText("" + bean.getReject_reason());
                // The long-click listener is cleared or replaced on every bind, so a recycled row
                // never keeps copying an earlier row's express number.
                holder.reasonLayout.setOnLongClickListener(null);
            } else if (status == 1 && bean.getGoods_type() == 1) {
                // 显示物流单号
                holder.reasonLayout.setVisibility(View.VISIBLE);
                holder.reasonText.setTextColor(0xff6f6f6f);
                holder.reasonText.setText("物流单号：" + bean.getExpress_num());
                holder.reasonLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Copies the number as plain text and confirms with a toast; returning
                        // true stops the long press from going further.
                        ClipData clipData = ClipData.newPlainText("label", bean.getExpress_num() + "");
                        clipboard.setPrimaryClip(clipData);
                        Toast.makeText(context, "物流单号已复制", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
            } else {
                // Clears text as well as visibility so no stale reason shows if the row is later
                // made visible.
                holder.reasonLayout.setOnLongClickListener(null);
                // 不显示任何信息
                holder.reasonLayout.setVisibility(View.GONE);
                holder.reasonText.setText("");
            }
        }
    }

    /*** 初始化surfaceview 与 holder*/
    public void setSurfaceView(SurfaceView surfaceView) {
        // Stores the surface and registers this adapter on its holder, so surfaceCreated can hand
        // the surface to the player once it exists.
        this.surfaceView = surfaceView;
        surfaceHolder = this.surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    /**
     * Creates a player only when none exists and a surface is set, then resets it and reattaches
     * surface, buffering limits, scaling and all listeners; it must run after setSurfaceView.
     */
    public void initPlayer() {
        if (player == null && surfaceView != null) {
            player = new AliVcMediaPlayer(context, surfaceView);
        }
        // Resetting first lets an already existing player be reused for a new source.
        player.reset();
        player.setVideoSurface(this.surfaceView.getHolder().getSurface());
        player.setDefaultDecoder(0);
        // Buffering is capped at 20000 ms.
        player.setMaxBufferDuration(20000);
        player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        player.setPreparedListener(preparedListener);
        player.setErrorListener(errorListener);
        player.setInfoListener(infoListener);
        player.setBufferingUpdateListener(bufferingListener);
        player.setCompletedListener(completedListener);
        player.setSeekCompleteListener(this);
    }

    /**
     * The control icon switches to pause first, even if the player is missing or already playing.
     */
    public void play(VideoHolder holder, int index) {
        holder.controlPlayButton.setImageResource(R.mipmap.img_pause);
        if (player != null && !player.isPlaying()) {
            if (items != null) {
                // A position above zero is treated as a paused video and resumed; otherwise the
                // row's URL is loaded from the start and this index becomes playingIndex.
                if (player.getCurrentPosition() > 0) {
                    resume(holder);
                } else {
                    playingIndex = index;
                    final String url = items.get(index).getUrl();
                    player.prepareAndPlay(url);
                    holder.coverImage.setVisibility(View.GONE);
                    holder.playButton.setVisibility(View.GONE);
                }
            } else {
                log("no play data");
            }
        }
    }

    /**
     * Switches playback to another row: the old player is stopped and destroyed, a fresh one is
     * built on this row's surface, and with autoPlay it starts loading at once.
     */
    public void playItem(VideoHolder holder, int index, boolean autoPlay) {
        // stop releases the player and surface, so the setSurfaceView and initPlayer calls below
        // are what make player non-null again.
        stop(holder);
        final String url = items.get(index).getUrl();
        if (!TextUtils.isEmpty(url)) {
            // The previously playing row gets its cover and big play button back before the new
            // row takes over.
            if (currentHolder != null) {
                currentHolder.coverImage.setVisibility(View.VISIBLE);
                currentHolder.playButton.setVisibility(View.VISIBLE);
            }
            setSurfaceView(holder.surfaceView);
            initPlayer();
            if (autoPlay) {
                holder.coverImage.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                player.prepareAndPlay(url);
            }
            // Sets the pause icon through Glide rather than setImageResource.
            Glide.with(context).load(Integer.valueOf(R.mipmap.img_pause)).into(holder.controlPlayButton);
            playingIndex = index;
            currentHolder = holder;
        } else {
            log("video url error");
        }
    }

    /**
     * Restarts the progress ticker immediately and schedules the controls to hide after 3 s; the
     * pause icon is set even when no player exists.
     */
    public void resume(VideoHolder holder) {
        if (player != null) {
            if (!player.isPlaying()) {
                player.resume();
                handler.sendEmptyMessageDelayed(MSG_PROGRESS, 0);
                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 3000);
            }
        }
        holder.controlPlayButton.setImageResource(R.mipmap.img_pause);
    }

    /**
     * Stops the ticker and auto-hide, then leaves the controls visible with a play icon so the
     * user can resume.
     */
    public void pause(VideoHolder holder) {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                handler.removeMessages(MSG_PROGRESS);
                handler.removeMessages(MSG_HIDE_CONTROLS);
                holder.controlLayout.setVisibility(View.VISIBLE);
                holder.controlPlayButton.setImageResource(R.mipmap.img_play);
            }
        }
    }

    /**
     * Releases the player outright rather than pausing; any later play must go through
     * setSurfaceView and initPlayer again.
     */
    public void stop(VideoHolder holder) {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            releasePlayer();
            handler.removeMessages(MSG_PROGRESS);
            handler.removeMessages(MSG_HIDE_CONTROLS);
            holder.controlPlayButton.setImageResource(R.mipmap.img_play);
        }
    }

    /**
     * Resets, detaches surface and listeners, destroys and nulls the player, then drops the
     * surface references too.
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
     * Removing the callback keeps surface events from reaching this adapter after the player is
     * gone.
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
     * Runs on the thread that builds the adapter and serialises the progress, seek and
     * hide-controls work.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_PROGRESS: {
                    if (player != null) {
                        int currentPosition = player.getCurrentPosition();
                        int duration = player.getDuration();
                        currentHolder.currentTimeText.setText(formatTime(currentPosition));
                        currentHolder.durationText.setText(formatTime(duration));
                        if (duration != 0) {
                            currentHolder.progressBar.setProgress(currentPosition * 100 / duration);
                        }
                    }
                    // Reposts itself every 1000 ms until pause, stop, completion, seek-drag or
                    // scrolling away removes it; e.g. 45000 of 180000 ms sets the bar to 25.
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
                    break;
                }
                case MSG_SEEK: {
                    // arg1 carries the target position in milliseconds, set by ActionReceiver.
                    final int seekPosition = msg.arg1;
                    if (player != null) {
                        player.seekToAccurate(seekPosition);
                    }
                    break;
                }
                case MSG_HIDE_CONTROLS: {
                    // Hides only the controls of the row holding the player.
                    currentHolder.controlLayout.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };

    /**
     * Set on completion so the reload that follows halts on its first frame instead of replaying.
     */
    private boolean pauseOnFirstFrame = false;
    /**
     * Tells onSeekCompleted whether to resume or stay paused; it starts true and is overwritten by
     * the full-screen return broadcast.
     */
    private boolean playing = true;

    /**
     * Called after a seek-bar or broadcast seek; resumes with the ticker and pause icon when
     * playing is true, otherwise pauses with the ticker stopped and a play icon.
     */
    @Override
    public void onSeekCompleted() {
        if (!playing) {
            player.pause();
            handler.removeMessages(MSG_PROGRESS);
            currentHolder.controlPlayButton.setImageResource(R.mipmap.img_play);
        } else {
            player.play();
            handler.sendEmptyMessageDelayed(MSG_PROGRESS, 0);
            currentHolder.controlPlayButton.setImageResource(R.mipmap.img_pause);
        }
    }

    /**
     * Attaches the new surface to the current player; it relies on a player existing by the time
     * the surface is created.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        player.setVideoSurface(surfaceView.getHolder().getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Only logs that the source is prepared; playback is started by prepareAndPlay itself.
     */
    private class PreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
        @Override
        public void onPrepared() {
            log("准备播放");
        }
    }

    /**
     * Logs a readable message for each known error code and the raw code and text for any other;
     * nothing in the UI changes.
     */
    private class ErrorListener implements MediaPlayer.MediaPlayerErrorListener {

        @Override
        public void onError(int what, String msg) {
            switch (what) {
                case 4003:
                    log("无效的输入，请检查输入地址或者网络链接");
                    break;
                case 4004:
                    log("没有设置视频源或视频地址不存在");
                    break;
                case 4005:
                    log("读取视频源失败");
                    break;
                case 4008:
                    log("视频加载超时，请检查网络状况");
                    break;
                case 4019:
                    log("视频编码格式不支持");
                    break;
                case 4014:
                    log("当前网络不可用");
                    break;
                case 4021:
                    log("非法的播放器状态");
                    break;
                case 4022:
                    log("没有设置显示窗口，请先设置播放视图");
                    break;
                default:
                    log("播放器错误 VideoErrorListener onError code" + what + "msg == " + msg);
                    break;
            }
        }
    }

    /**
     * Reacts to buffering and first-frame events from the player.
     */
    private class PlayerInfoListener implements MediaPlayer.MediaPlayerInfoListener {

        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                case 100:
                    log("未知信息");
                    break;
                case 101:
                    log("开始缓冲");
                    // App.IS_PLAYER_PLAYING is a shared flag set false while buffering and true
                    // when buffering ends.
                    App.IS_PLAYER_PLAYING = false;
                    Toast.makeText(context, "亲，视频正在缓冲，稍后自动播放", Toast.LENGTH_SHORT).show();
                    break;
                case 102:
                    App.IS_PLAYER_PLAYING = true;
                    log("结束缓冲");
                    break;
                case 3:
                    log("首帧显示时间");
                    // After a completion reload the first frame pauses the player and clears the
                    // flag; in every other case the first frame starts the progress ticker.
                    if (pauseOnFirstFrame) {
                        pauseOnFirstFrame = false;
                        player.pause();
                    } else {
                        handler.sendEmptyMessageDelayed(MSG_PROGRESS, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Buffering progress is received but not used.
     */
    public class BufferingListener implements MediaPlayer.MediaPlayerBufferingUpdateListener {

        @Override
        public void onBufferingUpdateListener(int bufferedPosition) {

        }

    }

    /**
     * On finishing, resets the row's time, bar and icon, then reloads the same URL so the video
     * waits on its first frame ready to replay.
     */
    public class CompletedListener implements MediaPlayer.MediaPlayerCompletedListener {

        @Override
        public void onCompleted() {
            // Must be set before prepareAndPlay so the first-frame event after the reload pauses
            // playback.
            pauseOnFirstFrame = true;
            player.stop();
            player.reset();
            currentHolder.currentTimeText.setText(formatTime(0));
            currentHolder.progressBar.setProgress(0);
            currentHolder.controlPlayButton.setImageResource(R.mipmap.img_play);

            // playingIndex selects the URL, so it must still point at the finished row.
            if (player != null) {
                String url = items.get(playingIndex).getUrl();
                player.prepareAndPlay(url);
            }
            Toast.makeText(context, "视频已播放完", Toast.LENGTH_SHORT).show();
            handler.removeMessages(MSG_PROGRESS);
        }
    }

    /**
     * Only user drags seek; progress is a percentage, so 40 on a 150000 ms video seeks to 60000
     * ms, and onSeekCompleted then plays or pauses.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (player != null) {
                int seekTo = progress * player.getDuration() / 100;
                player.seekTo(seekTo);
            }
        }
    }

    /**
     * Pauses and stops the ticker while the thumb is held so the refresh does not fight the drag.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
            }
            handler.removeMessages(MSG_PROGRESS);
        }
    }

    /**
     * Nothing is needed on release because each progress change already seeks.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Called by the activity as the list scrolls; stops the video once its cover leaves the
     * visible band.
     */
    @Override
    public void onScrolled() {
        if (currentHolder == null || currentHolder.coverImage == null) {
            return;
        }
        // location[1] is the cover's top edge in screen pixels, compared against 140 dp above the
        // screen and 50 dp above its bottom.
        int[] location = new int[2];
        currentHolder.coverImage.getLocationOnScreen(location);
        log(">>>onScrolling");
        // 当前视频滑出可见区域时停止播放
        if (location[1] < DensityUtil.dp2px(context, -140.0F)
                || location[1] >= ScreenUtils.getScreenHeight(context) - DensityUtil.dp2px(context, 50.0F)) {
            // playItem with autoPlay false destroys the player and builds an idle one on the same
            // row, so the lines after it restore the cover, icon and time and clear pending
            // messages.
            if (player != null) {
                log(">>>onScrolling 2222");
                playItem(currentHolder, playingIndex, false);
                currentHolder.coverImage.setVisibility(View.VISIBLE);
                currentHolder.playButton.setVisibility(View.VISIBLE);
                currentHolder.controlPlayButton.setImageResource(R.mipmap.img_play);
                currentHolder.currentTimeText.setText(formatTime(0));
                handler.removeMessages(MSG_SEEK);
                handler.removeMessages(MSG_PROGRESS);
                handler.removeMessages(MSG_HIDE_CONTROLS);
            }
        }
    }

    /**
     * Shared view lookup for goods and coupon rows, which use the same layout ids.
     */
    static class OrderBaseHolder {
        protected View itemView;
        protected TextView orderNumberText;
        protected TextView orderTimeText;
        protected TextView titleText;
        protected TextView bonusText;
        protected TextView statusText;
        protected TextView reasonText;
        protected RelativeLayout reasonLayout;

        public OrderBaseHolder(View view) {
            itemView = view;
            orderNumberText = view.findViewById(R.id.tv_order_number);
            orderTimeText = view.findViewById(R.id.tv_order_time);
            titleText = view.findViewById(R.id.tv_title);
            bonusText = view.findViewById(R.id.tv_bonus);
            statusText = view.findViewById(R.id.tv_status);
            reasonLayout = view.findViewById(R.id.rl_reason);
            reasonText = view.findViewById(R.id.tv_reason);
        }
    }

    /**
     * Adds nothing to the base holder; its own class keeps the tag cast tied to the goods view
     * type.
     */
    static class GoodsOrderHolder extends OrderBaseHolder {
        public GoodsOrderHolder(View view) {
            super(view);
        }
    }

    /**
     * Same as the goods holder, used for the coupon view type.
     */
    static class ExpressOrderHolder extends OrderBaseHolder {
        public ExpressOrderHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds a video row's order text plus its surface and player controls; the adapter reads the
     * surface and control views directly.
     */
    static class VideoHolder {
        private View rootView;
        protected SurfaceView surfaceView;
        private TextView priceText;
        protected TextView timeText;
        private TextView statusText;
        private TextView orderNumberText;
        protected TextView titleText;
        protected ImageView coverImage;
        protected ImageView playButton;
        protected RelativeLayout controlLayout;
        protected ImageView controlPlayButton;
        protected ImageView fullScreenButton;
        protected TextView currentTimeText;
        protected TextView durationText;
        protected SeekBar progressBar;

        public VideoHolder(View view) {
            this.rootView = view;
            this.surfaceView = view.findViewById(R.id.sv_video);
            this.priceText = view.findViewById(R.id.tv_price);
            this.timeText = view.findViewById(R.id.tv_order_time);
            this.statusText = view.findViewById(R.id.tv_status);
            this.orderNumberText = view.findViewById(R.id.tv_order_number);
            this.titleText = view.findViewById(R.id.tv_title);
            this.coverImage = view.findViewById(R.id.iv_cover);
            this.playButton = view.findViewById(R.id.iv_play);
            this.controlLayout = view.findViewById(R.id.rl_control);
            this.controlPlayButton = view.findViewById(R.id.iv_control_play);
            this.fullScreenButton = view.findViewById(R.id.img_full_screen);
            this.currentTimeText = view.findViewById(R.id.tv_current);
            this.durationText = view.findViewById(R.id.tv_during);
            this.progressBar = view.findViewById(R.id.pg_progress);

        }
    }

    /**
     * Handles the broadcasts that steer the inline player from outside the list.
     */
    public class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            log("HalfReceiver action = " + action);
            if (action.equals(Constants.ACTION_HALF_SCREEN_EXCHANGE_RECORD)) {
                // The returned position defaults to the player's current one and is applied
                // through a MSG_SEEK message; the saved playing flag then decides in
                // onSeekCompleted whether playback resumes.
                int position = intent.getIntExtra("position", player.getCurrentPosition());
                playing = intent.getBooleanExtra("playing", false);
                Message message = handler.obtainMessage(MSG_SEEK);
                message.arg1 = position;
                handler.sendMessageDelayed(message, 0);
            } else if (action.equals(Constants.ACTION_INDEX_PAGE_CHANGE)) {
                if (player != null && player.isPlaying()) {
                    int newPosition = intent.getIntExtra("page", -1);
                    // Any page other than 0, including the missing-extra default of -1, stops the
                    // video and shows its cover again.
                    if (newPosition != 0) {
                        player.stop();
                        player.seekToAccurate(0);
                        currentHolder.coverImage.setVisibility(View.VISIBLE);
                        currentHolder.controlPlayButton.setImageResource(R.mipmap.img_play);
                        currentHolder.playButton.setVisibility(View.VISIBLE);
                        handler.removeMessages(MSG_SEEK);
                        handler.removeMessages(MSG_PROGRESS);
                        handler.removeMessages(MSG_HIDE_CONTROLS);
                    }

                }
            } else if (action.equals(Constants.ACTION_LOGIN) || action.equals(Constants.ACTION_LOGOUT)) {
                // 登录状态变化时不做处理
            } else if (action.equals(Constants.ACTION_CLOSE_PLAYER)) {
                // Tears down surface and player, then unregisters through the context passed to
                // onReceive and drops the receiver reference.
                releaseSurface();
                releasePlayer();
                context.unregisterReceiver(receiver);
                receiver = null;
            } else if (action.equals(Constants.ACTION_CHANGE_PAGE_EXCHANGE_RECORD)) {
                // Leaving the page stops the video, rewinds it to 0 and shows the cover and big
                // play button again.
                if (player != null) {
                    player.stop();
                    player.seekToAccurate(0);
                    currentHolder.coverImage.setVisibility(View.VISIBLE);
                    currentHolder.controlPlayButton.setImageResource(R.mipmap.img_play);
                    currentHolder.playButton.setVisibility(View.VISIBLE);
                    handler.removeMessages(MSG_SEEK);
                    handler.removeMessages(MSG_PROGRESS);
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                }
            }
        }
    }

}
