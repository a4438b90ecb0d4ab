package com.prinero.lotto_module.ui.main.mine;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** The device's media store, answering a query for pictures or videos with the rows a test gives. */
public class DeviceMedia extends ContentProvider {
    private Cursor rows;

    /** Registers the media store with these rows as the answer to every query. */
    public static void holds(MatrixCursor rows) {
        Robolectric.buildContentProvider(DeviceMedia.class).create(MediaStore.AUTHORITY).get().rows = rows;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return rows;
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
