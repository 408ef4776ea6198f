/*
 * Pairs a tap action with an optional URL; the no-argument constructor yields type NONE with a
 * null url, so an unset event asks for nothing.
 */
package app.error.model.layout;

/**
 * What a tap on a layout layer asks the controller to do; url is the target of OPEN_URL.
 */
public class ControllerEvent {
    public Type type = Type.NONE;
    public String url;

    public ControllerEvent() {
    }

    public ControllerEvent(Type type, String url) {
        this.type = type;
        this.url = url;
    }

    public enum Type {
        NONE, PLAY_PAUSE, CLICK, FULL_SCREEN, SOUND_TOGGLE, REPLAY, CLOSE, OPEN_URL
    }
}
