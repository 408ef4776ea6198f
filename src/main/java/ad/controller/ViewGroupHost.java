package ad.controller;

/**
 * A view group the player view can be attached to (AdContainer).
 */
public interface ViewGroupHost {
}
