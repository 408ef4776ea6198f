/*
 * Static, stateless helpers for the ad views. They check whether a view can be seen, detach views,
 * build cached image views, and turn a Position frame and an Anchor into FrameLayout parameters
 * whose sizes are multiplied by the screen width.
 */
package ad.controller;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import app.error.model.Anchor;
import app.error.model.ImageInfo;
import app.error.model.OverlayInfo;
import app.error.model.Position;
import app.error.model.ViewTrigger;
import ad.controller.core.cache.ImageFactory;

import java.util.Collection;
import java.util.Map;

public class ViewUtils {
    /**
     * Nine gravities read row by row, top, middle, bottom, each left, centre, right; applyAnchor
     * indexes it by Anchor ordinal, so the Anchor order must match and have at most nine values.
     */
    public static final int[] ANCHOR_GRAVITY = {
            Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT,
            Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER, Gravity.CENTER_VERTICAL | Gravity.RIGHT,
            Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT};

    /**
     * The screen is on and the view is attached and shown.
     */
    public static boolean isVisible(Context context, View view) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A screen that is not interactive makes the view count as hidden whatever its own flags
        // say; a missing PowerManager skips that check, and isShown also needs every ancestor
        // visible.
        if (pm != null && !pm.isInteractive()) return false;
        return view.isAttachedToWindow() && view.isShown();
    }

    public static float getLevel(View view) {
        return view.getZ();
    }

    public static int area(Rect rect) {
        // Width times height in int, e.g. a 300 by 250 rectangle gives 75000.
        return rect.width() * rect.height();
    }

    public static boolean isAboveThreshold(double ratio, double threshold) {
        // Inclusive: a ratio equal to the threshold counts, e.g. 0.5 against 0.5 is true.
        return ratio >= threshold;
    }

    public static void removeFromParent(View view) {
        // A null view, or one whose parent is not a ViewGroup, is left as it is.
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) ((ViewGroup) parent).removeView(view);
    }

    public static void removeViews(Collection<View> views) {
        for (View view : views) removeFromParent(view);
    }

    /**
     * An ImageView of the cached image; null when there is no info or the image is not cached.
     */
    public static View createView(Activity activity, ImageFactory imageFactory, ImageInfo info) {
        if (info == null) return null;
        return imageFactory.create(activity, info);
    }

    public static void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    /**
     * Size and margins of the position's frame for the orientation (portrait when it has no
     * landscape frame), scaled to the screen width.
     */
    public static FrameLayout.LayoutParams createLayoutParams(Orientation orientation, Position position, int screenWidth) {
        // The landscape frame is used only in landscape and only if it exists, else the portrait
        // one; a null position gives no frame and WRAP_CONTENT.
        Position.Frame frame = position == null ? null
                : orientation == Orientation.LANDSCAPE && position.landscape != null ? position.landscape : position.portrait;
        if (frame == null) {
            return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // Height is scaled by the screen width too, then truncated: a frame 0.5 wide and 0.25 high
        // on a 1080 px screen gives 540 by 270.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (frame.width * screenWidth), (int) (frame.height * screenWidth));
        // Each margin goes on both opposite sides; e.g. marginX 0.02 at 1080 px gives 21 px left
        // and right.
        lp.leftMargin = lp.rightMargin = (int) (frame.marginX * screenWidth);
        lp.topMargin = lp.bottomMargin = (int) (frame.marginY * screenWidth);
        return lp;
    }

    public static void applyAnchor(FrameLayout.LayoutParams layoutParams, Anchor anchor) {
        if (anchor != null) layoutParams.gravity = ANCHOR_GRAVITY[anchor.ordinal()];
    }

    /**
     * Applies the view's trigger again, as PlayerLayout.addViewWithAction does, without recording
     * the view again.
     */
    public static void applyTrigger(Map<View, ViewTrigger> actions, View view, PlayerLayout layout, OverlayInfo overlayInfo) {
        ViewTrigger trigger = actions.get(view);
        // A view with no recorded trigger, or one that already has a parent, is skipped, so a
        // repeat call does not add it twice.
        if (trigger == null || view.getParent() != null) return;
        // ALWAYS views are added with no condition; any other trigger needs an enabled overlay,
        // whose visibility, when set, is applied after adding.
        if (trigger == ViewTrigger.ALWAYS) {
            layout.addView(view);
        } else if (overlayInfo != null && overlayInfo.enabled) {
            layout.addView(view);
            if (overlayInfo.visibility != null) setVisibility(view, overlayInfo.visibility);
        }
    }

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public static boolean isAvailable(ImageInfo asset) {
        // Availability rests only on a non-empty name; asset itself must not be null.
        return asset.name != null && !asset.name.isEmpty();
    }
}
