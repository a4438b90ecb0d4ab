/*
 * Entry point for the greenDAO database. Its constructor registers the five DAO classes under
 * SCHEMA_VERSION, newSession builds a DaoSession from those registrations, and the static helpers
 * create or drop all five tables in one pass. OpenHelper creates the tables when the database is
 * first made. DevOpenHelper answers any version change by dropping and recreating every table, so
 * stored rows do not survive an upgrade through it.
 */
package com.prinero.commonlib.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the base master and to the open helpers. Raising it makes a helper opening an
     * existing database run onUpgrade.
     */
    public static final int SCHEMA_VERSION = 71;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating an already present table raises an SQL error. onCreate
        // passes false because the open helper calls it only for a newly created database.
        OthermodelVoDao.createTable(db, ifNotExists);
        PayPermissionBeanDao.createTable(db, ifNotExists);
        RoleVoBeanDao.createTable(db, ifNotExists);
        SplashAdvertisingDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        OthermodelVoDao.dropTable(db, ifExists);
        PayPermissionBeanDao.dropTable(db, ifExists);
        RoleVoBeanDao.dropTable(db, ifExists);
        SplashAdvertisingDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // Opens or creates the named database through DevOpenHelper, so a schema version change on
        // this path discards existing data.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registered DAO class gets a DaoConfig in daoConfigMap, which newSession later hands to
     * DaoSession. A DAO class not registered here has no config for the session to look up.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(OthermodelVoDao.class);
        registerDaoClass(PayPermissionBeanDao.class);
        registerDaoClass(RoleVoBeanDao.class);
        registerDaoClass(SplashAdvertisingDao.class);
        registerDaoClass(UserDao.class);
    }

    public DaoSession newSession() {
        // Uses the session identity scope type by default; newSession(type) lets the caller choose
        // another scope type.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS so that a table absent from the old schema does not abort the
            // upgrade. onCreate then rebuilds all five tables at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
