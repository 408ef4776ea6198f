package ad.controller.core.loader.movie;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ad.controller.InstanceLogger;
import ad.controller.AdKind;
import ad.controller.core.cache.CacheFileSource;
import ad.controller.core.cache.StorageWorker;
import ad.controller.core.loader.device.DeviceInfoStorage;
import ad.controller.core.model.PlayerType;
import app.cache.file.CacheEntryManager;
import app.cache.file.CacheHolder;
import app.cache.file.CacheKeys;
import app.error.AdFormat;
import app.error.model.ImageInfo;
import app.error.model.LayoutConfig;
import app.error.request.EndpointConfig;
import standin.AdServerStandIn;

/**
 * The movie downloader against the ad-server stand-in: the file goes through FileWriter, and the
 * ".success" marker is written only once it is whole.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieDownloadTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    AdServerStandIn server;
    MovieLoaderHost host;
    CacheFileSource source;
    /**
     * Wrapped in an AdFormat by register; missingFileFailsWithoutMarker changes its movie before
     * registering.
     */
    LayoutConfig layout = new LayoutConfig();
    byte[] movie;

    /** What the host tells a listener, on its thread. */
    static class Recorder implements MovieLoaderListener {
        final List<Integer> offsets = new ArrayList<>();
        volatile DownloadUpdate update;
        volatile boolean startRequested;
        volatile int received;
        volatile boolean complete;

        public void onDownloadUpdate(int length, boolean complete, DownloadUpdate update, boolean startRequested) {
            // received starts at the length already on disk, 1000 in the resume test, and each
            // data chunk then moves it on.
            this.received = length;
            this.complete = complete;
            this.update = update;
            this.startRequested = startRequested;
        }

        public void onDataReceived(byte[] data, int offset, int length, int fileOffset) {
            // Each chunk must begin where the previous one ended; a gap or an overlap trips this
            // assertion.
            assertEquals(this.received, fileOffset);
            this.offsets.add(fileOffset);
            // E.g. a chunk of 4096 bytes at file offset 1000 moves received to 5096.
            this.received = fileOffset + length;
        }

        public void markComplete() {
            this.complete = true;
        }

        public void markStartRequested() {
        }
    }

    @Before
    public void setUp() throws Exception {
        File media = new File(getClass().getResource("/media/ads.json").toURI()).getParentFile();
        movie = Files.readAllBytes(new File(media, "tiny.mp4").toPath());
        server = new AdServerStandIn(media);
        EndpointConfig.baseUrl = server.baseUrl();
        CacheHolder holder = new CacheHolder(tmp.getRoot(), new InstanceLogger());
        // The cache is opened before the storage worker is built on it.
        holder.cache.open();
        StorageWorker storage = new StorageWorker(new CacheEntryManager(holder));
        storage.thread.start();
        // HandlerThread.getLooper waits until the thread's looper exists, so the handler is
        // created only after start.
        storage.handler = new Handler(storage.thread.getLooper());
        host = new MovieLoaderHost(storage, new DeviceInfoStorage());
        host.thread.start();
        host.handler = new Handler(host.thread.getLooper());
        // The key is derived from the movie info, so it must be recomputed whenever layout.movie
        // changes.
        layout.movie = new ImageInfo("tiny.mp4", true);
        layout.movieKey = CacheKeys.createKey(layout.movie);
        layout.playerType = PlayerType.PARTIAL_CACHE_PLAYER;
        // Opened before any test writes the file, so tests can seed the cache file directly.
        source = storage.openSource(layout.movieKey);
    }

    @After
    public void tearDown() {
        server.stop();
        host.thread.quit();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 10 ms for about 5 s, then asserts.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    Recorder register() throws InterruptedException {
        Recorder recorder = new Recorder();
        // The start task runs on the host thread; the first update callback shows the download is
        // registered.
        host.handler.post(new MovieLoaderStartTask(host, new AdFormat(layout, AdKind.CUSTOM_LAYOUT), recorder));
        waitFor(() -> recorder.update != null);
        return recorder;
    }

    @Test
    public void heldDownloadStartsOnFlushAndEndsWithTheMarker() throws Exception {
        Recorder recorder = register();
        // Start was requested but the download is held, so nothing is ready yet.
        assertTrue(recorder.startRequested);
        assertFalse(source.isReady());
        ((DownloadUpdateImpl) recorder.update).owner.flush();
        waitFor(() -> recorder.complete);
        assertEquals(movie.length, recorder.received);
        // An empty file is fetched from offset 0.
        assertEquals(0, (int) recorder.offsets.get(0));
        assertTrue(source.isReady());
        assertArrayEquals(movie, Files.readAllBytes(source.getFile().toPath()));
        // The entry's result carries the file's full length.
        assertEquals(movie.length, (int) source.getResult().value);
    }

    @Test
    public void partialFileResumesWithARangeRequest() throws Exception {
        Files.write(source.getFile().toPath(), Arrays.copyOf(movie, 1000));
        Recorder recorder = register();
        // The 1000 bytes on disk count as received before any data arrives.
        assertEquals(1000, recorder.received);
        ((DownloadUpdateImpl) recorder.update).owner.flush();
        waitFor(() -> recorder.complete);
        // Data resumes at 1000 instead of starting again at 0.
        assertEquals(1000, (int) recorder.offsets.get(0));
        assertArrayEquals(movie, Files.readAllBytes(source.getFile().toPath()));
        assertTrue(source.isReady());
    }

    @Test
    public void wholeFileWithoutMarkerIsMarkedAfter416() throws Exception {
        Files.write(source.getFile().toPath(), movie);
        Recorder recorder = register();
        ((DownloadUpdateImpl) recorder.update).owner.flush();
        waitFor(() -> recorder.complete);
        assertTrue(recorder.offsets.isEmpty());
        assertTrue(source.isReady());
        // Dropping the entry removes the file and its marker.
        source.prepare();
        assertFalse(source.isReady());
        assertFalse(source.getFile().exists());
    }

    @Test
    public void missingFileFailsWithoutMarker() throws Exception {
        layout.movie = new ImageInfo("missing.mp4", true);
        layout.movieKey = CacheKeys.createKey(layout.movie);
        Recorder recorder = register();
        // The host keeps downloads by cache key, which gives the test this one directly.
        MovieDownload download = host.downloads.get(layout.movieKey);
        download.flush();
        waitFor(() -> download.failed);
        // A failed download is no longer running, leaves no marker and never reports complete.
        assertFalse(download.running);
        assertFalse(host.storage.openSource(layout.movieKey).isReady());
        assertFalse(recorder.complete);
    }
}
