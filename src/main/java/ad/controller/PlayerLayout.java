/*
 * Hosts one ad page inside a FrameLayout and lays buttons, a center overlay and playback controls
 * over it. A LayoutState, built from one of four state specs, supplies the portrait and landscape
 * pages, background images and overlay descriptions. showContent sets up the AdContainer, adds the
 * background beneath it and calls setupViews. After that, each change of measure specs in
 * onMeasure picks the page for the current aspect, resizes the container to fit and rebuilds the
 * overlays, with viewActions recording every overlay view so the next rebuild can remove it first.
 * Progress and taps come back in through updateProgress, applyActions and updateSecondaryView.
 */
package ad.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.error.AdFormat;
import app.error.model.Anchor;
import app.error.model.AdConfig;
import app.error.model.BottomButton;
import app.error.model.CenterInfo;
import app.error.model.ControlsInfo;
import app.error.model.ImageInfo;
import app.error.model.LayoutConfig;
import app.error.model.OrientationMode;
import app.error.model.OverlayInfo;
import app.error.model.PauseMode;
import app.error.model.Position;
import app.error.model.FullScreenStateSpec;
import app.error.model.CenterOverlayStateSpec;
import app.error.model.PagedStateSpec;
import app.error.model.StateSpecD;
import app.error.model.TopButton;
import app.error.model.ViewTrigger;
import app.error.model.page.ActionType;
import app.error.model.page.ItemContent;
import app.error.model.page.ItemSource;
import app.error.model.page.Page;
import app.error.model.page.PageItem;
import app.error.model.page.ViewItem;
import ad.controller.core.cache.ImageFactory;
import app.error.util.ImageBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerLayout extends FrameLayout implements Layer, ClickHandler {
    static {
        PlayerLayout.class.toString();
    }

    /**
     * Per-ad layout description: onMeasure shows primaryMode when the area is not wider than tall
     * and secondaryMode when it is, and every constructor sets secondaryMode whenever primaryMode
     * is set.
     */
    public static class LayoutState {
        public final OrientationMode screenMode;
        public final Boolean swapOnTap;
        public final Boolean autoPause;
        /**
         * Read by applyActions, whose switch on its ordinal chooses between toggling playback,
         * applying autoPause and revealing ON_TAP overlays.
         */
        public final PauseMode actionType;
        public final OverlayInfo overlayInfo;
        public final TopButton topButton;
        public final BottomButton bottomButton;
        public final CenterInfo centerInfo;
        public final ControlsInfo controlsInfo;
        public final Page primaryMode;
        public final Page secondaryMode;
        /**
         * showContent uses this instead of portraitImage when the layout is wider than tall; the
         * page-carrying constructors fall back to portraitImage when it is absent.
         */
        public final ImageInfo landscapeImage;
        public final ImageInfo portraitImage;


        /**
         * A FullScreenStateSpec carries no pages. One page is built from the pause mode and the configured ad
         * size, and it is used for both orientations. There is no center overlay and no background
         * image.
         */
        public LayoutState(FullScreenStateSpec state, LayoutConfig layout) {
            screenMode = state.screenMode;
            swapOnTap = state.swapOnTap;
            autoPause = state.autoPause;
            PauseMode pms = state.pauseMode;
            actionType = state.actionType;
            overlayInfo = state.overlayInfo;
            topButton = state.topButton;
            bottomButton = state.bottomButton;
            centerInfo = null;
            controlsInfo = state.controlsInfo;

            // Both orientations share the one generated page, so onMeasure never switches pages on
            // rotation for this spec.
            primaryMode = buildPageMode(pms, layout);
            secondaryMode = primaryMode;
            portraitImage = null;
            landscapeImage = null;
        }

        /**
         * Only a CenterOverlayStateSpec keeps centerInfo, so only it can produce the swappable center overlay.
         */
        public LayoutState(CenterOverlayStateSpec state) {
            screenMode = state.screenMode;
            swapOnTap = state.swapOnTap;
            autoPause = state.autoPause;
            PauseMode pms = state.pauseMode;
            actionType = state.actionType;
            overlayInfo = state.overlayInfo;
            topButton = state.topButton;
            bottomButton = state.bottomButton;
            centerInfo = state.centerInfo;
            controlsInfo = state.controlsInfo;

            primaryMode = state.primaryMode;
            // Falling back to primaryMode means a spec with a single page shows that page in
            // landscape too.
            secondaryMode = state.secondaryMode != null ? state.secondaryMode : primaryMode;
            portraitImage = state.portraitImage;
            landscapeImage = state.landscapeImage != null ? state.landscapeImage : portraitImage;
        }

        /**
         * Same as for a CenterOverlayStateSpec, except centerInfo is always null.
         */
        public LayoutState(PagedStateSpec state) {
            screenMode = state.screenMode;
            swapOnTap = state.swapOnTap;
            autoPause = state.autoPause;
            PauseMode pms = state.pauseMode;
            actionType = state.actionType;
            overlayInfo = state.overlayInfo;
            topButton = state.topButton;
            bottomButton = state.bottomButton;
            centerInfo = null;
            controlsInfo = state.controlsInfo;

            primaryMode = state.primaryMode;
            secondaryMode = state.secondaryMode != null ? state.secondaryMode : primaryMode;
            portraitImage = state.portraitImage;
            landscapeImage = state.landscapeImage != null ? state.landscapeImage : portraitImage;
        }

        /**
         * Derived the same way as for a FullScreenStateSpec.
         */
        public LayoutState(StateSpecD state, LayoutConfig layout) {
            screenMode = state.screenMode;
            swapOnTap = state.swapOnTap;
            autoPause = state.autoPause;
            PauseMode pms = state.pauseMode;
            actionType = state.actionType;
            overlayInfo = state.overlayInfo;
            topButton = state.topButton;
            bottomButton = state.bottomButton;
            centerInfo = null;
            controlsInfo = state.controlsInfo;

            primaryMode = buildPageMode(pms, layout);
            secondaryMode = primaryMode;
            portraitImage = null;
            landscapeImage = null;
        }

        /**
         * Builds a page the size of the configured ad that holds one full-size view item with
         * empty content. For pause modes other than NONE and DISPLAY_ELEMENTS it also holds one
         * full-size action item, so a 320x480 ad yields a 320x480 page whose items sit at 0,0 and
         * span 320x480.
         */
        public final Page buildPageMode(PauseMode pms, LayoutConfig layout) {
            AdConfig ad = layout.config;
            int width = ad.width;
            int height = ad.height;

            List<PageItem> actions = new ArrayList<>();
            if (pms != PauseMode.NONE && pms != PauseMode.DISPLAY_ELEMENTS) {
                ActionType at = null;
                int ordinal = pms.ordinal();
                // Only ordinals 1 and 2 map to an action type; any other mode that passes the
                // check above gets an action item whose type is null.
                if (ordinal == 1)
                    at = ActionType.PAUSE_RESUME;
                else if (ordinal == 2)
                    at = ActionType.REDIRECT;

                PageItem action = new PageItem(at, 0, 0, 1, width, height, null, null);
                actions.add(action);
            }

            // The page gets this single view item even when no action item was added.
            List<ViewItem> Views = new ArrayList<>();
            ItemSource bg = ItemSource.create(new ItemContent(null));
            ViewItem page = new ViewItem(bg, 0, 0, 1, width, height, null);
            Views.add(page);

            return new Page(width, height, Views, actions);
        }
    }

    /**
     * Every overlay view passed to addViewWithAction, with its trigger, including views that were
     * recorded but not attached; clearActions empties it before each rebuild.
     */
    public final Map<View, ViewTrigger> viewActions = new HashMap<>();
    public final Activity activity;
    public final DeviceInfoSource layoutSource;
    public final ViewAttacher hostListener;
    public final AdContainer pageView;
    public final BaseAdView config;
    public final AdFormat dataSource;
    public final AdDialog playbackController;
    public final LayoutState state;
    public final AdViewHolder.Listener tapListener;
    public final ImageFactory imageFactory;

	public AdContainer.ControllerListener mediaCallback;
    public HtmlController.Listener imageLoader;
    public ImageView backgroundImage;
    /**
     * Set by setupViews when controlsInfo exists; while it is null, updateProgress leaves the
     * controls alone.
     */
    public ControlsView controls = null;
    /**
     * Holds whichever of primaryView and secondaryView updateSecondaryView selects.
     */
    public FrameLayout overlayContainer = null;

    public View primaryView;
    public View secondaryView;

    /**
     * Shared params that make the chosen center image fill overlayContainer.
     */
    public final FrameLayout.LayoutParams fillParams = new FrameLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

    public PlayerLayout(Activity activity, BaseAdView config,
                 AdFormat dataSource, AdDialog playbackController, LayoutState state,
                 DeviceInfoSource layoutSource, ViewAttacher hostListener,
                 HtmlController.Listener imageLoader, AdContainer.ControllerListener mediaCallback,
                 AdViewHolder.Listener tapListener, ImageFactory imageFactory) {
        super(activity);
        this.activity = activity;
        this.config = config;
        this.dataSource = dataSource;
        this.playbackController = playbackController;
        this.state = state;

        this.layoutSource = layoutSource;
        this.hostListener = hostListener;

        this.imageLoader = imageLoader;
        this.mediaCallback = mediaCallback;
        // The page container is created here but is not set up or attached until showContent.
        this.pageView = new AdContainer(activity, AdSdk.getInstance().adManager);
        this.backgroundImage = new ImageView(activity);
        this.tapListener = tapListener;
        this.imageFactory = imageFactory;
	}

    /**
     * Specs from the last measure pass that rebuilt the layout; both start at 0, so the first
     * measure with nonzero specs rebuilds.
     */
    public int lastWidthSpec;
    public int lastHeightSpec;

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        try {
            // Rebuilding only when a spec changes keeps repeated measure passes from recreating
            // the overlay views each time.
            if (lastWidthSpec != widthSpec || lastHeightSpec != heightSpec) {
                lastWidthSpec = widthSpec;
                lastHeightSpec = heightSpec;
                int deviceWidth = View.MeasureSpec.getSize(widthSpec);
                int deviceHeight = View.MeasureSpec.getSize(heightSpec);
                Page page;
                Page currentPage = this.pageView.currentPage;
                // A width greater than the height selects the landscape page; a square area counts
                // as portrait.
                if (deviceWidth > deviceHeight) {
                    // landscape
                    page = state.secondaryMode;
                } else {
                    // portrait
                    page = state.primaryMode;
                }
                // setPage runs only when the page for this orientation differs from the one shown.
                if (currentPage != page) {
                    this.pageView.setPage(page);
                }

                FrameLayout.LayoutParams layoutParams;
                Page lp = pageView.currentPage;
                // With no page, the container gets zero size.
                if (lp == null) {
                    layoutParams = new FrameLayout.LayoutParams(0, 0);
                } else {
                    // Cross-multiplying compares aspect ratios without division: for a 1080x1920
                    // area and a 320x480 page, finalW is 518400 and finalH is 614400, so the width
                    // is fitted and the container becomes 1080x1620, centered.
                    int finalW = deviceWidth * lp.height;
                    int finalH = deviceHeight * lp.width;
                    if (finalW < finalH) {
                        // fit width
                        layoutParams = new FrameLayout.LayoutParams(deviceWidth, deviceWidth * lp.height / lp.width, Gravity.CENTER);
                    } else {
                        // fit height
                        layoutParams = new FrameLayout.LayoutParams(deviceHeight * lp.width / lp.height, deviceHeight, Gravity.CENTER);
                    }
                }
                // setupViews follows so the overlays are recreated for the new size.
                pageView.setLayoutParams(layoutParams);
                setupViews();
            }
        } catch (Throwable e) {
            Logger.logError(e);
        }
        // Runs even when the rebuild throws, so the frame is still measured.
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Moves the seek bar to the playback position unless the user is dragging it; with max 1000,
     * position 15000 and duration 60000 the progress is 250. It then refreshes the time label and
     * the bound images.
     */
    public void updateProgress(int position) {
        ControlsView controls = this.controls;
        if (controls != null) {
            if (!controls.seeking) {
                SeekBar seekBar = controls.seekBar;
                seekBar.setProgress(seekBar.getMax() * position / controls.duration);
            }
            controls.timeLabel.setText(controls.formatTime(position));
            for (ImageBinding binding : controls.imageBindings) {
                Bitmap bitmap = controls.loadBitmap(binding.image);
                if (bitmap != null) {
                    ((ImageView) binding.view).setImageBitmap(bitmap);
                }
            }
        }
        // Runs whether or not controls exist, so the center overlay follows the swap state on
        // every progress update.
        updateSecondaryView();
    }

    @Override
    public void setPagerSize(int width, int height) {
        pageView.layoutChildren(width, height);
    }

    /**
     * Maps the configured orientation mode and the display's current rotation to an ActivityInfo
     * orientation constant.
     */
    public int getScreenOrientation() {
        Activity activity = this.activity;
        OrientationMode orientationMode = state.screenMode;
        WindowManager windowService = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowService.getDefaultDisplay();
        int rotation = display.getRotation();
        switch (orientationMode.ordinal()) {
            // Ordinal 2 gives only portrait, reversed only at a rotation of 180.
            case 2:
                if (rotation == Surface.ROTATION_0) {
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (rotation == Surface.ROTATION_180) {
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else {
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            // Ordinal 1 gives only landscape, reversed only at a rotation of 270.
            case 1:
                if (rotation == Surface.ROTATION_270) {
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
            // Ordinal 0 follows the current rotation in all four directions.
            case 0:
                if (rotation == Surface.ROTATION_0) {
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else if (rotation == Surface.ROTATION_90) {
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (rotation == Surface.ROTATION_180) {
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                } else if (rotation == Surface.ROTATION_270) {
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else {
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
            // Any other mode leaves the orientation unspecified.
            default:
                return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    public void clearPager() {
        this.pageView.removeAllViews();
    }

    /**
     * Detaches every recorded overlay view and forgets it, which keeps the repeated setupViews
     * calls from stacking duplicate buttons.
     */
    public void clearActions() {
        ViewUtils.removeViews(viewActions.keySet());
        viewActions.clear();
    }

    /**
     * Recreates the overlays in a fixed order (top button, bottom button, center overlay,
     * controls), so later ones are drawn above earlier ones; each is placed through
     * addViewWithLayout and recorded in viewActions.
     */
    public void setupViews() {
        clearActions();

        // Taps that reach the layout itself go to ActionClickListener.
        setOnClickListener(new ActionClickListener(this));

        TopButton topInfo = state.topButton;
        if (topInfo != null) {
            View topButton = ViewUtils.createView(activity, imageFactory, topInfo.image);
            // A button whose image yields no view is skipped.
            if (topButton != null) {
                topButton.setOnClickListener(new ShowClickListener(this));
                addViewWithLayout(topButton, topInfo.position, topInfo.anchor, topInfo.trigger);
            }
        }

        BottomButton bottomInfo = state.bottomButton;
        if (bottomInfo != null) {
            View muteButton = ViewUtils.createView(activity, imageFactory, bottomInfo.image);
            if (muteButton != null) {
                muteButton.setOnClickListener(new MuteClickListener(this));
                addViewWithLayout(muteButton, bottomInfo.position, bottomInfo.anchor, bottomInfo.trigger);
            }
        }

        CenterInfo centerInfo = state.centerInfo;
        if (centerInfo != null) {
            // Both center images are recreated on each rebuild, and updateSecondaryView puts the
            // one that matches the swap state into the new container.
            this.primaryView = ViewUtils.createView(activity, imageFactory, centerInfo.primaryImage);
            this.secondaryView = ViewUtils.createView(activity, imageFactory, centerInfo.secondaryImage);
            this.overlayContainer = new FrameLayout(activity);
            updateSecondaryView();
            this.overlayContainer.setOnClickListener(new OverlayClickListener(this));
            addViewWithLayout(overlayContainer, centerInfo.position, centerInfo.anchor, centerInfo.trigger);
        }

        ControlsInfo controlsInfo = state.controlsInfo;
        if (controlsInfo != null) {
            this.controls = new ControlsView(activity, playbackController, layoutSource, controlsInfo, new ControlsListener(this));
            // Controls are anchored bottom center whatever the spec says, and their position is
            // taken from the controls view.
            addViewWithLayout(controls, controls.view, Anchor.BOTTOM_CENTER, state.controlsInfo.trigger);
        }
    }

    /**
     * Sets up and attaches the page container, adds the background image beneath it and builds the
     * overlays; the container has zero size until onMeasure sizes it.
     */
    public void showContent() {
        AdContainer pageView = this.pageView;
        pageView.clickHandler = this;
        // The tap listener is passed only when swapOnTap is true.
        pageView.setup(config, dataSource, imageLoader, mediaCallback, state.swapOnTap ? tapListener : null);
        this.hostListener.attach(pageView);
        // The background is chosen from the size at this moment; a later change of aspect does not
        // swap it.
        ImageInfo backgroundInfo = getWidth() > getHeight() ?  state.landscapeImage : state.portraitImage;
        if (backgroundInfo != null) {
            backgroundImage = imageFactory.create(this.activity, backgroundInfo);
            this.addView(backgroundImage, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
            backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Added after the background so it draws above it, with zero size until onMeasure gives it
        // real params.
        this.addView(pageView, new FrameLayout.LayoutParams(0, 0, Gravity.CENTER));
        setupViews();
    }

    /**
     * Runs the configured action type: ordinal 1 toggles playback, ordinal 2 applies the autoPause
     * flag and ordinal 3 handles ON_TAP overlays, while null or any other value does nothing.
     */
    public void applyActions() {
        PauseMode mode = state.actionType;
        if (mode == null) return;
        switch (mode.ordinal()) {
            case 1:
                playbackController.togglePlayback();
                break;
            case 2:
                this.playbackController.setAutoPause(state.autoPause);
                break;
            case 3:
                Map<View, ViewTrigger> actions = viewActions;
                OverlayInfo overlayInfo = this.state.overlayInfo;
                // noModes stays true only when no ON_TAP view is attached; then every recorded
                // view gets its trigger applied, and otherwise the ON_TAP views are only made
                // visible.
                boolean noModes = true;
                for (Map.Entry<View, ViewTrigger> entry : actions.entrySet()) {
                    View view = entry.getKey();
                    ViewTrigger action = entry.getValue();
                    if (action == ViewTrigger.ON_TAP && view.getParent() != null) {
                        noModes = false;
                        break;
                    }
                }
                if (noModes) {
                    for (View view : actions.keySet()) {
                        ViewUtils.applyTrigger(actions, view, this, overlayInfo);
                    }
                } else {
                    for (Map.Entry<View, ViewTrigger> entry : actions.entrySet()) {
                        View view = entry.getKey();
                        ViewTrigger action = entry.getValue();
                        if (action == ViewTrigger.ON_TAP) {
                            ViewUtils.setVisibility(view, View.VISIBLE);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Positions a view from the device orientation and screen width, then anchors it; layoutSource
     * must be a DeviceInfo or the casts throw.
     */
    public void addViewWithLayout(View view, Position position, Anchor anchor, ViewTrigger action) {
        Orientation orientation = ((DeviceInfo) this.layoutSource).getOrientation();
        int screenWidth = ((DeviceInfo) this.layoutSource).getScreenWidth();
        ((DeviceInfo) this.layoutSource).getScreenHeight();
        FrameLayout.LayoutParams layoutParams = ViewUtils.createLayoutParams(orientation, position, screenWidth);
        ViewUtils.applyAnchor(layoutParams, anchor);
        addViewWithAction(view, layoutParams, action);
    }

    public void addViewWithAction(View view, FrameLayout.LayoutParams layoutParams, ViewTrigger action) {
        // The view is recorded before its trigger is checked, so a view that ends up unattached
        // still sits in viewActions, and applyActions treats it as detached.
        viewActions.put(view, action);
        view.setLayoutParams(layoutParams);
        switch (action.ordinal()) {
            // Ordinal 0 attaches the view at once.
            case 0:
                addView(view);
                break;
            // Ordinal 1 attaches it only when overlay info exists and is enabled, then applies the
            // stored visibility if there is one.
            case 1:
                OverlayInfo overlayInfo = this.state.overlayInfo;
                if (overlayInfo != null && overlayInfo.enabled) {
                    addView(view);
                    Integer visibility = this.state.overlayInfo.visibility;
                    if (visibility != null) {
                        ViewUtils.setVisibility(view, visibility);
                    }
                }
                break;
        }
    }

    /**
     * Puts primaryView into overlayContainer when the controller reports a swap and secondaryView
     * otherwise, removing the other view first.
     */
    public final void updateSecondaryView() {
        if (this.overlayContainer == null || state.centerInfo == null) return;
        FrameLayout v = this.overlayContainer;
        if (playbackController.isSwapped()) {
            ViewUtils.removeFromParent(secondaryView);
            // A view that already has a parent is left where it is, since adding it again would
            // throw; a null view leaves the container empty.
            if (this.primaryView == null || primaryView.getParent() != null) return;
            v.addView(primaryView, fillParams);
        } else {
            ViewUtils.removeFromParent(primaryView);
            if (this.secondaryView == null || secondaryView.getParent() != null)
                return;
            v.addView(secondaryView, fillParams);
        }
    }
}
