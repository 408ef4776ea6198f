/*
 * Both methods default to doing nothing, so an implementor overrides only the update it reacts to.
 */
package ad.controller;

/**
 * A view of the layout that follows playback progress or the pager size; each implementor
 * overrides only what it uses.
 */
public interface Layer {
    default void setProgress(int progress, int max) {
    }

    default void setPagerSize(int width, int height) {
    }
}
