/*
 * Posted by releaseSurface: notifies the listener when one is set, then releases the Surface, so
 * notification always comes before the Surface becomes invalid.
 */
package ads.video.surface;

import android.view.Surface;

public class SurfaceReleaseTask implements Runnable {
    public final VideoSurfaceView.SurfaceListener listener;
    public final Surface surface;

    public SurfaceReleaseTask(VideoSurfaceView videoSurfaceView, VideoSurfaceView.SurfaceListener listener, Surface surface) {
        this.listener = listener;
        this.surface = surface;
    }

    @Override
    public void run() {
        if (this.listener != null) {
            this.listener.onSurfaceReleased();
        }
        this.surface.release();
    }
}
