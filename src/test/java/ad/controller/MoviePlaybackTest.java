package ad.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.error.request.EndpointConfig;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import ad.controller.core.cache.CacheFileSource;
import ad.controller.core.loader.movie.MovieLoaderHost;
import ad.controller.core.loader.movie.MovieRetryTask;
import ads.video.cache.TimeClock;
import ads.video.cache.TimeTickListener;
import ads.video.cache.TrackHolder;
import ads.video.surface.VideoSurfaceView;
import standin.AdServerStandIn;

/**
 * A movie ad in the banner view, from the ad-server stand-in through the download, the MP4 parser
 * and MediaCodec to view-through. The host's part: Robolectric's pass-through decoders with
 * buffers big enough for the samples, the texture a device would make available, and the frame
 * ticks of the clock.
 */
@RunWith(RobolectricTestRunner.class)
public class MoviePlaybackTest {
    final Context context = RuntimeEnvironment.getApplication();
    AdServerStandIn server;
    BannerAdView banner;
    /**
     * Filled on whatever thread the library calls back on; the tests compare it joined with
     * commas.
     */
    final List<String> calls = new ArrayList<>();

    /**
     * Only loaded, start, pause, view-through, stall, recover and result categories leave an
     * entry, so an expected sequence such as loaded,start,pause,viewThrough has no resume in it.
     */
    class Recorder implements Tracker {
        public void onLoaded(AdItem ad) { calls.add("loaded"); }
        /**
         * The category name goes in unchanged, so failures show up as INTERNAL_ERROR or
         * PLAYER_ERROR.
         */
        public void onResult(AdItem ad, ErrorCategory category) { calls.add(category.name()); }
        public void onStart(AdItem ad) { calls.add("start"); }
        public void onPause(AdItem ad) { calls.add("pause"); }
        public void onViewThrough(AdItem ad) { calls.add("viewThrough"); }
        public void onClick(AdItem ad) {}
        public void onClose(AdItem ad) {}
        public void onResume(AdItem ad) {}
        public void onReplay(AdItem ad) {}
        public void onImpression(AdItem ad) {}
        public void onStall(AdItem ad) { calls.add("stall"); }
        public void onRecover(AdItem ad) { calls.add("recover"); }
    }

    @Before
    public void setUp() {
        // The test moves the playback clock itself.
        ShadowChoreographer.setPaused(true);
        addDecoders();
        // The library is kept as a singleton; clearing it makes SdkInitializer build a new one for
        // this test.
        AdSdk.instance = null;
    }

    /** A device's decoders: pass-through, with buffers big enough for the samples. */
    public static void addDecoders() {
        for (String mime : new String[] {"video/avc", "audio/mp4a-latm"}) {
            // Both decoders get 16384-byte input and output buffers and copy each input buffer to
            // the output; the first video sample of tiny.mp4 is 1139 bytes.
            ShadowMediaCodec.addDecoder(mime, new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in)));
        }
    }

    /** The stand-in serves the folder; the library starts and fetches its config. */
    void start(File folder) throws Exception {
        server = new AdServerStandIn(folder);
        start();
    }

    void start() throws Exception {
        EndpointConfig.baseUrl = server.baseUrl();
        AdRequest request = new AdRequest("app-1");
        request.flags = EnumSet.of(AdKind.CUSTOM_LAYOUT);
        SdkInitializer.initialize(context, request);
        AdManager manager = AdSdk.getInstance().adManager;
        // A non-null consent on the loader manager is what this wait takes as start-up being done.
        idleUntil(() -> manager.loaderManager.consent != null);
    }

    static File media() throws Exception {
        // The media folder is found through ads.json on the classpath, so tiny.mp4 must sit next
        // to it.
        return new File(MoviePlaybackTest.class.getResource("/media/ads.json").toURI()).getParentFile();
    }

    /** A stand-in folder with the test ads, played from a partial or a full cache, and tiny.mp4 cut to length. */
    File folder(boolean partialCache, int length) throws Exception {
        File folder = new File(context.getCacheDir(), "server");
        folder.mkdirs();
        String ads = new String(Files.readAllBytes(new File(media(), "ads.json").toPath()));
        // Only the exact text "partialCache": true is rewritten; any other spelling in ads.json
        // keeps its original value.
        Files.write(new File(folder, "ads.json").toPath(), ads.replace("\"partialCache\": true", "\"partialCache\": " + partialCache).getBytes());
        // Arrays.copyOf cuts the movie to length bytes, or pads it with zeros if length is larger
        // than the file.
        Files.write(new File(folder, "tiny.mp4").toPath(), Arrays.copyOf(Files.readAllBytes(new File(media(), "tiny.mp4").toPath()), length));
        return folder;
    }

    @After
    public void tearDown() {
        server.stop();
        AdSdk.instance = null;
        // Removes the decoders addDecoders registered, so each setUp starts from no codecs.
        ShadowMediaCodec.clearCodecs();
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round runs 10 ms of main-looper time and sleeps 20 ms so the library's own threads
        // progress; 500 rounds end after roughly 15 s, and the assertion then fails the test.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search returning the first MoviePlayerView in the tree, or null if there is
     * none.
     */
    public static MoviePlayerView find(View view) {
        if (view instanceof MoviePlayerView) {
            return (MoviePlayerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                MoviePlayerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Loads the slot into a shown banner whose texture is available. */
    MoviePlayerView banner(String slotId) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new BannerAdView(activity, slotId, 320);
        banner.setListener(new Recorder());
        activity.setContentView(banner);
        banner.load();
        // The player view appears only after the ad has loaded, so the lookup waits for it.
        idleUntil(() -> find(banner) != null);
        MoviePlayerView view = find(banner);
        makeTextureAvailable(view);
        return view;
    }

    /** What a device does once the movie's view is shown. */
    public static void makeTextureAvailable(MoviePlayerView view) {
        // The partial-cache player keeps its surface in surfaceView and the fully cached one in
        // surfaceLoader; any player that is not a PlayerController is cast to
        // FullCacheMoviePlayer.
        VideoSurfaceView surface = view.player instanceof PlayerController ? ((PlayerController) view.player).surfaceView : ((FullCacheMoviePlayer) view.player).surfaceLoader;
        // 64 by 36 is the frame size MovieContainerTest reads from tiny.mp4's video track.
        surface.onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 36);
    }

    /** The partial-cache player of the slot, started. */
    PlayerController show(String slotId) throws Exception {
        start(media());
        // The cast means the slot must get the partial-cache player from the unchanged media
        // folder.
        PlayerController player = (PlayerController) banner(slotId).player;
        // Playback has begun once the listener has reported start.
        idleUntil(() -> calls.contains("start"));
        return player;
    }

    /**
     * Lets time pass in 100 ms steps until done: the decoders' retries follow the clock, and each
     * step is one frame tick of the playback clock, on the player's looper.
     */
    static void play(PlayerController player, BooleanSupplier done) throws InterruptedException {
        // Up to 30 steps: 100 ms of main-looper time for the decoders' retries, then one tick
        // posted to the player's handler and that looper idled so the tick runs inside the same
        // step. With a null player, as in the MediaPlayer tests, only the main looper advances.
        for (int i = 0; i < 30 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (player != null) {
                player.handler.post(() -> {
                    TimeClock clock = player.track.clock;
                    // No tick is delivered while the clock has no animator.
                    if (clock.animator != null) {
                        new TimeTickListener(clock, player).onTimeUpdate(clock.animator, 0, 100);
                    }
                });
                shadowOf(player.handler.getLooper()).idle();
            }
            Thread.sleep(20);
        }
        // If 30 steps were not enough, this keeps idling the main looper without ticks and fails
        // the test if done never holds.
        idleUntil(done);
    }

    @Test
    public void movieWithMoovFirstPlaysToViewThrough() throws Exception {
        // The movie is read in more than one piece.
        PlayerController player = show("movie-2s");
        play(player, () -> calls.contains("viewThrough"));
        assertEquals("loaded,start,viewThrough", String.join(",", calls));
        // View-through is reported with the position at 1900 or more.
        assertTrue(player.getPosition() >= 1900);
        idleUntil(() -> server.events.stream().anyMatch(e -> e.contains("VIEW_THROUGH")));
        // Replay from the start.
        ((MoviePlayerView) player.listener).setAutoPlay(false);
        // Back in PLAYING after the first view-through, with a position under 1900, shows playback
        // started over; a second view-through must follow.
        play(player, () -> player.track.state == TrackHolder.State.PLAYING);
        assertTrue(player.getPosition() < 1900);
        play(player, () -> Collections.frequency(calls, "viewThrough") == 2);
    }

    @Test
    public void movieWithMoovLastPausesAndResumes() throws Exception {
        PlayerController player = show("movie-last");
        MoviePlayerView view = (MoviePlayerView) player.listener;
        // At least 300 ms are played so the pause falls inside the movie.
        play(player, () -> player.getPosition() >= 300);
        // The view's play/pause toggle.
        view.release();
        // Waits both for the pause callback and for the track to reach PAUSE.
        idleUntil(() -> calls.contains("pause") && player.track.state == TrackHolder.State.PAUSE);
        int paused = player.getPosition();
        // Half a second of looper time and some real time pass; the position must not move while
        // paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Thread.sleep(100);
        assertEquals(paused, player.getPosition());
        view.release();
        play(player, () -> calls.contains("viewThrough"));
        // paused lies from 300 up to 899, before view-through.
        assertTrue(paused >= 300 && paused < 900);
        assertEquals("loaded,start,pause,viewThrough", String.join(",", calls));
        idleUntil(() -> server.events.stream().anyMatch(e -> e.contains("type=RESUME")));
    }

    @Test
    public void downloadBehindPlaybackStallsAndRecovers() throws Exception {
        // Created here rather than through start(File) so dropAt is set before the library starts.
        server = new AdServerStandIn(media());
        // The connection drops after the fifth video sample until the network is back.
        server.dropAt = 4284;
        start();
        PlayerController player = (PlayerController) banner("movie").player;
        // Stalls once playback catches up with the data sent before the drop, with the position
        // still under 500.
        play(player, () -> player.track.state == TrackHolder.State.STALL);
        assertTrue(player.getPosition() < 500);
        server.dropAt = 0;
        MovieLoaderHost host = AdSdk.getInstance().adManager.streamLoader;
        // Posts a retry on the loader host's own thread instead of waiting for the library to
        // retry.
        host.handler.post(new MovieRetryTask(host));
        play(player, () -> calls.contains("viewThrough"));
        // stall and recover each appear once, between start and view-through.
        assertEquals("loaded,start,stall,recover,viewThrough", String.join(",", calls));
        idleUntil(() -> server.events.stream().anyMatch(e -> e.contains("type=RECOVERED")));
    }

    @Test
    public void truncatedMovieFailsWithTheDataExtractorCategory() throws Exception {
        // moov is whole, mdat stops after the first video sample.
        start(folder(true, 3000));
        PlayerController player = (PlayerController) banner("movie").player;
        // The parse failure reaches the listener as INTERNAL_ERROR through onResult.
        play(player, () -> calls.contains("INTERNAL_ERROR"));
        // Only the first entry is checked: the ad loaded before the cut was reached.
        assertEquals("loaded", calls.get(0));
        assertEquals(AdState.ERROR, banner.getState());
    }

    /**
     * A banner with the movie cut to length and fully cached; info is what a device's MediaPlayer
     * would find in the file.
     */
    FullCacheMoviePlayer fullyCached(int length, ShadowMediaPlayer.MediaInfo info) throws Exception {
        start(folder(false, length));
        // openSource gives the cache entry for the movie's resource key; the wait lasts until its
        // download is complete.
        CacheFileSource source = AdSdk.getInstance().adManager.storageThread.openSource("res-5.tiny_mp4.mp4");
        idleUntil(source::isReady);
        // ShadowMediaPlayer looks up media info by data source, so it is registered under the
        // cached file's path before the banner creates its player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source.getFilePath()), info);
        return (FullCacheMoviePlayer) banner("movie").player;
    }

    @Test
    public void truncatedFullyCachedMovieFailsWithThePlayerCategory() throws Exception {
        // MediaInfo(1000, 0): 1000 ms long, no preparation delay.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        // 100 ms into playback the shadow reports an unknown error with the malformed extra code.
        info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        FullCacheMoviePlayer player = fullyCached(3000, info);
        // With no PlayerController there is no frame clock to tick, so only the main looper is
        // stepped.
        play(null, () -> calls.contains("PLAYER_ERROR"));
        // The error follows start and ends the sequence, with no view-through.
        assertEquals("loaded,start,PLAYER_ERROR", String.join(",", calls));
        assertEquals(AdState.ERROR, banner.getState());
        // FullCacheMoviePlayer's own state is ERROR as well.
        assertEquals(FullCacheMoviePlayer.PlayerState.ERROR, player.state);
    }

    @Test
    public void fullyCachedMovieShownAgainWhilePreparingFreesTheOldPlayer() throws Exception {
        // MediaPlayer takes 500 ms to prepare.
        FullCacheMoviePlayer player = fullyCached(6031, new ShadowMediaPlayer.MediaInfo(1000, 500));
        // The MediaPlayer exists before its 500 ms preparation ends.
        idleUntil(() -> player.mediaPlayer != null);
        MediaPlayer preparing = player.mediaPlayer;
        // Pausing and playing again while the first MediaPlayer prepares; the test then expects
        // that instance to be released.
        player.pause();
        player.play();
        play(null, () -> calls.contains("viewThrough"));
        // END is the state a MediaPlayer enters after release.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preparing).getState());
    }

    @Test
    public void fullyCachedMovieIsPlayedByMediaPlayer() throws Exception {
        fullyCached(6031, new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The fully cached path gives the same sequence as the partial-cache player.
        play(null, () -> calls.contains("viewThrough"));
        assertEquals("loaded,start,viewThrough", String.join(",", calls));
    }
}
