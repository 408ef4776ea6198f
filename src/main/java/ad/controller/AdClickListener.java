/*
 * Holds its ad view and does nothing on click; taps are handled by the container's touch chain.
 */
package ad.controller;

import android.view.View;

/**
 * Consumes clicks on a clickable ad view; clicks are handled by the AdContainer's layers.
 */
public class AdClickListener implements View.OnClickListener {
    public final BaseAdView view;

    public AdClickListener(BaseAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
    }
}
