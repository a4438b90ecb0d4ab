package com.prinero.commonlib.ui.editpassword;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.prinero.commonlib.R;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.net.httpmanager.retrofit.RetrofitClient;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.test.Await;
import com.prinero.test.ServerStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class EditPasswordActivityTest {
    @Rule
    public ServerStandIn server = new ServerStandIn();

    private Application app;

    @Before
    public void loggedInToTheClub() {
        app = RuntimeEnvironment.getApplication();
        RetrofitClient.init(app);
        DBManager.init(app);
        SharePreferenceUtil.setHostUrl("https://bwebapp.example/");
        SharePreferenceUtil.setLoginType(1);
        User user = new User();
        user.setToken("token-1");
        user.setAccountName("club01");
        DBManager.getInstance().insertOrReplaceUser(user);
    }

    @Test
    public void changingThePasswordPostsItForTheLoginTypeAndLogsOut() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"ok\",\"data\":{}}"));
        EditPasswordActivity activity = Robolectric.setupActivity(EditPasswordActivity.class);
        ((EditText) activity.findViewById(R.id.et_password)).setText("old123");
        ((EditText) activity.findViewById(R.id.et_passwd)).setText("new456");
        ((EditText) activity.findViewById(R.id.et_re_passwd)).setText("new456");
        activity.findViewById(R.id.btn_send).performClick();

        RecordedRequest request = server.takeRequest();
        assertEquals("/staff-account/password/modify", request.getPath());
        assertEquals("token-1", request.getHeader("token"));
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("club01", body.getString("username"));
        assertEquals("old123", body.getString("originalPwd"));
        assertEquals("new456", body.getString("newPwd"));

        Await.until(() -> DBManager.getInstance().queryUser() == null);
        assertEquals(0, SharePreferenceUtil.getLoginType());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals("com.prinero.club_account_login", login.getAction());
    }
}
