/*
 * Builds the view for an image ad. The factory turns the first entry of the layout's image list
 * into a view, the view is added, and only then does shown become true. If the list is null or
 * empty, or the factory returns null, the constructor reports the matching error code through
 * callbacks with position 0 and leaves shown false. Each refresh passes the current time and
 * getViewabilityRatio to callbacks.onVolumeChanged. isReady and isMuted both answer shown; every
 * other playback member does nothing or answers 0.
 */
package ad.controller;

import android.content.Context;
import android.view.View;

import app.error.AdErrorCode;
import app.error.AdFormat;
import app.error.CodecError;
import app.error.model.ImageInfo;
import ad.controller.core.cache.ImageFactory;
import ads.playback.config.PlaybackConfig;

/**
 * Image creative: shows the ad's main image from the cache and reports its viewability on each
 * refresh. It has no playback, so the playback members do nothing or answer 0.
 */
public class ImageAdView extends BaseAdView {
    public final AdCallbacks callbacks;
    public boolean shown = false;

    public ImageAdView(Context context, AdFormat fmt, AdCallbacks callbacks, TimerDispatcher timer, ImageFactory imageFactory, PlaybackConfig pConfig) {
        super(context, fmt.layout.config, null, timer, pConfig, false);
        this.callbacks = callbacks;
        // Only the first image is used; later entries are ignored.
        ImageInfo main = fmt.layout.images == null || fmt.layout.images.isEmpty() ? null : fmt.layout.images.get(0);
        if (main == null) {
            callbacks.onError(new CodecError(AdErrorCode.RESIZABLE_AD_IMAGE_VIEW_NO_MAIN_IMAGE), 0);
            // Returning early adds no view, so shown stays false and isReady answers false.
            return;
        }
        View image = imageFactory.create(context, main);
        if (image == null) {
            callbacks.onError(new CodecError(AdErrorCode.RESIZABLE_AD_IMAGE_VIEW_MAIN_IMAGE_CANNOT_READY), 0);
            return;
        }
        addAdView(image);
        shown = true;
    }

    @Override
    public void refreshState() {
        // Uses system time, not an injected clock.
        callbacks.onVolumeChanged(System.currentTimeMillis(), getViewabilityRatio());
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public boolean isCompleted() {
        return false;
    }

    /**
     * True once the image is shown: measurement starts only for a "muted" (ready) player.
     */
    @Override
    public boolean isMuted() {
        return shown;
    }

    @Override
    public void setMuted(boolean val) {
    }

    @Override
    public boolean isReady() {
        return shown;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void skip() {
    }

    @Override
    public void play() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 0;
    }

    @Override
    public int getVolume() {
        return 0;
    }
}
