/* Stand-in for the Aliyun player's AliPlayerFactory (com.aliyun.player, a video player SDK that
 * can't be had here): makes players. Nothing is fetched or decoded: a player moves through its
 * states as called (setDataSource: initialized; prepare: prepared; start: started, rendering
 * start once; pause, seekTo, stop, release), reporting each state change, and while started its
 * position advances with the clock (SystemClock.uptimeMillis) and is reported once a second as
 * InfoCode.CurrentPosition. An address that starts with rtmp: or ends in .flv or .m3u8 is live:
 * duration 0, it never completes; any other plays for DEFAULT_DURATION_MS, then completes.
 * Preparing without an address reports an error. Listeners are called on the main thread. */
package com.aliyun.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;

public class AliPlayerFactory {

    public static final long DEFAULT_DURATION_MS = 60 * 1000;

    public static AliPlayer createAliPlayer(Context context) {
        return new Player();
    }

    private static class Player implements AliPlayer {

        private static final int IDLE = 0;
        private static final int INITIALIZED = 1;
        private static final int PREPARED = 2;
        private static final int STARTED = 3;
        private static final int PAUSED = 4;
        private static final int STOPPED = 5;
        private static final int COMPLETION = 6;
        private static final int ERROR = 7;

        private final Handler main = new Handler(Looper.getMainLooper());
        private int state = IDLE;
        private String uri;
        private long duration;
        private long basePosition;
        private long startedAt;
        private boolean renderingStarted;
        private SurfaceHolder display;
        private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
        private CacheConfig cacheConfig;
        private boolean hardwareDecoder = true;
        private PlayerConfig config = new PlayerConfig();

        private OnCompletionListener completionListener;
        private OnErrorListener errorListener;
        private OnInfoListener infoListener;
        private OnLoadingStatusListener loadingStatusListener;
        private OnPreparedListener preparedListener;
        private OnRenderingStartListener renderingStartListener;
        private OnSeekCompleteListener seekCompleteListener;
        private OnStateChangedListener stateChangedListener;
        private OnVideoSizeChangedListener videoSizeChangedListener;

        private final Runnable tick = new Runnable() {
            @Override
            public void run() {
                if (state != STARTED) {
                    return;
                }
                long position = position();
                if (infoListener != null) {
                    infoListener.onInfo(new InfoBean(InfoCode.CurrentPosition, position));
                }
                if (duration > 0 && position >= duration) {
                    basePosition = duration;
                    setState(COMPLETION);
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                    return;
                }
                long next = 1000;
                if (duration > 0) {
                    next = Math.min(next, duration - position);
                }
                main.postDelayed(this, next);
            }
        };

        @Override
        public void setDataSource(UrlSource source) {
            uri = source == null ? null : source.getUri();
            basePosition = 0;
            setState(INITIALIZED);
        }

        @Override
        public void prepare() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(uri)) {
                        setState(ERROR);
                        if (errorListener != null) {
                            errorListener.onError(new ErrorInfo("no data source set"));
                        }
                        return;
                    }
                    // The length is set from the address alone, not read from the media as in the
                    // SDK, so every on-demand source reports DEFAULT_DURATION_MS whatever its real
                    // length.
                    duration = isLive(uri) ? 0 : DEFAULT_DURATION_MS;
                    basePosition = 0;
                    renderingStarted = false;
                    setState(PREPARED);
                    if (preparedListener != null) {
                        preparedListener.onPrepared();
                    }
                }
            });
        }

        @Override
        public void start() {
            if (state == COMPLETION) {
                basePosition = 0;
            } else if (state != PREPARED && state != PAUSED) {
                return;
            }
            startedAt = SystemClock.uptimeMillis();
            setState(STARTED);
            if (!renderingStarted) {
                renderingStarted = true;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (renderingStartListener != null) {
                            renderingStartListener.onRenderingStart();
                        }
                    }
                });
            }
            main.removeCallbacks(tick);
            main.post(tick);
        }

        @Override
        public void pause() {
            if (state == STARTED) {
                basePosition = position();
                main.removeCallbacks(tick);
                setState(PAUSED);
            }
        }

        @Override
        public void stop() {
            main.removeCallbacks(tick);
            if (state != IDLE) {
                basePosition = 0;
                setState(STOPPED);
            }
        }

        @Override
        public void release() {
            main.removeCallbacksAndMessages(null);
            state = IDLE;
            uri = null;
            display = null;
            completionListener = null;
            errorListener = null;
            infoListener = null;
            loadingStatusListener = null;
            preparedListener = null;
            renderingStartListener = null;
            seekCompleteListener = null;
            stateChangedListener = null;
            videoSizeChangedListener = null;
        }

        @Override
        public void seekTo(long position) {
            if (state != PREPARED && state != STARTED && state != PAUSED && state != COMPLETION) {
                return;
            }
            if (duration > 0) {
                position = Math.min(position, duration);
            }
            basePosition = Math.max(position, 0);
            startedAt = SystemClock.uptimeMillis();
            if (state == COMPLETION) {
                setState(PAUSED);
            }
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (seekCompleteListener != null) {
                        seekCompleteListener.onSeekComplete();
                    }
                }
            });
        }

        @Override
        public long getDuration() {
            return duration;
        }

        @Override
        public void setDisplay(SurfaceHolder holder) {
            // The holder is only kept and nothing is drawn on it, unlike the SDK, which renders
            // the video to this display.
            display = holder;
        }

        /**
         * Empty here, as there is never a frame; in the SDK this redraws the current frame on the
         * display.
         */
        @Override
        public void redraw() {
        }

        @Override
        public void setScaleMode(ScaleMode mode) {
            // Only kept; with no picture drawn it changes nothing, whereas the SDK fits or fills
            // the view by this mode.
            scaleMode = mode;
        }

        @Override
        public void setCacheConfig(CacheConfig config) {
            // Only kept; nothing is downloaded or cached, whereas the SDK caches played media as
            // this config sets out.
            cacheConfig = config;
        }

        @Override
        public void enableHardwareDecoder(boolean enable) {
            // Only kept; there is no decoding, whereas the SDK chooses hardware or software
            // decoding by this flag.
            hardwareDecoder = enable;
        }

        @Override
        public PlayerConfig getConfig() {
            return config;
        }

        @Override
        public void setConfig(PlayerConfig config) {
            this.config = config;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            completionListener = listener;
        }

        @Override
        public void setOnErrorListener(OnErrorListener listener) {
            errorListener = listener;
        }

        @Override
        public void setOnInfoListener(OnInfoListener listener) {
            infoListener = listener;
        }

        @Override
        public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
            // Kept but never called here, since nothing loads, whereas the SDK reports when
            // loading starts, how far it has got and when it ends.
            loadingStatusListener = listener;
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            preparedListener = listener;
        }

        @Override
        public void setOnRenderingStartListener(OnRenderingStartListener listener) {
            renderingStartListener = listener;
        }

        @Override
        public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
            seekCompleteListener = listener;
        }

        @Override
        public void setOnStateChangedListener(OnStateChangedListener listener) {
            stateChangedListener = listener;
        }

        @Override
        public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
            // Kept but never called here, whereas the SDK reports the video's width and height
            // once they are known.
            videoSizeChangedListener = listener;
        }

        private long position() {
            if (state != STARTED) {
                return basePosition;
            }
            long position = basePosition + (SystemClock.uptimeMillis() - startedAt);
            return duration > 0 ? Math.min(position, duration) : position;
        }

        private void setState(final int newState) {
            state = newState;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (stateChangedListener != null) {
                        stateChangedListener.onStateChanged(newState);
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
}
