/*
 * Runs full-screen mode for a player. It builds a PlayerLayout for either the playing or the
 * completed state and swaps it when the playback state changes. Control actions go to the player
 * or the controller. When the dialog is dismissed, the player's controls go back to the banner
 * canvas. The Activity's requested orientation is saved at construction and restored in
 * handleDismiss.
 */
package ad.controller;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.error.AdFormat;
import app.error.model.FullScreenConfig;
import app.error.model.FullScreenStateSpec;
import ad.controller.core.cache.ImageFactory;

/**
 * Full-screen mode: a dialog whose content is a PlayerLayout holding the same player view. The
 * layout follows the placement's playing state (controls) until playback completes, then its
 * completed state (overlay).
 */
public class AdDialog {
    public final Context context;
    public final Dialog dialog;
    public final BaseAdView player;
    public final AdController controller;
    public final AdFormat format;
    public final FullScreenConfig fullScreenConfig;
    public final ViewAttacher controlsWrapper;
    public final SoundButtonHandler soundButtonHandler;
    public final CallToActionHandler callToActionHandler;
    public final ImageFactory imageFactory;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final DeviceInfoSource deviceInfo;
    /**
     * Read before the layout's orientation is requested, and given back on dismissal.
     */
    public final int previousOrientation;
    public PlayerLayout contentView;
    /**
     * Starts false to match the layout the constructor builds, so the first onPlaybackActive does
     * nothing.
     */
    public boolean completed = false;
    public int screenWidth;
    public int screenHeight;

    public AdDialog(Context context, BaseAdView player, AdController controller, AdFormat format, FullScreenConfig fullScreenConfig, ViewAttacher controlsWrapper, SoundButtonHandler soundButtonHandler, CallToActionHandler callToActionHandler, ImageFactory imageFactory) {
        this.context = context;
        this.dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.player = player;
        this.controller = controller;
        this.format = format;
        this.fullScreenConfig = fullScreenConfig;
        this.controlsWrapper = controlsWrapper;
        this.soundButtonHandler = soundButtonHandler;
        this.callToActionHandler = callToActionHandler;
        this.imageFactory = imageFactory;
        this.deviceInfo = new DeviceInfo(context);
        this.contentView = createLayout(false);
        // The context must be an Activity for these casts. The layout is built first because the
        // orientation to request comes from it.
        this.previousOrientation = ((Activity) context).getRequestedOrientation();
        ((Activity) context).setRequestedOrientation(contentView.getScreenOrientation());
    }

    public final PlayerLayout createLayout(boolean completed) {
        PlayerLayout.LayoutState state;
        FullScreenConfig config = fullScreenConfig;
        // The playing state uses the controls button and the completed state the overlay button.
        // When the matching button is missing, a default spec with the format's layout is used.
        // Example: completed true and no overlay gives the default.
        if (!completed && config.controls != null && config.controls.button != null) {
            state = new PlayerLayout.LayoutState(config.controls.button);
        } else if (completed && config.overlay != null && config.overlay.button != null) {
            state = new PlayerLayout.LayoutState(config.overlay.button);
        } else {
            state = new PlayerLayout.LayoutState(new FullScreenStateSpec(), format.layout);
        }
        ControllerEventListener events = null;
        AdControllerCallback html = null;
        // Event and HTML listeners exist only for banner controllers, built from their owning
        // AdHolder; any other controller gives PlayerLayout null for both.
        if (controller instanceof BannerAdController) {
            AdHolder holder = ((BannerAdController) controller).owner;
            events = new ControllerEventListener(holder, player);
            html = new AdControllerCallback(holder, player);
        }
        return new PlayerLayout((Activity) context, player, format, this, state, deviceInfo, controlsWrapper, html, events, null, imageFactory);
    }

    /**
     * Swaps in the layout of the other state; a shown dialog shows it at once.
     */
    public final void showState(boolean completed) {
        // Repeating the current state is a no-op, so the layout is rebuilt only on a real change.
        if (this.completed == completed) return;
        this.completed = completed;
        PlayerLayout old = contentView;
        // The old layout's pager and actions are cleared before it is replaced.
        old.clearPager();
        old.clearActions();
        contentView = createLayout(completed);
        // A dialog not yet shown only keeps the new layout in contentView.
        if (dialog.isShowing()) {
            dialog.setContentView(contentView);
            contentView.showContent();
        }
    }

    public void onPlaybackActive() {
        showState(false);
    }

    public void onPlaybackComplete() {
        showState(true);
    }

    /**
     * Holds the seek bar at the given position.
     */
    public void setProgress(int position) {
        ControlsView controls = contentView.controls;
        if (controls != null) controls.seekBar.setProgress(position);
    }

    public void updateProgress(int position, int duration) {
        ControlsView controls = contentView.controls;
        // The duration is stored even when progress display is switched off.
        if (controls != null) controls.duration = duration;
        if (fullScreenConfig.settings != null && !fullScreenConfig.settings.showProgress) return;
        // With controls present, progress moves only once a positive duration is known; without
        // controls it always moves. Example: duration 0 with controls skips the update.
        if (controls == null || duration > 0) contentView.updateProgress(position);
    }

    /**
     * Puts the player back into the banner's canvas and leaves full screen, giving the activity
     * back its orientation.
     */
    public void handleDismiss() {
        ((Activity) context).setRequestedOrientation(previousOrientation);
        // The controls return to the banner canvas after the orientation is restored, and the
        // controller's fullScreenDialog is cleared last.
        controlsWrapper.attach(controller.adContainer);
        contentView.clearPager();
        contentView.clearActions();
        controller.fullScreenDialog = null;
    }

    public void togglePlayback() {
        player.release();
    }

    /**
     * Click-through; with autoPause a playing movie is paused first.
     */
    public void setAutoPause(Boolean autoPause) {
        if (autoPause != null && autoPause && !player.isPlaying()) player.release();
        controller.handleClick(false);
    }

    public void toggleControls() {
        ControlsView controls = contentView.controls;
        // Any state other than VISIBLE, including GONE, becomes VISIBLE.
        if (controls != null) controls.setVisibility(controls.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
    }

    public void setMuted(boolean muted) {
        // Muting is passed on as sound disabled.
        controller.setSoundEnabled(!muted);
    }

    /**
     * The centre overlay shows its primary image while the movie plays.
     */
    public boolean isSwapped() {
        return player.isPaused();
    }
}
