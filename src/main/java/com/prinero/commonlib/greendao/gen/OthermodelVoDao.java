/*
 * Maps OthermodelVo to the OTHERMODEL_VO table, which has four NOT NULL INTEGER columns and no
 * primary key. bindValues writes the four switches as 1 or 0 into statement slots 1 to 4, and both
 * readEntity forms turn any nonzero column value back into true. Column order in Properties,
 * createTable, bindValues and readEntity must agree. Because the key type is Void, readKey, getKey
 * and updateKeyAfterInsert yield null and hasKey returns false, so no key ties an instance to its
 * row.
 */
package com.prinero.commonlib.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinero.commonlib.db.bean.OthermodelVo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "OTHERMODEL_VO".
*/
public class OthermodelVoDao extends AbstractDao<OthermodelVo, Void> {

    public static final String TABLENAME = "OTHERMODEL_VO";

    /**
     * Properties of entity OthermodelVo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column index that readEntity adds to offset. The last
         * argument is the SQL column name used in queries.
         */
        public final static Property FaceRecognition = new Property(0, boolean.class, "faceRecognition", false, "FACE_RECOGNITION");
        public final static Property CoachSchedule = new Property(1, boolean.class, "coachSchedule", false, "COACH_SCHEDULE");
        public final static Property SellerSchedule = new Property(2, boolean.class, "sellerSchedule", false, "SELLER_SCHEDULE");
        public final static Property Reception = new Property(3, boolean.class, "reception", false, "RECEPTION");
    }


    public OthermodelVoDao(DaoConfig config) {
        super(config);
    }
    
    public OthermodelVoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating an existing table does nothing; with false, it raises an
        // SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OTHERMODEL_VO\" (" +
                "\"FACE_RECOGNITION\" INTEGER NOT NULL ," + // 0: faceRecognition
                "\"COACH_SCHEDULE\" INTEGER NOT NULL ," + // 1: coachSchedule
                "\"SELLER_SCHEDULE\" INTEGER NOT NULL ," + // 2: sellerSchedule
                "\"RECEPTION\" INTEGER NOT NULL );"); // 3: reception
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OTHERMODEL_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OthermodelVo entity) {
        // Clearing first keeps no value from a previous entity on a reused statement. All four
        // slots are then set, so none stays unbound.
        stmt.clearBindings();
        // SQLite has no boolean type, so true binds as 1 and false as 0. Statement slots count
        // from 1 while Property ordinals count from 0.
        stmt.bindLong(1, entity.getFaceRecognition() ? 1L: 0L);
        stmt.bindLong(2, entity.getCoachSchedule() ? 1L: 0L);
        stmt.bindLong(3, entity.getSellerSchedule() ? 1L: 0L);
        stmt.bindLong(4, entity.getReception() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OthermodelVo entity) {
        stmt.clearBindings();
        // Same binding as above, for the platform SQLiteStatement instead of greenDAO's
        // DatabaseStatement.
        stmt.bindLong(1, entity.getFaceRecognition() ? 1L: 0L);
        stmt.bindLong(2, entity.getCoachSchedule() ? 1L: 0L);
        stmt.bindLong(3, entity.getSellerSchedule() ? 1L: 0L);
        stmt.bindLong(4, entity.getReception() ? 1L: 0L);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // The table has no key column, so there is nothing to read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public OthermodelVo readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column. Only zero reads as false, so a
        // stored 2 or -1 would also read as true.
        OthermodelVo entity = new OthermodelVo(
            cursor.getShort(offset + 0) != 0, // faceRecognition
            cursor.getShort(offset + 1) != 0, // coachSchedule
            cursor.getShort(offset + 2) != 0, // sellerSchedule
            cursor.getShort(offset + 3) != 0 // reception
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, OthermodelVo entity, int offset) {
        // Refreshes an existing instance in place, using the same column order and the same rule
        // that nonzero means true.
        entity.setFaceRecognition(cursor.getShort(offset + 0) != 0);
        entity.setCoachSchedule(cursor.getShort(offset + 1) != 0);
        entity.setSellerSchedule(cursor.getShort(offset + 2) != 0);
        entity.setReception(cursor.getShort(offset + 3) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(OthermodelVo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(OthermodelVo entity) {
        // Returns null for every entity, since none carries a key.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(OthermodelVo entity) {
        // Tells the base DAO that no entity of this type ever has a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to the base DAO that entities of this type may be updated.
        return true;
    }

}
