/*
 * Player-facing methods forward to controller-facing ones: onPrepared calls onLoaded, onStart
 * calls onVideoStarted, onPlaying calls onTimeUpdate, onComplete calls onViewThrough, and so on.
 * An implementer usually overrides only the controller-facing side and gets both paths. Overriding
 * a player-facing method cuts its forwarding.
 */
package ad.controller;

import app.error.CodecError;

/**
 * Player events. Every method has an empty default; the player-side names forward to the
 * controller-side ones.
 */
public interface AdCallbacks {
    /**
     * Each of these defaults does nothing, so an event nobody overrides is dropped without effect.
     */
    default void onLoaded() {
    }

    default void onVideoStarted() {
    }

    default void onTimeUpdate(int position) {
    }

    default void onVolumeChanged(long time, double ratio) {
    }

    default void onResume(int position) {
    }

    default void onPause(int position) {
    }

    default void onViewThrough(int position) {
    }

    default void onRecovered(int position) {
    }

    default void onStalled(int position) {
    }

    default void onError(CodecError error, int position) {
    }

    default void onPrepared() {
        onLoaded();
    }

    default void onStart() {
        onVideoStarted();
    }

    default void onPlaying(int position) {
        onTimeUpdate(position);
    }

    default void onViewabilityUpdate(long time, double ratio) {
        onVolumeChanged(time, ratio);
    }

    default void onPlaybackResumed(int position) {
        onResume(position);
    }

    default void onCreative(int position) {
        onPause(position);
    }

    default void onComplete(int position) {
        onViewThrough(position);
    }

    default void onResumed(int position) {
        onRecovered(position);
    }

    default void onDestroyed(int position) {
        onStalled(position);
    }
}
