/*
 * Plays at most one inline video at a time in a mixed list of info rows and video rows, and opens
 * a detail page or a full-screen player on demand. Binding fills each row and wires its child
 * clicks to onItemChildClick. A tap on a play cover binds that row's SurfaceView, builds the
 * single shared player and caches the row's views in fields, which the Handler and player
 * listeners then update. The broadcast receiver syncs position and play state back from the
 * full-screen page and can tear everything down. A scroll listener stops playback once the started
 * row scrolls away.
 */
package com.caltetor.stock.ui.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.caltetor.stock.R;
import com.caltetor.stock.bean.CollectionBean;
import com.caltetor.stock.constant.Constants;
import com.caltetor.stock.ui.activity.FullPlayActivity;
import com.caltetor.stock.ui.activity.InformationActivity;
import com.stock.util.AppUtils;
import com.stock.util.DensityUtil;
import com.stock.util.Logger;
import com.stock.util.ScreenUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.List;

public class CollectionAdapter extends BaseMultiItemQuickAdapter<CollectionBean.DataBean, BaseViewHolder> implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Distinct message codes for the Handler below: a progress tick, show controls and hide
     * controls.
     */
    private static final int MSG_PROGRESS = 0x88;
    private static final int MSG_SHOW_CONTROLS = 0x76;
    private static final int MSG_HIDE_CONTROLS = 0x145;
    /**
     * Delay in milliseconds before the playback controls are hidden again after being shown.
     */
    private static final int HIDE_DELAY = 2000;
    /**
     * Item types returned by getDefItemViewType; the constructor maps each one to its row layout.
     */
    public static final int TYPE_INFO = 0;
    public static final int TYPE_VIDEO = 1;

    /**
     * Holds the row whose video was last started; -1 means none is started. It is set by a tap on
     * the play cover and reset to -1 once that row scrolls out of view.
     */
    private int currentIndex = -1;

    private Context context;
    private AliVcMediaPlayer player;
    /**
     * Listener objects are built once and attached to each new player in createPlayer.
     * releasePlayer detaches them before the player is destroyed.
     */
    private CollectionAdapter.PreparedListener preparedListener = new CollectionAdapter.PreparedListener();
    private CollectionAdapter.ErrorListener errorListener = new CollectionAdapter.ErrorListener();
    private CollectionAdapter.InfoListener infoListener = new CollectionAdapter.InfoListener();
    private CollectionAdapter.BufferingUpdateListener bufferingListener = new CollectionAdapter.BufferingUpdateListener();
    private CollectionAdapter.CompletedListener completedListener = new CollectionAdapter.CompletedListener();
    private CollectionAdapter.SeekCompleteListener seekCompleteListener = new CollectionAdapter.SeekCompleteListener();

    /**
     * True while the control bar is shown. A tap on the surface posts a show message only when
     * this is false.
     */
    private boolean controlsVisible;

    /**
     * Play state recorded when the surface is destroyed or sent back by the full-screen page.
     * surfaceChanged resumes playback only if it is set.
     */
    private boolean wasPlaying;
    /**
     * One-shot flag read and cleared by onSeekCompleted. When set, the seek finishes without
     * resuming, so a video paused in full screen stays paused.
     */
    private boolean holdAfterSeek;
    private RecyclerView recyclerView;
    /**
     * Views of the row that owns the player, cached by initVideoViews and used by the Handler and
     * listeners. They point at a single row, so a tap on another row must refresh them.
     */
    private SurfaceView videoSurfaceView;
    private SeekBar progressBar;
    private TextView durationView;
    private TextView currentTimeView;
    private ImageView loadingView;
    private ImageView coverView;
    private RelativeLayout controlLayout;
    /**
     * Surface and holder the player renders into. They are set by bindSurface and cleared by
     * releaseSurface, separately from videoSurfaceView.
     */
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ImageView playCoverView;
    private PlayerReceiver receiver;
    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Registers both row layouts and a receiver for the player broadcasts, so the adapter starts
     * listening as soon as it is built. release must later undo the registration.
     */
    public CollectionAdapter(Context context, List<CollectionBean.DataBean> list, RecyclerView recyclerView) {
        super(list);
        this.context = context;
        this.recyclerView = recyclerView;
        addItemType(TYPE_INFO, R.layout.adapter_collection_info);
        addItemType(TYPE_VIDEO, R.layout.adapter_collection_video);

        receiver = new PlayerReceiver();
        IntentFilter filter = new IntentFilter(Constants.ACTION_HALF_SCREEN);
        filter.addAction(Constants.ACTION_CLOSE_PLAYER);
        filter.addAction(Constants.ACTION_CHANGE_PAGE_EXCHANGE_RECORD);
        filter.addAction(Constants.ACTION_HALF_SCREEN);
        AppUtils.registerLocalReceiver(context, receiver, filter);
    }

    /**
     * Turns milliseconds into zero-padded minutes and seconds, truncating to whole seconds. For
     * example, 65000 gives 65 s, which is 1 min 5 s, so "01:05". 600000 gives "10:00". Minutes are
     * never folded into hours, so 3600000 gives "60:00", and any negative time gives "00:00".
     */
    public String formatTime(long time) {
        if (time < 0) {
             return "00:00";
        }

        int totalSeconds = (int) (time / 1000);

        int mins = totalSeconds / 60;

        int secs = totalSeconds % 60;

        if (secs < 10) {
            return  mins < 10 ? "0" + mins + ":0" + secs : "" + mins + ":0" + secs;
        } else {
            return mins <10 ? "0" + mins + ":" + secs : "" + mins + ":" + secs;
        }
    }

    /**
     * Teardown for the owner of the adapter: stops and destroys the player, drops every pending
     * Handler message and unregisters the receiver.
     */
    public void release() {
        stopPlayback();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (context != null && receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
        /**
         * The row type comes from the bean itself, so each item picks the info or video layout
         * registered in the constructor.
         */
        @Override
        public int getDefItemViewType(int position) {
            return  ((CollectionBean.DataBean) getData().get(position)).getItemType();
        }

        @Override
        protected void convert(final BaseViewHolder holder, final CollectionBean.DataBean item) {
            // Runs on every bind. Re-setting the same listener is harmless, and all child clicks
            // route to onItemChildClick.
            setOnItemChildClickListener(this);
            // Only the first video row bound registers the scroll listener; later calls return at
            // once.
            addScrollListener(holder);
            switch (holder.getItemViewType()) {
                case TYPE_INFO:
                    bindInfo(holder, item);
                    break;

                case TYPE_VIDEO:
                    bindVideo(holder, item);
                    break;

                default:
                    break;
            }
        }

    // Stops the playing video once its row scrolls out of the visible range
    private void addScrollListener(BaseViewHolder holder) {
        // The listener keeps the first video holder, but it acts on currentIndex and the cached
        // view fields, not on that holder's row.
        if (scrollListener != null || holder.getItemViewType() != TYPE_VIDEO) {
            return;
        }
        final BaseViewHolder mHolder = holder;
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@android.support.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // The cast assumes the list uses a LinearLayoutManager.
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int first = linearLayoutManager.findFirstVisibleItemPosition();
                    int last = linearLayoutManager.findLastVisibleItemPosition();

                    // Only video rows act on scrolling. Info rows never register the listener.
                    if (mHolder.getItemViewType() != TYPE_VIDEO) {
                        return;
                    }

                    // Playback stops only when the started row leaves the visible range [first,
                    // last]. An index of -1 means nothing is started.
                    if (currentIndex < first || currentIndex > last) {
                        if (currentIndex == -1) {
                            return;
                        }

                        // stopPlayback destroys the player, so the next tap on a play cover takes
                        // the path that builds a new player.
                        stopPlayback();
                        if (loadingView != null) {
                            loadingView.setVisibility(View.INVISIBLE);
                        }

                        // Bounds check before get: the started row may no longer exist if the data
                        // shrank.
                        if (currentIndex >= 0 && currentIndex < getData().size()) {
                            CollectionBean.DataBean item = (CollectionBean.DataBean) getData().get(currentIndex);
                            if (item != null) {
                                String cover = item.getCover();
                                if (!TextUtils.isEmpty(cover)) {
                                    if (playCoverView != null && coverView != null) {
                                        com.bumptech.glide.Glide.with(mContext).load(cover).into(coverView);
                                        playCoverView.setVisibility(View.VISIBLE);
                                        coverView.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        }
                        // Reset so later scroll events return early, until a play cover is tapped
                        // again.
                        currentIndex = -1;
                    }
                }
            };
            recyclerView.addOnScrollListener(scrollListener);
    }

    private void bindInfo(BaseViewHolder holder, CollectionBean.DataBean item) {
            loadImage(holder, R.id.iv_cover, item.getCover());

            // add_time is in seconds. Multiplying by 1000L turns it into milliseconds in long
            // arithmetic before formatting with the default time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String time = sdf.format(item.getAdd_time() * 1000L);

            holder
                    .setText(R.id.tv_title, item.getTitle())
                    .setText(R.id.tv_content, item.getInfo())
                    .setText(R.id.tv_see, item.getClick() + "")
                    .setText(R.id.tv_time, time)
                    .addOnClickListener(R.id.cl_info);

    }



    private void bindVideo(BaseViewHolder holder, CollectionBean.DataBean item) {
            if (item != null) {
                TextView tvName;
                TextView tvSee;
                TextView tvTime;
                long timeStamp = item.getAdd_time() * 1000L;

                loadImage(holder, R.id.iv_cover, item.getCover());

                // These four ids are the only video-row views whose taps reach onItemChildClick.
                holder
                        .addOnClickListener(R.id.iv_play_cover)
                        .addOnClickListener(R.id.iv_play)
                        .addOnClickListener(R.id.iv_fullscreen)
                        .addOnClickListener(R.id.sv);

                tvName = (TextView) holder.getView(R.id.tv_name);
                if (tvName != null) {
                    tvName.setText(item.getTitle() + "");
                }

                tvTime = (TextView) holder.getView(R.id.tv_time);
                if (tvTime != null) {
                    tvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timeStamp));
                }

                tvSee = (TextView) holder.getView(R.id.tv_see);
                if (tvSee != null) {
                    tvSee.setText(item.getClick() + "");
                }

            ((SeekBar) holder.getView(R.id.pg_progress)).setOnSeekBarChangeListener(this);

        }
    }

    /**
     * Caches the views of the row at position into the fields read by the Handler and the player
     * listeners. It must run after that row becomes current, or progress and state changes land on
     * the previous row.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initVideoViews(int position) {
        videoSurfaceView = (SurfaceView) getViewByPosition(recyclerView, position, R.id.sv);
        playCoverView = (ImageView) getViewByPosition(recyclerView, position, R.id.iv_play_cover);
        coverView = (ImageView) getViewByPosition(recyclerView, position, R.id.iv_cover);
        loadingView = (ImageView) getViewByPosition(recyclerView, position, R.id.iv_loading);
        com.bumptech.glide.Glide.with(mContext).load(R.mipmap.img_loading).into(loadingView);
        currentTimeView = (TextView) getViewByPosition(recyclerView, position, R.id.tv_current);
        durationView = (TextView) getViewByPosition(recyclerView, position, R.id.tv_during);
        progressBar = (SeekBar) getViewByPosition(recyclerView, position, R.id.pg_progress);
        // Tints the bar's track and thumb white with SRC_ATOP.
        progressBar.getProgressDrawable().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
        progressBar.getThumb().setColorFilter(0xffffffff, PorterDuff.Mode.SRC_ATOP);
        controlLayout = (RelativeLayout) getViewByPosition(recyclerView, position, R.id.rl_control);
    }

        // Relative paths are resolved against the image host
        private void loadImage(BaseViewHolder holder, int id, String url) {
            // Empty URLs leave the view untouched, so a recycled row can keep its previous image.
            if (TextUtils.isEmpty(url)) {
                return;
            } else if (!url.startsWith("http") || !url.contains("//")) {
                url = "https://app.stock.example/".substring(0, "https://app.stock.example/".length() - 1) + url;
            }

            ImageView view = (ImageView) holder.getView(id);
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .error(R.mipmap.img_place_holder)
                    .placeholder(R.mipmap.img_place_holder);

            // A failed or pending load shows the same placeholder image.
            com.bumptech.glide.Glide.with(mContext).load(url).apply(options).into(view);
        }

        /**
         * The surface is ready or has changed size. The player's output is re-attached here, and
         * playback resumes only if surfaceDestroyed recorded it as playing.
         */
        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            if (player != null) {
                player.setVideoSurface(videoSurfaceView.getHolder().getSurface());
                if (wasPlaying) {
                    resumePlayback();
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {

        }

        /**
         * Records the play state before pausing so that surfaceChanged can restore it when the
         * surface returns.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            wasPlaying = player.isPlaying();
            pausePlayback();
        }

        /**
         * Only user drags seek. Progress is a 0 to 100 percentage of the duration, so progress 50
         * on a 120000 ms video seeks to 60000 ms. setProgress calls from the Handler pass fromUser
         * false and do not seek.
         */
        @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser && player != null) {
                player.seekToAccurate(progress * player.getDuration() / 100);
            }
        }

        /**
         * Pauses and stops the progress ticks while dragging. onStopTrackingTouch does nothing, so
         * playback is resumed by onSeekCompleted after the drag's seek.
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

        @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        }

        /**
         * Fixes the buffer to the screen width by 225 dp. Adding this adapter as callback makes
         * the surface lifecycle drive attach, pause and resume.
         */
        private void bindSurface(SurfaceView surface) {
            surfaceView = surface;
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.setFixedSize(ScreenUtils.getScreenWidth(context),
                    DensityUtil.dp2px(context, 225.0F));
            surfaceHolder.addCallback(this);
        }

        /**
         * No-op if a player already exists or no surface is bound, so bindSurface must run first.
         */
        private void createPlayer() {
            if (player != null) {
                return;
            }

            if (surfaceView == null) {
                return;
            }

            player = new AliVcMediaPlayer(context, surfaceView);

            // Detaches any video surface right after setup. surfaceChanged attaches the current
            // surface's output again.
            player.setDefaultDecoder(0);
            player.setMaxBufferDuration(20000);
            player.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            player.releaseVideoSurface();

            player.setPreparedListener(preparedListener);
            player.setErrorListener(errorListener);
            player.setInfoListener(infoListener);
            player.setBufferingUpdateListener(bufferingListener);
            player.setCompletedListener(completedListener);
            player.setSeekCompleteListener(seekCompleteListener);
        }

        /**
         * Moves playback from the current row to the row at position. An empty URL at the target
         * leaves everything as it is.
         */
        private void switchVideo(int position) {

            String url = ((CollectionBean.DataBean) getData().get(position)).getContent();

            if (TextUtils.isEmpty(url)) {
                return;
            }

            // Stops the old player and hides the loading image of the previous row, while the
            // cached fields still point at it.
            stopPlayback();
            loadingView.setVisibility(View.INVISIBLE);

            SurfaceView surface = (SurfaceView) getViewByPosition(recyclerView, position, R.id.sv);
            final ImageView playCover = (ImageView) getViewByPosition(recyclerView, position, R.id.iv_play_cover);
            ImageView cover = (ImageView) getViewByPosition(recyclerView, position, R.id.iv_cover);
            ImageView loading = (ImageView) getViewByPosition(recyclerView, position, R.id.iv_loading);

            String surl = ((CollectionBean.DataBean) getData().get(currentIndex)).getCover();

            // Restores the previous row's cover and play button so it looks idle again.
            if (currentIndex >= 0) {
                final ImageView mPlayCover = (ImageView) getViewByPosition(recyclerView, currentIndex, R.id.iv_play_cover);
                ImageView mCover = (ImageView) getViewByPosition(recyclerView, currentIndex, R.id.iv_cover);
                if (!TextUtils.isEmpty(surl)) {
                    com.bumptech.glide.Glide.with(mContext).load(surl).into(mCover);
                }
                mPlayCover.setVisibility(View.VISIBLE);
                mCover.setVisibility(View.VISIBLE);
            }

            // A new surface is bound and a new player created, because stopPlayback destroyed the
            // old one.
            bindSurface(surface);
            createPlayer();

            playCover.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.VISIBLE);

            playUrl(url);

            // Runs last so the cached fields move to the new row.
            initVideoViews(position);

        }

        /**
         * Only starts when nothing is playing. On a stopped player, as after completion, this
         * prepares the URL again.
         */
        private void playUrl(String url) {
            if (player != null && !player.isPlaying()) {
                player.prepareAndPlay(url);
            }
        }

        /**
         * Pauses only a playing player and stops the progress ticks with it.
         */
        private void pausePlayback() {
            if (player != null && player.isPlaying()) {
                player.pause();
                handler.removeMessages(MSG_PROGRESS);
            }
        }

        /**
         * Resumes only a non-playing player and restarts the once-a-second progress ticks.
         */
        private void resumePlayback() {
            if (player != null && !player.isPlaying()) {
                player.resume();
                handler.sendEmptyMessage(MSG_PROGRESS);
            }
        }

        /**
         * Stops, cancels progress ticks, then fully releases the player and surface. Afterwards
         * player is null, so createPlayer can build a fresh one.
         */
        private void stopPlayback() {
            if (player != null) {
                player.stop();
            }
            if (handler != null) {
                handler.removeMessages(MSG_PROGRESS);
            }

            releasePlayer();
        }

        /**
         * Resets and unhooks listeners before destroy, so no callback fires on the adapter after
         * the player is gone.
         */
        private void releasePlayer() {
            if (player != null) {
                player.reset();

                player.setPreparedListener(null);
                player.setFrameInfoListener(null);
                player.setCompletedListener(null);
                player.setInfoListener(null);
                player.setSeekCompleteListener(null);
                player.setVideoSizeChangeListener(null);
                player.setErrorListener(null);

                player.destroy();
                player = null;
            }

            // Also clears the surface, so the next bindSurface starts from a clean state.
            releaseSurface();
        }

        private void releaseSurface() {
            if (surfaceHolder != null) {
                // Removing the callback stops surface events of an old row from reaching the
                // adapter.
                surfaceHolder.removeCallback(this);
                surfaceHolder = null;
            }
            if (surfaceView != null) {
                surfaceView = null;
            }
        }

        /**
         * Opens full screen with the current item and playback state, then pauses the inline
         * player.
         */
        private void openFullScreen(int position) {
            CollectionBean.DataBean item  = (CollectionBean.DataBean) getData().get(position);

            Intent it = new Intent(context, FullPlayActivity.class);
            // Full screen resumes 10 seconds before the current position
            if (player != null && player.getCurrentPosition() > 10000) {
                it.putExtra("position", player.getCurrentPosition() - 10000);
            } else {
                it.putExtra("position", 0);
            }

            it.putExtra("id", item.getAid());
            it.putExtra("from", "home_fragment");
            it.putExtra("is_collected", true);
            it.putExtra("url", item.getContent());
            it.putExtra("title", item.getTitle());
            it.putExtra("playing", player != null && player.isPlaying());
            // Progress as a percentage, guarded against a missing player or zero duration. At
            // 30000 of 120000 ms it passes 25.
            it.putExtra("progress", (player == null || player.getDuration() == 0) ? 0 : (player.getCurrentPosition() * 100 / player.getDuration()));

            context.startActivity(it);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

            // Pauses after starting the activity. The half-screen broadcast later sends back the
            // position and play state to seek to.
            pausePlayback();
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            switch (view.getId()) {
                // Opening an info item pauses any video and shows the playing row's cover again
                // before leaving.
                case R.id.cl_info:
                    if (player != null) {
                        player.pause();
                        if (currentIndex >= 0) {
                            playCoverView.setVisibility(View.VISIBLE);
                            coverView.setVisibility(View.VISIBLE);
                        }
                    }

                    CollectionBean.DataBean data = (CollectionBean.DataBean) getData().get(position);
                    String url = data.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    // This action is in the receiver's filter. If delivered there, it stops the
                    // player and rewinds it.
                    intent.setAction(Constants.ACTION_CHANGE_PAGE_EXCHANGE_RECORD);
                    ((Activity) context).sendBroadcast(intent);

                    Intent it = new Intent(context, InformationActivity.class);
                        it.putExtra("id", data.getAid());
                        it.putExtra("is_collected", true);
                        it.putExtra("url", url);
                        // Both the broadcast and the detail page depend on a non-empty URL. The
                        // analytics event below is recorded even when the URL is empty.
                        it.putExtra("source", "InfoStreamAdapter4");
                        context.startActivity(it);
                        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }

                    MobclickAgent.onEvent(context, "event_selected_info");
                    break;

                case R.id.iv_play:
                        // Play and pause toggle; the icon swaps to show the action the next tap
                        // will take. Nothing happens while no player exists.
                        ImageView playView = (ImageView) adapter.getViewByPosition(recyclerView, position, R.id.iv_play);

                        if (player != null) {
                            if (player.isPlaying()) {
                                pausePlayback();
                                if (playView != null) {
                                    com.bumptech.glide.Glide.with(context)
                                            .load(R.mipmap.img_play)
                                            .into(playView);
                                }
                            } else {
                                resumePlayback();
                                if (playView != null) {
                                    com.bumptech.glide.Glide.with(context)
                                            .load(R.mipmap.img_pause)
                                            .into(playView);
                                }
                            }
                        }
                    break;

                // A tap on the video shows the controls, which hide themselves again after
                // HIDE_DELAY.
                case R.id.sv:
                    if (!controlsVisible) {
                        handler.sendEmptyMessage(MSG_SHOW_CONTROLS);
                    }
                    break;

                case R.id.iv_play_cover:

                    String videoUrl = ((CollectionBean.DataBean) getData().get(position)).getContent();

                    // Three cases: no player yet builds one on this row; another row switches
                    // playback to this one; the same row replays, as after completion.
                    if (player == null) {
                        SurfaceView surface = (SurfaceView) getViewByPosition(recyclerView, position, R.id.sv);
                        ImageView playCover = (ImageView) adapter.getViewByPosition(recyclerView, position, R.id.iv_play_cover);
                        ImageView loading = (ImageView) getViewByPosition(recyclerView, position, R.id.iv_loading);
                        bindSurface(surface);
                        createPlayer();
                        playUrl(videoUrl);
                        playCover.setVisibility(View.INVISIBLE);
                        com.bumptech.glide.Glide.with(context)
                                .asGif()
                                .load(R.mipmap.img_loading)
                                .into(loading);
                        loading.setVisibility(View.VISIBLE);

                        // Cached views move to this row only after playback was requested.
                        initVideoViews(position);
                    } else {
                        if (currentIndex != position) {
                            if (TextUtils.isEmpty(videoUrl)) {
                                // An empty URL exits the switch early, so currentIndex stays on
                                // the old row.
                                break;
                            }
                            switchVideo(position);
                        } else {
                            if (player != null) {
                                playUrl(videoUrl);
                                // Same row: restore the playing look at once and restart the hide
                                // timer and progress ticks.
                                playCoverView.setVisibility(View.GONE);
                                durationView.setText(formatTime(player.getDuration()));
                                loadingView.setVisibility(View.GONE);
                                coverView.setVisibility(View.INVISIBLE);
                                handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY);
                                handler.sendEmptyMessage(MSG_PROGRESS);
                            }
                        }
                    }
                    // The tapped row becomes the started row, which the scroll listener watches.
                    currentIndex = position;
                    break;

                case R.id.iv_fullscreen:
                    openFullScreen(position);
                    break;


            }
        }

        // Shows and hides the controls and refreshes the progress once a second
        private Handler handler = new Handler() {
            // The progress tick sets the bar to current*100/duration, for example 30000*100/120000
            // = 25. It then re-posts itself every 1000 ms, and the chain ends once the player is
            // gone or reports zero duration.
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case MSG_SHOW_CONTROLS:
                        controlsVisible = true;
                        if (controlLayout != null) {
                            controlLayout.setVisibility(View.VISIBLE);
                        }
                        // Each show schedules its own hide, so the controls disappear HIDE_DELAY
                        // ms after appearing.
                        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY);
                        break;

                    case MSG_HIDE_CONTROLS:
                        controlsVisible = false;
                        if (controlLayout != null) {
                            controlLayout.setVisibility(View.GONE);
                        }
                        break;

                    case MSG_PROGRESS:
                        if (player != null && player.getDuration() != 0) {
                            if (progressBar != null) {
                                progressBar.setProgress(player.getCurrentPosition() * 100 / player.getDuration());
                            }

                            if (currentTimeView != null) {
                                currentTimeView.setText(formatTime(player.getCurrentPosition()));
                            }

                            handler.sendEmptyMessageDelayed(MSG_PROGRESS, 1000);
                        }
                        break;
                }
            }
        };


        private class PreparedListener implements MediaPlayer.MediaPlayerPreparedListener {
            @Override
            public void onPrepared() {
                // Preparation only logs. The visible switch from cover to video waits for the
                // first-frame info code.
                log("准备播放");
            }
        }

        private class ErrorListener implements MediaPlayer.MediaPlayerErrorListener {
            @Override
            public void onError(int code, String msg) {
                // Maps each known player error code to a log message. No UI state changes on any
                // error.
                switch (code) {
                    case 4003:
                        log("无效的输入，请检查输入地址或者网络链接");
                        break;
                    case 4004:
                        log("没有设置视频源或视频地址不存在");
                        break;
                    case 4005:
                        log("读取视频源失败");
                        break;
                    case 4014:
                        log("当前网络不可用");
                        break;
                    case 4008:
                        log("视频加载超时，请检查网络状况");
                        break;
                    case 4019:
                        log("视频编码格式不支持");
                        break;
                    case 4021:
                        log("非法的播放器状态");
                        break;
                    case 4022:
                        log("没有设置显示窗口，请先设置播放视图");
                        break;
                    default:
                        log("播放器错误 VideoErrorListener onError code" + code + "msg == " + msg);
                        break;
                }
            }
        }

        private class InfoListener implements MediaPlayer.MediaPlayerInfoListener {
            @Override
            public void onInfo(int code, int extra) {
                // 101 shows the loading image and stops progress ticks, and 102 undoes both. 3
                // hides the cover and loading image, shows the duration and starts the hide timer
                // and progress ticks.
                switch (code) {
                    case 100:
                        log("未知信息");
                        break;
                    case 101:
                        log("开始缓冲");
                        loadingView.setVisibility(View.VISIBLE);
                        handler.removeMessages(MSG_PROGRESS);
                        break;
                    case 102:
                        log("结束缓冲");
                        handler.sendEmptyMessage(MSG_PROGRESS);
                        loadingView.setVisibility(View.GONE);
                        break;
                    case 3:
                        log("首帧显示时间");

                        handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY);
                        handler.sendEmptyMessage(MSG_PROGRESS);

                        if (player != null) {
                            playCoverView.setVisibility(View.GONE);
                            durationView.setText(formatTime(player.getDuration()));
                            loadingView.setVisibility(View.GONE);
                            coverView.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }
        }

        public class BufferingUpdateListener implements MediaPlayer.MediaPlayerBufferingUpdateListener {
            @Override
            public void onBufferingUpdateListener(int percent) {
            }
        }

        public class CompletedListener implements MediaPlayer.MediaPlayerCompletedListener {
            @Override
            public void onCompleted() {

                if (player != null) {
                    player.stop();
                    handler.removeMessages(MSG_PROGRESS);
                    coverView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    com.bumptech.glide.Glide.with(context).load(R.mipmap.img_play_cover).into(playCoverView);
                    playCoverView.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                    currentTimeView.setText("00:00");
                    durationView.setText("00:00");
                }
            }
        }

        private class SeekCompleteListener implements MediaPlayer.MediaPlayerSeekCompleteListener {
            @Override
            public void onSeekCompleted() {
                loadingView.setVisibility(View.GONE);
                // A seek resumes playback, unless the full-screen page returned it paused or the
                // hosting Activity is destroyed. isDestroyed needs API 17.
                boolean hold = holdAfterSeek;
                holdAfterSeek = false;
                if (player != null && !hold && !((Activity) context).isDestroyed()) {
                        player.resume();
                        handler.sendEmptyMessage( MSG_PROGRESS);
                    // The pause icon is loaded into the cached play cover view once playback
                    // resumes.
                    com.bumptech.glide.Glide.with(context).load(R.mipmap.img_pause).into(playCoverView);
                    }
                }
            }

    /**
     * Logs at error level under the adapter's TAG.
     */
    public void log(String content) {
        Logger.error(TAG, content);
    }

    /**
     * Handles the three broadcast actions: return from full screen, stop on page change, and full
     * teardown.
     */
    public class PlayerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            log("action = " + action);

            if (Constants.ACTION_HALF_SCREEN.equals(action)) {
                if (player != null) {
                    // Falls back to the player's own position and state if the extras are missing.
                    // A paused return sets holdAfterSeek so the seek does not resume playback.
                    int position = intent.getIntExtra("position", player.getCurrentPosition());
                    wasPlaying = intent.getBooleanExtra("playing", player.isPlaying());
                    holdAfterSeek = !wasPlaying;
                    if (player != null) {
                        player.seekToAccurate(position);
                        loadingView.setVisibility(View.VISIBLE);
                    }
                    // Shows the controls briefly after returning, then the usual hide follows.
                    controlLayout.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, HIDE_DELAY);
                }

            }

            else if (action.equals(Constants.ACTION_CHANGE_PAGE_EXCHANGE_RECORD)) {
                if (player != null) {
                    // Stops and rewinds to the start without destroying the player, and restores
                    // the cover. Both pending progress and hide messages are dropped.
                    player.stop();
                    player.seekToAccurate(0);
                    playCoverView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    coverView.setVisibility(View.VISIBLE);
                    handler.removeMessages(MSG_PROGRESS);
                    handler.removeMessages(MSG_HIDE_CONTROLS);
                }
            }

            else if (action.equals(Constants.ACTION_CLOSE_PLAYER)) {
                // Full teardown: the player and surface are released and the receiver unregisters
                // itself. The handler is dropped, and code that checks it for null then skips its
                // messages.
                stopPlayback();
                releasePlayer();
                context.unregisterReceiver(receiver);
                receiver = null;
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
    }


}
