/*
 * Wraps a failure together with an AdErrorCode; the shorter constructors delegate to the
 * three-argument one and pass null for the message and cause, so both code fields are always set
 * together.
 */
package app.error.playback;

import app.error.AdErrorCode;

/**
 * An exception carrying an AdErrorCode; errorCode is the same value as code.
 */
public class PlaybackException extends Exception {
    public final AdErrorCode code;
    public final AdErrorCode errorCode;

    public PlaybackException(AdErrorCode code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
        this.errorCode = code;
    }

    public PlaybackException(AdErrorCode code, String message) {
        this(code, message, null);
    }

    public PlaybackException(AdErrorCode code) {
        this(code, null, null);
    }
}
