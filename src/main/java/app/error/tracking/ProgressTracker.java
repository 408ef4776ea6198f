/*
 * Reports the attached view's playback position on the main thread every 200 ms, from start until
 * stop. The constructor adds the surface's texture view to the content view straight away, so
 * creating a tracker changes the view tree. run reposts itself after every tick, which forms a
 * loop; stop breaks that loop by clearing started and removing pending callbacks. finish and reset
 * both call stop and differ only in the finished flag they leave behind.
 */
package app.error.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ad.controller.AdPresenter;
import ad.controller.BaseAdView;
import ad.controller.core.cache.ImageFactory;
import ad.controller.error.data.tracking.TrackingUrl;
import ads.video.surface.VideoSurfaceView;
import sdk.ad.controller.core.view.AdContentView;

import java.util.List;

/**
 * The movie's progress: puts the video surface into the content view and, while started, polls
 * the attached view's position every period ms for the listener.
 */
public class ProgressTracker implements Runnable {
    public final long period = 200;
    public final Listener listener;
    public final AdPresenter.AdPresenterCallback callback;
    public final AdContentView contentView;
    public final ImageFactory imageFactory;
    public final List<TrackingUrl> trackingEvents;
    public final VideoSurfaceView surfaceView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public BaseAdView view;
    public boolean started = false;
    public boolean finished = false;

    public ProgressTracker(Context context, Listener listener, AdPresenter.AdPresenterCallback callback, AdContentView contentView, ImageFactory imageFactory, List<TrackingUrl> trackingEvents, VideoSurfaceView surfaceView) {
        this.listener = listener;
        this.callback = callback;
        this.contentView = contentView;
        this.imageFactory = imageFactory;
        this.trackingEvents = trackingEvents;
        this.surfaceView = surfaceView;
        contentView.addView(surfaceView.textureView);
    }

    public void attach(BaseAdView view) {
        this.view = view;
    }

    public void start() {
        // The started check keeps a second start from posting a second loop, which would double
        // the rate of updates.
        if (started) return;
        started = true;
        finished = false;
        handler.postDelayed(this, period);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(this);
    }

    public void finish() {
        stop();
        finished = true;
    }

    public void reset() {
        stop();
        finished = false;
    }

    @Override
    public void run() {
        // Guards against a tick that runs after stop, so the loop ends there without posting
        // itself again.
        if (!started) return;
        // view is read once into a local, so the null check and the call see the same view; while
        // no view is attached, the loop keeps ticking without reporting.
        BaseAdView v = view;
        if (v != null) listener.onProgressUpdate(v.getPosition());
        handler.postDelayed(this, period);
    }

    public interface Listener {
        void onProgressUpdate(int position);
    }
}
