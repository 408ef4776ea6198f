/*
 * A PlaybackException that carries a media error's two integer codes and builds its message from
 * them, e.g. "what: 1, extra: 2".
 */
package ad.controller;

import app.error.AdErrorCode;
import app.error.playback.PlaybackException;

/**
 * A MediaPlayer error with its what and extra codes.
 */
public class PlayerError extends PlaybackException {
    public final int what;
    public final int extra;

    public PlayerError(AdErrorCode code, int what, int extra) {
        super(code, "what: " + what + ", extra: " + extra, null);
        this.what = what;
        this.extra = extra;
    }
}
