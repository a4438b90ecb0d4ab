/*
 * Maps SplashAdvertising objects to the SPLASH_ADVERTISING table for greenDAO's AbstractDao, with
 * the text ID column as primary key. createTable and dropTable manage the schema, and bindValues
 * copies the twenty fields into statement parameters for inserts and updates. readEntity rebuilds
 * or refreshes objects from cursor rows, and the key methods expose ID so rows can be found,
 * updated or deleted by it. Column position is one shared contract: for every field, the
 * Properties ordinal, the CREATE TABLE order, the bind index minus one and the cursor offset must
 * agree. Boxed Integer and String fields are nullable from object to row and back, while the three
 * primitive fields are NOT NULL and never null-checked.
 */
package com.prinero.commonlib.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinero.commonlib.db.bean.SplashAdvertising;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The String key type matches the text ID column, so key-based calls such as load or deleteByKey
 * take the id string.
 */
public class SplashAdvertisingDao extends AbstractDao<SplashAdvertising, String> {

    public static final String TABLENAME = "SPLASH_ADVERTISING";

    /**
     * Properties of entity SplashAdvertising.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag, matching ID TEXT PRIMARY KEY. The key is a
         * string, not SQLite's integer rowid.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ImgPopupUrl = new Property(1, String.class, "imgPopupUrl", false, "IMG_POPUP_URL");
        /**
         * Integer.class rather than int marks this column as nullable. It is bound only when
         * non-null and read back as null when the cell is NULL, as are the other Integer
         * properties.
         */
        public final static Property UploadFileType = new Property(2, Integer.class, "uploadFileType", false, "UPLOAD_FILE_TYPE");
        public final static Property StartTime = new Property(3, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(4, String.class, "endTime", false, "END_TIME");
        public final static Property ShowStartTime = new Property(5, String.class, "showStartTime", false, "SHOW_START_TIME");
        public final static Property ShowEndTime = new Property(6, String.class, "showEndTime", false, "SHOW_END_TIME");
        public final static Property MaxEveryday = new Property(7, Integer.class, "maxEveryday", false, "MAX_EVERYDAY");
        public final static Property MaxEveryone = new Property(8, Integer.class, "maxEveryone", false, "MAX_EVERYONE");
        public final static Property GotoType = new Property(9, Integer.class, "gotoType", false, "GOTO_TYPE");
        public final static Property Link = new Property(10, String.class, "link", false, "LINK");
        public final static Property AppId = new Property(11, String.class, "appId", false, "APP_ID");
        public final static Property OriginId = new Property(12, String.class, "originId", false, "ORIGIN_ID");
        public final static Property BusinessData = new Property(13, String.class, "businessData", false, "BUSINESS_DATA");
        public final static Property Section = new Property(14, String.class, "section", false, "SECTION");
        public final static Property LastShowTime = new Property(15, String.class, "lastShowTime", false, "LAST_SHOW_TIME");
        /**
         * Integer.TYPE is the same as int.class. These two counters and the long at ordinal 19 are
         * therefore primitive: they are declared NOT NULL, always bound, and read without isNull
         * checks.
         */
        public final static Property OneDayShowedTimes = new Property(16, Integer.TYPE, "oneDayShowedTimes", false, "ONE_DAY_SHOWED_TIMES");
        public final static Property TotalShowedTimes = new Property(17, Integer.TYPE, "totalShowedTimes", false, "TOTAL_SHOWED_TIMES");
        public final static Property SourcePath = new Property(18, String.class, "sourcePath", false, "SOURCE_PATH");
        /**
         * Ordinal 19 is the last column, so statements carry 20 parameters and sourceDownLoadId
         * binds at index 20.
         */
        public final static Property SourceDownLoadId = new Property(19, long.class, "sourceDownLoadId", false, "SOURCE_DOWN_LOAD_ID");
    }


    public SplashAdvertisingDao(DaoConfig config) {
        super(config);
    }

    public SplashAdvertisingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists,
        // so pass true when the schema may already be present.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns are created in ordinal order 0 to 19. Adding or moving one requires the same
        // change in Properties, in both bindValues overloads, in both readEntity methods and, for
        // ID, in readKey.
        db.execSQL("CREATE TABLE " + constraint + "\"SPLASH_ADVERTISING\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"IMG_POPUP_URL\" TEXT," + // 1: imgPopupUrl
                "\"UPLOAD_FILE_TYPE\" INTEGER," + // 2: uploadFileType
                "\"START_TIME\" TEXT," + // 3: startTime
                "\"END_TIME\" TEXT," + // 4: endTime
                "\"SHOW_START_TIME\" TEXT," + // 5: showStartTime
                "\"SHOW_END_TIME\" TEXT," + // 6: showEndTime
                "\"MAX_EVERYDAY\" INTEGER," + // 7: maxEveryday
                "\"MAX_EVERYONE\" INTEGER," + // 8: maxEveryone
                "\"GOTO_TYPE\" INTEGER," + // 9: gotoType
                "\"LINK\" TEXT," + // 10: link
                "\"APP_ID\" TEXT," + // 11: appId
                "\"ORIGIN_ID\" TEXT," + // 12: originId
                "\"BUSINESS_DATA\" TEXT," + // 13: businessData
                "\"SECTION\" TEXT," + // 14: section
                "\"LAST_SHOW_TIME\" TEXT," + // 15: lastShowTime
                "\"ONE_DAY_SHOWED_TIMES\" INTEGER NOT NULL ," + // 16: oneDayShowedTimes
                "\"TOTAL_SHOWED_TIMES\" INTEGER NOT NULL ," + // 17: totalShowedTimes
                "\"SOURCE_PATH\" TEXT," + // 18: sourcePath
                "\"SOURCE_DOWN_LOAD_ID\" INTEGER NOT NULL );"); // 19: sourceDownLoadId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // ifExists adds IF EXISTS so that dropping a table that was never created does not raise
        // an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPLASH_ADVERTISING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SplashAdvertising entity) {
        // Clearing is required because the statement is reused and nullable fields are skipped
        // when null. An unbound parameter is NULL in SQLite, whereas a leftover binding would
        // carry the previous entity's value into this row.
        stmt.clearBindings();

        // A null id leaves parameter 1 unbound and therefore NULL, which the ID column's NOT NULL
        // constraint rejects. An entity needs an id before it is inserted.
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String imgPopupUrl = entity.getImgPopupUrl();
        if (imgPopupUrl != null) {
            stmt.bindString(2, imgPopupUrl);
        }

        // The Integer is unboxed to int and widened to long for bindLong. This line is reached
        // only when the value is non-null, so unboxing cannot throw here.
        Integer uploadFileType = entity.getUploadFileType();
        if (uploadFileType != null) {
            stmt.bindLong(3, uploadFileType);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(4, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(5, endTime);
        }

        String showStartTime = entity.getShowStartTime();
        if (showStartTime != null) {
            stmt.bindString(6, showStartTime);
        }

        String showEndTime = entity.getShowEndTime();
        if (showEndTime != null) {
            stmt.bindString(7, showEndTime);
        }

        Integer maxEveryday = entity.getMaxEveryday();
        if (maxEveryday != null) {
            stmt.bindLong(8, maxEveryday);
        }

        Integer maxEveryone = entity.getMaxEveryone();
        if (maxEveryone != null) {
            stmt.bindLong(9, maxEveryone);
        }

        Integer gotoType = entity.getGotoType();
        if (gotoType != null) {
            stmt.bindLong(10, gotoType);
        }

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(11, link);
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(12, appId);
        }

        String originId = entity.getOriginId();
        if (originId != null) {
            stmt.bindString(13, originId);
        }

        String businessData = entity.getBusinessData();
        if (businessData != null) {
            stmt.bindString(14, businessData);
        }

        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(15, section);
        }

        String lastShowTime = entity.getLastShowTime();
        if (lastShowTime != null) {
            stmt.bindString(16, lastShowTime);
        }
        // The two counters are primitives, so they are bound unconditionally, and a count of zero
        // is stored as 0 rather than NULL.
        stmt.bindLong(17, entity.getOneDayShowedTimes());
        stmt.bindLong(18, entity.getTotalShowedTimes());

        String sourcePath = entity.getSourcePath();
        if (sourcePath != null) {
            stmt.bindString(19, sourcePath);
        }
        // Also primitive and bound every time, as the last of the 20 parameters.
        stmt.bindLong(20, entity.getSourceDownLoadId());
    }

    /**
     * Mirrors the DatabaseStatement overload for a plain Android SQLiteStatement, and both must
     * bind the same values at the same indexes. For example, lastShowTime comes from ordinal 15
     * and binds at 16.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SplashAdvertising entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String imgPopupUrl = entity.getImgPopupUrl();
        if (imgPopupUrl != null) {
            stmt.bindString(2, imgPopupUrl);
        }

        Integer uploadFileType = entity.getUploadFileType();
        if (uploadFileType != null) {
            stmt.bindLong(3, uploadFileType);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(4, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(5, endTime);
        }

        String showStartTime = entity.getShowStartTime();
        if (showStartTime != null) {
            stmt.bindString(6, showStartTime);
        }

        String showEndTime = entity.getShowEndTime();
        if (showEndTime != null) {
            stmt.bindString(7, showEndTime);
        }

        Integer maxEveryday = entity.getMaxEveryday();
        if (maxEveryday != null) {
            stmt.bindLong(8, maxEveryday);
        }

        Integer maxEveryone = entity.getMaxEveryone();
        if (maxEveryone != null) {
            stmt.bindLong(9, maxEveryone);
        }

        Integer gotoType = entity.getGotoType();
        if (gotoType != null) {
            stmt.bindLong(10, gotoType);
        }

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(11, link);
        }

        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(12, appId);
        }

        String originId = entity.getOriginId();
        if (originId != null) {
            stmt.bindString(13, originId);
        }

        String businessData = entity.getBusinessData();
        if (businessData != null) {
            stmt.bindString(14, businessData);
        }

        String section = entity.getSection();
        if (section != null) {
            stmt.bindString(15, section);
        }

        String lastShowTime = entity.getLastShowTime();
        if (lastShowTime != null) {
            stmt.bindString(16, lastShowTime);
        }
        stmt.bindLong(17, entity.getOneDayShowedTimes());
        stmt.bindLong(18, entity.getTotalShowedTimes());

        String sourcePath = entity.getSourcePath();
        if (sourcePath != null) {
            stmt.bindString(19, sourcePath);
        }
        stmt.bindLong(20, entity.getSourceDownLoadId());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads only the ID column at offset + 0, so a caller can get a row's key without building
        // the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public SplashAdvertising readEntity(Cursor cursor, int offset) {
        // Builds a new object through the all-fields constructor in ordinal order. Each nullable
        // column is checked with isNull first, so a NULL cell becomes Java null instead of going
        // through getString or getInt. offset is where these twenty columns begin in the row; with
        // offset 3, for example, gotoType is read from column 12.
        SplashAdvertising entity = new SplashAdvertising( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imgPopupUrl
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // uploadFileType
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // startTime
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // endTime
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // showStartTime
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // showEndTime
                cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // maxEveryday
                cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // maxEveryone
                cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // gotoType
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // link
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // appId
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // originId
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // businessData
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // section
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // lastShowTime
                cursor.getInt(offset + 16), // oneDayShowedTimes
                cursor.getInt(offset + 17), // totalShowedTimes
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // sourcePath
                cursor.getLong(offset + 19) // sourceDownLoadId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, SplashAdvertising entity, int offset) {
        // Refreshes an existing instance in place by setting all twenty fields from the row,
        // including the id. A NULL cell in a nullable column sets that field to null rather than
        // leaving the old value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setImgPopupUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUploadFileType(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setStartTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShowStartTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setShowEndTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMaxEveryday(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setMaxEveryone(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setGotoType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setLink(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setAppId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setOriginId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setBusinessData(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setSection(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLastShowTime(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setOneDayShowedTimes(cursor.getInt(offset + 16));
        entity.setTotalShowedTimes(cursor.getInt(offset + 17));
        entity.setSourcePath(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSourceDownLoadId(cursor.getLong(offset + 19));
    }

    @Override
    protected final String updateKeyAfterInsert(SplashAdvertising entity, long rowId) {
        // rowId is ignored because the key is the text ID the caller supplied, so after an insert
        // the entity's own id is returned unchanged.
        return entity.getId();
    }

    @Override
    public String getKey(SplashAdvertising entity) {
        // A null entity yields a null key rather than an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SplashAdvertising entity) {
        // The entity must be non-null here, and it counts as keyed whenever its id is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
