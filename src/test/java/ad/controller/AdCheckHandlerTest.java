/*
 * Drives AdCheckHandler.onCheckResult directly with hand-built responses, using a callback that
 * stores whichever result arrives in outcome. It also checks JsonAdCodec.parse on raw JSON. answer
 * starts the SDK only if no instance exists, and tearDown clears the instance after each test.
 */
package ad.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import ad.controller.core.JsonAdCodec;
import app.error.AdErrorCode;
import app.error.AdFormat;
import app.error.AdRequest;
import app.error.check.AdCheckResponse;
import app.error.check.AdCheckResponseType;
import app.error.model.LayoutConfig;
import app.error.playback.PlaybackException;
import app.error.request.EndpointConfig;
import app.model.SlotKey;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.EnumSet;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How an ad-check answer is turned into the load's outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCheckHandlerTest {
    final JsonAdCodec codec = new JsonAdCodec();
    Object outcome;

    final AdCallback callback = new AdCallback() {
        public void onSuccess(AdFormat ad) { outcome = ad; }
        public void onError(AdErrorCode error) { outcome = error; }
    };

    @After
    public void tearDown() {
        AdSdk.instance = null;
    }

    /**
     * Builds a minimal image layout for campaign 1 with the given creativeId and a single slot;
     * layout(2, "s2") is creative 2 in slot s2.
     */
    LayoutConfig layout(int creativeId, String slotId) throws Exception {
        return codec.parseLayout(new JSONObject("{\"campaignId\":1,\"creativeId\":" + creativeId
                + ",\"type\":\"IMAGE\",\"images\":[\"a.png\"],\"slots\":[\"" + slotId + "\"]}"));
    }

    Object answer(AdCheckResponse response, LayoutConfig... cached) throws Exception {
        if (AdSdk.getInstance() == null) {
            // Binds a free loopback port and closes it at once, so baseUrl names a port with no
            // listener. Requests made while the SDK starts then fail instead of reaching a real
            // server.
            try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
                EndpointConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort();
            }
            ad.controller.AdRequest config = new ad.controller.AdRequest("app-1");
            config.flags = EnumSet.of(AdKind.CUSTOM_LAYOUT);
            SdkInitializer.initialize(RuntimeEnvironment.getApplication(), config);
        }
        // Reset so that a response which fires no callback leaves null and fails the assertion.
        outcome = null;
        new AdCheckHandler((AdSessionManager) AdSdk.getInstance().adManager.loaderManager, callback,
                AdRequest.create("app-1", "s1", AdKind.CUSTOM_LAYOUT, false), Arrays.asList(cached)).onCheckResult(response);
        return outcome;
    }

    @Test
    public void answersGiveTheAdOrTheirError() throws Exception {
        LayoutConfig mine = layout(1, "s1");
        LayoutConfig other = layout(2, "s2");
        // The request is for slot s1. SlotKey(1, 1) selects mine out of [other, mine]; SlotKey(1,
        // 3) matches no cached layout; SlotKey(1, 2) finds other, whose only slot is s2.
        assertSame(mine, ((AdFormat) answer(new AdCheckResponse(AdCheckResponseType.CACHED_AD, new SlotKey(1, 1), null), other, mine)).layout);
        assertEquals(AdErrorCode.AD_CHECK_ERROR_SELECTED_CACHED_AD_NOT_FOUND, answer(new AdCheckResponse(AdCheckResponseType.CACHED_AD, new SlotKey(1, 3), null), mine));
        assertEquals(AdErrorCode.AD_CHECK_ERROR_SELECTED_CACHED_AD_CANNOT_BE_LOADED, answer(new AdCheckResponse(AdCheckResponseType.CACHED_AD, new SlotKey(1, 2), null), other));
        // FRESH_AD carries its own layout: it is accepted when the layout lists s1 and rejected
        // when it lists only s2.
        assertSame(mine, ((AdFormat) answer(new AdCheckResponse(AdCheckResponseType.FRESH_AD, null, mine))).layout);
        assertEquals(AdErrorCode.AD_CHECK_ERROR_SELECTED_FRESH_AD_CANNOT_BE_LOADED, answer(new AdCheckResponse(AdCheckResponseType.FRESH_AD, null, other)));
        assertEquals(AdErrorCode.AD_CHECK_ERROR_AD_CHECK_SERVER_RESPONDS_NOT_TO_SHOW_AD, answer(new AdCheckResponse(AdCheckResponseType.DO_NOT_SHOW, null, null)));
    }

    @Test
    public void parserReadsTheThreeAnswers() throws Exception {
        // The numeric types are 0 fresh, 1 cached and 2 do-not-show; the cached id "1-2" reads as
        // SlotKey(1, 2).
        assertEquals(new SlotKey(1, 2), codec.parse("{\"type\":1,\"id\":\"1-2\"}").selectedLayoutId);
        assertEquals(AdCheckResponseType.DO_NOT_SHOW, codec.parse("{\"type\":2}").status);
        assertEquals("s1", LayoutConfig.findPlacement(codec.parse("{\"type\":0,\"ad\":" + layout(1, "s1").source + "}").freshAd, "s1").slotId);
        // Type 3 must raise PlaybackException with the unknown-type code; reaching the throw below
        // means parse accepted it.
        try {
            codec.parse("{\"type\":3}");
        } catch (PlaybackException e) {
            assertEquals(AdErrorCode.ENUM_UNKNOWN_AD_CHECK_RESPONSE_TYPE, e.code);
            return;
        }
        throw new AssertionError("no exception");
    }
}
