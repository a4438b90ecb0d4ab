/*
 * Runs HttpManager.queryCustomerServiceWx against the test server and records what reaches a
 * ResultJSONObjectObserver. Code 0 hands the data object to onSuccess, and any other code hands
 * msg to onFail. Code 3 also removes the stored user and opens the phone login, and a failed
 * request reaches onFail. With no stored token, nothing is sent and the account login opens
 * instead.
 */
package com.prinero.commonlib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.Lifecycle;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.net.httpmanager.HttpManager;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver;
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity;
import com.prinero.test.AppTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The envelope {code, msg, data} as the observers read it, and the calls made without a token. */
public class ResponseObserverTest extends AppTestCase {
    private static final String PATH = "/getCustomerServiceInfo";
    private Lifecycle lifecycle;
    /**
     * One-element arrays let the anonymous observer's callbacks store their results. JUnit builds
     * a new instance for each test method, so both arrays start null in every test.
     */
    private final JSONObject[] data = new JSONObject[1];
    private final String[] failure = new String[1];

    @Before
    public void screen() {
        // A fully started screen gives the Lifecycle the observer is bound to, built again before
        // each test.
        lifecycle = Robolectric.setupActivity(SelectRoleToLoginActivity.class).getLifecycle();
    }

    private void call() {
        HttpManager.queryCustomerServiceWx(new ResultJSONObjectObserver(lifecycle) {
            @Override
            public void onSuccess(JSONObject result) {
                data[0] = result;
            }

            @Override
            public void onFail(String msg) {
                failure[0] = msg;
            }
        });
    }

    @Test
    public void codeZeroHandsTheDataToOnSuccess() throws Exception {
        login(2, "https://bwebapp.example/");
        server.ok(PATH, "{\"csWxId\":\"w1\"}");
        call();
        // The callback comes later than call() returns, so the test waits for it before asserting.
        Await.until(() -> data[0] != null);
        assertEquals("w1", data[0].getString("csWxId"));
        assertNull(failure[0]);
    }

    @Test
    public void anotherCodeHandsTheMessageToOnFail() {
        login(2, "https://bwebapp.example/");
        // Code 5 with the message "no service" and a null data field.
        server.on(PATH, 5, "no service", "null");
        call();
        Await.until(() -> failure[0] != null);
        assertEquals("no service", failure[0]);
        // A failing code other than 3 leaves the stored user in place.
        assertNotNull(DBManager.getInstance().queryUser());
    }

    @Test
    public void codeThreeMeansTheTokenIsInvalidAndLogsOut() {
        login(2, "https://bwebapp.example/");
        server.on(PATH, 3, "token invalid", "null");
        call();
        // The failure callback and the removal of the user can happen in either order, so the wait
        // covers both.
        Await.until(() -> failure[0] != null && DBManager.getInstance().queryUser() == null);
        // Login type 2 picks the phone login, not the account login.
        assertEquals("com.prinero.club_phone_login", shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void aNetworkErrorReachesOnFail() {
        login(2, "https://bwebapp.example/");
        // No reply is registered for PATH here, so the request itself fails and must still reach
        // onFail.
        call();
        Await.until(() -> failure[0] != null);
        assertNull(data[0]);
    }

    @Test
    public void withoutAStoredTokenNothingIsSentAndTheLoginOpens() throws Exception {
        // Only a login type is set, with no logged-in user or token, so the call stops before
        // sending anything.
        com.prinero.commonlib.prefs.SharePreferenceUtil.setLoginType(1);
        call();
        assertEquals("com.prinero.club_account_login", shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(server.received(PATH));
        assertNull(failure[0]);
    }
}
