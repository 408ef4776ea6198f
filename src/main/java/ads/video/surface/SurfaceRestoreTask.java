/*
 * Delivers the Surface built once the texture appears, answering a request made earlier; the
 * listener must be non-null, which is checked before posting.
 */
package ads.video.surface;

import android.view.Surface;

public class SurfaceRestoreTask implements Runnable {
    public final VideoSurfaceView.SurfaceListener listener;
    public final Surface surface;

    public SurfaceRestoreTask(VideoSurfaceView videoSurfaceView, VideoSurfaceView.SurfaceListener listener, Surface surface) {
        this.listener = listener;
        this.surface = surface;
    }

    @Override
    public void run() {
        this.listener.onSurfaceReady(this.surface);
    }
}
