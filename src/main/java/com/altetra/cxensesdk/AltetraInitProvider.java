/*
 * Uses the ContentProvider start-up hook to initialise the tracking library as soon as the system
 * creates the provider, without the app having to call init itself.
 */
package com.altetra.cxensesdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Hands the tracking library the application Context when the app starts; it serves no data.
 */
public final class AltetraInitProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // getContext returns the provider's Context, and init keeps only the application Context
        // taken from it.
        AltetraSdk.init(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // All data calls do nothing: query, getType and insert return null, and delete and update
        // report zero rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
