/*
 * Declares a byte source with start and stop controls, a per-offset query and a prepare step that
 * returns a DiagnosticLog, plus a nested listener that receives either a CodecError or a chunk of
 * bytes with its offsets.
 */
package ads.video.cache;

import ads.sdk.core.internal.result.DiagnosticLog;
import app.cache.file.FileReader;
import app.error.CodecError;

/**
 * A source of movie bytes for the data manager.
 */
public interface MovieFileIoSink {
    boolean isLoading(int offset);

    DiagnosticLog prepare(int offset);

    void startLoading();

    void stopLoading();

    void onDataLoaded(FileReader reader, byte[] data, int length);

    interface MovieFileIoSinkListener {
        void onError(CodecError error);

        void onData(MovieFileIoSink sink, byte[] data, int offset, int length, int fileOffset);
    }
}
