/*
 * SQLite helper that builds and upgrades the tracks database by replaying numbered migration
 * steps. It also offers thin wrappers to delete rows, save a TrackRecord and read query results.
 * save picks insert or update from the record's rowId. Reads copy each cursor row into
 * ContentValues, so the cursor can be closed before the list is returned.
 */
package com.altetra.cxensesdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link SQLiteOpenHelper} implementation that allows to create SQLite database
 * and tables to store the tracks of different types.
 *
 */
public class TracksDatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "tracks.db";

    //it is the version to perform migrations
    private static final int DATABASE_VERSION = 1;

    public TracksDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the number of rows deleted; a null whereClause deletes every row of the table.
     */
    public int delete(final String table, final String whereClause, final String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(table, whereClause, whereArgs);
    }

    /**
     * Returns the new row id from insert, or -1 if the insert fails. For an update it returns the
     * number of rows changed. The inserted id is not written back into the record, so saving the
     * same object again inserts another row unless the caller sets rowId.
     */
    public long save(final TrackRecord object) {
        ContentValues values = object.toContentValues();

        SQLiteDatabase db = getWritableDatabase();
        Integer rowId = object.rowId;
        String tableName = object.getTableName();
        // rowId 7, for example, becomes the where argument "7" and updates only that row.
        if (rowId == null)
            return db.insert(tableName, null, values);
        else
            return db.update(tableName, values, BaseColumns._ID + "= ?", new String[] {"" + rowId});
    }

    public List<ContentValues> query(final String table, final String[] columns, final String selection,
                        final String[] selectionArgs, final String groupBy, final String having, final String orderBy) {
        // Passes a null limit, so every matching row is returned.
        return queryWithLimit(table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    /**
     * limit is the text of an SQL LIMIT clause, e.g. "10", or null for no limit.
     */
    public List<ContentValues> queryWithLimit(final String table, final String[] columns, final String selection,
                        final String[] selectionArgs, final String groupBy, final String having, final String orderBy, final String limit) {
        List<ContentValues> rows = new ArrayList<ContentValues>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            cursor = db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
            while (cursor.moveToNext()) {
                ContentValues values = readRow(cursor);
                rows.add(values);
            }
        } finally {
            // Runs in finally so that the cursor is closed even when the query or a row read
            // throws; the exception still propagates and no list is returned.
            if (cursor != null) cursor.close();
        }

        return rows;
    }

    /**
     * Builds a fresh ContentValues for the current cursor row only; the cursor position is not
     * moved.
     */
    static ContentValues readRow(Cursor cursor) {
        ContentValues values = new ContentValues();
        copyRow(cursor, values);
        return values;
    }

    static void copyRow(Cursor cursor, ContentValues values) {
        String[] columns = cursor.getColumnNames();
        int count = columns.length;
        for (int i = 0; i < count; i++) {
            // Each column is read with the getter for its storage type, so INTEGER columns come
            // back as Long and TEXT columns as String; isSent therefore reads back as a Long 0 or
            // 1.
            int type = cursor.getType(i);
            switch (type) {
                case Cursor.FIELD_TYPE_NULL:
                    values.putNull(columns[i]);
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(columns[i], cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(columns[i], cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    values.put(columns[i], cursor.getString(i));
                    break;
                // There is no default branch, so any type outside these five is skipped and that
                // column is left out of the values.
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(columns[i], cursor.getBlob(i));
            }
        }
    }

    /**
     * Each case moves the schema up by one step. Step 0 creates the event table for version 1, and
     * a step with no case does nothing.
     */
    protected void applyMigration(SQLiteDatabase db, int version) {
        switch (version) {
            case 0:
                db.execSQL(
                        "CREATE TABLE event (" +
                                EventRecord._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                                "customId TEXT," +
                                "event TEXT," +
                                "time INTEGER," +
                                "ckp TEXT," +
                                "rnd TEXT," +
                                "type TEXT," +
                                "spentTime INTEGER," +
                                "isSent INTEGER" +
                                ");"
                );
                break;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database runs every step from 0 to DATABASE_VERSION minus 1, so at version 1 only
        // step 0 runs.
        for (int i = 0; i < DATABASE_VERSION; i++)
            applyMigration(db, i);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs steps oldVersion through newVersion minus 1, e.g. an upgrade from 1 to 3 applies
        // steps 1 and 2.
        while (oldVersion < newVersion) {
            applyMigration(db, oldVersion);
            oldVersion++;
        }
    }
}
