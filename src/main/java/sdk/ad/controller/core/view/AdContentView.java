/*
 * FrameLayout that forces childParams onto children added with the one-argument addView; the other
 * addView overloads are not overridden and keep the params they are given.
 */
package sdk.ad.controller.core.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the media view(s); every child gets childParams.
 */
public class AdContentView extends FrameLayout {
    public FrameLayout.LayoutParams childParams;

    public AdContentView(Context context, FrameLayout.LayoutParams childParams) {
        super(context);
        this.childParams = childParams;
    }

    @Override
    public void addView(View child) {
        super.addView(child, childParams);
    }
}
