/* Stand-in for AliVc's AliVcMediaPlayer (com.alivc.player, a video player SDK that can't be had
 * here): nothing is fetched or decoded. The player moves through its states as called
 * (prepareAndPlay: prepared and playing, then info 3, first frame, once it plays; pause,
 * resume/play, seek, stop, reset, destroy) and its position advances with the clock
 * (SystemClock.uptimeMillis) while it plays. A stream whose address starts with rtmp: or ends in
 * .flv or .m3u8 is live: duration 0, it never completes; any other address plays for
 * DEFAULT_DURATION_MS, then completes. An empty address reports error 4004. Listeners are called
 * on the main thread. */
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceView;

public class AliVcMediaPlayer implements MediaPlayer {

    public static final int DEFAULT_DURATION_MS = 60 * 1000;

    private static final int ERROR_NO_SOURCE = 4004;

    private static String businessId;

    private enum State {IDLE, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED}

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Context context;
    private SurfaceView surfaceView;
    private Surface surface;
    private State state = State.IDLE;
    private String url;
    private int duration;
    private int basePosition;
    private long startedAt;
    private boolean firstFrameShown;
    private int volume = 50;
    private int decoder;
    private int maxBufferDuration;
    private VideoScalingMode scalingMode = VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private int errorCode;
    private String errorDesc = "";

    private MediaPlayerPreparedListener preparedListener;
    private MediaPlayerErrorListener errorListener;
    private MediaPlayerInfoListener infoListener;
    private MediaPlayerBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayerCompletedListener completedListener;
    private MediaPlayerSeekCompleteListener seekCompleteListener;
    private MediaPlayerFrameInfoListener frameInfoListener;
    private MediaPlayerVideoSizeChangeListener videoSizeChangeListener;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            state = State.PREPARED;
            startPlayback();
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        }
    };

    private final Runnable firstFrame = new Runnable() {
        @Override
        public void run() {
            if (state == State.STARTED && !firstFrameShown) {
                firstFrameShown = true;
                if (infoListener != null) {
                    infoListener.onInfo(3, 0);
                }
            }
        }
    };

    private final Runnable completed = new Runnable() {
        @Override
        public void run() {
            state = State.COMPLETED;
            basePosition = duration;
            if (completedListener != null) {
                completedListener.onCompleted();
            }
        }
    };

    private final Runnable seekDone = new Runnable() {
        @Override
        public void run() {
            if (seekCompleteListener != null) {
                seekCompleteListener.onSeekCompleted();
            }
        }
    };

    /** Keeps the business id the player is licensed under; must come before any player. */
    public static void init(Context context, String id) {
        businessId = id;
    }

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
    }

    public void prepareAndPlay(String url) {
        cancelPending();
        if (state != State.IDLE && state != State.STOPPED) {
            basePosition = 0;
        }
        this.url = url;
        if (TextUtils.isEmpty(url)) {
            state = State.IDLE;
            reportError(ERROR_NO_SOURCE, "no video source set or the address does not exist");
            return;
        }
        errorCode = 0;
        errorDesc = "";
        firstFrameShown = false;
        // The length comes from the address alone, not from the media as in the SDK, so every
        // on-demand source reports DEFAULT_DURATION_MS whatever its real length.
        duration = isLive(url) ? 0 : DEFAULT_DURATION_MS;
        if (duration > 0 && basePosition > duration) {
            basePosition = duration;
        }
        state = State.PREPARING;
        main.post(prepared);
    }

    public void play() {
        switch (state) {
            case PREPARED:
            case PAUSED:
                startPlayback();
                break;
            case COMPLETED:
                basePosition = 0;
                startPlayback();
                break;
            case STOPPED:
                if (url != null) {
                    prepareAndPlay(url);
                }
                break;
            default:
                break;
        }
    }

    public void resume() {
        if (state == State.PAUSED || state == State.PREPARED) {
            startPlayback();
        }
    }

    public void pause() {
        if (state == State.STARTED) {
            basePosition = getCurrentPosition();
            state = State.PAUSED;
            main.removeCallbacks(completed);
        }
    }

    public void stop() {
        cancelPending();
        if (state != State.IDLE) {
            state = State.STOPPED;
        }
        basePosition = 0;
    }

    public void reset() {
        cancelPending();
        state = State.IDLE;
        url = null;
        duration = 0;
        basePosition = 0;
        firstFrameShown = false;
        errorCode = 0;
        errorDesc = "";
    }

    public void destroy() {
        reset();
        surface = null;
        surfaceView = null;
        preparedListener = null;
        errorListener = null;
        infoListener = null;
        bufferingUpdateListener = null;
        completedListener = null;
        seekCompleteListener = null;
        frameInfoListener = null;
        videoSizeChangeListener = null;
    }

    public void seekTo(int position) {
        if (duration > 0) {
            position = Math.min(position, duration);
        }
        position = Math.max(position, 0);
        basePosition = position;
        if (state == State.STARTED) {
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        } else if (state == State.COMPLETED) {
            state = State.PAUSED;
        }
        if (state == State.PREPARED || state == State.STARTED || state == State.PAUSED) {
            main.post(seekDone);
        }
    }

    public void seekToAccurate(int position) {
        seekTo(position);
    }

    public int getCurrentPosition() {
        if (state != State.STARTED) {
            return basePosition;
        }
        long position = basePosition + (SystemClock.uptimeMillis() - startedAt);
        if (duration > 0) {
            position = Math.min(position, duration);
        }
        return (int) Math.min(position, Integer.MAX_VALUE);
    }

    /** The length in ms; 0 before prepared and for a live stream. */
    public int getDuration() {
        return state == State.IDLE || state == State.PREPARING ? 0 : duration;
    }

    public boolean isPlaying() {
        return state == State.STARTED;
    }

    /**
     * The level is only kept: no sound is played, whereas the SDK sets the playback volume with
     * it.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * The surface is only kept and nothing is drawn on it, unlike the SDK, which renders the video
     * to it; releaseVideoSurface just drops it again.
     */
    public void setVideoSurface(Surface surface) {
        this.surface = surface;
    }

    public void releaseVideoSurface() {
        surface = null;
    }

    /**
     * Only kept; nothing is decoded, whereas the SDK uses this to choose its decoder.
     */
    public void setDefaultDecoder(int decoder) {
        this.decoder = decoder;
    }

    /**
     * Only kept; nothing is buffered, whereas the SDK limits how far ahead it buffers by this
     * value.
     */
    public void setMaxBufferDuration(int maxBufferDuration) {
        this.maxBufferDuration = maxBufferDuration;
    }

    /**
     * Only kept; no picture is drawn, whereas the SDK fits or crops the video to the view with
     * this mode.
     */
    public void setVideoScalingMode(VideoScalingMode mode) {
        this.scalingMode = mode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setPreparedListener(MediaPlayerPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setErrorListener(MediaPlayerErrorListener listener) {
        this.errorListener = listener;
    }

    public void setInfoListener(MediaPlayerInfoListener listener) {
        this.infoListener = listener;
    }

    /**
     * Kept but never called here, since nothing buffers, whereas the SDK reports buffering
     * progress in percent.
     */
    public void setBufferingUpdateListener(MediaPlayerBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    public void setCompletedListener(MediaPlayerCompletedListener listener) {
        this.completedListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayerSeekCompleteListener listener) {
        this.seekCompleteListener = listener;
    }

    public void setFrameInfoListener(MediaPlayerFrameInfoListener listener) {
        this.frameInfoListener = listener;
    }

    /**
     * Kept but never called here, whereas the SDK reports the video's width and height once they
     * are known.
     */
    public void setVideoSizeChangeListener(MediaPlayerVideoSizeChangeListener listener) {
        this.videoSizeChangeListener = listener;
    }

    private void startPlayback() {
        state = State.STARTED;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!firstFrameShown) {
            main.post(firstFrame);
        }
    }

    private void scheduleCompletion() {
        main.removeCallbacks(completed);
        if (duration > 0) {
            main.postDelayed(completed, Math.max(0, duration - basePosition));
        }
    }

    private void cancelPending() {
        main.removeCallbacks(prepared);
        main.removeCallbacks(firstFrame);
        main.removeCallbacks(completed);
        main.removeCallbacks(seekDone);
    }

    private void reportError(final int code, final String desc) {
        errorCode = code;
        errorDesc = desc;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (errorListener != null) {
                    errorListener.onError(code, desc);
                }
            }
        });
    }

    private static boolean isLive(String url) {
        String lower = url.toLowerCase();
        int query = lower.indexOf('?');
        String path = query >= 0 ? lower.substring(0, query) : lower;
        return lower.startsWith("rtmp:") || path.endsWith(".flv") || path.endsWith(".m3u8");
    }
}
