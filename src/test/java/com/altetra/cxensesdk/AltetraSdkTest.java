/*
 * Checks the analytics SDK end to end: each test builds page-view events, pushes them into the
 * shared AltetraSdk instance and then reads both sides. One side is the batches the
 * CollectorStandIn received over HTTP, the other the event rows the SDK stored in its database.
 * setUp points the singleton's configuration at a fresh collector with matching credentials and
 * the shortest dispatch period, so batches arrive within the five-second waits. rows() must be
 * called after the pushes it checks, because it first drains the SDK's executor.
 */
package com.altetra.cxensesdk;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import com.altetra.cxensesdk.exception.InvalidArgumentException;
import com.altetra.cxensesdk.model.PageViewEvent;
import com.altetra.cxensesdk.storage.EventRecord;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.CollectorStandIn;

@RunWith(RobolectricTestRunner.class)
public class AltetraSdkTest {
  /**
   * getInstance is shared, so the configuration written in setUp stays on this object between
   * tests; each setUp rewrites the period, credentials and base URL before any push.
   */
  private final AltetraSdk sdk = AltetraSdk.getInstance();
  private CollectorStandIn collector;

  @Before
  public void setUp() throws Exception {
    // The provider is set up before the configuration is read, as Android creates it at process
    // start.
    Robolectric.setupContentProvider(AltetraInitProvider.class);
    collector = new CollectorStandIn("altetra-user@mail.example", "YOUR_ALTETRA_API_KEY");
    // As MainActivity.configureAltetra, then the collector address.
    AltetraConfiguration configuration = sdk.getConfiguration();
    // The minimum period keeps the wait between push and batch short; one millisecond less is
    // rejected, as the validation test below shows.
    configuration.setDispatchPeriod(AltetraConstants.MIN_DISPATCH_PERIOD_MS, TimeUnit.MILLISECONDS);
    // This pair must equal the one given to the collector's constructor, or its batches are
    // refused and batch() fails on null.
    configuration.setCredentials(new ApiCredentials() {
      @Override public String getUsername() { return "altetra-user@mail.example"; }
      @Override public String getApiKey() { return "YOUR_ALTETRA_API_KEY"; }
    });
    configuration.setBaseUrl(collector.baseUrl());
  }

  @After
  public void tearDown() {
    collector.stop();
  }

  /** Builds and pushes the event as MainActivity.startRequest does. */
  private PageViewEvent push(String url, String requestId) {
    PageViewEvent event = new PageViewEvent.Builder("YOUR_ALTETRA_SITE_ID").setLocation(url).addCustomParameter("isApp", "true").setEventId(requestId).build();
    sdk.pushEvent(event);
    return event;
  }

  /** The next batch the collector accepted; it accepts only the configured credentials. */
  private List<Map<String, String>> batch() throws InterruptedException {
    List<Map<String, String>> batch = collector.takeBatch(5, SECONDS);
    assertNotNull(batch);
    return batch;
  }

  /** The stored rows, once the dispatch thread has finished what it was given. */
  private List<EventRecord> rows() throws Exception {
    // An empty task submitted after the earlier work is waited on for up to 5 s, so the query
    // below sees what that work stored; a longer delay ends in a TimeoutException.
    sdk.executor.submit(() -> { }).get(5, SECONDS);
    List<EventRecord> rows = new ArrayList<>();
    // Ordering by _id keeps rows in insertion order, so get(0) is the first event pushed in the
    // test.
    for (ContentValues row : sdk.database.query("event", EventRecord.COLUMNS, null, null, null, null, "_id")) {
      rows.add(new EventRecord(row));
    }
    return rows;
  }

  @Test
  public void pushedPageViewReachesTheCollectorAndIsMarkedSent() throws Exception {
    push("https://example.com/a", "20260101000000");
    Map<String, String> sent = batch().get(0);
    assertEquals("YOUR_ALTETRA_SITE_ID", sent.get("siteId"));
    assertEquals("https://example.com/a", sent.get("location"));
    // The custom parameter isApp travels under the key cp_isApp.
    assertEquals("true", sent.get("cp_isApp"));
    assertEquals("20260101000000", sent.get("eventId"));
    // ckp carries the SDK's default user id.
    assertEquals(sdk.getDefaultUserId(), sent.get("ckp"));
    assertTrue(rows().get(0).isSent);
  }

  @Test
  public void timeSpentIsRecordedForThePreviousId() throws Exception {
    push("https://example.com/a", "20260101000000");
    batch();
    // An id with no stored event is expected to add nothing: only the call with the pushed id
    // yields a batch, and the table still holds just two rows, the page view and its spent-time
    // record.
    sdk.trackSpentTime("20251231235959");
    sdk.trackSpentTime("20260101000000");
    Map<String, String> spent = batch().get(0);
    assertEquals("20260101000000", spent.get("eventId"));
    assertTrue(Long.parseLong(spent.get("spentTime")) >= 0);
    assertEquals(2, rows().size());
  }

  @Test
  public void userIdStaysTheSameAcrossCalls() {
    String userId = sdk.getDefaultUserId();
    assertNotNull(userId);
    assertEquals(userId, sdk.getDefaultUserId());
  }

  @Test
  public void randomValueOfTheEventIsWhatWasSent() throws Exception {
    PageViewEvent event = push("https://example.com/a", "20260101000000");
    assertEquals(event.getRnd(), batch().get(0).get("rnd"));
  }

  @Test
  public void emptyUrlSiteIdOrShortPeriodIsRejected() {
    assertThrows(InvalidArgumentException.class, () -> new PageViewEvent.Builder("YOUR_ALTETRA_SITE_ID").setLocation(null).build());
    assertThrows(InvalidArgumentException.class, () -> new PageViewEvent.Builder(""));
    // The builder's checks and the period's lower bound all throw InvalidArgumentException; an
    // empty site id fails already in the Builder constructor.
    assertThrows(InvalidArgumentException.class, () -> sdk.getConfiguration().setDispatchPeriod(AltetraConstants.MIN_DISPATCH_PERIOD_MS - 1, TimeUnit.MILLISECONDS));
  }

  @Test
  public void collectorErrorLeavesRowsUnsentUntilALaterDispatch() throws Exception {
    // With status 500 the collector still hands over the batch, so batch() returns, but the row
    // stays unsent.
    collector.setStatus(500);
    push("https://example.com/a", "20260101000000");
    batch();
    assertFalse(rows().get(0).isSent);
    collector.setStatus(200);
    push("https://example.com/b", "20260101000001");
    // The next dispatch resends the failed row along with the new one, so the batch holds two
    // events and every row ends up sent.
    assertEquals(2, batch().size());
    for (EventRecord row : rows()) {
      assertTrue(row.isSent);
    }
  }
}
