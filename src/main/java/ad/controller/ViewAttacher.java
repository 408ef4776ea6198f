/*
 * Moves one ad view into a container, under lock. Attaching to the current parent again does
 * nothing. Otherwise the view leaves its old parent, joins the new one and is registered for
 * visibility.
 */
package ad.controller;

import app.error.model.layout.LayoutSpec;

public class ViewAttacher {
    public ViewGroupHost parent = null;
    public final Object lock = new Object();
    public final BaseAdView view;

    public ViewAttacher(BaseAdView view) {
        this.view = view;
    }

    public void attach(ViewGroupHost viewGroup) {
        synchronized (this.lock) {
            if (this.parent != viewGroup) {
                this.parent = viewGroup;
                ViewUtils.removeFromParent(this.view);
                AdContainer container = (AdContainer) viewGroup;
                container.addView(this.view);
                this.view.registerVisibleView(container);
                LayoutSpec layoutSpec = container.layoutSpec;
                // The creative and child layout are applied only when the container already has a
                // layout spec. Children are laid out at the view's position and at the container's
                // current width and height.
                if (layoutSpec != null) {
                    this.view.setCreative(container.resolveLayout(layoutSpec));
                    container.layoutChildren(this.view.getPosition(), container.getWidth(), container.getHeight());
                }
            }
        }
    }
}
