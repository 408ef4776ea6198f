/*
 * Runs the tracking library as a single shared instance. pushEvent and trackSpentTime turn events
 * into rows of the event table on the caller's thread and then queue dispatch on one daemon
 * executor. dispatch reads up to 50 unsent rows in id order, rebuilds each row's JSON with the
 * stored columns, posts them as a batch and marks those rows sent only after a 2xx answer. init
 * must run before any push because database() throws until it has; init also starts the
 * self-rescheduling timer once. The CollectorApi is cached and rebuilt when the configured base
 * URL changes.
 */
package com.altetra.cxensesdk;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.altetra.cxensesdk.exception.AltetraException;
import com.altetra.cxensesdk.exception.InvalidArgumentException;
import com.altetra.cxensesdk.exception.NotFoundException;
import com.altetra.cxensesdk.exception.ResponseException;
import com.altetra.cxensesdk.model.EventBatch;
import com.altetra.cxensesdk.model.MapTypeTokenOwner;
import com.altetra.cxensesdk.model.PageViewEvent;
import com.altetra.cxensesdk.storage.EventRecord;
import com.altetra.cxensesdk.storage.TracksDatabase;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import j.a.a.JacksonConverterFactory;
import okhttp3.Credentials;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The entry point of the tracking library. Events are stored in the event table on the caller's
 * thread; one background thread sends the unsent rows to the collector as a batch right after
 * each push and then every dispatch period.
 */
public final class AltetraSdk {
    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null.
     */
    private static final AltetraSdk INSTANCE = new AltetraSdk();

    private final AltetraConfiguration configuration = new AltetraConfiguration();
    private final ObjectMapper mapper = new ObjectMapper();
    private final MapTypeTokenOwner json = new MapTypeTokenOwner(mapper);
    /**
     * A single daemon thread runs every send, so two sends never overlap and a row marked sent by
     * one send is not picked up by the next; as a daemon thread it does not keep the process
     * alive.
     */
    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "altetra-dispatch");
        thread.setDaemon(true);
        return thread;
    });
    private volatile Context context;
    volatile TracksDatabase database;
    /**
     * Guarded by the class lock that the static synchronized init takes, so calling init again
     * opens a new store but never starts a second timer.
     */
    private boolean scheduled;
    // Used on the dispatch thread only; rebuilt when the collector address changes.
    private CollectorApi api;
    private String apiUrl;

    private AltetraSdk() {
    }

    public static AltetraSdk getInstance() {
        return INSTANCE;
    }

    /**
     * Gives the library its Context and opens the event store; AltetraInitProvider calls it when
     * the app starts.
     */
    public static synchronized void init(Context context) {
        // Only the application Context is kept, so the caller's own Context is not held by the
        // singleton.
        INSTANCE.context = context.getApplicationContext();
        // Each call opens a new TracksDatabase and replaces the one that later pushes and sends
        // use.
        INSTANCE.database = new TracksDatabase(INSTANCE.context);
        if (!INSTANCE.scheduled) {
            INSTANCE.scheduled = true;
            INSTANCE.schedule();
        }
    }

    public AltetraConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Returns the default user id, made once and kept in the preferences; null before init.
     */
    public synchronized String getDefaultUserId() {
        if (context == null)
            return null;
        SharedPreferences preferences = context.getSharedPreferences("altetra", Context.MODE_PRIVATE);
        String userId = preferences.getString("userId", null);
        if (userId == null) {
            // A random UUID is made on first use and saved with apply, so later calls get the same
            // id; synchronized stops two concurrent first calls from making two different ids.
            userId = UUID.randomUUID().toString();
            preferences.edit().putString("userId", userId).apply();
        }
        return userId;
    }

    /**
     * Records the time spent on the newest event with this id: a copy of its row with spentTime
     * set is stored and sent. An unknown id is ignored.
     */
    public void trackSpentTime(String eventId) {
        if (eventId == null || eventId.isEmpty())
            throw new InvalidArgumentException("event id is empty");
        TracksDatabase database = database();
        // Picks the newest row with this custom id whose spentTime is still null, by ordering on
        // _ID descending with a limit of 1.
        List<ContentValues> rows = database.queryWithLimit("event", EventRecord.COLUMNS,
                "customId = ? AND spentTime IS NULL", new String[] {eventId}, null, null, EventRecord._ID + " DESC", "1");
        if (rows.isEmpty())
            return;
        EventRecord found = new EventRecord(rows.get(0));
        EventRecord copy = new EventRecord(found);
        // The spent time is the gap in milliseconds from the event's stored time to now; for
        // example, a stored time of 1000 read at 4500 gives 3500.
        copy.spentTime = System.currentTimeMillis() - found.time;
        database.save(copy);
        // Sending is queued on the executor rather than run here, so the caller's thread never
        // waits on the network.
        executor.execute(this::dispatch);
    }

    /**
     * Stores the page-view event and starts sending it.
     */
    public void pushEvent(PageViewEvent event) {
        TracksDatabase database = database();
        EventRecord record = new EventRecord();
        record.customId = event.getEventId();
        try {
            // An IOException from the JSON writer is rethrown unchecked, and in that case nothing
            // is stored.
            record.event = json.write(event.toParameters());
        } catch (IOException e) {
            throw new AltetraException("cannot write event", e);
        }
        record.time = event.getTime();
        // Each row carries the default user id as ckp; the send step later puts it into the
        // payload.
        record.ckp = getDefaultUserId();
        record.rnd = event.getRnd();
        record.type = PageViewEvent.TYPE;
        database.save(record);
        executor.execute(this::dispatch);
    }

    private TracksDatabase database() {
        // The field is read once into a local, so the null check and the returned value refer to
        // the same store.
        TracksDatabase database = this.database;
        if (database == null)
            throw new AltetraException("not initialised");
        return database;
    }

    private void schedule() {
        // The finally block reschedules even when dispatch throws, so one failed tick never stops
        // the timer; the period is read again each time, so a changed period applies from the next
        // tick on.
        executor.schedule(() -> {
            try {
                dispatch();
            } finally {
                schedule();
            }
        }, configuration.getDispatchPeriod(), TimeUnit.MILLISECONDS);
    }

    private void dispatch() {
        try {
            send();
        } catch (AltetraException e) {
            Log.w("AltetraSdk", "events stay unsent", e);
        }
    }

    /**
     * Sends up to 50 unsent rows as one batch and marks them sent on a 2xx answer.
     */
    private void send() {
        TracksDatabase database = this.database;
        List<EventRecord> records = new ArrayList<EventRecord>();
        List<String> events = new ArrayList<String>();
        try {
            // Rows are read oldest first, at most 50 per call, so a backlog of 120 rows takes
            // three dispatches of 50, 50 and 20 rows.
            for (ContentValues row : database.queryWithLimit("event", EventRecord.COLUMNS, "isSent = 0", null,
                    null, null, EventRecord._ID + " ASC", "50")) {
                EventRecord record = new EventRecord(row);
                HashMap<String, String> parameters = json.read(record.event);
                // The stored columns are put after the event's own keys, so they replace any key
                // of the same name read from the event JSON.
                parameters.put("ckp", record.ckp);
                parameters.put("rnd", record.rnd);
                parameters.put("type", record.type);
                parameters.put("time", Long.toString(record.time));
                if (record.spentTime != null)
                    parameters.put("spentTime", record.spentTime.toString());
                records.add(record);
                events.add(json.write(parameters));
            }
            // When there is nothing unsent, no request is made at all.
            if (records.isEmpty())
                return;
            ApiCredentials credentials = configuration.getCredentials();
            // Without credentials the value is null and the header is left out; otherwise it is
            // HTTP Basic built from the user name and the API key.
            String authorization = credentials == null ? null : Credentials.basic(credentials.getUsername(), credentials.getApiKey());
            Response<Void> response = api().push(authorization, new EventBatch(events)).execute();
            // A 404 gets its own exception, checked before the general check for a non-2xx answer.
            if (response.code() == 404)
                throw new NotFoundException("collector not found");
            if (!response.isSuccessful())
                throw new ResponseException("collector answered " + response.code());
        } catch (IOException e) {
            throw new AltetraException("cannot reach the collector", e);
        }
        // This is reached only after a 2xx answer; each row in the batch is saved again with
        // isSent set to true.
        for (EventRecord record : records) {
            record.isSent = true;
            database.save(record);
        }
    }

    private CollectorApi api() {
        String url = configuration.getBaseUrl();
        // A changed base URL produces a new Retrofit client on the next send, while the same URL
        // reuses the cached client.
        if (api == null || !url.equals(apiUrl)) {
            api = new Retrofit.Builder().baseUrl(url).addConverterFactory(JacksonConverterFactory.create(mapper)).build()
                    .create(CollectorApi.class);
            apiUrl = url;
        }
        return api;
    }
}
