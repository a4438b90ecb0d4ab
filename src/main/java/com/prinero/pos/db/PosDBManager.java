/*
 * Owns one SQLiteOpenHelper for pos.db, built once by init and handed out by getInstance. The
 * table is created by onCreate on the first database open, which clearShareReportBean triggers.
 */
package com.prinero.pos.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 体测数据库：报告分享渠道（ShareReportBean）。init must run before getInstance.
 */
public class PosDBManager {
    private static final String DB_NAME = "pos.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_SHARE_REPORT = "SHARE_REPORT_BEAN";
    private static PosDBManager instance;

    private final SQLiteOpenHelper mHelper;

    private PosDBManager(Context context) {
        // The application context keeps the helper from holding an Activity.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_SHARE_REPORT
                        + " (TYPE INTEGER NOT NULL, IMG_ID INTEGER NOT NULL, TYPE_NAME TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * synchronized so concurrent calls build one instance; later calls keep the first.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new PosDBManager(context);
        }
    }

    /**
     * Returns null until init has run.
     */
    public static PosDBManager getInstance() {
        return instance;
    }

    public void clearShareReportBean() {
        // A null where clause deletes every row; the table stays.
        mHelper.getWritableDatabase().delete(TABLE_SHARE_REPORT, null, null);
    }
}
