/*
 * Each test writes its own ads.json and a 4x2 PNG to a temporary folder, serves them with
 * AdServerStandIn, starts the SDK on a Robolectric activity and waits until the config and the
 * image are cached. load then puts a 300 px BannerAdView in the activity and waits for the first
 * callback, an attached player and a laid-out height. The tests check the drawing, taps on the
 * layout's layers, the full-screen dialog, impression counting and a missing image file.
 */
package ad.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import app.error.request.EndpointConfig;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.EnumSet;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.AdServerStandIn;

/**
 * The banner view against the ad-server stand-in: a 4x2 image ad (left half red, right half blue)
 * whose layout makes its top right quarter a click-through layer and its top left quarter a
 * full-screen button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerAdViewTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    AdServerStandIn server;
    Activity activity;
    /**
     * Extends Recorder so that clicks and impressions are logged too, since the tests below look
     * for them.
     */
    final AdLibraryTest.Recorder tracker = new AdLibraryTest.Recorder() {
        @Override
        public void onClick(AdItem ad) { calls.add("click"); }
        @Override
        public void onImpression(AdItem ad) { calls.add("impression"); }
    };

    @Before
    public void setUp() throws Exception {
        // The layout is 4x2 units like the image. The CLICK layer covers x 2 to 4, y 0 to 1, and
        // the FULL_SCREEN layer covers x 0 to 2, y 0 to 1, which leaves the bottom half with no
        // layer.
        Files.write(new File(dir.getRoot(), "ads.json").toPath(), ("{\"appId\": \"app-1\", \"slots\": [{\"slotId\": \"banner\", \"ads\": [\"1-1\"]}],"
                + " \"ads\": [{\"campaignId\": 1, \"creativeId\": 1, \"type\": \"IMAGE\", \"width\": 4, \"height\": 2, \"images\": [\"ad.png\"],"
                + " \"clickUrl\": \"https://example.com/landing\", \"advertiserName\": \"Advertiser\", \"adParameter\": \"p\","
                + " \"fullScreen\": {\"showProgress\": true}, \"layout\": {\"width\": 4, \"height\": 2, \"layers\": ["
                + "{\"x\": 2, \"y\": 0, \"width\": 2, \"height\": 1, \"event\": {\"type\": \"CLICK\"}},"
                + "{\"x\": 0, \"y\": 0, \"width\": 2, \"height\": 1, \"event\": {\"type\": \"FULL_SCREEN\"}}]}}]}")
                .getBytes(StandardCharsets.UTF_8));
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++) {
            for (int y = 0; y < 2; y++) {
                image.setRGB(x, y, x < 2 ? 0xff0000 : 0x0000ff);
            }
        }
        ImageIO.write(image, "png", new File(dir.getRoot(), "ad.png"));
        server = new AdServerStandIn(dir.getRoot());
        EndpointConfig.baseUrl = server.baseUrl();
        AdSdk.instance = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdRequest request = new AdRequest("app-1");
        request.flags = EnumSet.of(AdKind.CUSTOM_LAYOUT);
        SdkInitializer.initialize(activity, request);
        AdManager manager = AdSdk.getInstance().adManager;
        // Waits for consent and for the image under its stored resource name, so every test loads
        // against a ready cache.
        AdLibraryTest.idleUntil(() -> manager.loaderManager.consent != null && manager.storageThread.openSource("res-5.ad_png.png").isReady());
    }

    @After
    public void tearDown() {
        server.stop();
        AdSdk.instance = null;
    }

    BannerAdView load() throws InterruptedException {
        BannerAdView view = new BannerAdView(activity, "banner", 300);
        activity.setContentView(view);
        view.setListener(tracker);
        view.load();
        // The height check waits for layout, since getHeight stays 0 until the view has been
        // measured and laid out.
        AdLibraryTest.idleUntil(() -> !tracker.calls.isEmpty() && view.creativeView.controller.playerRef.get() != null && view.getHeight() > 0);
        return view;
    }

    @Test
    public void servedImageSlotIsShownAtTheGivenWidth() throws Exception {
        BannerAdView view = load();
        assertEquals("loaded", tracker.calls.get(0));
        // A width of 300 with a 4:2 creative gives a height of 300 * 2 / 4 = 150.
        assertEquals(300, view.getWidth());
        assertEquals(150, view.getHeight());
        ImageAdView ad = (ImageAdView) view.creativeView.container.adView;
        Bitmap shown = ((BitmapDrawable) ((ImageView) ad.adContainer.getChildAt(0)).getDrawable()).getBitmap();
        // The ImageView holds the 4 px source bitmap itself, and the scaling to 300 px shows up
        // only in the drawn output below.
        assertEquals(4, shown.getWidth());
        assertEquals(AdState.LOADED, view.getState());
        assertEquals("banner", view.getSlotId());
        assertEquals("Advertiser", view.getAdvertiserName());
        assertEquals("p", view.getAdParameter());
        assertEquals(CreativeType.IMAGE, view.getCreativeType());

        Bitmap drawn = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        // Each image pixel spans 75 view pixels, so x 30 falls in source column 0 (red) and x 270
        // falls in column 3 (blue), both at mid-height y 75.
        assertEquals(Color.RED, drawn.getPixel(30, 75));
        assertEquals(Color.BLUE, drawn.getPixel(270, 75));
    }

    static void tap(android.view.View v, float x, float y) {
        // DOWN and UP at the same point, 50 ms apart, form a single tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void clickOnTheLayerOpensTheAdUrlAndIsReported() throws Exception {
        BannerAdView view = load();
        // At 75 px per layout unit, (150, 120) lies in the bottom half (y 120 > 75) under no
        // layer, so no activity may start.
        tap(view.creativeView.container, 150, 120);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // (240, 30) maps to layout (3.2, 0.4), inside the CLICK layer, which must open the
        // layout's clickUrl with ACTION_VIEW.
        tap(view.creativeView.container, 240, 30);
        AdLibraryTest.idleUntil(() -> tracker.calls.contains("click"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/landing", intent.getDataString());
        // The REDIRECT event is sent separately and may arrive after the click callback, so it is
        // awaited.
        AdLibraryTest.idleUntil(() -> server.events.stream().anyMatch(e -> e.contains("type=REDIRECT")));
        assertTrue(server.events.stream().anyMatch(e -> e.contains("type=REDIRECT")));
    }

    @Test
    public void fullScreenButtonMovesThePlayerIntoTheDialogAndBack() throws Exception {
        BannerAdView view = load();
        BaseAdView player = view.creativeView.container.adView;
        // (60, 30) maps to layout (0.8, 0.4), which is inside the FULL_SCREEN layer.
        tap(view.creativeView.container, 60, 30);
        AdLibraryTest.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AdDialog dialog = view.creativeView.controller.fullScreenDialog;
        // The same player view, compared by identity, must now sit under the dialog's page view.
        assertTrue(dialog.contentView.pageView == player.getParent());
        assertTrue(server.events.stream().anyMatch(e -> e.contains("type=ENTER_FULL_SCREEN")));
        // After dismiss, the player must be back in the banner container, and the controller must
        // have dropped its dialog.
        dialog.dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.creativeView.container == player.getParent());
        assertNull(view.creativeView.controller.fullScreenDialog);
    }

    @Test
    public void impressionIsReportedOnce() throws Exception {
        load();
        AdLibraryTest.idleUntil(() -> tracker.calls.contains("impression"));
        // After the first impression, the looper keeps running for another second so that a
        // duplicate report would have time to appear before counting.
        long until = System.currentTimeMillis() + 1000;
        AdLibraryTest.idleUntil(() -> System.currentTimeMillis() > until);
        assertEquals(1, tracker.calls.stream().filter("impression"::equals).count());
        assertTrue(server.events.stream().anyMatch(e -> e.contains("type=IMPRESSION")));
    }

    /**
     * The cached image's file is gone while its success marker stays: the view cannot show it.
     */
    @Test
    public void missingImageFileReachesOnResult() throws Exception {
        assertTrue(new File(AdSdk.getInstance().adManager.storage.cache.cache.dir, "res-5.ad_png.png").delete());
        BannerAdView view = new BannerAdView(activity, "banner", 300);
        view.setListener(tracker);
        view.load();
        AdLibraryTest.idleUntil(() -> !tracker.calls.isEmpty());
        // The failure reaches the tracker as a single INTERNAL_ERROR, with no "loaded" call before
        // it.
        assertEquals("[INTERNAL_ERROR]", tracker.calls.toString());
        assertEquals(AdState.ERROR, view.getState());
    }
}
