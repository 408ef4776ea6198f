/*
 * Plays one cached movie on a looper thread. Presenter calls from the main thread only post Step
 * tasks to handler, so their work on the decoders and the shared TrackHolder runs on the looper in
 * posting order. Listener and progress callbacks go back to the main thread through mainHandler as
 * small Runnable tasks. The track's state decides what each step and each position update does:
 * INIT lets processTrack hand the track to PrepareHandler, PLAYING renders, STALL and STALL_PAUSE
 * wait for samples, and PAUSE holds.
 */
package ad.controller;

import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import ad.controller.core.cache.CacheFileSource;
import ad.controller.core.loader.movie.MovieLoaderHost;
import ads.video.cache.MovieDataManager;
import ads.video.cache.TimeClock;
import ads.video.cache.TrackHolder;
import ads.video.surface.VideoSurfaceView;
import app.error.AdErrorCode;
import app.error.AdFormat;
import app.error.playback.PlaybackException;
import app.error.tracking.ProgressTracker;
import media.audio.renderer.RendererController;
import media.codec.VideoRenderer;

/**
 * Plays a movie while it downloads: MovieDataManager parses it, VideoRenderer and the audio
 * RendererController decode it, and TimeClock's ticks move the position. The presenter calls
 * arrive on the main thread and run on the given looper, in the order of the TrackHolder states.
 */
public class PlayerController implements AdPresenter, VideoSurfaceView.SurfaceListener,
        RendererController.ControllerListener, TimeClock.TimeClockListener {
    public final String tag = PlayerController.class.getName() + System.identityHashCode(this);
    /**
     * Guards positionUs and failed, which both the main thread and the looper use.
     */
    public final Object lock = new Object();
    public final AdPresenter.AdPresenterCallback listener;
    public final CacheFileSource source;
    public final AdRenderer renderer;
    public final ProgressTracker progressTracker;
    public final VideoSurfaceView surfaceView;
    /**
     * Bound to the given looper; Step tasks and post() run there one at a time, in order.
     */
    public final Handler handler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The one TrackHolder shared by the clock, both renderers and every step; its state field is
     * the player's state machine.
     */
    public final TrackHolder track = new TrackHolder();
    /** the TrackHolder the guarded callbacks are given */
    public final TrackHolder playbackPosition = this.track;
    public final MovieDataManager dataManager;
    public final VideoRenderer videoRenderer;
    /**
     * videoPlayer, surface and pipeline are more references to the same VideoRenderer, and
     * audioPlayer to the same RendererController, not separate objects.
     */
    public final VideoRenderer videoPlayer;
    public final VideoRenderer surface;
    public final VideoRenderer pipeline;
    public final RendererController audioRenderer;
    public final RendererController audioPlayer;
    /**
     * Built on track, so cancel() stops whatever TimeClock the track holds; timer is the same
     * object.
     */
    public final PlaybackClock clock = new PlaybackClock(this.track);
    public final PlaybackClock timer = this.clock;
    public final PlayerController playbackListener = this;
    /** 1 once the metadata is known */
    public int state;
    public long startOffset;
    /** µs */
    public long positionUs;
    /**
     * Set by the first onError; while it is true, later errors return at once.
     */
    public boolean failed;

    /** What the clock knows beyond TimeClock: whether audio paces playback. */
    public static class PlaybackClock {
        public final TrackHolder track;
        public boolean audioEnabled;

        public PlaybackClock(TrackHolder track) {
            this.track = track;
        }

        /** Stops the ticks. */
        public void cancel() {
            // The clock is read from the track on each call; a null animator means the ticks
            // already stopped, and clearing it after cancel makes repeated calls do nothing.
            TimeClock clock = this.track.clock;
            if (clock.animator != null) {
                clock.animator.cancel();
                clock.animator = null;
            }
        }
    }

    public PlayerController(AdPresenter.AdPresenterCallback listener, CacheFileSource source, AdFormat format,
            MovieLoaderHost loaderHost, AdRenderer renderer, ProgressTracker progressTracker,
            VideoSurfaceView surfaceView, Looper looper) {
        this.listener = listener;
        this.source = source;
        this.renderer = renderer;
        this.progressTracker = progressTracker;
        this.surfaceView = surfaceView;
        this.handler = new Handler(looper);
        // The data manager, video renderer and audio renderer are all built on the same looper as
        // handler, with this controller as their listener.
        this.dataManager = new MovieDataManager(looper, source, format, loaderHost, this, new InstanceLogger());
        this.videoRenderer = new VideoRenderer(looper, this);
        this.videoPlayer = this.videoRenderer;
        this.surface = this.videoRenderer;
        this.pipeline = this.videoRenderer;
        this.audioRenderer = new RendererController(looper, this.track, this);
        this.audioPlayer = this.audioRenderer;
    }

    public static Object getSampleSource(PlayerController player) {
        return player.dataManager;
    }

    // AdPresenter, on the main thread

    @Override
    public int getPosition() {
        synchronized (this.lock) {
            // Truncates to whole milliseconds, e.g. 2,345,678 µs gives 2345; the lock keeps the
            // 64-bit read from tearing while the looper writes it.
            return (int) (this.positionUs / 1000);
        }
    }

    /** Prepares: loads the metadata and shows the first frame, then calls onPrepared. */
    @Override
    public void prepare() {
        // Preparing starts by asking for the surface; the PREPARE step is posted only from
        // onSurfaceReady.
        start();
    }

    /** Plays from the paused position. */
    @Override
    public void play() {
        post(new Step(this, Step.PLAY));
    }

    /** Pauses. */
    @Override
    public void pause() {
        post(new Step(this, Step.PAUSE));
    }

    /** Replays from the start. */
    @Override
    public void replay() {
        post(new Step(this, Step.REPLAY));
    }

    /** Frees the decoders, the download and the surface. */
    @Override
    public void release() {
        // RELEASE runs later on the looper, while the surface is released right away on the
        // calling thread.
        post(new Step(this, Step.RELEASE));
        this.surfaceView.releaseSurface();
    }

    /** true: sound on. */
    @Override
    public void setSoundEnabled(boolean sound) {
        post(new Step(this, sound ? Step.SOUND_ON : Step.SOUND_OFF));
    }

    /** Asks for the surface; the load starts once it is there. */
    public void start() {
        // The listener is set before createSurface so a surface reported during that call still
        // reaches onSurfaceReady.
        this.surfaceView.setListener(this);
        this.surfaceView.createSurface();
    }

    @Override
    public void onSurfaceReady(Surface surface) {
        post(new Step(this, Step.PREPARE, surface));
    }

    @Override
    public void onSurfaceReleased() {
    }

    // on the looper

    public final void post(Runnable task) {
        this.handler.post(task);
    }

    public static void processTrack(PlayerController player, TrackHolder track) {
        // Any state other than INIT does nothing, so a repeated PREPARE or a forwarded result
        // after preparing is ignored.
        if (track.state == TrackHolder.State.INIT) {
            new PrepareHandler(player).call(track);
        }
    }

    /** From MovieDataManager: the decoders can be configured. */
    public void onMetadataPrepared(MediaFormat videoFormat, MediaFormat audioFormat) {
        // Runs MetadataPreparedListener at once on the calling thread with both formats and the
        // shared track.
        new MetadataPreparedListener(this, 1, videoFormat, audioFormat).onResult(this.track);
    }

    public void updatePosition(long positionUs) {
        // The position is stored before the state check, so getPosition moves with every update
        // even when the track is not PLAYING.
        synchronized (this.lock) {
            this.positionUs = positionUs;
        }
        if (this.track.state != TrackHolder.State.PLAYING) {
            return;
        }
        // Video renders first; its ended flag and queues, read below, choose between finishing,
        // stalling and going on.
        this.videoRenderer.render(positionUs);
        this.audioRenderer.renderOutput(this.track, positionUs);
        // At the end the clock stops, the track goes to PAUSE and audio stops; the main thread
        // finishes the progress circle before it hears onCompleted, in posting order.
        if (this.videoRenderer.ended) {
            this.clock.cancel();
            this.track.state = TrackHolder.State.PAUSE;
            this.audioRenderer.stopTrack(this.track);
            this.mainHandler.post(new ProgressTask(this, false));
            this.mainHandler.post(new PlayerCompletedTask(this));
        } else if (this.videoRenderer.outputs.isEmpty() && this.videoRenderer.queue.pendingSamples.isEmpty()
                && !this.videoRenderer.queue.isEnded) {
            // The next sample is not downloaded yet: wait in STALL until onSamplesQueued.
            this.clock.cancel();
            // This branch needs no decoded output, no pending samples and no end of stream; the
            // stall position goes into startPosition, the field a pause also sets, and the view
            // gets a finished progress circle, then onStalled.
            this.track.startPosition = positionUs;
            this.track.state = TrackHolder.State.STALL;
            this.videoRenderer.pause(this.track);
            this.audioRenderer.stopTrack(this.track);
            this.mainHandler.post(new ProgressTask(this, false));
            this.mainHandler.post(new StallTask(this));
        }
    }

    /** From MovieDataManager: new samples are queued, so a stall ends; playing goes on as after a pause. */
    public void onSamplesQueued() {
        // A running stall goes on through VIDEO_PREPARING with the video sink paused, and a paused
        // stall becomes a plain PAUSE; any other state returns without posting anything.
        if (this.track.state == TrackHolder.State.STALL) {
            this.track.state = TrackHolder.State.VIDEO_PREPARING;
            this.pipeline.sink.pause();
        } else if (this.track.state == TrackHolder.State.STALL_PAUSE) {
            this.track.state = TrackHolder.State.PAUSE;
        } else {
            return;
        }
        this.mainHandler.post(new PlayerRecoveredTask(this));
    }

    /** Runs AudioReadyHandler once the audio side is ready. */
    public void notifyStateChanged() {
        TrackHolder.TrackStatus status = this.track.status;
        // AudioReadyHandler runs only while the track is AUDIO_PREPARING and its status is one of
        // the three PLAYING statuses; any other pair changes nothing.
        if (this.track.state == TrackHolder.State.AUDIO_PREPARING && (status == TrackHolder.TrackStatus.PLAYING_ENABLED
                || status == TrackHolder.TrackStatus.PLAYING_DISABLED || status == TrackHolder.TrackStatus.PLAYING_SOUND_TRACK_LESS)) {
            new AudioReadyHandler(this).call(this.track);
        }
    }

    /** The clock runs: the progress circle follows it. */
    public void onPlaying() {
        this.mainHandler.post(new ProgressTask(this, true));
    }

    public void handleError(PlaybackException e) {
        onError(e);
    }

    public static void onError(PlayerController player, PlaybackException e) {
        player.onError(e);
    }

    /** Only the first error counts: playback stops, a broken cache file is dropped, and the view hears of it. */
    public void onError(final PlaybackException e) {
        // Checking and setting failed under one lock lets exactly one of several concurrent errors
        // through.
        synchronized (this.lock) {
            if (this.failed) {
                return;
            }
            this.failed = true;
        }
        // RELEASE is posted to the looper like every other step, so the teardown runs after the
        // steps already queued.
        this.handler.post(new Step(this, Step.RELEASE));
        if (e.code == AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_DATA_EXTRACTOR_ERROR) {
            this.renderer.render(this.source, e.code);
        }
        this.mainHandler.post(new FailTask(this, e));
    }

    public static class FailTask implements Runnable {
        public final PlayerController player;
        public final PlaybackException error;

        public FailTask(PlayerController player, PlaybackException error) {
            this.player = player;
            this.error = error;
        }

        @Override
        public void run() {
            // The tracker stops before the listener hears onFailed, both on the main thread.
            this.player.progressTracker.stop();
            this.player.listener.onFailed(this.player, this.error);
        }
    }

    /** Tells the view that playback waits for data; PlayerRecoveredTask tells it that it goes on. */
    public static class StallTask implements Runnable {
        public final PlayerController player;

        public StallTask(PlayerController player) {
            this.player = player;
        }

        @Override
        public void run() {
            this.player.listener.onStalled(this.player);
        }
    }

    /** Starts the progress circle, or stops it for good. */
    public static class ProgressTask implements Runnable {
        public final PlayerController player;
        public final boolean start;

        public ProgressTask(PlayerController player, boolean start) {
            this.player = player;
            this.start = start;
        }

        @Override
        public void run() {
            if (this.start) {
                this.player.progressTracker.start();
            } else {
                this.player.progressTracker.finish();
            }
        }
    }

    /** One presenter call on the looper; a throwable becomes a player error. */
    public static class Step implements Runnable {
        /**
         * Step codes; run() treats every code above SOUND_ON, not only SOUND_OFF, as sound off
         * through its default branch.
         */
        public static final int PREPARE = 0;
        public static final int PLAY = 1;
        public static final int PAUSE = 2;
        public static final int REPLAY = 3;
        public static final int RELEASE = 4;
        public static final int SOUND_ON = 5;
        public static final int SOUND_OFF = 6;

        public final PlayerController player;
        public final int step;
        public final Surface surface;

        public Step(PlayerController player, int step) {
            this(player, step, null);
        }

        public Step(PlayerController player, int step, Surface surface) {
            this.player = player;
            this.step = step;
            this.surface = surface;
        }

        @Override
        public void run() {
            PlayerController p = this.player;
            TrackHolder track = p.track;
            try {
                switch (this.step) {
                    case PREPARE:
                        // The surface must be on the video renderer before processTrack can start
                        // preparing.
                        p.videoRenderer.surface = this.surface;
                        processTrack(p, track);
                        break;
                    case PLAY:
                        new PlayStateCallback(p).onResult(track);
                        break;
                    case PAUSE:
                        // Pause works from PLAYING and both preparing states, but only PLAYING has
                        // its clock cancelled and its position saved; INIT, PAUSE and STALL_PAUSE
                        // ignore it.
                        if (track.state == TrackHolder.State.PLAYING || track.state == TrackHolder.State.VIDEO_PREPARING
                                || track.state == TrackHolder.State.AUDIO_PREPARING) {
                            if (track.state == TrackHolder.State.PLAYING) {
                                p.clock.cancel();
                                track.startPosition = p.positionUs;
                            }
                            track.state = TrackHolder.State.PAUSE;
                            p.videoRenderer.pause(track);
                            p.audioRenderer.stopTrack(track);
                            p.mainHandler.post(new ProgressTask(p, false));
                            p.mainHandler.post(new PlayerPausedTask(p));
                        } else if (track.state == TrackHolder.State.STALL) {
                            track.state = TrackHolder.State.STALL_PAUSE;
                            p.mainHandler.post(new PlayerPausedTask(p));
                        }
                        break;
                    case REPLAY:
                        // The audio codec is released, the track set to INIT and the position to 0
                        // before PlaybackStartCallback gets the track; unlike RELEASE, video and
                        // the data manager are not reset.
                        p.audioRenderer.releaseCodec(track);
                        track.state = TrackHolder.State.INIT;
                        synchronized (p.lock) {
                            p.positionUs = 0;
                        }
                        new PlaybackStartCallback(p).onResult(track);
                        break;
                    case RELEASE:
                        // The clock is cancelled before video, audio and data are reset; ending in
                        // INIT lets a later PREPARE go through processTrack again.
                        p.clock.cancel();
                        p.videoRenderer.reset();
                        p.audioRenderer.releaseCodec(track);
                        p.dataManager.reset();
                        track.state = TrackHolder.State.INIT;
                        break;
                    case SOUND_ON:
                        track.enabled = true;
                        p.audioRenderer.enableTrack(track);
                        break;
                    default:
                        track.enabled = false;
                        p.audioRenderer.disableTrack(track);
                        break;
                }
            } catch (Throwable t) {
                // Any throwable from a step, renderer calls included, becomes an
                // UNCAUGHT_EXCEPTION error and takes the once-only path through handleError, which
                // posts RELEASE.
                p.handleError(new PlaybackException(AdErrorCode.PARTIAL_CACHE_MOVIE_PLAYER_ERROR_UNCAUGHT_EXCEPTION, "Uncaught exception", t));
            }
        }
    }
}
