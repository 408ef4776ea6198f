/*
 * End-to-end tests of the SDK over HTTP. Each test points EndpointConfig.baseUrl at an
 * AdServerStandIn serving the adserver resource folder, starts the SDK with SdkInitializer, and
 * pumps the main looper with idleUntil until background work shows. load drives a BannerAdView and
 * joins its Tracker calls into one string, so a test compares "loaded" or an error name. The
 * server's recorded requests, events and tracking hits confirm the traffic.
 */
package ad.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.error.request.EndpointConfig;
import app.model.SlotKey;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServerStandIn;

/**
 * The ad library against the ad-server stand-in serving src/test/resources/adserver: start,
 * config and resource fetch, loads of its slots, and the error paths.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    final Context context = RuntimeEnvironment.getApplication();
    AdServerStandIn server;

    /**
     * Logs onLoaded as "loaded" and onResult as the error category's name; other callbacks record
     * nothing unless a subclass overrides them.
     */
    static class Recorder implements Tracker {
        final List<String> calls = new ArrayList<>();

        public void onLoaded(AdItem ad) { calls.add("loaded"); }
        public void onResult(AdItem ad, ErrorCategory category) { calls.add(category.name()); }
        public void onClick(AdItem ad) {}
        public void onClose(AdItem ad) {}
        public void onStart(AdItem ad) {}
        public void onPause(AdItem ad) {}
        public void onResume(AdItem ad) {}
        public void onViewThrough(AdItem ad) {}
        public void onReplay(AdItem ad) {}
        public void onImpression(AdItem ad) {}
        public void onStall(AdItem ad) {}
        public void onRecover(AdItem ad) {}
    }

    /**
     * Polls for up to 10 s. Each round runs the due main-looper tasks, tests done, then sleeps 20
     * ms so background threads can progress. On timeout it returns quietly, and the caller's next
     * assertion is what fails.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    @Before
    public void setUp() throws Exception {
        server = new AdServerStandIn(new File(getClass().getResource("/adserver/ads.json").toURI()).getParentFile());
        EndpointConfig.baseUrl = server.baseUrl();
        AdSdk.instance = null;
    }

    @After
    public void tearDown() {
        server.stop();
        AdSdk.instance = null;
    }

    AdManager start() {
        AdRequest request = new AdRequest("app-1");
        request.flags = EnumSet.of(AdKind.CUSTOM_LAYOUT);
        SdkInitializer.initialize(context, request);
        return AdSdk.getInstance().adManager;
    }

    /** Started, with the config fetched and the ad's image cached. */
    AdManager started() throws InterruptedException {
        AdManager manager = start();
        idleUntil(() -> manager.loaderManager.consent != null && manager.storageThread.openSource("res-5.banner_png.png").isReady());
        return manager;
    }

    String load(String slotId) throws InterruptedException {
        Recorder tracker = new Recorder();
        BannerAdView view = new BannerAdView(context, slotId, 320);
        view.setListener(tracker);
        view.load();
        idleUntil(() -> !tracker.calls.isEmpty());
        // The view state must agree with the first callback: LOADED after "loaded", and ERROR
        // after any error name.
        assertEquals(tracker.calls.get(0).equals("loaded") ? AdState.LOADED : AdState.ERROR, view.getState());
        return String.join(",", tracker.calls);
    }

    @Test
    public void startFetchesConfigAndCachesResources() throws Exception {
        AdManager manager = started();
        assertTrue(server.requests.get(0).startsWith("GET /config?app=app-1&"));
        File config = ((FileCacheStore) manager.cacheStore).directory;
        // Both fetched config files have a _SUCCESS marker in the cache directory, and the served
        // config yields exactly one slot key.
        assertTrue(new File(config, "adcfg-1-1_SUCCESS").exists());
        assertTrue(new File(config, "server_config.txt_SUCCESS").exists());
        assertTrue(new File(manager.storage.cache.cache.dir, "sdk.version").exists());
        assertEquals(1, manager.loaderManager.getSlotKeys().size());
        // The folder it made is its own.
        assertFalse(Files.getPosixFilePermissions(config.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
    }

    /** An expiry extended while a refresh is being built outlives the refresh. */
    @Test
    public void extendedExpiryOutlivesARefreshBuiltMeanwhile() throws Exception {
        AdSessionManager sessions = started().loaderManager;
        SlotKey key = sessions.getSlotKeys().iterator().next();
        // size() is the hook: its first call, made while refreshSession builds the new state, runs
        // extendExpiry for key. The flag keeps later calls from extending again.
        HashMap<SlotKey, Long> times = new HashMap<SlotKey, Long>() {
            boolean extended;

            @Override
            public int size() {
                if (!extended) {
                    extended = true;
                    sessions.extendExpiry(key);
                }
                return super.size();
            }
        };
        sessions.refreshSession(new ArrayList<>(), new ArrayList<>(), times, new HashMap<>(), sessions.consent);
        // times holds no entry, so the refresh itself supplies no time for key, yet the snapshot
        // must still carry the extended value.
        assertEquals(Long.valueOf(4102444800000L), ((app.error.AdState.Snapshot) sessions.currentState).slotTimes.get(key));
    }

    @Test
    public void servedSlotLoadsThroughTheAdCheck() throws Exception {
        started();
        assertEquals("loaded", load("checked"));
        // The check request must name the slot and list the cached ad id 1-1.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /check?app=app-1&") && r.contains("slot=checked") && r.contains("ids=1-1")));
        // The LOAD event and the tracking hit may arrive after onLoaded, so both are awaited
        // before being read.
        idleUntil(() -> !server.events.isEmpty() && !server.trackingHits.isEmpty());
        assertTrue(server.events.get(0).contains("type=LOAD"));
        assertTrue(server.trackingHits.get(0).startsWith("GET /track/loaded"));
    }

    @Test
    public void unknownSlotFailsWithBadSlotId() throws Exception {
        started();
        assertEquals("BAD_SLOT_ID", load("unknown"));
    }

    @Test
    public void adCheckErrorsReachTheListener() throws Exception {
        started();
        // Each setting forces one failure in turn: a mismatched app id, a 500 status, a slot with
        // nothing to serve, then a stopped server. Each setting is undone before the next load so
        // only one cause applies.
        server.appId = "other";
        assertEquals("BAD_APP_ID", load("checked"));
        server.appId = "app-1";
        server.forcedStatus = 500;
        assertEquals("INTERNAL_ERROR", load("checked"));
        server.forcedStatus = 0;
        assertEquals("NO_FILL", load("empty"));
        server.stop();
        assertEquals("NETWORK_ERROR", load("checked"));
    }

    @Test
    public void loadBeforeConfigFails() throws Exception {
        // Stopping the server first makes the config fetch fail. Waiting for errorState ensures
        // the load runs after that failure, with no cached ad to serve.
        server.stop();
        AdManager manager = start();
        idleUntil(() -> manager.errorState.get() != null);
        assertEquals("NO_CACHED_AD", load("banner"));
    }

    @Test
    public void restartRestoresConfigAndAds() throws Exception {
        started();
        // With the server stopped and the instance cleared, the second start has only what the
        // first stored locally, and consent must be set at once, without idling.
        server.stop();
        AdSdk.instance = null;
        AdManager manager = start();
        assertTrue(manager.loaderManager.consent != null);
        assertEquals("loaded", load("banner"));
    }
}
