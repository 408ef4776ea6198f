/*
 * Base for stored records: it holds the nullable row id and starts the ContentValues that
 * subclasses extend. Subclasses name their table through getTableName.
 */
package com.altetra.cxensesdk.storage;

import android.content.ContentValues;
import android.provider.BaseColumns;

/**
 * The base abstract class that represent tracks stored in a local database
 */
public abstract class TrackRecord implements BaseColumns {
    public static final String[] ID_COLUMNS = {_ID};

    protected TrackRecord() {
    }

    protected TrackRecord(ContentValues values) {
        this();
        // Stays null when the values hold no _ID, and a later save then inserts.
        rowId = values.getAsInteger(_ID);
    }

    public Integer rowId;

    public abstract String getTableName();

    protected ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        // A null rowId is put as a null _ID.
        values.put(_ID, rowId);
        return values;
    }
}
