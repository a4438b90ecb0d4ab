/*
 * Maps PayPermissionBean to the PAY_PERMISSION_BEAN table, which has eight NOT NULL INTEGER
 * columns and no primary key. bindValues copies the seven int fields straight into statement slots
 * 1 to 7 and writes allFree as 1 or 0 into slot 8. Both readEntity forms read the same eight
 * columns back in that order, turning a nonzero last column into true. Column order must match
 * across Properties, createTable, bindValues, readEntity and the bean's eight-argument
 * constructor. With Void as the key type, the key methods return null or false, so no key ties a
 * bean to its row.
 */
package com.prinero.commonlib.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinero.commonlib.db.bean.PayPermissionBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "PAY_PERMISSION_BEAN".
*/
public class PayPermissionBeanDao extends AbstractDao<PayPermissionBean, Void> {

    /**
     * Table name that createTable, dropTable and the base DAO use to reach this table.
     */
    public static final String TABLENAME = "PAY_PERMISSION_BEAN";

    /**
     * Properties of entity PayPermissionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its cursor column index, read as offset plus that
         * index, and its last argument is the SQL column name.
         */
        public final static Property ActionEvalStatus = new Property(0, int.class, "actionEvalStatus", false, "ACTION_EVAL_STATUS");
        public final static Property PerfectDimeStatus = new Property(1, int.class, "perfectDimeStatus", false, "PERFECT_DIME_STATUS");
        public final static Property SportPerfStatus = new Property(2, int.class, "sportPerfStatus", false, "SPORT_PERF_STATUS");
        public final static Property StaticAsseStatus = new Property(3, int.class, "staticAsseStatus", false, "STATIC_ASSE_STATUS");
        public final static Property PhysFitnEvalStatus = new Property(4, int.class, "physFitnEvalStatus", false, "PHYS_FITN_EVAL_STATUS");
        public final static Property BodyCompositionStatus = new Property(5, int.class, "bodyCompositionStatus", false, "BODY_COMPOSITION_STATUS");
        /**
         * Declared int.class, so IsTestList is stored and read as a plain integer rather than as a
         * 1-or-0 boolean.
         */
        public final static Property IsTestList = new Property(6, int.class, "isTestList", false, "IS_TEST_LIST");
        /**
         * The only boolean property; it is stored as 1 or 0 in an INTEGER column.
         */
        public final static Property AllFree = new Property(7, boolean.class, "allFree", false, "ALL_FREE");
    }


    public PayPermissionBeanDao(DaoConfig config) {
        super(config);
    }
    
    public PayPermissionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone; with false, creating it again
        // raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PAY_PERMISSION_BEAN\" (" +
                "\"ACTION_EVAL_STATUS\" INTEGER NOT NULL ," + // 0: actionEvalStatus
                "\"PERFECT_DIME_STATUS\" INTEGER NOT NULL ," + // 1: perfectDimeStatus
                "\"SPORT_PERF_STATUS\" INTEGER NOT NULL ," + // 2: sportPerfStatus
                "\"STATIC_ASSE_STATUS\" INTEGER NOT NULL ," + // 3: staticAsseStatus
                "\"PHYS_FITN_EVAL_STATUS\" INTEGER NOT NULL ," + // 4: physFitnEvalStatus
                "\"BODY_COMPOSITION_STATUS\" INTEGER NOT NULL ," + // 5: bodyCompositionStatus
                "\"IS_TEST_LIST\" INTEGER NOT NULL ," + // 6: isTestList
                "\"ALL_FREE\" INTEGER NOT NULL );"); // 7: allFree
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps a drop on a missing table from raising an error; without it, the drop
        // fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAY_PERMISSION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PayPermissionBean entity) {
        // Clearing first keeps no value from a previously bound entity on a reused statement. All
        // eight slots are then set.
        stmt.clearBindings();
        // Each int getter widens to long for bindLong, so any int value, including a negative one,
        // is stored unchanged. For example, actionEvalStatus 2 binds slot 1 to 2.
        stmt.bindLong(1, entity.getActionEvalStatus());
        stmt.bindLong(2, entity.getPerfectDimeStatus());
        stmt.bindLong(3, entity.getSportPerfStatus());
        stmt.bindLong(4, entity.getStaticAsseStatus());
        stmt.bindLong(5, entity.getPhysFitnEvalStatus());
        // Body composition takes slot 6 and the test-list value slot 7, matching Property ordinals
        // 5 and 6 plus one.
        stmt.bindLong(6, entity.getBodyCompositionStatus());
        stmt.bindLong(7, entity.getIsTestList());
        // allFree true binds slot 8 to 1, and false binds it to 0.
        stmt.bindLong(8, entity.getAllFree() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PayPermissionBean entity) {
        // Same eight bindings as above, for the platform SQLiteStatement instead of greenDAO's
        // DatabaseStatement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getActionEvalStatus());
        stmt.bindLong(2, entity.getPerfectDimeStatus());
        stmt.bindLong(3, entity.getSportPerfStatus());
        stmt.bindLong(4, entity.getStaticAsseStatus());
        stmt.bindLong(5, entity.getPhysFitnEvalStatus());
        stmt.bindLong(6, entity.getBodyCompositionStatus());
        stmt.bindLong(7, entity.getIsTestList());
        stmt.bindLong(8, entity.getAllFree() ? 1L: 0L);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so nothing is read.
        return null;
    }    

    /** @inheritdoc */
    @Override
    public PayPermissionBean readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 through offset+7 in constructor order. With offset 0, a row
        // (2,1,0,0,0,3,1,1) yields actionEvalStatus 2, bodyCompositionStatus 3, isTestList 1 and
        // allFree true.
        PayPermissionBean entity = new PayPermissionBean(
            cursor.getInt(offset + 0), // actionEvalStatus
            cursor.getInt(offset + 1), // perfectDimeStatus
            cursor.getInt(offset + 2), // sportPerfStatus
            cursor.getInt(offset + 3), // staticAsseStatus
            cursor.getInt(offset + 4), // physFitnEvalStatus
            cursor.getInt(offset + 5), // bodyCompositionStatus
            cursor.getInt(offset + 6), // isTestList
            cursor.getShort(offset + 7) != 0 // allFree
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, PayPermissionBean entity, int offset) {
        // Refreshes an existing bean in place from the same eight columns, in the same order as
        // the constructor path.
        entity.setActionEvalStatus(cursor.getInt(offset + 0));
        entity.setPerfectDimeStatus(cursor.getInt(offset + 1));
        entity.setSportPerfStatus(cursor.getInt(offset + 2));
        entity.setStaticAsseStatus(cursor.getInt(offset + 3));
        entity.setPhysFitnEvalStatus(cursor.getInt(offset + 4));
        entity.setBodyCompositionStatus(cursor.getInt(offset + 5));
        entity.setIsTestList(cursor.getInt(offset + 6));
        // Any nonzero stored value, not only 1, becomes true.
        entity.setAllFree(cursor.getShort(offset + 7) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Void updateKeyAfterInsert(PayPermissionBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /** @inheritdoc */
    @Override
    public Void getKey(PayPermissionBean entity) {
        // Returns null for every bean, since none carries a key.
        return null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(PayPermissionBean entity) {
        // Tells the base DAO that no bean of this type ever has a key.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to the base DAO that beans of this type may be updated.
        return true;
    }

}
