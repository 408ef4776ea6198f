/*
 * Drives the whole app from a script of text commands: run reads the script, starts the two
 * servers, then hands each line to the matching Flutter, push-service or platform-view call and
 * prints what came back. start is the entry MainActivityTest also uses; it fixes the order of
 * provider, settings and activity creation and waits until the ads are cached. idleUntil advances
 * the main looper and real time together, so Robolectric tasks and background threads both make
 * progress. printReceived keeps its place in the ad server's lists through the printed array that
 * run passes in.
 */
package jp.galvotra.googirlplus;

import static org.robolectric.Shadows.shadowOf;

import ad.controller.AdManager;
import ad.controller.AdSdk;
import ad.controller.AdState;
import ad.controller.BannerAdView;
import ad.controller.FullCacheMoviePlayer;
import ad.controller.MoviePlaybackTest;
import ad.controller.MoviePlayerView;
import ad.controller.core.cache.CacheFileSource;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import app.error.model.LayoutConfig;
import app.error.request.EndpointConfig;

import com.altetra.cxensesdk.AltetraInitProvider;
import com.altetra.cxensesdk.AltetraSdk;
import com.google.firebase.messaging.RemoteMessage;

import io.flutter.plugin.common.EventChannel;
import io.flutter.view.FlutterView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.AdServerStandIn;
import standin.CollectorStandIn;

/**
 * The app's start: MainActivity under Robolectric with the Flutter stand-in, the ad server and the
 * collector stand-ins on 127.0.0.1. It plays the Flutter side for the calls file named by the
 * system property "calls" (default examples/calls.txt) and prints each reply, each event-channel
 * event and each platform view's state once its ad has loaded or failed. At each wait and at the
 * end it prints what the collector accepted and what the ad server recorded. Lines of the file:
 * <pre>
 * ads FOLDER                  the folder the ad-server stand-in serves (relative to the file)
 * listen CHANNEL              listen on an event channel
 * cancel CHANNEL              cancel that listening
 * call METHOD [KEY=VALUE ...] a call on the method channel "altetra", with those arguments
 * view VIEWTYPE SLOTID        create a platform view with {"slotId": SLOTID}
 * wait MS                     let MS milliseconds of the app's time pass (impressions, playback)
 * token TOKEN                 hand the push service a new token
 * push KEY=VALUE ...          deliver the push service a message with that data
 * </pre>
 * Lines starting with # are skipped. A device's part for movies is done here: pass-through
 * decoders, what MediaPlayer finds in a file, and the texture once a movie's view is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /**
     * These credentials are reused by MainActivityTest, so its collector accepts what the app
     * sends.
     */
    static final String USER = "altetra-user@mail.example";
    static final String API_KEY = "YOUR_ALTETRA_API_KEY";

    /** Points the app's settings at the two stand-ins, then starts MainActivity as Android does. */
    static MainActivity start(AdServerStandIn adServer, CollectorStandIn collector) throws InterruptedException {
        // Android creates the providers the manifest declares when the app's process starts.
        Robolectric.setupContentProvider(AltetraInitProvider.class, "jp.galvotra.googirlplus.altetrainit");
        // Both addresses are set before the activity is built, so whatever onCreate starts already
        // points at the two servers.
        EndpointConfig.setBaseUrl(adServer.baseUrl());
        AltetraSdk.getInstance().getConfiguration().setBaseUrl(collector.baseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The Dart side comes up after onCreate; here it starts once the ad library has its config
        // and has cached the files of the ads in it.
        AdManager manager = AdSdk.getInstance().adManager;
        // idleUntil returns after 10 s even if the condition never holds, so start does not fail
        // here; the cache check runs only once consent is set.
        idleUntil(() -> manager.loaderManager.consent != null && cached(manager), 10000);
        return activity;
    }

    static boolean cached(AdManager manager) {
        // currentState is read as the app.error snapshot, a different AdState from the
        // ad.controller one imported above.
        app.error.AdState.Snapshot state = (app.error.AdState.Snapshot) manager.loaderManager.currentState;
        // With no layouts the loops do nothing and the ads count as cached; a single file not
        // ready makes the answer false.
        for (LayoutConfig layout : state.layouts) {
            for (CacheFileSource file : manager.storageThread.filesFor(layout)) {
                if (!file.isReady()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Lets the app's time pass in 10 ms steps until done says so or timeoutMs have passed. */
    static void idleUntil(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        // done is checked before each step, so a condition already true returns at once; with ()
        // -> false the loop runs the full timeoutMs, e.g. 500 ms gives 50 steps.
        for (long waited = 0; waited < timeoutMs && !done.getAsBoolean(); waited += 10) {
            // The main looper's clock moves 10 ms per step, while the sleep gives other threads,
            // such as the servers' handlers, real time to work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /** Prints what the collector accepted and what the ad server recorded since the last print. */
    static void printReceived(AdServerStandIn adServer, CollectorStandIn collector, int[] printed) throws InterruptedException {
        // Each takeBatch waits up to 200 ms, so the loop drains every queued batch and ends only
        // after 200 ms without a new one.
        for (List<Map<String, String>> batch; (batch = collector.takeBatch(200, TimeUnit.MILLISECONDS)) != null; ) {
            for (Map<String, String> event : batch) {
                System.out.println("collector: location=" + event.get("location") + " rnd=" + event.get("rnd")
                        + (event.containsKey("spentTime") ? " spentTime=" + event.get("spentTime") : ""));
            }
        }
        // printed[0] and printed[1] count the ad-server events and error reports already printed;
        // the array lets each call continue where the last one stopped.
        for (; printed[0] < adServer.events.size(); printed[0]++) {
            // The second space-separated word of each recorded event is parsed as a URI for its
            // query parameters; a missing parameter prints as null.
            Uri event = Uri.parse(adServer.events.get(printed[0]).split(" ")[1]);
            System.out.println("ad server event: type=" + event.getQueryParameter("type") + " slot=" + event.getQueryParameter("slot")
                    + " ad=" + event.getQueryParameter("ad") + " pos=" + event.getQueryParameter("pos"));
        }
        for (; printed[1] < adServer.errorReports.size(); printed[1]++) {
            System.out.println("ad server error report: " + adServer.errorReports.get(printed[1]));
        }
    }

    /**
     * The sink for a listen line prints every event, error and end of stream, prefixed with the
     * channel name.
     */
    static EventChannel.EventSink printer(String channel) {
        return new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                System.out.println("event " + channel + ": " + event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("event " + channel + ": error " + errorCode + ": " + errorMessage);
            }

            @Override
            public void endOfStream() {
                System.out.println("event " + channel + ": end");
            }
        };
    }

    @Test
    public void run() throws Exception {
        // The path comes from the system property calls, with examples/calls.txt as the default,
        // and is made absolute so its parent folder can resolve the ads line.
        File calls = new File(System.getProperty("calls", "examples/calls.txt")).getAbsoluteFile();
        List<String> lines = Files.readAllLines(calls.toPath());
        File ads = null;
        // A first pass only looks for ads lines; the last one wins, and without any the ad server
        // is given null.
        for (String line : lines) {
            if (line.startsWith("ads ")) {
                ads = calls.getParentFile().toPath().resolve(line.substring(4).trim()).toFile();
            }
        }
        AdServerStandIn adServer = new AdServerStandIn(ads);
        CollectorStandIn collector = new CollectorStandIn(USER, API_KEY);
        // The decoders are registered before the activity starts and any ad is loaded.
        MoviePlaybackTest.addDecoders();
        MyFirebaseMessagingService push = null;
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Counters for printReceived, kept across all wait lines and the final print.
        int[] printed = {0, 0};
        try {
            FlutterView flutter = start(adServer, collector).getFlutterView();
            // Platform view ids start at 0 and grow by one per view line.
            int viewId = 0;
            for (String line : lines) {
                // Splitting the trimmed line on runs of whitespace puts the command in words[0];
                // blank lines, # lines and ads lines match no branch below and are skipped.
                String[] words = line.trim().split("\\s+");
                // The push service is created once, on the first token or push line, and reused
                // for the rest.
                if ((words[0].equals("token") || words[0].equals("push")) && push == null) {
                    // Android creates the service when the first push event reaches the app.
                    push = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
                }
                if (words[0].equals("wait")) {
                    // wait MS lets the full MS of app time pass, then prints what arrived
                    // meanwhile.
                    idleUntil(() -> false, Long.parseLong(words[1]));
                    printReceived(adServer, collector, printed);
                } else if (words[0].equals("token")) {
                    push.onNewToken(words[1]);
                    // Prints every notification channel present once the new token has been handed
                    // over.
                    for (NotificationChannel channel : notifications.getNotificationChannels()) {
                        System.out.println(line.trim() + " -> channel " + channel.getId() + " \"" + channel.getName()
                                + "\", importance " + channel.getImportance());
                    }
                } else if (words[0].equals("push")) {
                    // The builder gets the address device-token; only the data pairs come from the
                    // line.
                    RemoteMessage.Builder message = new RemoteMessage.Builder("device-token");
                    for (int i = 1; i < words.length; i++) {
                        // Each KEY=VALUE word splits at its first '=', so title=a=b gives key
                        // title and value a=b; a word with no '=' makes substring throw.
                        int eq = words[i].indexOf('=');
                        message.addData(words[i].substring(0, eq), words[i].substring(eq + 1));
                    }
                    push.onMessageReceived(message.build());
                    // The notification posted with id 0 is read back and its title, text and
                    // channel printed.
                    Notification posted = shadowOf(notifications).getNotification(0);
                    System.out.println(line.trim() + " -> notification \"" + posted.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + "\": \"" + posted.extras.getCharSequence(Notification.EXTRA_TEXT) + "\", channel " + posted.getChannelId());
                } else if (words[0].equals("listen")) {
                    flutter.listen(words[1], null, printer(words[1]));
                } else if (words[0].equals("cancel")) {
                    flutter.cancel(words[1], null);
                } else if (words[0].equals("call")) {
                    // args stays null when the line has no KEY=VALUE words, so the method receives
                    // null rather than an empty map; values are always strings, kept in file
                    // order.
                    Map<String, Object> args = null;
                    for (int i = 2; i < words.length; i++) {
                        args = args == null ? new LinkedHashMap<>() : args;
                        int eq = words[i].indexOf('=');
                        args.put(words[i].substring(0, eq), words[i].substring(eq + 1));
                    }
                    System.out.println(line.trim() + " -> " + flutter.invokeMethod("altetra", words[1], args));
                } else if (words[0].equals("view")) {
                    Map<String, Object> args = new LinkedHashMap<>();
                    args.put("slotId", words[2]);
                    // words[1] picks the view type and words[2] the slot; the created view is used
                    // as a BannerAdView.
                    BannerAdView view = (BannerAdView) flutter.createPlatformView(words[1], viewId++, args).getView();
                    // Waits up to 10 s for a failure, or for a load with a laid-out height; a
                    // LOADED view still at height 0 is waited on.
                    idleUntil(() -> view.getState() == AdState.ERROR || view.getState() == AdState.LOADED && view.getHeight() > 0, 10000);
                    // Runs whatever the main looper still holds before the state and size are
                    // printed.
                    shadowOf(Looper.getMainLooper()).idle();
                    System.out.println(line.trim() + " -> " + view.getState() + ", " + view.getCreativeType()
                            + ", " + view.getWidth() + "x" + view.getHeight());
                    MoviePlayerView movie = MoviePlaybackTest.find(view);
                    if (movie != null) {
                        // Only a player that plays from its cache file needs MediaPlayer to know
                        // that file; its duration is the ad layout's, with no preparation delay.
                        if (movie.player instanceof FullCacheMoviePlayer) {
                            // What a device's MediaPlayer finds in the file: the ad's duration.
                            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((FullCacheMoviePlayer) movie.player).cacheFile.getFilePath()),
                                    new ShadowMediaPlayer.MediaInfo(movie.adSpec.layout.duration, 0));
                        }
                        // The texture is made available as when the movie's view is shown on a
                        // device.
                        MoviePlaybackTest.makeTextureAvailable(movie);
                    }
                }
            }
            // A last 500 ms lets trailing events and batches arrive before the final print.
            idleUntil(() -> false, 500);
            printReceived(adServer, collector, printed);
        } finally {
            // Both servers are stopped even when a line throws.
            adServer.stop();
            collector.stop();
        }
    }
}
