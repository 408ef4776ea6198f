/*
 * Immutable error value. The two shorter constructors delegate to the full one and leave the unset
 * parts null. inner lets errors nest into a chain that ends at a null inner.
 */
package app.error;

/**
 * An error value: its code, an optional message and cause, and the error it wraps, if any.
 */
public class CodecError {
    public final AdErrorCode code;
    public final String message;
    public final Throwable cause;
    public final CodecError inner;

    public CodecError(AdErrorCode code) {
        this(code, null, null, null);
    }

    public CodecError(AdErrorCode code, String message, Throwable cause) {
        this(code, message, cause, null);
    }

    public CodecError(AdErrorCode code, String message, Throwable cause, CodecError inner) {
        this.code = code;
        this.message = message;
        this.cause = cause;
        this.inner = inner;
    }
}
