/*
 * Follows a phone change for a phone bound to several clubs. ExchangeBindPhoneActivity asks
 * whether the stored phone has more than one binding, shows a popup, and with "replace all" chosen
 * starts UnBindPhoneActivity. That screen sends SMS codes to the old and the new phone and posts
 * the rebinding with both codes and replaceAll. Logout and the account login follow.
 */
package com.prinero.commonlib.ui.exchangebindphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.prinero.commonlib.R;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.test.AppTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ExchangeBindPhoneActivityTest extends AppTestCase {

    @Test
    public void changingThePhoneBoundToSeveralClubsRebindsAllAndLogsOut() throws Exception {
        login(1, "https://bwebapp.example/");
        // The stored phone is the old number the whole flow rebinds from.
        SharePreferenceUtil.setPhone("13800000000");
        // The answer hasMultipleBind true is what makes the choice popup appear.
        server.ok("/staff-account/mobile/rebinding/multiple", "{\"hasMultipleBind\":true}");
        server.ok("/user/send_sms_code", "{}");
        server.ok("/staff-account/mobile/rebinding", "{}");

        ExchangeBindPhoneActivity exchange = Robolectric.setupActivity(ExchangeBindPhoneActivity.class);
        exchange.findViewById(R.id.tv_exchange_phone).performClick();
        // This request is form-encoded as mobile=<phone>, so removing the key leaves the number.
        assertEquals("13800000000", server.take("/staff-account/mobile/rebinding/multiple").getBody().readUtf8()
                .replace("mobile=", ""));
        // The popup opens after the answer arrives, so the test waits for it.
        Await.until(() -> exchange.getAlertReplaceBindClubPhonePop().isShowing());
        // Choosing replace-all and confirming leads to the unbind screen with isReplaceAll set.
        exchange.getAlertReplaceBindClubPhonePop().getContentView().findViewById(R.id.rb_replace_all).performClick();
        exchange.getAlertReplaceBindClubPhonePop().getContentView().findViewById(R.id.tv_pop_confirm).performClick();

        // The unbind screen is started from the confirm handler, so the test waits until an intent
        // is queued.
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent unbind = shadowOf(app).getNextStartedActivity();
        assertEquals(UnBindPhoneActivity.class.getName(), unbind.getComponent().getClassName());
        UnBindPhoneActivity activity = Robolectric.buildActivity(UnBindPhoneActivity.class, unbind).setup().get();
        assertTrue(activity.isReplaceAll);
        // Opening the unbind screen sends a code to the old phone at once, without a click.
        assertEquals("13800000000", server.take("/user/send_sms_code").getRequestUrl().queryParameter("cellPhone"));

        ((EditText) activity.findViewById(R.id.et_oldcode)).setText("1111");
        ((EditText) activity.findViewById(R.id.et_phone)).setText("13900000000");
        activity.findViewById(R.id.tv_getnewcode).performClick();
        // The second code goes to the new phone typed into et_phone.
        assertEquals("13900000000", server.take("/user/send_sms_code").getRequestUrl().queryParameter("cellPhone"));
        ((EditText) activity.findViewById(R.id.et_newcode)).setText("2222");
        activity.findViewById(R.id.tv_exchange_phone).performClick();

        // The body pairs each phone with its code, for example old 13800000000 with 1111 and new
        // 13900000000 with 2222.
        JSONObject body = new JSONObject(server.take("/staff-account/mobile/rebinding").getBody().readUtf8());
        assertEquals("13800000000", body.getJSONObject("originalBind").getString("mobile"));
        assertEquals("1111", body.getJSONObject("originalBind").getString("verificationCode"));
        assertEquals("13900000000", body.getJSONObject("newBind").getString("mobile"));
        assertEquals("2222", body.getJSONObject("newBind").getString("verificationCode"));
        assertTrue(body.getBoolean("replaceAll"));
        // A successful rebinding ends the session, so the stored user is removed before the
        // account login opens.
        Await.until(() -> DBManager.getInstance().queryUser() == null);
        assertEquals("com.prinero.club_account_login", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(DBManager.getInstance().queryUser());
    }
}
