/*
 * Main-thread step that hands a Surface to the listener; the listener must be non-null, which
 * createSurface checks before posting.
 */
package ads.video.surface;

import android.view.Surface;

public class SurfaceReadyTask implements Runnable {
    public final VideoSurfaceView.SurfaceListener listener;
    public final Surface surface;

    public SurfaceReadyTask(VideoSurfaceView videoSurfaceView, VideoSurfaceView.SurfaceListener listener, Surface surface) {
        this.listener = listener;
        this.surface = surface;
    }

    @Override
    public void run() {
        this.listener.onSurfaceReady(this.surface);
    }
}
