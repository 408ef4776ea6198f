/*
 * Posted after the texture is destroyed: tells the listener, if any, that the surface is gone,
 * then releases the Surface, so the listener hears of it while it is still valid.
 */
package ads.video.surface;

import android.view.Surface;

public class SurfaceDestroyTask implements Runnable {
    public final VideoSurfaceView.SurfaceListener listener;
    public final Surface surface;

    public SurfaceDestroyTask(VideoSurfaceView videoSurfaceView, VideoSurfaceView.SurfaceListener listener, Surface surface) {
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
