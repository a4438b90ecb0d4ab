/*
 * Opens the settings screen after loginClub and walks its rows: the version label, the password,
 * about and customer service screens, and the role switch that signs the user out first.
 */
package com.prinero.clubmodule.ui.main.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.prinero.clubmodule.ClubTestCase;
import com.prinero.clubmodule.R;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.ui.aboutus.AboutUsActivity;
import com.prinero.commonlib.ui.editpassword.EditPasswordActivity;
import com.prinero.commonlib.ui.qrcode.CustomerServiceWxActivity;
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity;
import com.prinero.commonlib.util.CommonUtil;

import org.junit.Test;

public class SettingActivityTest extends ClubTestCase {

    /** The settings rows open their screens, and switching role signs the user out first. */
    @Test
    public void theSettingsRowsOpenTheirScreensAndSwitchingRoleSignsOut() {
        loginClub();
        SettingActivity activity = launch(SettingActivity.class, new Intent(app, SettingActivity.class));
        // The label joins the app's version name and version code with a single space.
        assertEquals(CommonUtil.getVersionName(app) + " " + CommonUtil.getVersionCode(app),
                text(activity.getWindow().getDecorView(), R.id.tv_version));

        activity.findViewById(R.id.ll_password).performClick();
        // The password screen is started for a result, with request code 1124.
        assertEquals(1124, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals(EditPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.ll_about).performClick();
        assertEquals(AboutUsActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.ll_relatioin_customerservice).performClick();
        assertEquals(CustomerServiceWxActivity.class.getName(), nextStarted().getComponent().getClassName());

        activity.findViewById(R.id.ll_select_role_to_login).performClick();
        Intent role = nextStarted();
        assertEquals(SelectRoleToLoginActivity.class.getName(), role.getComponent().getClassName());
        // NEW_TASK together with CLEAR_TASK starts the role screen in a fresh task and drops the
        // back stack; masking checks both bits whatever other flags are set.
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, role.getFlags() & clear);
        // Signing out finishes the settings screen, resets login type to 0, deletes the user row
        // and empties the stored club name.
        assertTrue(activity.isFinishing());
        assertEquals(0, SharePreferenceUtil.getLoginType());
        assertNull(DBManager.getInstance().queryUser());
        assertEquals("", SharePreferenceUtil.getClubName());
    }
}
