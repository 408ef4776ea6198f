/*
 * One row of the "event" table. The row constructor reads the fields from ContentValues, and
 * toContentValues writes them back on top of the inherited _ID. TracksDatabase.save uses that _ID
 * to choose between insert and update.
 */
package com.altetra.cxensesdk.storage;

import android.content.ContentValues;

/**
 * A tracked event stored in the local database.
 *
 */
public final class EventRecord extends TrackRecord {
    /**
     * Column names match the event table that TracksDatabase creates; _ID comes from BaseColumns.
     */
    public static final String[] COLUMNS = {_ID, "customId", "event", "time", "ckp", "rnd", "type", "spentTime", "isSent"};

    public String customId;
    public String event;
    public long time;
    public String ckp;
    public String rnd;
    public String type;
    public Long spentTime = null;
    public boolean isSent = false;

    public EventRecord(ContentValues values) {
        super(values);
        customId = values.getAsString("customId");
        event = values.getAsString("event");
        // getAsLong yields a Long, so unboxing into the primitive throws NullPointerException when
        // the time value is null or absent.
        time = values.getAsLong("time");
        ckp = values.getAsString("ckp");
        rnd = values.getAsString("rnd");
        type = values.getAsString("type");
        spentTime = values.getAsLong("spentTime");
        // Unboxed like time, so a null or absent isSent throws NullPointerException.
        isSent = values.getAsBoolean("isSent");
    }

    public EventRecord() {
    }

    /**
     * Copies the payload fields but leaves spentTime null and isSent false, and clears rowId so
     * that saving the copy inserts a new row instead of overwriting the source.
     */
    public EventRecord(EventRecord another) {
        this();
        customId = another.customId;
        event = another.event;
        time = another.time;
        ckp = another.ckp;
        rnd = another.rnd;
        type = another.type;
        rowId = null;
    }

    @Override
    public String getTableName() {
        return "event";
    }

    @Override
    protected ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        values.put("customId", customId);
        values.put("event", event);
        values.put("time", time);
        values.put("ckp", ckp);
        values.put("rnd", rnd);
        values.put("type", type);
        values.put("spentTime", spentTime);
        values.put("isSent", isSent);
        return values;
    }
}
