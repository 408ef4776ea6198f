/*
 * Work runs on three threads. start, on the host thread, launches a worker thread that sends the
 * request and reads the body in 8 KiB chunks, queuing each chunk in writing and posting a
 * WriteTask to the writer's storage handler. After each write, the storage thread's
 * onWriteComplete takes the oldest queued chunk and posts a DeliverTask to the host thread. The
 * end is a FinishTask that closes the file and writes the marker. Every failure goes through fail,
 * which also posts a DeliverTask, so listeners and state fields are updated in host-thread tasks.
 */
package ad.controller.core.loader.movie;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ad.controller.InstanceLogger;
import ad.controller.core.cache.CacheFileSource;
import ads.sdk.core.internal.result.DiagnosticLog;
import ads.sdk.core.internal.result.FileResult;
import app.cache.file.FileWriter;
import app.cache.file.WriteTask;
import app.error.AdErrorCode;
import app.error.CodecError;

/**
 * Downloads one movie into its cache file, resuming with a Range request after a partial file.
 * Bytes go through FileWriter on the storage thread; listeners hear of each written chunk, and of
 * the end once the ".success" marker is written. length, complete, running, failed and listeners
 * belong to the host's thread.
 */
public class MovieDownload implements Runnable, FileWriter.WriterListener {
    /**
     * Matches a 206 header such as "bytes 1000-4999/5000"; group 1 is the first byte sent.
     */
    public static final Pattern CONTENT_RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");
    public static final Pattern WHOLE_LENGTH = Pattern.compile("bytes \\*/(\\d+)");

    public final MovieLoaderHost host;
    public final CacheFileSource source;
    public final String url;
    public final DownloadUpdateImpl update = new DownloadUpdateImpl(this);
    public final List<MovieLoaderListener> listeners = new ArrayList<>();
    public final InstanceLogger logger = new InstanceLogger();
    /** bytes in the cache file */
    public int length;
    /**
     * Set from the marker at construction and by the final DeliverTask; once true, start() does
     * nothing.
     */
    public boolean complete;
    /**
     * True from start() until a failure or the end is delivered, which keeps a second start() from
     * launching a second thread.
     */
    public boolean running;
    public boolean failed;
    /** chunks queued for writing, oldest first */
    public final Queue<Chunk> writing = new ConcurrentLinkedQueue<>();
    /**
     * Volatile because onError sets it on the storage thread while the worker's read loop reads
     * it; start() clears it.
     */
    public volatile boolean aborted;

    /**
     * One read buffer, with its count of valid bytes and the file position of its first byte.
     */
    public static class Chunk {
        public final byte[] data;
        public final int length;
        public final int fileOffset;

        public Chunk(byte[] data, int length, int fileOffset) {
            this.data = data;
            this.length = length;
            this.fileOffset = fileOffset;
        }
    }

    /**
     * A file with its marker set starts complete; otherwise length starts at the bytes already on
     * disk, or 0 when the length cannot be read.
     */
    public MovieDownload(MovieLoaderHost host, CacheFileSource source, String url) {
        this.host = host;
        this.source = source;
        this.url = url;
        this.complete = source.isReady();
        FileResult<Integer> cached = source.getResult();
        this.length = cached.success ? cached.value : 0;
    }

    /** Lets a held-back download go on. */
    public void flush() {
        // Posting start to the host handler keeps start and its checks on the host thread.
        this.host.handler.post(this::start);
    }

    public void start() {
        if (this.complete || this.running) {
            return;
        }
        this.running = true;
        // A retry after a failure resets both flags; the bytes already on disk stay, and run
        // resumes from them.
        this.failed = false;
        this.aborted = false;
        new Thread(this, MovieDownload.class.getName() + System.identityHashCode(this)).start();
    }

    @Override
    public void run() {
        // The resume point is the file's current size, not length, because length counts only
        // chunks already delivered; with 1000 bytes on disk the request asks for "bytes=1000-".
        int resume = this.source.getFile().exists() ? (int) this.source.getFile().length() : 0;
        HttpURLConnection connection = null;
        try {
            int code;
            try {
                connection = (HttpURLConnection) new URL(this.url).openConnection();
                connection.setConnectTimeout(this.host.settings.connectTimeoutMs);
                connection.setReadTimeout(this.host.settings.readTimeoutMs);
                connection.setRequestProperty("User-Agent", this.host.settings.userAgent);
                if (resume > 0) {
                    connection.setRequestProperty("Range", "bytes=" + resume + "-");
                }
                // Only the connect and the status read are caught here; read errors are handled
                // around the body loop below.
                code = connection.getResponseCode();
            } catch (IOException e) {
                fail(new CodecError(AdErrorCode.HTTP_URL_CONNECTION_CONNECT_FAIL, this.url, e));
                return;
            }
            int start;
            // With 200 the whole body is sent, so writing starts at offset 0.
            if (code == 200) {
                start = 0;
            } else if (code == 206) {
                // String.valueOf turns a missing header into "null", which the pattern rejects, so
                // a missing header and a malformed one fail alike.
                Matcher range = CONTENT_RANGE.matcher(String.valueOf(connection.getHeaderField("Content-Range")));
                if (!range.find()) {
                    fail(new CodecError(AdErrorCode.HTTP_DOWNLOAD_CLIENT_CONTENT_RANGE_START_POSITION_UNAVAILABLE_FOR_206));
                    return;
                }
                start = Integer.parseInt(range.group(1));
                // The range must start exactly at the bytes on disk: with 1000 stored, "bytes
                // 1000-4999/5000" continues the file, while "bytes 0-4999/5000" fails.
                if (start != resume) {
                    fail(new CodecError(AdErrorCode.MOVIE_CACHE_PROGRESSIVE_DOWNLOADER_DISCONTINUOUS_RESPONSE_DATA, "range start " + start + ", file size " + resume, null));
                    return;
                }
            } else if (code == 416 && resume > 0) {
                // The file is already whole when the server has nothing past its end.
                Matcher whole = WHOLE_LENGTH.matcher(String.valueOf(connection.getHeaderField("Content-Range")));
                if (!whole.find()) {
                    fail(new CodecError(AdErrorCode.HTTP_DOWNLOAD_CLIENT_CONTENT_RANGE_WHOLE_LENGTH_UNAVAILABLE_FOR_416));
                } else if (Long.parseLong(whole.group(1)) != resume) {
                    fail(new CodecError(AdErrorCode.MOVIE_CACHE_PROGRESSIVE_DOWNLOADER_RANGE_RESPONSE_ERROR_MISMATCH_DOWNLOADED_FILE_SIZE, "whole length " + whole.group(1) + ", file size " + resume, null));
                } else {
                    // With a whole length of 1000 and 1000 bytes on disk, nothing is missing, so a
                    // FinishTask without a writer only writes the marker on the storage thread.
                    this.source.handler.post(new FinishTask(this, null));
                }
                return;
            } else {
                // Any other status, including 416 with an empty file, fails with a code chosen by
                // class: 302 gives the 3XX code, 404 the 4XX code, 503 the 5XX code, and anything
                // else, such as 204, the generic one.
                fail(new CodecError(code >= 300 && code < 400 ? AdErrorCode.HTTP_DOWNLOAD_CLIENT_UNEXPECTED_RESPONSE_CODE_3XX
                        : code >= 400 && code < 500 ? AdErrorCode.HTTP_DOWNLOAD_CLIENT_UNEXPECTED_RESPONSE_CODE_4XX
                        : code >= 500 && code < 600 ? AdErrorCode.HTTP_DOWNLOAD_CLIENT_UNEXPECTED_RESPONSE_CODE_5XX
                        : AdErrorCode.HTTP_DOWNLOAD_CLIENT_UNEXPECTED_RESPONSE_CODE, "code " + code, null));
                return;
            }
            // The writer is opened at start, posts its writes to the source's storage handler, and
            // reports back through this object as its WriterListener.
            FileResult<FileWriter> opened = FileWriter.open(this.source.getFile(), start, this.source.handler, this, this.logger);
            if (!opened.success) {
                fail(opened.error);
                return;
            }
            FileWriter writer = opened.value;
            // -1 when the server sends no length, which skips the size check below.
            long expected = connection.getContentLengthLong();
            int offset = start;
            try (InputStream in = connection.getInputStream()) {
                while (!this.aborted) {
                    // A new buffer per read is needed because each buffer is handed to a queued
                    // write and later to listeners; reusing one would overwrite bytes not yet
                    // written.
                    byte[] data = new byte[8192];
                    int n = in.read(data);
                    if (n < 0) {
                        break;
                    }
                    if (n > 0) {
                        // The chunk is queued before its write is posted, so onWriteComplete finds
                        // it, and queue entries stay in the same order as the writes.
                        this.writing.add(new Chunk(data, n, offset));
                        writer.handler.post(new WriteTask(writer, data, 0, n));
                        // offset tracks the file position: starting at 1000, reads of 8192 and 500
                        // bytes put the next chunk at 9692.
                        offset += n;
                    }
                }
            } catch (IOException e) {
                writer.closeAsync();
                fail(new CodecError(AdErrorCode.HTTP_URL_CONNECTION_READ_INPUT_STREAM, this.url, e));
                return;
            }
            // Only onError sets aborted, and it has already reported the failure, so here only the
            // writer is closed.
            if (this.aborted) {
                writer.closeAsync();
            } else if (expected >= 0 && offset - start != expected) {
                writer.closeAsync();
                fail(new CodecError(AdErrorCode.MOVIE_CACHE_PROGRESSIVE_DOWNLOADER_RANGE_RESPONSE_ERROR_MISMATCH_DOWNLOADED_FILE_SIZE, "expected " + expected + ", received " + (offset - start), null));
            } else {
                // Runs after the writes queued before it.
                writer.handler.post(new FinishTask(this, writer));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** On the storage thread, after each write: the oldest chunk is on disk. */
    @Override
    public void onWriteComplete() {
        Chunk chunk = this.writing.poll();
        if (chunk != null) {
            // Delivery goes to the host thread, where length and listeners are handled.
            this.host.handler.post(new DeliverTask(this, chunk));
        }
    }

    @Override
    public void onError(CodecError error) {
        // Stops the worker from queuing new chunks at its next loop check once a write has failed.
        this.aborted = true;
        fail(error);
    }

    /**
     * Called from the worker and storage threads; it changes no state itself and leaves running
     * and failed to the DeliverTask it posts.
     */
    public final void fail(CodecError error) {
        this.logger.logWarning(MovieDownload.class.getName(), String.valueOf(error));
        this.host.handler.post(new DeliverTask(this, error));
    }

    /** Storage thread: closes the file and writes the marker, then tells the listeners. */
    public static class FinishTask implements Runnable {
        public final MovieDownload download;
        public final FileWriter writer;

        public FinishTask(MovieDownload download, FileWriter writer) {
            this.download = download;
            this.writer = writer;
        }

        @Override
        public void run() {
            // A writer whose stream is already null is left alone: no marker is written and no end
            // is delivered.
            if (this.writer != null) {
                if (this.writer.stream == null) {
                    return;
                }
                // Closing before marking makes the marker follow the last write; with no writer,
                // in the 416 case, only the marker is written.
                this.writer.close();
            }
            CacheFileSource source = this.download.source;
            DiagnosticLog marked = source.entryManager.markSuccess(source.key);
            // A marker that cannot be written becomes a failure, so the file is not reported
            // complete.
            if (!marked.success) {
                this.download.fail(marked.error);
                return;
            }
            this.download.host.handler.post(new DeliverTask(this.download, (CodecError) null));
        }
    }

    /** Host thread: hands a written chunk, the end (no chunk, no error) or a failure to the listeners. */
    public static class DeliverTask implements Runnable {
        public final MovieDownload download;
        public final Chunk chunk;
        public final CodecError error;

        public DeliverTask(MovieDownload download, Chunk chunk) {
            this.download = download;
            this.chunk = chunk;
            this.error = null;
        }

        public DeliverTask(MovieDownload download, CodecError error) {
            this.download = download;
            this.chunk = null;
            this.error = error;
        }

        @Override
        public void run() {
            MovieDownload d = this.download;
            if (this.chunk != null) {
                // length becomes the end of the delivered chunk: offset 1000 plus 8192 bytes gives
                // 9192.
                d.length = this.chunk.fileOffset + this.chunk.length;
                // Listeners are iterated over a copy, so a callback may add or remove listeners.
                for (MovieLoaderListener listener : new ArrayList<>(d.listeners)) {
                    listener.onDataReceived(this.chunk.data, 0, this.chunk.length, this.chunk.fileOffset);
                }
            } else if (this.error != null) {
                // A failure calls no listener; clearing running lets a later start() try again,
                // resuming from the bytes on disk.
                d.running = false;
                d.failed = true;
            } else {
                d.running = false;
                // complete makes every later start() return at once.
                d.complete = true;
                for (MovieLoaderListener listener : new ArrayList<>(d.listeners)) {
                    listener.markComplete();
                }
            }
        }
    }
}
