package app.error.model;

/**
 * StateSpecC with the swappable center overlay.
 */
public class StateSpecB extends StateSpecC {
    public CenterInfo centerInfo;
}
