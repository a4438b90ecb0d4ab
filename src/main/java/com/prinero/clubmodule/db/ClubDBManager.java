/*
 * Owns one SQLiteOpenHelper for the club database. init creates it once, and getInstance hands
 * back that same static object. The helper builds both tables the first time the database is
 * opened. Each clear method empties one whole table while leaving its schema in place.
 */
package com.prinero.clubmodule.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 俱乐部数据库：搜索历史、课程学员数据。init must run before getInstance.
 */
public class ClubDBManager {
    private static final String DB_NAME = "club.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_SEARCH = "SEARCH_HISTORY";
    private static final String TABLE_COURSE_STUDENT = "COURSE_STUDENT";
    private static ClubDBManager instance;

    private final SQLiteOpenHelper mHelper;

    private ClubDBManager(Context context) {
        // Uses the application context so the long-lived static helper does not hold onto an
        // Activity. The database file opens lazily on the first getWritableDatabase call, and that
        // first open runs onCreate.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // SEARCH_TIME is an INTEGER column, and KEYWORD rejects rows inserted with a null
                // value.
                db.execSQL("CREATE TABLE " + TABLE_SEARCH + " (KEYWORD TEXT NOT NULL, SEARCH_TIME INTEGER)");
                // Both columns allow null, and no key stops duplicate MEMBER_ID rows.
                db.execSQL("CREATE TABLE " + TABLE_COURSE_STUDENT + " (MEMBER_ID TEXT, DATA TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized void init(Context context) {
        // Later calls keep the first instance and ignore their context argument.
        if (instance == null) {
            instance = new ClubDBManager(context);
        }
    }

    public static ClubDBManager getInstance() {
        return instance;
    }

    public void clearSearchList() {
        // A null where clause deletes every row; the table itself stays.
        mHelper.getWritableDatabase().delete(TABLE_SEARCH, null, null);
    }

    public void clearCourseStudentData() {
        // Empties the whole table the same way, whatever member the rows belong to.
        mHelper.getWritableDatabase().delete(TABLE_COURSE_STUDENT, null, null);
    }
}
