/*
 * Places an ad's player and the layout's layers on one canvas, or, in pager form, a page's views
 * around the same player. setup builds the layer views in depth order into an insertion-ordered
 * map. The timed layoutChildren walks that map, sizing each view from layout units and calling
 * bringToFront in turn. hitTest walks the same map backwards, so the view drawn last is tested
 * first. setPage and the pager layoutChildren use the separate pageViews map, and onSizeChanged
 * re-runs whichever placement applies.
 */
package ad.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import app.error.AdFormat;
import app.error.model.layout.ControllerEvent;
import app.error.model.layout.LayoutSpec;
import app.error.model.page.Page;
import app.error.model.page.ViewItem;
import ad.controller.core.cache.ImageFactory;
import sdk.ad.controller.core.model.creative.AdCreative;
import sdk.ad.controller.core.model.creative.CreativeHit;
import sdk.ad.controller.core.model.creative.CreativeSize;
import sdk.ad.controller.core.model.creative.LayerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The custom-layout canvas: it holds the ad's player view and the layout's layers over it, placed
 * in layout units scaled to its size. As a full-screen pager it shows a Page instead. Taps go
 * through GestureSource and TouchHandler; a tap on a layer with an event reaches the controller
 * listener.
 */
public class AdContainer extends FrameLayout implements ViewGroupHost {
    public final Context context;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ImageFactory imageFactory;
    public CreativeSize creativeSize;
    public BaseAdView adView;
    public ClickHandler clickHandler;
    public LayoutSpec layoutSpec;
    public Page currentPage;
    public ControllerListener controllerListener;
    public HtmlController.Listener htmlListener;
    public AdViewHolder.Listener closeListener;
    /** Layer views in ascending depth. */
    public final Map<View, LayerItem> layers = new LinkedHashMap<>();
    /**
     * Page image views keyed to their items; the pager layout finds a view by the identity of its
     * item here.
     */
    public final Map<View, ViewItem> pageViews = new LinkedHashMap<>();
    /**
     * Last position given to the timed layoutChildren, reused when a size change places the layers
     * again.
     */
    public int position = 0;

    public AdContainer(Context context, AdManager adManager) {
        super(context);
        this.context = context;
        this.imageFactory = adManager.bitmapCache;
        setOnTouchListener(new GestureSource(new TouchHandler(this, new Listener() {
            @Override
            public void onHit(CreativeHit hit, int position) {
                // Only hits that carry an event reach the controller listener, which stays null
                // until setup runs.
                ControllerListener listener = controllerListener;
                if (listener != null && hit.event != null) {
                    listener.onControllerEvent(hit.event, position);
                }
            }
        })));
    }

    /**
     * Takes the ad's view and listeners and builds the views of the layout's layers.
     */
    public void setup(BaseAdView adView, AdFormat fmt, HtmlController.Listener htmlListener, ControllerListener controllerListener, AdViewHolder.Listener closeListener) {
        this.adView = adView;
        this.htmlListener = htmlListener;
        this.controllerListener = controllerListener;
        this.closeListener = closeListener;
        // Views from an earlier setup are removed from the canvas before the map is emptied, so
        // repeated setup calls do not stack layers.
        ViewUtils.removeViews(new ArrayList<>(layers.keySet()));
        layers.clear();
        if (layoutSpec == null || layoutSpec.layers == null) return;
        List<LayerItem> items = new ArrayList<>(layoutSpec.layers);
        // Sorting a copy leaves the spec's list in its own order; the sorted order becomes the
        // map's iteration order.
        Collections.sort(items, new SortByDepthComparator(this));
        for (LayerItem item : items) {
            View view = createLayerView(item);
            layers.put(view, item);
            // Zero-size params are placeholders until layoutChildren scales the view.
            addView(view, new FrameLayout.LayoutParams(0, 0));
        }
    }

    public final View createLayerView(LayerItem item) {
        // Kinds are tried in order: image, countdown, non-empty slideshow, else a plain empty
        // view. An image the factory cannot build falls through to the later kinds.
        if (item.image != null) {
            View image = imageFactory.create(context, item.image);
            if (image != null) return image;
        }
        if (item.countdown != null) return new CircleProgressView(context, item.countdown);
        if (item.slides != null && item.slides.images != null && !item.slides.images.isEmpty()) {
            FrameLayout frame = new FrameLayout(context);
            // The slideshow is filled in later on the main thread, so the empty frame can be
            // returned and added at once.
            mainHandler.post(new SlideShowTask(this, item.slides, frame));
            return frame;
        }
        return new View(context);
    }

    /**
     * The creative's region in the layout; null shows all of it.
     */
    public AdCreative resolveLayout(LayoutSpec spec) {
        return spec == null ? null : spec.creative;
    }

    /**
     * Places the layers for the playback position: each is scaled from layout units to width x
     * height, shown only inside its time window, and kept above the player in depth order.
     */
    public void layoutChildren(int position, int width, int height) {
        this.position = position;
        LayoutSpec spec = layoutSpec;
        // A zero or negative layout size would divide by zero in scaledParams, so nothing is
        // placed.
        if (spec == null || spec.width <= 0 || spec.height <= 0) return;
        for (Map.Entry<View, LayerItem> entry : layers.entrySet()) {
            View view = entry.getKey();
            LayerItem item = entry.getValue();
            view.setLayoutParams(scaledParams(item.x, item.y, item.width, item.height, spec.width, spec.height, width, height));
            // The window is [showFrom, showUntil), and a negative showUntil means no end. Example:
            // showFrom 1000, showUntil 5000: position 4999 shows the layer, 5000 hides it.
            boolean shown = position >= item.showFrom && (item.showUntil < 0 || position < item.showUntil);
            // INVISIBLE keeps the view sized in place; hitTest then skips it because it is not
            // VISIBLE.
            view.setVisibility(shown ? VISIBLE : INVISIBLE);
            // Raising each view in ascending depth puts all layers above the player, with the last
            // entry topmost.
            view.bringToFront();
        }
    }

    /**
     * Pager form: places the page's views, the player where the page's item without an image
     * stands.
     */
    public void layoutChildren(int width, int height) {
        Page page = currentPage;
        if (page == null || page.width <= 0 || page.height <= 0 || page.views == null) return;
        for (ViewItem item : page.views) {
            View view = null;
            // An item without image content stands for the player itself.
            if (item.source == null || item.source.content == null || item.source.content.image == null) {
                view = adView;
            } else {
                // Items are matched by identity; if several views map to one item, the last in the
                // map wins.
                for (Map.Entry<View, ViewItem> entry : pageViews.entrySet()) {
                    if (entry.getValue() == item) view = entry.getKey();
                }
            }
            // Only children of this canvas are placed, so a player attached to another parent is
            // left untouched.
            if (view != null && view.getParent() == this) {
                view.setLayoutParams(scaledParams(item.x, item.y, item.width, item.height, page.width, page.height, width, height));
            }
        }
    }

    public static FrameLayout.LayoutParams scaledParams(int x, int y, int w, int h, int unitWidth, int unitHeight, int width, int height) {
        // Multiplies before dividing and truncates. Example: a 320x50 layout on a 640x100 canvas
        // with item x 10 and width 100 gives leftMargin 20 and width 200.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w * width / unitWidth, h * height / unitHeight);
        lp.leftMargin = x * width / unitWidth;
        lp.topMargin = y * height / unitHeight;
        return lp;
    }

    /**
     * Shows a full-screen page: its image views are made, the player is placed by layoutChildren.
     */
    public void setPage(Page page) {
        ViewUtils.removeViews(new ArrayList<>(pageViews.keySet()));
        pageViews.clear();
        currentPage = page;
        if (page == null || page.views == null) return;
        for (ViewItem item : page.views) {
            if (item.source != null && item.source.content != null && item.source.content.image != null) {
                View view = imageFactory.create(context, item.source.content.image);
                if (view != null) {
                    pageViews.put(view, item);
                    // Index 0 puts page images below every existing child, so the player and
                    // layers draw over them.
                    addView(view, 0, new FrameLayout.LayoutParams(0, 0));
                }
            }
        }
        // Before the first measure the size is 0 and views get zero size; onSizeChanged places
        // them again once the canvas has a size.
        layoutChildren(getWidth(), getHeight());
    }

    /**
     * The topmost shown layer under (x, y) that carries an event; null on a miss.
     */
    public CreativeHit hitTest(int position, int layoutIndex, float x, float y) {
        List<Map.Entry<View, LayerItem>> entries = new ArrayList<>(layers.entrySet());
        // The first match found going backwards is the view drawn above the others.
        for (int i = entries.size() - 1; i >= 0; i--) {
            View view = entries.get(i).getKey();
            LayerItem item = entries.get(i).getValue();
            if (item.event == null || view.getVisibility() != VISIBLE) continue;
            // Bounds are in this canvas's coordinates and half-open, so a point on the right or
            // bottom edge does not belong to that view.
            if (x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom()) {
                return new CreativeHit(item, item.event);
            }
        }
        return null;
    }

    public void updateProgress(int position, int duration) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Layer) ((Layer) child).setProgress(position, duration);
        }
    }

    /**
     * Layers and page views are placed again whenever the canvas changes size.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted so placement runs after the current layout pass; a set page selects the pager
        // form, otherwise layers go to the stored position.
        mainHandler.post(new Runnable_Task() {
            @Override
            public void execute() {
                if (currentPage != null) layoutChildren(getWidth(), getHeight());
                else layoutChildren(position, getWidth(), getHeight());
            }
        });
    }

    public interface Listener {
        void onHit(CreativeHit hit, int position);
    }

    public interface ControllerListener {
        void onControllerEvent(ControllerEvent event, int playerState);
    }
}
