/*
 * Carries either a value or a CodecError; success is true exactly when the error is null, so
 * of(null) with a null value still counts as a success.
 */
package ads.sdk.core.internal.result;

import app.error.AdErrorCode;
import app.error.CodecError;

/**
 * Outcome of an operation with a value: the value, or the error. ok is the same as success.
 */
public class FileResult<T> {
    public final boolean success;
    public final boolean ok;
    public final T value;
    public final CodecError error;

    public FileResult(T value, CodecError error) {
        this.success = error == null;
        this.ok = this.success;
        this.value = value;
        this.error = error;
    }

    public static <T> FileResult<T> of(T value) {
        return new FileResult<>(value, null);
    }

    /**
     * This overload always yields a failure. success(T) still wraps a CodecError as a value,
     * because inside it the generic call binds to of(T).
     */
    public static <T> FileResult<T> of(CodecError error) {
        return new FileResult<>(null, error);
    }

    public static <T> FileResult<T> success(T value) {
        return of(value);
    }

    public static <T> FileResult<T> failure(CodecError error) {
        return new FileResult<>(null, error);
    }

    public static <T> FileResult<T> failure(AdErrorCode code) {
        return new FileResult<>(null, new CodecError(code));
    }
}
