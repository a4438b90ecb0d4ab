/*
 * Checks LoginUtils.exitLogin and the code-3 path. Logging out clears the stored user and the pay
 * permission, other-model and role tables, the club name and phone, and the login type, and sets
 * the cleared-user flag. It then starts the login of the former type in a new, cleared task. The
 * second test reaches the same end from a coach screen whose request is answered with code 3.
 */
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
import com.prinero.single_coach_module.ui.main.mine.invitation2share.InvitationRecordsActivity;
import com.prinero.test.AppTestCase;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginUtilsTest extends AppTestCase {

    @Test
    public void logoutClearsTheSessionAndOpensTheLoginOfItsType() {
        login(2, "https://bwebapp.example/");
        SharePreferenceUtil.setClubName("Club");
        SharePreferenceUtil.setPhone("13800000000");
        DBManager db = DBManager.getInstance();
        // Rows are stored in each table so that clearing them shows as a count of zero.
        db.insertOrReplacePayPermission(new PayPermissionBean());
        db.insertOrReplaceOthermodelVo(new OthermodelVo());
        db.insertOrReplaceRoleVoBean(new RoleVoBean());

        // Called with the application context, not an activity.
        new LoginUtils().exitLogin(app);

        assertNull(db.queryUser());
        assertNull(db.queryPayPermission());
        // These two tables are read through their DAOs because the checks count rows.
        assertEquals(0, db.getmDaoSession().getOthermodelVoDao().count());
        assertEquals(0, db.getmDaoSession().getRoleVoBeanDao().count());
        assertEquals("", SharePreferenceUtil.getClubName());
        assertEquals("", SharePreferenceUtil.getPhone());
        assertTrue(SharePreferenceUtil.isHasClearUserInfo());
        assertEquals(0, SharePreferenceUtil.getLoginType());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.prinero.club_phone_login", login.getAction());
        // Only these two flags are compared, so any other flags on the intent do not matter.
        // Starting from the application context needs a new task, and clearing the task drops
        // screens under the login.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** An independent coach's screen told the token expired (code 3) ends the session from the app context. */
    @Test
    public void anExpiredTokenOpensTheIndependentCoachLogin() {
        login(3, "https://bwebapp.coachapp.example/");
        // The request host is the same host the login stored, so the screen's request reaches the
        // test server.
        SharePreferenceUtil.setWorkSpaceToPosHostUrl("https://bwebapp.coachapp.example/");
        // The invitation-records request is answered with code 3, the token-invalid code.
        server.on("/user/referrenrn/getInvitedToRevord", 3, "token invalid", "null");
        // Opening the screen sends that request without any click.
        Robolectric.buildActivity(InvitationRecordsActivity.class).setup();

        // Resetting the login type is what the wait watches; the user check and the started intent
        // follow.
        Await.until(() -> SharePreferenceUtil.getLoginType() == 0);
        assertNull(DBManager.getInstance().queryUser());
        Intent login = shadowOf(app).getNextStartedActivity();
        // Login type 3 picks the independent coach login.
        assertEquals("com.prinero.single_coach_login", login.getAction());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
