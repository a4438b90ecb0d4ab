/*
 * Maps RoleVoBean objects to rows of the ROLE_VO_BEAN table for greenDAO's AbstractDao.
 * AbstractDao calls createTable or dropTable to manage the schema, bindValues to write the four
 * fields into insert or update statements, and readEntity to turn cursor rows back into objects.
 * The table has no primary key, so the key type is Void and every key method reports that no key
 * exists. Column position is one shared contract: the Properties ordinals, the CREATE TABLE text,
 * the 1-based bind indexes and the 0-based cursor offsets must change together.
 */
package com.prinero.commonlib.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.prinero.commonlib.db.bean.RoleVoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RoleVoBeanDao extends AbstractDao<RoleVoBean, Void> {

    public static final String TABLENAME = "ROLE_VO_BEAN";

    /**
     * Properties of entity RoleVoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is a primitive int, so its column is NOT NULL and is always written and read
         * without a null check. The three String properties may hold null.
         */
        public final static Property Classification = new Property(0, int.class, "classification", false, "CLASSIFICATION");
        public final static Property RoleCode = new Property(1, String.class, "roleCode", false, "ROLE_CODE");
        public final static Property RoleId = new Property(2, String.class, "roleId", false, "ROLE_ID");
        public final static Property RoleName = new Property(3, String.class, "roleName", false, "ROLE_NAME");
    }

    ;


    public RoleVoBeanDao(DaoConfig config) {
        super(config);
    }

    public RoleVoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ROLE_VO_BEAN\" (" + //
                "\"CLASSIFICATION\" INTEGER NOT NULL ," + // 0: classification
                "\"ROLE_CODE\" TEXT," + // 1: roleCode
                "\"ROLE_ID\" TEXT," + // 2: roleId
                "\"ROLE_NAME\" TEXT);"); // 3: roleName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ROLE_VO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RoleVoBean entity) {
        // Clearing comes first because the statement is reused and null fields are skipped rather
        // than bound. An unbound parameter is NULL in SQLite, but a leftover binding would carry
        // the previous entity's value into this row.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getClassification());

        String roleCode = entity.getRoleCode();
        if (roleCode != null) {
            stmt.bindString(2, roleCode);
        }

        String roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindString(3, roleId);
        }

        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(4, roleName);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but for a raw Android SQLiteStatement,
     * and the two must stay identical. For example, roleName is property ordinal 3, bind index 4
     * and cursor column offset + 3.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RoleVoBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getClassification());

        String roleCode = entity.getRoleCode();
        if (roleCode != null) {
            stmt.bindString(2, roleCode);
        }

        String roleId = entity.getRoleId();
        if (roleId != null) {
            stmt.bindString(3, roleId);
        }

        String roleName = entity.getRoleName();
        if (roleName != null) {
            stmt.bindString(4, roleName);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // No key column exists, so there is nothing to read from the row.
        return null;
    }

    @Override
    public RoleVoBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row, which lets the same code
        // read them after other columns. isNull keeps a SQL NULL as Java null for the three text
        // fields.
        RoleVoBean entity = new RoleVoBean( //
                cursor.getInt(offset + 0), // classification
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // roleCode
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // roleId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // roleName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RoleVoBean entity, int offset) {
        // Overwrites every field of an existing object in place, using the same column order as
        // the constructor path above.
        entity.setClassification(cursor.getInt(offset + 0));
        entity.setRoleCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoleId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoleName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Void updateKeyAfterInsert(RoleVoBean entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(RoleVoBean entity) {
        return null;
    }

    @Override
    public boolean hasKey(RoleVoBean entity) {
        // Always false, because RoleVoBean has no key. AbstractDao.save decides between update and
        // insert with this check, so it will always insert.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
