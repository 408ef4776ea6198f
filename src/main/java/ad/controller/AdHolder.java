/*
 * Joins one banner slot to its BannerAdController and AdContainer. The controller is built with
 * this holder as owner, and the loaded format comes back through onResult, which always does its
 * work on the main looper. computeHeight derives a height from the canvas's creative size.
 */
package ad.controller;

import android.content.Context;
import android.os.Looper;

import app.error.AdFormat;
import app.error.model.AdConfig;
import app.error.model.LayoutConfig;
import app.error.model.layout.LayoutSpec;
import sdk.ad.controller.core.model.creative.CreativeSize;

/**
 * One banner slot: its layout canvas and its controller. When the controller has loaded an ad,
 * onResult builds the ad's view, registers it for the periodic refresh, hands it to the canvas
 * and posts its attachment.
 */
public class AdHolder implements ResultCallback<AdFormat> {
    public final Context context;
    public final AdContainer container;
    public final AdManager adManager;
    public final AdController controller;

    public AdHolder(Context context, String slotId, AdContainer container, AdManager adManager, boolean consent, boolean isInterstitial) {
        this.context = context;
        this.container = container;
        this.adManager = adManager;
        this.controller = new BannerAdController(this, context, adManager.logger, slotId, AdKind.CUSTOM_LAYOUT, container, adManager.loaderManager, adManager.requestBuilder, adManager.contentManager, adManager.bitmapCache, consent, isInterstitial);
    }

    /**
     * Height for the given width with the creative's aspect ratio; 0 before a creative is known.
     */
    public int computeHeight(int width) {
        CreativeSize cs = container.creativeSize;
        // Returns 0 rather than dividing by zero when no creative width is known. Example:
        // creative 320x50 at width 640 gives 640 * 50 / 320 = 100.
        if (cs == null || cs.width <= 0) return 0;
        return width * cs.height / cs.width;
    }

    @Override
    public void onResult(final AdFormat fmt) {
        // Views are built on the main looper whichever thread delivers the ad.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            controller.mainHandler.post(new Runnable_Task() {
                @Override
                public void execute() {
                    onResult(fmt);
                }
            });
            // Returning here makes the rest run once, inside the posted call.
            return;
        }
        LayoutConfig layout = fmt.layout;
        LayoutSpec spec = layout.layoutSpec;
        AdConfig config = layout.config;
        container.layoutSpec = spec;
        // The layout spec's size wins; without a spec the ad config's width and height are used.
        container.creativeSize = spec != null ? new CreativeSize(spec.width, spec.height, 0) : new CreativeSize(config.width, config.height, 0);
        AdManager mgr = adManager;
        BaseAdView view = BaseAdView.create(context, mgr.logger, mgr.taskRunner, mgr.storageThread, fmt, mgr.streamLoader, controller, null, mgr.listenerList, mgr.bitmapCache, mgr.loaderManager.consent, mgr.threadPool, true);
        mgr.listenerList.addListener(view);
        container.setup(view, fmt, new AdControllerCallback(this, view), new ControllerEventListener(this, view), null);
        // Attachment is posted, so it runs after setup has built the layers.
        controller.mainHandler.post(new ShowAdTask(controller, view));
        // Asks for a new layout pass now that the canvas has a creative size and layers.
        container.requestLayout();
    }
}
