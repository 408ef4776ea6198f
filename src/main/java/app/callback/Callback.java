/*
 * Single-method callback that takes an untyped value.
 */
package app.callback;

/**
 * One step of the partial-cache player, given the track.
 */
public interface Callback {
    void call(Object value);
}
