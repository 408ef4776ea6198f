/*
 * Each callback gets the AdItem it concerns, and only onResult also gets an ErrorCategory. The
 * callback tasks here call onStart, onResume, onReplay, onStall, onRecover and onViewThrough only
 * when the state is not ready and both ad and listener are set.
 */
package ad.controller;

/**
 * The app's ad listener. Every call comes on the main looper.
 */
public interface Tracker {

    enum ErrorCategory {
        INTERNAL_ERROR,
        BAD_APP_ID,
        BAD_SLOT_ID,
        CONTENT_UNAVAILABLE,
        NO_CACHED_AD,
        INVALID_STATE,
        NETWORK_ERROR,
        NO_FILL,
        STORAGE_ERROR,
        SUPPRESSED,
        UNSUPPORTED_OS_VERSION,
        PLAYER_ERROR
    }

    void onClick(AdItem ad);

    void onLoaded(AdItem ad);

    void onResult(AdItem ad, ErrorCategory category);

    void onClose(AdItem ad);

    void onStart(AdItem ad);

    void onPause(AdItem ad);

    void onResume(AdItem ad);

    void onViewThrough(AdItem ad);

    void onReplay(AdItem ad);

    void onImpression(AdItem ad);

    void onStall(AdItem ad);

    void onRecover(AdItem ad);
}
