/*
 * Tests the method channel altetra, the two ad event channels and the ad platform views of
 * MainActivity, each test against a fresh pair of servers. setUp writes a one-ad configuration
 * with one slot per view type into a temporary folder, serves it with AdServerStandIn and starts
 * the app through AppStart.start, which waits for that ad to be cached. Tests then call methods
 * and check replies with call and success, read what the collector received with sentEvent, or
 * listen on channels with Events and count what arrives.
 */
package jp.galvotra.googirlplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import ad.controller.AdSdk;

import com.altetra.cxensesdk.AltetraSdk;
import com.altetra.cxensesdk.ApiCredentials;

import io.flutter.plugin.common.EventChannel;
import io.flutter.view.FlutterView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdServerStandIn;
import standin.CollectorStandIn;

/** The app's jobs as the Flutter side reaches them, through MainActivity started as AppStart does. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** View type, its event channel and its load event; each view's slot is named after its type. */
    static final String[][] VIEWS = {
            {"FiveAdTopFreeView", "FiveAdEvent", "FiveAdTopFreeLoad"},
            {"FiveAdTopPlusView", "FiveAdEvent", "FiveAdTopPlusLoad"},
            {"FiveAdCategoryFreeView", "FiveAdEvent", "FiveAdCategoryFreeLoad"},
            {"FiveAdCategoryPlusView", "FiveAdEvent", "FiveAdCategoryPlusLoad"},
            {"FiveAdFootView", "FiveAdEvent", "FiveAdFootLoad"},
            {"FiveAdTop4thGridView", "FiveAdListEvent", "FiveAdTop4thGridLoad"},
            {"FiveAdTop10thGridView", "FiveAdListEvent", "FiveAdTop10thGridLoad"},
            {"FiveAdTop14thGridView", "FiveAdListEvent", "FiveAdTop14thGridLoad"},
            {"FiveAdTop20thGridView", "FiveAdListEvent", "FiveAdTop20thGridLoad"}};

    /**
     * A new folder per test holds ads.json and ad.png.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    AdServerStandIn adServer;
    CollectorStandIn collector;
    FlutterView flutter;

    /** The Dart side's listener: keeps the events of its channel. */
    static final class Events implements EventChannel.EventSink {
        /**
         * The list is synchronized, so adds and the waits' size checks are serialized whichever
         * thread makes them.
         */
        final List<Object> events = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void success(Object event) {
            events.add(event);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // Errors are kept as a string in the same list, so an unexpected error shows up in the
            // event asserts.
            events.add("error " + errorCode);
        }

        @Override
        public void endOfStream() {
        }
    }

    @Before
    public void setUp() throws Exception {
        // Each slot is named after its view type, so the first slot is FiveAdTopFreeView; the
        // comma goes only before the second and later entries.
        StringBuilder slots = new StringBuilder();
        for (String[] view : VIEWS) {
            slots.append(slots.length() == 0 ? "" : ",").append("{\"slotId\": \"").append(view[0]).append("\", \"adCheck\": true, \"ads\": [\"1-1\"]}");
        }
        // The single IMAGE ad, 4 by 2 and showing ad.png, is the one every slot lists.
        Files.write(new File(dir.getRoot(), "ads.json").toPath(), ("{\"appId\": \"YOUR_FIVE_APP_ID\", \"slots\": [" + slots + "],"
                + " \"ads\": [{\"campaignId\": 1, \"creativeId\": 1, \"type\": \"IMAGE\", \"width\": 4, \"height\": 2,"
                + " \"images\": [\"ad.png\"], \"clickUrl\": \"https://example.com/\"}]}").getBytes(StandardCharsets.UTF_8));
        // The image is a 4 by 2 PNG, matching the ad's declared size.
        ImageIO.write(new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB), "png", new File(dir.getRoot(), "ad.png"));
        adServer = new AdServerStandIn(dir.getRoot());
        collector = new CollectorStandIn(AppStart.USER, AppStart.API_KEY);
        // AdSdk.instance is cleared here and again in tearDown, so no test starts with the
        // instance another test left.
        AdSdk.instance = null;
        flutter = AppStart.start(adServer, collector).getFlutterView();
    }

    @After
    public void tearDown() {
        adServer.stop();
        collector.stop();
        AdSdk.instance = null;
    }

    FlutterView.Reply call(String method, Object arguments) {
        return flutter.invokeMethod("altetra", method, arguments);
    }

    /**
     * Fails unless the reply kind is success, and returns its value.
     */
    Object success(String method, Object arguments) {
        FlutterView.Reply reply = call(method, arguments);
        assertEquals("success", reply.kind);
        return reply.value;
    }

    Map<String, String> sentEvent() throws InterruptedException {
        // Waits up to 10 s for the next batch and takes its last event, because a batch can also
        // carry rows left unsent from earlier.
        List<Map<String, String>> batch = collector.takeBatch(10, TimeUnit.SECONDS);
        assertNotNull(batch);
        return batch.get(batch.size() - 1);
    }

    @Test
    public void helloAnswersTheGreeting() {
        assertEquals("hello", success("hello", null));
    }

    @Test
    public void initRestoresTheCredentials() throws Exception {
        // These credentials would make the collector refuse the batch; the event below arriving
        // shows that init put back the configured ones.
        AltetraSdk.getInstance().getConfiguration().setCredentials(new ApiCredentials() {
            @Override
            public String getUsername() {
                return "someone-else";
            }

            @Override
            public String getApiKey() {
                return "wrong";
            }
        });
        // init answers an empty string.
        assertEquals("", success("init", null));
        success("event", Map.of("url", "https://example.com/init"));
        assertEquals("https://example.com/init", sentEvent().get("location"));
    }

    @Test
    public void eventReachesTheCollector() throws Exception {
        assertEquals("", success("event", Map.of("url", "https://example.com/top")));
        Map<String, String> sent = sentEvent();
        assertEquals("https://example.com/top", sent.get("location"));
        assertEquals("YOUR_ALTETRA_SITE_ID", sent.get("siteId"));
        assertEquals("true", sent.get("cp_isApp"));
    }

    @Test
    public void userIdIsTheTrackingUserId() {
        Object userId = success("userId", null);
        assertFalse(((String) userId).isEmpty());
        assertEquals(AltetraSdk.getInstance().getDefaultUserId(), userId);
    }

    @Test
    public void randomIsThatOfTheLastEvent() throws Exception {
        success("event", Map.of("url", "https://example.com/random"));
        // The random value answered is the rnd of the event just sent.
        assertEquals(sentEvent().get("rnd"), success("random", null));
    }

    @Test
    public void deviceTokenAnswersItsValue() {
        assertEquals("deviceToken", success("deviceToken", null));
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        // A method the channel does not handle answers notImplemented.
        assertEquals("notImplemented", call("share", null).kind);
    }

    @Test
    public void eventWithoutUrlAnswersAnError() {
        // An event without url answers kind error with error code error.
        FlutterView.Reply reply = call("event", Map.of());
        assertEquals("error", reply.kind);
        assertEquals("error", reply.errorCode);
    }

    @Test
    public void listenAndCancelSetAndClearBothSinks() {
        Events events = new Events();
        Events listEvents = new Events();
        flutter.listen("FiveAdEvent", null, events);
        flutter.listen("FiveAdListEvent", null, listEvents);
        // listen stores each sink in a static field of MainActivity, so an event sent through one
        // field reaches only its own listener.
        MainActivity.eventSink.success("single");
        MainActivity.listEventSink.success("grid");
        assertEquals(List.of("single"), events.events);
        assertEquals(List.of("grid"), listEvents.events);

        // cancel clears both fields; they are static, so a sink left set would outlive the test.
        flutter.cancel("FiveAdEvent", null);
        flutter.cancel("FiveAdListEvent", null);
        assertNull(MainActivity.eventSink);
        assertNull(MainActivity.listEventSink);
    }

    @Test
    public void eachViewSendsItsLoadEventOnItsChannel() throws Exception {
        // Listening on both channels before any view exists catches every load event.
        Map<String, Events> channels = Map.of("FiveAdEvent", new Events(), "FiveAdListEvent", new Events());
        channels.forEach((channel, events) -> flutter.listen(channel, null, events));
        for (int i = 0; i < VIEWS.length; i++) {
            List<Object> events = channels.get(VIEWS[i][1]).events;
            int before = events.size();
            // View i gets id i and the slot named after its type.
            flutter.createPlatformView(VIEWS[i][0], i, Map.of("slotId", VIEWS[i][0]));
            AppStart.idleUntil(() -> events.size() > before, 10000);
            // The view type is the assert message; exactly one event, carrying its load name under
            // the key event, must have arrived since the count was taken.
            assertEquals(VIEWS[i][0], List.of(Map.of("event", VIEWS[i][2])), events.subList(before, events.size()));
        }
        // Five view types report on FiveAdEvent and four on FiveAdListEvent, matching the VIEWS
        // rows.
        assertEquals(5, channels.get("FiveAdEvent").events.size());
        assertEquals(4, channels.get("FiveAdListEvent").events.size());
    }

    @Test
    public void viewWithAnUnknownSlotSendsItsFailEvent() throws Exception {
        Events events = new Events();
        flutter.listen("FiveAdListEvent", null, events);
        // The slot unknown is not in ads.json, so the grid view fails and sends FiveAd4thGridFail,
        // a name without the Top of its load event.
        flutter.createPlatformView("FiveAdTop4thGridView", 0, Map.of("slotId", "unknown"));
        AppStart.idleUntil(() -> !events.events.isEmpty(), 10000);
        assertEquals(List.of(Map.of("event", "FiveAd4thGridFail")), events.events);
    }
}
