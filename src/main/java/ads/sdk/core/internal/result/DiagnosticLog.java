/*
 * Carries either success or a CodecError for an operation that has no value; the factory methods
 * differ only in how the error is built and in the logging that recordError adds.
 */
package ads.sdk.core.internal.result;

import ad.controller.Logger;
import app.error.AdErrorCode;
import app.error.CodecError;

/**
 * Outcome of an operation without a value: success, or the error. ok is the same as success.
 */
public class DiagnosticLog {
    public final boolean success;
    public final boolean ok;
    public final CodecError error;

    public DiagnosticLog(CodecError error) {
        // success depends on the error alone, so failure((CodecError) null) also yields a success.
        this.success = error == null;
        this.ok = this.success;
        this.error = error;
    }

    public static DiagnosticLog success() {
        return new DiagnosticLog(null);
    }

    public static DiagnosticLog ok() {
        return success();
    }

    public static DiagnosticLog failure(CodecError error) {
        return new DiagnosticLog(error);
    }

    public static DiagnosticLog failure(AdErrorCode code) {
        return new DiagnosticLog(new CodecError(code));
    }

    /**
     * record returns a plain success and logs nothing.
     */
    public static DiagnosticLog record() {
        return success();
    }

    /**
     * Logs the code as a warning and returns it as a failure.
     */
    public static DiagnosticLog recordError(AdErrorCode code) {
        Logger.logWarning(code.name());
        return failure(code);
    }
}
