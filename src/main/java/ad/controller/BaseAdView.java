/*
 * Abstract frame that hosts an ad's content view, keeps that content scaled to the current
 * creative region, and estimates what fraction of it is actually on screen. Subclasses built by
 * create supply playback, mute and readiness; this class owns layout and viewability. setCreative
 * flags needsLayout under lock, and the next onMeasure consumes the flag and calls layoutChildren,
 * which resizes every child of adContainer. getViewabilityRatio walks from adContainer up the
 * ancestor chain, trimming the visible rectangle by overlapping siblings except views added
 * through registerVisibleView.
 */
package ad.controller;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import app.error.AdFormat;
import ad.controller.core.cache.ImageFactory;
import ad.controller.core.cache.StorageWorker;
import ad.controller.core.thread.LooperPool;
import app.error.model.AdConfig;
import sdk.ad.controller.core.model.creative.AdCreative;
import ad.controller.core.loader.movie.MovieLoaderHost;
import ads.playback.config.PlaybackConfig;
import sdk.ad.controller.core.util.ErrorSink;
import sdk.ad.controller.core.util.ViewRegistry;
import sdk.ad.controller.core.view.AdContentView;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public abstract class BaseAdView extends FrameLayout {
    static {
        BaseAdView.class.toString();
    }

    public final AtomicReference<AdListener> listenerRef = new AtomicReference<AdListener>();
    public final AdConfig config;
    public final Handler mainHandler;
    public final TimerDispatcher eventSink;
    public final PlaybackConfig viewabilityOptions;
    public final ViewRegistry<View> visibleViews;
    public final AdContentView adContainer;
    /**
     * Guards additions to adContainer, the currentCreative and needsLayout pair, visibleViews and
     * writes to trackingEnabled.
     */
    public final Object lock = new Object();
    /**
     * Null below API 18; onAttachedToWindow and onDetachedFromWindow use the same version check,
     * so a null listener is never registered or removed.
     */
    public final ViewTreeObserver.OnWindowFocusChangeListener focusListener;
    public final Context context;
    /**
     * Region of the creative to show, in config coordinates; null makes layoutChildren fill the
     * view without scaling or offset.
     */
    public AdCreative currentCreative = null;
    /**
     * Last measure specs handled, so onMeasure reruns layoutChildren only when they change or
     * needsLayout is set.
     */
    public int lastWidthSpec;
    public int lastHeightSpec;
    public boolean needsLayout = false;
    public boolean trackingEnabled = true;
    
    public BaseAdView(Context context, AdConfig config, AdDimensions dimensions, TimerDispatcher eventSink, PlaybackConfig viewabilityOptions, boolean clickable) {
        super(context);
        this.context = context;
        this.config = config;
        mainHandler = new Handler(Looper.getMainLooper());
        this.eventSink = eventSink;
        this.viewabilityOptions = viewabilityOptions;
        visibleViews = new ViewRegistry<View>();
        
        View childView;
        LayoutParams lp, innerLp;
        AdContentView adContainer;
        
        // Without dimensions the content view gets 0x0 params and itself fills this frame.
        if (dimensions == null) {
            lp = new LayoutParams(0, 0);
            adContainer = new AdContentView(context, lp);
            childView = adContainer;
            innerLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            
        } else {
            // The params are sized to the ad and offset by negative margins; for example adWidth
            // 300 and offsetX 50 give leftMargin -50 and rightMargin 250, while the content view
            // itself takes the container size.
            lp = new LayoutParams(dimensions.adWidth,dimensions.adHeight);
            lp.leftMargin = -dimensions.offsetX;
            lp.topMargin = -dimensions.offsetY;
            lp.rightMargin = dimensions.adWidth - dimensions.offsetX;
            lp.bottomMargin = dimensions.adHeight - dimensions.offsetY;
            adContainer = new AdContentView(context, lp);
            childView = adContainer;
            innerLp = new LayoutParams(dimensions.containerWidth,dimensions.containerHeight);
        }
    
        this.adContainer = adContainer;
        addView(childView,innerLp);
        if(Build.VERSION.SDK_INT >=18) {
            focusListener = new WindowFocusListener(this);
        } else focusListener = null;
    
        // Only clickable views get an AdClickListener on the content view.
        if(clickable) adContainer.setOnClickListener(new AdClickListener(this));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(Build.VERSION.SDK_INT>=18) getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(Build.VERSION.SDK_INT>=18) getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
    }


    public void onVisibilityChanged2(int retval) {}

    /**
     * Computes one set of layout params and applies it to every child of adContainer, scaling so
     * that the creative's region fills width by height.
     */
    public final void layoutChildren(int width, int height) {
        LayoutParams lp =  new LayoutParams(0,0);
        if (currentCreative == null) {
            lp.width = width;
            lp.height=  height;
            lp.leftMargin = 0;
            lp.topMargin = 0;
        } else {
            // Multiplying before dividing keeps integer precision; with width 600, config.width
            // 300, creative width 150 and x 30, lp.width is 1200 and leftMargin is -30*1200/300 =
            // -120.
            lp.width = width * config.width / currentCreative.width;
            lp.height = height * config.height / currentCreative.height;
            lp.leftMargin = -currentCreative.x* lp.width/config.width;
            lp.topMargin = -currentCreative.y * lp.height /config.height;
        }

        // Stored as childParams as well as set on each current child.
        AdContentView ctr = adContainer;
        ctr.childParams = lp;
        for (int i = 0; i < ctr.getChildCount(); i++) {
            ctr.getChildAt(i).setLayoutParams(lp);
        }
    }

    public void addAdView(View view) {
        synchronized (lock) {
            adContainer.addView(view);
        }
    }

    /**
     * Equal creatives, or two nulls, leave needsLayout untouched so no relayout happens; otherwise
     * the change is applied at the next onMeasure.
     */
    public void setCreative(AdCreative creative) {
        synchronized (lock) {
            if ((creative == null && currentCreative== null) ||
                    (creative != null && creative.equals(currentCreative))) return;
            needsLayout = true;
            currentCreative = creative;
        }
    }

    public abstract boolean isPlaying();

    public abstract boolean isCompleted();

    public abstract boolean isMuted();

    public abstract void setMuted(boolean val);

    /**
     * Returns visible area of adContainer divided by its full area, or 0 when tracking is off, the
     * view is not visible per ViewUtils, or it has no global visible rect.
     */
    public double getViewabilityRatio() {
        if (!trackingEnabled) return 0;
        if (!ViewUtils.isVisible(context, this)) return 0;

        final View view = adContainer;
        // When the playback options' muted flag is set, the occlusion walk is skipped and the
        // whole global visible rect counts.
        boolean csIsMuted = viewabilityOptions.muted;
        final Set<View> vv = visibleViews.getViews();
        // The denominator is the full content size, so clipping by ancestors already lowers the
        // ratio.
        int adViewArea = view.getWidth() * view.getHeight();
        Rect result = new Rect();
        boolean visible = view.getGlobalVisibleRect(result);
        if (!visible) {
            return 0;
        }
        if (!csIsMuted) {
            View testView = view;
            while (testView != null) {
                // check sibling views
                ViewParent parent = testView.getParent();
                // Registered parents are not scanned for occluding siblings, but the walk still
                // climbs past them.
                if (parent instanceof ViewGroup && !vv.contains(parent)) {
                    ViewGroup pg = (ViewGroup) parent;
                    // Stays true until testView is met in child order, so same-level siblings
                    // before it, which draw underneath, are ignored.
                    boolean isLastChild = true;
                    for (int i = 0; i < pg.getChildCount(); i++) {

                        View v = pg.getChildAt(i);

                        if (v == testView) {
                            isLastChild = false;
                            continue;
                        }
                        float alpha = v.getAlpha();
                        // Hidden, fully transparent and empty-group siblings cannot cover
                        // anything.
                        if (!v.isShown() || alpha <= 0) continue;
                        if (v instanceof ViewGroup) {
                            if (((ViewGroup) v).getChildCount()==0) continue;
                        }

                        // if current occluder is on a lower level, it cannot occlude this view
                        if (ViewUtils.getLevel(testView) > ViewUtils.getLevel(v)) continue;

                        // occluder is on a higher level, or on the same level and drawn after this view
                        if (ViewUtils.getLevel(testView)!= ViewUtils.getLevel(v) || !isLastChild) {

                            // registered views and views outside the visible area are skipped
                            if (vv.contains(v)) continue;

                            Rect r2 = new Rect();
                            if (!v.getGlobalVisibleRect(r2)) continue;
                            // Rectangles that only touch at an edge count as not overlapping.
                            if ((result.right <= r2.left) || (result.bottom <= r2.top)
                                    || (r2.right <= result.left) || (r2.bottom <= result.top))
                                continue;

                            // sort out 4 possible remaining visible parts for part with maximum area
                            Rect largestRect = new Rect(0, 0, 0, 0);// default is empty rect

                            // check each possible visible rect
                            if (result.left < r2.left) {
                                // Keeps only the largest of up to four strips left, right, below
                                // and above the occluder; in (0,0,100,100) an occluder at
                                // (50,50,100,100) leaves the left strip of area 5000, though 7500
                                // is really uncovered, and a full cover leaves an empty rect.
                                Rect testRect = new Rect(result.left, result.top, r2.left, result.bottom);
                                largestRect = testRect;
                            }
                            if (r2.right < result.right) {
                                Rect testRect = new Rect(r2.right, result.top, result.right, result.bottom);
                                if (ViewUtils.area(largestRect) < ViewUtils.area(testRect)) largestRect = testRect;
                            }
                            if (r2.bottom < result.bottom) {
                                Rect testRect = new Rect(result.left, r2.bottom, result.right, result.bottom);
                                if (ViewUtils.area(largestRect) < ViewUtils.area(testRect))
                                    largestRect = testRect;
                            }
                            if (result.top < r2.top) {
                                Rect testRect = new Rect(result.left, result.top, result.right, r2.top);
                                if (ViewUtils.area(largestRect) < ViewUtils.area(testRect))
                                    largestRect = testRect;
                            }

                            // occlude result rect by the largest rectangle
                            result = largestRect;
                        }
                    }
                }

                // Climbs one level; the loop ends at the first parent that is not a View, such as
                // the view root.
                parent = testView.getParent();
                if (!(parent instanceof View)) break;
                testView = (View) parent;
            }
        }

        // For a 100x100 view with its right 40 pixels covered, area 6000 over 10000 gives 0.6.
        return ((double) ViewUtils.area(result) / (double) adViewArea);
    }

    /**
     * Ignores views already present and stores new ones as weak references; these views are
     * skipped as occluders and as scanned parents.
     */
    public void registerVisibleView(View view) {
        synchronized (lock) {
            Set<View> vv = visibleViews.getViews();
            if (vv.contains(view)) return;
            visibleViews.references.add(new WeakReference<View>(view));
        }
    }

    /**
     * The flag changes under lock, then refreshState runs outside it so subclasses can react.
     */
    public void setTrackingEnabled(boolean enabled) {
        synchronized (lock) {
            trackingEnabled =enabled;
        }
        refreshState();
    }

    public abstract void refreshState();

    public abstract boolean isReady();

    /**
     * Size and offset of the ad plus the size of the container that the constructor places inside
     * this frame.
     */
    public static class AdDimensions
    {
        public int adWidth;
        public int adHeight;
        public int offsetX;
        public int offsetY;
        public int containerWidth;
        public int containerHeight;

    }

    public abstract boolean isPaused();

    public abstract void pause();
    
    public abstract void resume();
    
    public abstract void skip();
    
    public abstract void play();

    public abstract void release();
    
    public abstract void setAutoPlay(boolean autoPlay);

    public abstract int getPosition();
    public abstract int getDuration();
    public abstract int getVolume();

    /**
     * Chooses the concrete view from the layout's creative type and throws for any type without a
     * branch.
     */
    public static BaseAdView create(final Context context,
                                    InstanceLogger logger, AdRenderer renderer, StorageWorker storage, AdFormat fmt,
                                    MovieLoaderHost host, AdCallbacks callbacks, ErrorSink errorSink,
                                    TimerDispatcher timer, ImageFactory imageFactory, PlaybackConfig pConfig,
                                    LooperPool threadPool, boolean audioEnabled)
    {
        CreativeType type = fmt.layout.type;
        // Dispatches on ordinal, so reordering CreativeType constants changes which view is built.
        switch (type.ordinal()) {
            case 1:
                return new MoviePlayerView(context, logger, renderer, storage, fmt, host, callbacks,  null, false,timer,
                        imageFactory, pConfig,  threadPool,  audioEnabled);

            case 2:
                return new ImageAdView(context, fmt, callbacks, timer, imageFactory, pConfig);
            default:
                throw new RuntimeException("Unknown CreativeType: " + type.value);
        }
    }
    
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
        // Layout work is skipped when neither spec nor creative changed; errors are logged and
        // super.onMeasure still runs so measurement completes.
        if (lastWidthSpec != widthMeasureSpec
                || lastHeightSpec != heightMeasureSpec
                || needsLayout) {
            lastWidthSpec = widthMeasureSpec;
            lastHeightSpec = heightMeasureSpec;
            needsLayout = false;
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            layoutChildren(widthSize, heightSize);
        }
        } catch(Throwable tr) {Logger.logError(tr);}
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
