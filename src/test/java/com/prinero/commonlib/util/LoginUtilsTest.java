package com.prinero.commonlib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.OthermodelVo;
import com.prinero.commonlib.db.bean.PayPermissionBean;
import com.prinero.commonlib.db.bean.RoleVoBean;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.test.AppTestCase;

import org.junit.Test;

public class LoginUtilsTest extends AppTestCase {

    @Test
    public void logoutClearsTheSessionAndOpensTheLoginOfItsType() {
        login(2, "https://bwebapp.example/");
        SharePreferenceUtil.setClubName("Club");
        SharePreferenceUtil.setPhone("13800000000");
        DBManager db = DBManager.getInstance();
        db.insertOrReplacePayPermission(new PayPermissionBean());
        db.insertOrReplaceOthermodelVo(new OthermodelVo());
        db.insertOrReplaceRoleVoBean(new RoleVoBean());

        new LoginUtils().exitLogin(app);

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
