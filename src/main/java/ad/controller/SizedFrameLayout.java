/*
 * Frame around an AdHolder's container that decides its own size from a fixed width or the
 * creative's aspect ratio, then centres the container scaled to fit. A positive fixedSize forces
 * width to that size and height to computeHeight of it; otherwise an unspecified dimension is
 * derived from the other. Before attachment the logical size getters report these computed values,
 * afterwards the real measured size.
 */
package ad.controller;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import sdk.ad.controller.core.model.creative.CreativeSize;

public class SizedFrameLayout extends FrameLayout
{

    public final AdHolder creativeView;
    public final int fixedSize;
    public boolean attached = false;

    /**
     * Failures are logged and rethrown, so construction does not return a view without its
     * container.
     */
    public SizedFrameLayout(Context ctx, AdHolder av, int size) {
        super(ctx);
        try {
            creativeView = av;
            fixedSize = size;
            addView(creativeView.container);
        } catch (Throwable tr) {
            Logger.logError(tr);throw tr;
        }
    }
    /**
     * Before attachment returns the height implied by fixedSize, after it the laid-out height.
     */
    public int getLogicalHeight()
    {
        try {
            if (attached) return getHeight();
            return creativeView.computeHeight(fixedSize);
        } catch (Throwable tr) {
            Logger.logError(tr);throw tr;
        }
    }
    public int getLogicalWidth()
    {
        try {
            if (attached) return getWidth();
            return fixedSize;
        } catch (Throwable tr) {
            Logger.logError(tr);throw tr;
        }
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        try { attached = true;
        } catch (Throwable tr) {
            Logger.logError(tr);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        try {
            // A positive fixedSize overrides whatever specs the parent passed.
            if (fixedSize > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(fixedSize, MeasureSpec.EXACTLY);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(creativeView.computeHeight(fixedSize),MeasureSpec.EXACTLY);
            } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
            {
                int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
                CreativeSize cs = creativeView.container.creativeSize;
                int targetWidth =0;
                // Width can only be derived once the ad is LOADED and has a size; otherwise it
                // becomes exactly 0. Height 250 with a 300x250 creative gives width 300.
                if (creativeView.controller.getState() == AdState.LOADED && cs != null) {
                    targetWidth = heightSpecSize*cs.width / cs.height;
                }
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
            } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
                int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(creativeView.computeHeight(widthSpecSize),MeasureSpec.EXACTLY);
            }
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            AdContainer container = creativeView.container;
            CreativeSize cs = container.creativeSize;
            if (cs != null) {
                // Cross-multiplying compares aspect ratios without division; a 400x250 box and
                // 300x250 creative give 75000 below 100000, so the container gets 300x250,
                // centred.
                int scaledWidth = cs.width * heightSize;
                int scaledHeight = cs.height * widthSize;
                // fit the creative into the measured box, keeping its aspect ratio
                container.setLayoutParams(scaledWidth < scaledHeight
                        ? new FrameLayout.LayoutParams(scaledWidth / cs.height, heightSize, Gravity.CENTER)
                        : new FrameLayout.LayoutParams(widthSize, scaledHeight / cs.width, Gravity.CENTER));
            }
        } catch (Throwable tr) {
            Logger.logError(tr);
        }
        // Runs even after a logged error, with the original or the rewritten specs.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }
}
