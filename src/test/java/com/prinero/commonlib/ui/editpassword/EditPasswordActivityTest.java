/*
 * Fills EditPasswordActivity's three password fields and sends the change. It then checks that the
 * request posts the stored club account with the old and new passwords. Afterwards the stored user
 * and login type are cleared, and the account login screen opens.
 */
package com.prinero.commonlib.ui.editpassword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.prinero.commonlib.R;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.test.AppTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.RecordedRequest;

public class EditPasswordActivityTest extends AppTestCase {

    @Test
    public void changingThePasswordPostsItForTheLoginTypeAndLogsOut() throws Exception {
        // Type 1 is the account login, whose stored account name is "club01".
        login(1, "https://bwebapp.example/");
        server.ok("/staff-account/password/modify", "{}");
        EditPasswordActivity activity = Robolectric.setupActivity(EditPasswordActivity.class);
        ((EditText) activity.findViewById(R.id.et_password)).setText("old123");
        ((EditText) activity.findViewById(R.id.et_passwd)).setText("new456");
        ((EditText) activity.findViewById(R.id.et_re_passwd)).setText("new456");
        // The old password and both copies of the new one are filled in before sending.
        activity.findViewById(R.id.btn_send).performClick();

        RecordedRequest request = server.take("/staff-account/password/modify");
        assertEquals("token-1", request.getHeader("token"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        // For this login type, the username in the body is the club account.
        assertEquals("club01", body.getString("username"));
        assertEquals("old123", body.getString("originalPwd"));
        assertEquals("new456", body.getString("newPwd"));

        // After a successful change, the user is logged out, which the wait observes as the stored
        // user disappearing.
        Await.until(() -> DBManager.getInstance().queryUser() == null);
        // Logout resets the login type to 0.
        assertEquals(0, SharePreferenceUtil.getLoginType());
        assertEquals("com.prinero.club_account_login", shadowOf(app).getNextStartedActivity().getAction());
    }
}
