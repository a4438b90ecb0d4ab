package com.prinero.commonlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.OthermodelVo;
import com.prinero.commonlib.db.bean.PayPermissionBean;
import com.prinero.commonlib.db.bean.RoleVoBean;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.prefs.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {
    private Application app;

    @Before
    public void loggedInByClubPhone() {
        app = RuntimeEnvironment.getApplication();
        DBManager.init(app);
        SharePreferenceUtil.setLoginType(2);
        SharePreferenceUtil.setClubName("Club");
        SharePreferenceUtil.setPhone("13800000000");
        User user = new User();
        user.setToken("token-1");
        DBManager.getInstance().insertOrReplaceUser(user);
        DBManager.getInstance().insertOrReplacePayPermission(new PayPermissionBean());
        DBManager.getInstance().insertOrReplaceOthermodelVo(new OthermodelVo());
        DBManager.getInstance().insertOrReplaceRoleVoBean(new RoleVoBean());
    }

    @Test
    public void logoutClearsTheSessionAndOpensTheLoginOfItsType() {
        new LoginUtils().exitLogin(app);

        DBManager db = DBManager.getInstance();
        assertNull(db.queryUser());
        assertNull(db.queryPayPermission());
        assertEquals(0, db.getmDaoSession().getOthermodelVoDao().count());
        assertEquals(0, db.getmDaoSession().getRoleVoBeanDao().count());
        assertEquals("", SharePreferenceUtil.getClubName());
        assertEquals("", SharePreferenceUtil.getPhone());
        assertTrue(SharePreferenceUtil.isHasClearUserInfo());
        assertEquals(0, SharePreferenceUtil.getLoginType());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.prinero.club_phone_login", login.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
