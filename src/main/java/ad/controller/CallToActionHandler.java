/*
 * Turns any click on the view it is set on into controller.handleClick(false); the controller and
 * placement are fixed at construction.
 */
package ad.controller;

import android.view.View;

import app.error.model.LayoutConfig;

/**
 * The full-screen call-to-action button: click-through.
 */
public class CallToActionHandler implements View.OnClickListener {
    public final AdController controller;
    public final LayoutConfig.Placement placement;

    public CallToActionHandler(AdController controller, LayoutConfig.Placement placement) {
        this.controller = controller;
        this.placement = placement;
    }

    @Override
    public void onClick(View v) {
        controller.handleClick(false);
    }
}
