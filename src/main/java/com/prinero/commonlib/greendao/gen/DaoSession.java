/*
 * Per-session container holding one DAO for each of the five entity types. The constructor clones
 * each DaoConfig from the map DaoMaster supplies and gives each clone an identity scope of the
 * requested type. It then builds each DAO on its clone and registers it under its entity class, so
 * each session gets its own scopes. clear empties those five scopes without touching the database.
 */
package com.prinero.commonlib.greendao.gen;

import com.prinero.commonlib.db.bean.OthermodelVo;
import com.prinero.commonlib.db.bean.PayPermissionBean;
import com.prinero.commonlib.db.bean.RoleVoBean;
import com.prinero.commonlib.db.bean.SplashAdvertising;
import com.prinero.commonlib.db.bean.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Kept as fields so that clear can reach each DAO's identity scope after construction.
     */
    private final DaoConfig othermodelVoDaoConfig;
    private final DaoConfig payPermissionBeanDaoConfig;
    private final DaoConfig roleVoBeanDaoConfig;
    private final DaoConfig splashAdvertisingDaoConfig;
    private final DaoConfig userDaoConfig;

    private final OthermodelVoDao othermodelVoDao;
    private final PayPermissionBeanDao payPermissionBeanDao;
    private final RoleVoBeanDao roleVoBeanDao;
    private final SplashAdvertisingDao splashAdvertisingDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from changing the DaoConfig held in DaoMaster's shared
        // map. If the DAO class was never registered, get returns null and the clone call throws a
        // NullPointerException.
        othermodelVoDaoConfig = daoConfigMap.get(OthermodelVoDao.class).clone();
        othermodelVoDaoConfig.initIdentityScope(type);

        payPermissionBeanDaoConfig = daoConfigMap.get(PayPermissionBeanDao.class).clone();
        payPermissionBeanDaoConfig.initIdentityScope(type);

        roleVoBeanDaoConfig = daoConfigMap.get(RoleVoBeanDao.class).clone();
        roleVoBeanDaoConfig.initIdentityScope(type);

        splashAdvertisingDaoConfig = daoConfigMap.get(SplashAdvertisingDao.class).clone();
        splashAdvertisingDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has an identity scope, because the DAO takes the
        // config it is given.
        othermodelVoDao = new OthermodelVoDao(othermodelVoDaoConfig, this);
        payPermissionBeanDao = new PayPermissionBeanDao(payPermissionBeanDaoConfig, this);
        roleVoBeanDao = new RoleVoBeanDao(roleVoBeanDaoConfig, this);
        splashAdvertisingDao = new SplashAdvertisingDao(splashAdvertisingDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Maps each entity class to its DAO, so the base session's generic entity calls can find
        // the right DAO from an entity's class.
        registerDao(OthermodelVo.class, othermodelVoDao);
        registerDao(PayPermissionBean.class, payPermissionBeanDao);
        registerDao(RoleVoBean.class, roleVoBeanDao);
        registerDao(SplashAdvertising.class, splashAdvertisingDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * Only drops cached entity references held by the identity scopes; rows in the database stay
     * as they are.
     */
    public void clear() {
        othermodelVoDaoConfig.clearIdentityScope();
        payPermissionBeanDaoConfig.clearIdentityScope();
        roleVoBeanDaoConfig.clearIdentityScope();
        splashAdvertisingDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public OthermodelVoDao getOthermodelVoDao() {
        return othermodelVoDao;
    }

    public PayPermissionBeanDao getPayPermissionBeanDao() {
        return payPermissionBeanDao;
    }

    public RoleVoBeanDao getRoleVoBeanDao() {
        return roleVoBeanDao;
    }

    public SplashAdvertisingDao getSplashAdvertisingDao() {
        return splashAdvertisingDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
