/*
 * Shows a video ad and drives its playback through a PlayerState machine. The constructor picks
 * the player: a PlayerController on a looper taken round-robin from the LooperPool when the API is
 * 16 or higher and the layout asks for PARTIAL_CACHE_PLAYER, otherwise a FullCacheMoviePlayer.
 * Attach and visibility events call prepare, the player's callbacks advance the state, and
 * refreshState starts or pauses the player from the viewability ratio and the paused and muted
 * flags. Player and tracker events are forwarded to the AdCallbacks listener, mostly with the
 * player's current position, and paused is guarded by the inherited lock.
 */
package ad.controller;

import android.content.Context;
import android.os.Build;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import app.error.AdFormat;
import app.error.CodecError;
import ad.controller.core.cache.CacheFileSource;
import ad.controller.core.cache.ImageFactory;
import ad.controller.core.cache.StorageWorker;
import ads.playback.config.PlaybackConfig;
import ad.controller.core.loader.movie.MovieLoaderHost;
import ad.controller.core.model.PlayerType;
import app.error.playback.PlaybackException;
import ad.controller.core.thread.LooperPool;
import app.error.tracking.ProgressTracker;
import ads.video.surface.VideoSurfaceView;

public class MoviePlayerView extends BaseAdView implements ProgressTracker.Listener, AdPresenter.AdPresenterCallback {
    public final InstanceLogger errorHandler;
    public final Context context2;
    public final AdRenderer taskRunner;
    public final CacheFileSource mediaLoader;
    public final MovieLoaderHost loader;
    public final StorageWorker storage;
    public final AdFormat adSpec;
    public final LooperPool threadPool;
    /**
     * Unique per instance because it appends the identity hash code to the class name.
     */
    public final String tag = MoviePlayerView.class.getName() + System.identityHashCode(this);

    // 状态
    public PlayerState state;
    public final AdCallbacks listener;
    /**
     * Handed to player.setSoundEnabled when the player is prepared and whenever setMuted changes
     * it; isReady returns it.
     */
    public boolean active;
    /**
     * Starts as the opposite of audioEnabled; while it is true, refreshState never starts
     * playback.
     */
    public boolean muted;

    public boolean paused; // 暂停
    public int currentPosition;
    /**
     * Counts retries of the -38/0 failure in onFailed, capped at three.
     */
    public int retryCount = 0;

    /**
     * Chosen once in the constructor; every playback call of this view goes through it.
     */
    public final AdPresenter player;
    public final ProgressTracker progressTracker;

    public MoviePlayerView(Context context,
                    InstanceLogger errorHandler,
                    AdRenderer taskRunner,
                    StorageWorker storage,
                    AdFormat adSpec,
                    MovieLoaderHost loader,
                    AdCallbacks listener,
                    AdDimensions widthHeight,
                    boolean active,
                    TimerDispatcher timer,
                    ImageFactory cache,
                    PlaybackConfig consentConfig,
                    LooperPool threadPool,
                    boolean audioEnabled) {
        super(context, adSpec.layout.config, widthHeight, timer, consentConfig, active);
        this.errorHandler = errorHandler;
        this.context2 = context;
        this.taskRunner = taskRunner;
        // 本地缓存文件查询组件
        this.mediaLoader = storage.openSource(adSpec.layout.movieKey);
        this.loader = loader;
        this.storage = storage;
        this.adSpec = adSpec;
        this.listener = listener;

        this.state = PlayerState.IDLE;
        this.active = true;
        this.paused = false;
        this.muted = !audioEnabled;
        this.threadPool = threadPool;

        VideoSurfaceView surfaceView = new VideoSurfaceView(context, this.errorHandler);
        // The tracker and the chosen player share one VideoSurfaceView.
        progressTracker = new ProgressTracker(context, this, this, this.adContainer, cache, adSpec.layout.trackingEvents, surfaceView);

        // Defaults to the full-cache player; only a partial-cache layout on API 16+ with a looper
        // available switches away from it.
        boolean useBuiltinPlayer = true;
        AdPresenter selectedPlayer = null;
        // Android API >= 16 并且没有启用全文缓存播放器
        if (Build.VERSION.SDK_INT >= 16 && this.adSpec.layout.playerType == PlayerType.PARTIAL_CACHE_PLAYER) {
            // 依次从线程池中取出线程, 用完后从头开始
            LooperPool pool = this.threadPool;
            HandlerThread thread;
            Looper looper;
            // Example with three threads: nextIndex 0, 1 and 2 hand out threads 0, 1 and 2; at
            // nextIndex 3, thread 0 is reused and nextIndex becomes 1. An empty pool yields no
            // looper, which falls back to the full-cache player.
            if (pool.nextIndex < pool.threads.size()) {
                thread = pool.threads.get(pool.nextIndex);
                pool.nextIndex++;
                looper = thread.getLooper();
            } else if (pool.threads.isEmpty()) {
                looper = null;
            } else {
                thread = pool.threads.get(0);
                pool.nextIndex = 1;
                looper = thread.getLooper();
            }
            if (looper != null) {
                selectedPlayer = new PlayerController(this, this.mediaLoader, this.adSpec, this.loader, this.taskRunner, progressTracker, surfaceView, looper);
                useBuiltinPlayer = false;
            }
        }
        if (useBuiltinPlayer) {
            selectedPlayer = new FullCacheMoviePlayer(this, this.mediaLoader, progressTracker, surfaceView);
        }
        this.player = selectedPlayer;
        // The state is set to IDLE again after player selection, so prepare can act on the first
        // attach or visibility event.
        this.state = PlayerState.IDLE;
    }

    @Override
    public int getVolume() {
        return this.adSpec.layout.volume;
    }

    @Override
    public int getDuration() {
        return this.currentPosition;
    }

    @Override
    public boolean isPlaying() {
        synchronized(this.lock) {
            return this.paused;
        }
    }

    @Override
    public boolean isCompleted() {
        return this.state == PlayerState.PLAYBACK_COMPLETED;
    }

    @Override
    public boolean isMuted() {
        // 排除ERROR状态
        return this.state != PlayerState.IDLE && this.state != PlayerState.ERROR;
    }

    @Override
    public boolean isPaused() {
        return this.state == PlayerState.PLAYING;
    }

    @Override
    public boolean isReady() {
        return this.active;
    }

    @Override
    public void play() {
    }

    @Override
    public void skip() {
        this.setPaused(false);
    }

    /**
     * A repeated value changes nothing; a change is made under the lock, and refreshState runs
     * after the lock is released.
     */
    public final void setPaused(boolean value) {
        synchronized(this.lock) {
            if (value == this.paused) return;
            this.paused = value;
        }
        this.refreshState();
    }

    @Override
    public void pause() {
        this.prepare();
    }

    @Override
    public void resume() {
        this.player.release();
    }

    // 只有在IDLE状态时才开始准备播放器
    public final void prepare() {
        // Any state other than IDLE makes this a no-op, so repeated attach and visibility events
        // don't prepare again once the state has left IDLE.
        PlayerState previousState = this.state;
        if (previousState == PlayerState.IDLE) {
            this.state = PlayerState.PREPARING;
            this.player.prepare();
        } else {
            String.format("prepareOnVisibilityChange unexpected state: %s", previousState);
        }
    }

    @Override
    public void refreshState() {
        // Playback is allowed only when the viewability ratio passes the layout's threshold
        // through ViewUtils.isAboveThreshold and the view is neither paused nor muted. For
        // example, PLAYING with the ratio under the threshold goes to PAUSED, and
        // FIRST_FRAME_RENDERED that becomes viewable goes to PLAYING and fires onStart. Resuming
        // from PAUSED reports onPlaybackResumed, while a replay start fires neither.
        double durationInView = this.adSpec.layout.viewabilityThreshold;
        double viewabilityRatio = this.getViewabilityRatio();
        // 满足播放的条件
        boolean isReady2 = ViewUtils.isAboveThreshold(viewabilityRatio, durationInView) && !this.paused && !this.muted;
        if (this.state == PlayerState.PLAYING && !isReady2) {
            this.state = PlayerState.PAUSED;
            this.player.pause();
        } else if (this.state == PlayerState.FIRST_FRAME_RENDERED && isReady2) {
            // 开始播放第一帧
            this.state = PlayerState.PLAYING;
            this.player.play();
            this.listener.onStart();
        } else if (this.state == PlayerState.PAUSED && isReady2) {
            // 暂停后开始播放
            this.state = PlayerState.PLAYING;
            this.player.play();
            this.notifyBuffering(this.player.getPosition());
        } else if (this.state == PlayerState.PREPARED_FOR_REPLAY && isReady2) {
            this.state = PlayerState.PLAYING;
            this.player.play();
        }
        // onPlaying fires on every refresh while PLAYING, and the viewability update is sent on
        // every call whatever the state.
        if (this.state == PlayerState.PLAYING) this.listener.onPlaying(this.player.getPosition());
        // 正在播放, 完成播放视频, 播放视频前都会走这个流程
        this.listener.onViewabilityUpdate(System.currentTimeMillis(), viewabilityRatio);
    }

    // 针对AdPresenter管理器回调的
    @Override
    public void onPrepared(AdPresenter player) {
        // Only PREPARING and PREPARING_FOR_REPLAY are accepted; other states return before sound,
        // tracking or listener are touched. Ending with refreshState starts playback right away if
        // the view is already viewable and not paused or muted.
        PlayerState state = this.state;
        if (state == PlayerState.PREPARING) {
            // 第一次准备好的时候切换到这个状态
            this.state = PlayerState.FIRST_FRAME_RENDERED;
        } else if (state == PlayerState.PREPARING_FOR_REPLAY) {
            this.state = PlayerState.PREPARED_FOR_REPLAY;
        } else {
            String.format("onMoviePlayerPrepare unexpected state: %s", state);
            return;
        }
        this.player.setSoundEnabled(this.active);
        this.progressTracker.attach(this);

        this.listener.onPrepared();

        this.refreshState();
    }

    @Override
    public void onRecovered(AdPresenter player) {
        int position = player.getPosition();
        this.listener.onResumed(position);
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onProgressUpdate(int position) {

    }

    @Override
    public void onCompleted(AdPresenter player) {
        // Completion counts only while PLAYING; in any other state it is dropped.
        if (this.state != PlayerState.PLAYING) {
            String.format("onMoviePlayerComplete unexpected state: %s", this.state);
            return;
        }
        this.state = PlayerState.PLAYBACK_COMPLETED;
        this.onPlaybackCompleted(this.player.getPosition());
    }

    @Override
    public void onStalled(AdPresenter player) {
        int n = player.getPosition();
        this.listener.onDestroyed(n);
    }

    public void notifyBuffering(int position) {
        this.listener.onPlaybackResumed(position);
    }

    @Override
    public void onFailed(AdPresenter player, PlaybackException exception) {
        // Only a PlayerError with what -38 and extra 0 is retried: the player is released and
        // prepared again while retryCount is below 3, so the fourth such failure is released and
        // then falls through. Every other failure moves to ERROR and reaches the listener as a
        // CodecError carrying the same code. Anything thrown while handling goes to errorHandler.
        try {
            exception.toString();
            if (exception instanceof PlayerError) {
                PlayerError playerError = (PlayerError) exception;
                if (playerError.what == -38 && playerError.extra == 0) {
                    // ignore and retry
                    this.player.release();
                    if (this.retryCount < 3) {
                        this.retryCount += 1;
                        this.player.prepare();
                        return;
                    }
                }
            }
            this.state = PlayerState.ERROR;
            CodecError exception2 = new CodecError(exception.code, null, exception);
            this.listener.onError(exception2, this.player.getPosition());
        } catch(Throwable e) {
            this.errorHandler.reportError(e);
        }
    }

    @Override
    public int getPosition() {
        return this.player.getPosition();
    }

    public void onPlaybackCompleted(int position) {
        this.listener.onComplete(position);
    }

    public final void reportError(CodecError exception) {
        this.listener.onError(exception, this.player.getPosition());
    }

    @Override
    public void setTrackingEnabled(boolean enabled) {
        super.setTrackingEnabled(enabled);
        // Below API 24 only the base class reacts; from 24 on, disabling releases the player and
        // enabling calls prepare, which acts only in IDLE.
        if (Build.VERSION.SDK_INT < 24) return;
        if (!enabled) {
            this.player.release();
        } else {
            this.prepare();
        }
    }

    @Override
    public void setMuted(boolean muted) {
        // An unchanged value is ignored; otherwise the new value goes straight to the player's
        // sound setting.
        if (this.active == muted) return;
        this.active = muted;
        this.player.setSoundEnabled(this.active);
    }

    @Override
    public void onPaused(AdPresenter player) {
        int position = player.getPosition();
        this.listener.onCreative(position);
    }

    @Override
    public void setAutoPlay(boolean value) {
        // 准备重播
        this.state = PlayerState.PREPARING_FOR_REPLAY;
        // The state is forced to PREPARING_FOR_REPLAY from any state, so onPrepared then moves it
        // to PREPARED_FOR_REPLAY; with value true, the paused flag keeps refreshState from
        // starting the replay.
        this.paused = value;
        this.player.replay();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible asks for preparation; prepare ignores this unless the state is IDLE.
        if (visibility == VISIBLE) {
            this.prepare();
        }
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            prepare();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching also prepares, so whichever of attach or visibility comes first while IDLE
        // starts preparation.
        this.prepare();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // The player is released on detach only from API 24; errors are reported instead of
            // thrown.
            if (Build.VERSION.SDK_INT >= 24) {
                this.player.release();
            }
        } catch(Throwable e) {
            this.errorHandler.reportError(e);
        }
    }

    @Override
    public void release() {
        // Each call flips paused under the lock, then posts the refresh to mainHandler through
        // PlayerUpdateTask, so refreshState runs on that handler's thread.
        synchronized (this.lock) {
            this.paused = !this.paused;
        }
        Runnable task = new PlayerUpdateTask(this);
        this.mainHandler.post(task);
    }

    /**
     * ERROR is set only by onFailed, PLAYBACK_COMPLETED only by onCompleted, and
     * PREPARING_FOR_REPLAY only by setAutoPlay.
     */
    public enum PlayerState {
        ERROR,

        // Initial state
        IDLE,

        PREPARING,
        FIRST_FRAME_RENDERED,

        PLAYING,
        PAUSED,
        PLAYBACK_COMPLETED,

        PREPARING_FOR_REPLAY,
        PREPARED_FOR_REPLAY
    }
}
