/*
 * Pairs a LayerItem with a ControllerEvent in final fields set once by the constructor; neither is
 * checked for null.
 */
package sdk.ad.controller.core.model.creative;

import app.error.model.layout.ControllerEvent;

/**
 * The layer under a tap and the event it carries.
 */
public class CreativeHit {
    public final LayerItem layer;
    public final ControllerEvent event;

    public CreativeHit(LayerItem layer, ControllerEvent event) {
        this.layer = layer;
        this.event = event;
    }
}
