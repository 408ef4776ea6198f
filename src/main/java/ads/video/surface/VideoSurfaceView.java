/*
 * Owns a TextureView, turns its SurfaceTexture into a Surface handed to a listener, and can
 * screenshot the view. The fields surfaceTexture, surface, listener and surfaceRequested change
 * only under lock. Every listener call is posted to the main looper after the lock is released, so
 * listener code never runs while the lock is held. A createSurface call made before the texture
 * exists only sets surfaceRequested, and onSurfaceTextureAvailable later builds and delivers the
 * Surface. releaseSurface and texture destruction both detach the Surface under the lock and post
 * its release.
 */
package ads.video.surface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import ad.controller.InstanceLogger;
import app.error.AdErrorCode;
import app.error.CodecError;
import ads.sdk.core.internal.result.FileResult;

public class VideoSurfaceView implements TextureView.SurfaceTextureListener {
    /**
     * Class name followed by this instance's identity hash.
     */
    public final String tag = VideoSurfaceView.class.getName() + System.identityHashCode(this);
    public SurfaceListener listener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Object lock = new Object();
    /**
     * Set when a Surface is asked for before any texture exists; cleared whenever a Surface is
     * handed out or the listener changes.
     */
    public boolean surfaceRequested = false;
    public final InstanceLogger errorReporter;
    public final TextureView textureView;
    public SurfaceTexture surfaceTexture;
    public Surface surface;

    public VideoSurfaceView(Context context, InstanceLogger errorReporter) {
        this.errorReporter = errorReporter;
        this.textureView = new TextureView(context);
        this.textureView.setSurfaceTextureListener(this);
    }

    /**
     * Copies the view's current image into an RGB_565 bitmap sized to the view. Out-of-memory and
     * other exceptions map to separate error codes; a zero width or height makes createBitmap
     * throw IllegalArgumentException, which is reported as the other-exception error. A null
     * bitmap from getBitmap is reported as surface unavailable.
     */
    public FileResult<Bitmap> takeScreenshot() {
        synchronized (this.lock) {
            Bitmap bitmap;
            try {
                bitmap = Bitmap.createBitmap(this.textureView.getWidth(), this.textureView.getHeight(), Bitmap.Config.RGB_565);
                bitmap = this.textureView.getBitmap(bitmap);
            } catch (OutOfMemoryError error) {
                return FileResult.of(new CodecError(AdErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OUT_OF_MEMORY, null, error));
            } catch (Exception ex) {
                return FileResult.of(new CodecError(AdErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_OTHER_EXCEPTION, null, ex));
            }
            if (bitmap != null) {
                FileResult<Bitmap> of = FileResult.of(bitmap);
                return of;
            } else {
                FileResult<Bitmap> of2 = FileResult.of(new CodecError(AdErrorCode.RESIZABLE_AD_VIDEO_VIEW_TAKE_SCREENSHOT_FAILED_SURFACE_UNAVAILABLE));
                return of2;
            }
        }
    }

    /**
     * Changing the listener drops any pending request, so the new listener gets a Surface only
     * through a later createSurface call.
     */
    public void setListener(SurfaceListener surfaceListener) {
        synchronized (this.lock) {
            this.surfaceRequested = false;
            this.listener = surfaceListener;
        }
    }

    /**
     * Detaches the Surface under the lock, so a second call returns at once, then posts its
     * release along with the listener captured at that moment, which may be null.
     */
    public void releaseSurface() {
        Surface surface;
        SurfaceListener surfaceListener;
        synchronized (this.lock) {
            if (this.surface == null) {
                return;
            }
            surface = this.surface;
            this.surface = null;
            surfaceListener = this.listener;
        }
        this.mainHandler.post(new SurfaceReleaseTask(this, surfaceListener, surface));
    }

    /**
     * Reuses an existing Surface, or builds one from the texture if there is one, then tells the
     * listener captured under the lock on the main thread; nothing is posted when no listener is
     * set.
     */
    public void createSurface() {
        SurfaceListener surfaceListener;
        Surface surface;
        synchronized (this.lock) {
            if (this.surface != null) {
                this.surfaceRequested = false;
            } else if (this.surfaceTexture == null) {
                // no texture yet: the surface is handed out once the texture becomes available
                this.surfaceRequested = true;
                return;
            } else {
                this.surfaceRequested = false;
                this.surface = new Surface(this.surfaceTexture);
            }
            surface = this.surface;
            surfaceListener = this.listener;
        }
        if (surfaceListener != null) {
            this.mainHandler.post(new SurfaceReadyTask(this, surfaceListener, surface));
        }
    }

    /**
     * Records the new texture and always builds a fresh Surface from it, but hands it out only if
     * a request was pending; exceptions are logged, not thrown back to TextureView.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        try {
            SurfaceListener surfaceListener;
            Surface surface;
            boolean immediate = false;
            synchronized (this.lock) {
                this.surfaceTexture = surfaceTexture;
                this.surface = new Surface(surfaceTexture);
                surface = this.surface;
                if (this.surfaceRequested) {
                    immediate = true;
                }
                this.surfaceRequested = false;
                surfaceListener = this.listener;
            }
            if (surfaceListener != null && immediate) {
                this.mainHandler.post(new SurfaceRestoreTask(this, surfaceListener, surface));
            }
        } catch (Throwable t) {
            this.errorReporter.logError(t);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true on every path, including errors, lets TextureView release the texture
        // itself.
        try {
            Surface surface;
            SurfaceListener surfaceListener;
            synchronized (this.lock) {
                // A callback for a texture other than the tracked one is ignored.
                if (this.surfaceTexture != surfaceTexture) {
                    return true;
                }
                this.surfaceTexture = null;
                if (this.surface == null) {
                    return true;
                }
                surface = this.surface;
                this.surface = null;
                surfaceListener = this.listener;
            }
            // The listener is told first and the Surface is then released, both on the main
            // thread.
            this.mainHandler.post(new SurfaceDestroyTask(this, surfaceListener, surface));
            return true;
        } catch (Throwable th) {
            this.errorReporter.logError(th);
            return true;
        }
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public interface SurfaceListener {
        void onSurfaceReady(Surface surface);

        void onSurfaceReleased();
    }
}
