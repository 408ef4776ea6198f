/*
 * Mutable holder whose Boolean flags default to false and pauseMode to NONE. actionType and the
 * four parts below start null.
 */
package app.error.model;

/**
 * Full-screen layout state without pages of its own: the page is built from pauseMode and the ad
 * size.
 */
public class FullScreenStateSpec {
    public OrientationMode screenMode = OrientationMode.CURRENT;
    public Boolean swapOnTap = false;
    public Boolean autoPause = false;
    public PauseMode pauseMode = PauseMode.NONE;
    public PauseMode actionType;
    public OverlayInfo overlayInfo;
    public TopButton topButton;
    public BottomButton bottomButton;
    public ControlsInfo controlsInfo;
}
