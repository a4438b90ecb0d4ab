package com.prinero.single_coach_module.ui.main.mine.video.help;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

/**
 * Queries the device's videos, newest first. success receives the open Cursor, which the caller
 * closes; failure receives null when the query gives no cursor.
 */
public class VideoCursorLoader implements ILoader {

    private static final String[] PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION
    };

    @Override
    public void load(Context context, SimpleCallback callBack) {
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                PROJECTION,
                null,
                null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            callBack.failure(null);
        } else {
            callBack.success(cursor);
        }
    }
}
