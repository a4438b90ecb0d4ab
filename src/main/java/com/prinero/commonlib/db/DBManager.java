/*
 * Opens one greenDAO session over the commonlib database and wraps four tables (user, pay
 * permission, other modules, role) with replace and clear calls; user and pay permission also have
 * a read. Each replace runs a delete-all and a single insert inside runInTx, so the table is never
 * left empty between the two steps, and an insert that throws rolls back the delete as well.
 * Readers go through first, which turns an empty table into null, so a null return means nothing
 * has been saved or the table was cleared.
 */
package com.prinero.commonlib.db;

import android.content.Context;

import com.prinero.commonlib.db.bean.OthermodelVo;
import com.prinero.commonlib.db.bean.PayPermissionBean;
import com.prinero.commonlib.db.bean.RoleVoBean;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.greendao.gen.DaoMaster;
import com.prinero.commonlib.greendao.gen.DaoSession;
import com.prinero.commonlib.greendao.gen.OthermodelVoDao;
import com.prinero.commonlib.greendao.gen.PayPermissionBeanDao;
import com.prinero.commonlib.greendao.gen.RoleVoBeanDao;
import com.prinero.commonlib.greendao.gen.UserDao;

import java.util.List;

/**
 * 公共数据库：登录用户、角色、付费解锁状态和其他模块开关。
 * <p>
 * None of these tables has a primary key, so "insertOrReplace" empties the table and inserts the
 * new row in one transaction; each table holds at most one row. init must run before getInstance.
 */
public class DBManager {
    private static final String DB_NAME = "commonlib.db";
    private static DBManager instance;

    private final DaoSession mDaoSession;

    /**
     * Holds only the application context, so the singleton keeps no Activity alive. DevOpenHelper
     * is greenDAO's development helper: on a schema version change it drops and recreates every
     * table, so stored rows do not survive an upgrade.
     */
    private DBManager(Context context) {
        DaoMaster.DevOpenHelper helper =
                new DaoMaster.DevOpenHelper(context.getApplicationContext(), DB_NAME);
        mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; every later call keeps
     * the first instance and ignores its own context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DBManager(context);
        }
    }

    /**
     * Returns null until init has run, so callers that reach this before application start-up get
     * null rather than an instance.
     */
    public static DBManager getInstance() {
        return instance;
    }

    public DaoSession getmDaoSession() {
        return mDaoSession;
    }

    /**
     * 当前登录用户，未登录时为 null
     */
    public User queryUser() {
        // The one-row rule that the replace methods keep makes the first row the only row.
        return first(mDaoSession.getUserDao().loadAll());
    }

    public void insertOrReplaceUser(final User user) {
        final UserDao dao = mDaoSession.getUserDao();
        // The delete and the insert commit together; if insert throws, the old user row stays in
        // place.
        mDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
                dao.insert(user);
            }
        });
    }

    /**
     * Runs without a transaction; afterwards queryUser returns null until the next
     * insertOrReplaceUser.
     */
    public void clearUser() {
        mDaoSession.getUserDao().deleteAll();
    }

    /**
     * 付费解锁状态，未保存时为 null
     */
    public PayPermissionBean queryPayPermission() {
        return first(mDaoSession.getPayPermissionBeanDao().loadAll());
    }

    public void insertOrReplacePayPermission(final PayPermissionBean bean) {
        final PayPermissionBeanDao dao = mDaoSession.getPayPermissionBeanDao();
        mDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
                dao.insert(bean);
            }
        });
    }

    public void clearPayPermission() {
        mDaoSession.getPayPermissionBeanDao().deleteAll();
    }

    public void insertOrReplaceOthermodelVo(final OthermodelVo othermodelVo) {
        final OthermodelVoDao dao = mDaoSession.getOthermodelVoDao();
        mDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
                dao.insert(othermodelVo);
            }
        });
    }

    public void clearOthermodelVo() {
        mDaoSession.getOthermodelVoDao().deleteAll();
    }

    public void insertOrReplaceRoleVoBean(final RoleVoBean roleVoBean) {
        final RoleVoBeanDao dao = mDaoSession.getRoleVoBeanDao();
        mDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                dao.deleteAll();
                dao.insert(roleVoBean);
            }
        });
    }

    public void clearRoleVoBean() {
        mDaoSession.getRoleVoBeanDao().deleteAll();
    }

    /**
     * Returns null for a null or empty list and otherwise element 0. Example: a table holding one
     * row gives that row, and an empty table gives null.
     */
    private static <T> T first(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }
}
