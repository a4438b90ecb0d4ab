/*
 * Follows a phone login by a staff member of two shops onto the shop list, and from there into one
 * shop. shopsAfterPhoneLogin stubs a login reply that carries alternativeShopList, so the login
 * starts the list screen instead of the home. The tests then pick a shop, or find it already
 * ticked from the stored club name. They check that the select-shop call carries that shop's id
 * with the phone and code from the login screen, and that the reply's token and the shop name are
 * stored.
 */
package com.prinero.clubmodule.ui.login.clubphone.selectclub;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.clubmodule.ClubTestCase;
import com.prinero.clubmodule.R;
import com.prinero.clubmodule.ui.login.clubphone.login.ClubPhoneLoginActivity;
import com.prinero.clubmodule.ui.main.ClubMainActivity;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

public class ClubShopListActivityTest extends ClubTestCase {
    private static final String SELECT = "/staff-account/select-shop/login";

    /** A staff member of two shops picks the second after phone login and enters it. */
    @Test
    public void aPickedShopIsEnteredAfterPhoneLogin() throws Exception {
        ClubShopListActivity shops = shopsAfterPhoneLogin();
        RecyclerView rows = shops.findViewById(R.id.rv_store);
        // Rows follow the order of alternativeShopList: index 0 is s1 and index 1 is s2.
        assertEquals("一号店", text(row(rows, 0), R.id.tv_store_name));
        View second = row(rows, 1);
        assertEquals("二号店", text(second, R.id.tv_store_name));
        second.findViewById(R.id.ll_item).performClick();
        // The tick is read from a fresh lookup of row 1 after the click.
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.iv_selected).getVisibility());
        shops.findViewById(R.id.btn_store_login).performClick();

        // The select call sends s2, the id paired with the second name in the stub, together with
        // the phone and code typed on the login screen.
        JSONObject body = json(request(SELECT));
        assertEquals("s2", body.getString("shopId"));
        assertEquals("13800000005", body.getString("mobile"));
        assertEquals("1234", body.getString("verificationCode"));
        Await.until(shops::isFinishing);
        // The stored token comes from the select-shop reply (token-2), not from the earlier login
        // reply (token-0).
        assertEquals("token-2", DBManager.getInstance().queryUser().getToken());
        assertEquals(2, SharePreferenceUtil.getLoginType());
        // The picked shop's name is stored, and the home then shows it.
        assertEquals("二号店", SharePreferenceUtil.getClubName());
        Intent home = nextStarted();
        assertEquals("com.prinero.club_mainactivity", home.getAction());
        ClubMainActivity main = launchResolved(ClubMainActivity.class, home);
        // The test waits until the Work tab's view exists before reading its club name.
        Await.until(() -> main.findViewById(R.id.tv_club_name) != null);
        assertEquals("二号店", text(main.getWindow().getDecorView(), R.id.tv_club_name));
    }

    /** Back on the list after backing out of the bind, the shop chosen before is ticked and is the one sent. */
    @Test
    public void theShopTickedFromTheStoredClubNameIsEntered() throws Exception {
        // Seeding the club name before the list opens should tick the matching row with no click.
        SharePreferenceUtil.setClubName("二号店"); // stored by the choice before the bind
        ClubShopListActivity shops = shopsAfterPhoneLogin();
        RecyclerView rows = shops.findViewById(R.id.rv_store);
        // Unticked rows are INVISIBLE rather than GONE, so they keep the tick's space in the
        // layout.
        assertEquals(View.INVISIBLE, row(rows, 0).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.VISIBLE, row(rows, 1).findViewById(R.id.iv_selected).getVisibility());
        shops.findViewById(R.id.btn_store_login).performClick();

        assertEquals("s2", json(request(SELECT)).getString("shopId"));
        Await.until(shops::isFinishing);
        assertEquals("二号店", SharePreferenceUtil.getClubName());
    }

    /** The shop list a staff member of two shops reaches by phone login. */
    private ClubShopListActivity shopsAfterPhoneLogin() {
        SharePreferenceUtil.setHostUrl(HOST);
        // The reply puts two shops next to loginInfo; this is the stub that sends the phone login
        // to the list.
        server.ok("/staff-account/mobile-login", "{\"loginInfo\":" + account("token-0", false) + ","
                + "\"alternativeShopList\":[{\"id\":\"s1\",\"name\":\"一号店\"},{\"id\":\"s2\",\"name\":\"二号店\"}]}");
        // This stub is registered up front, so the select call is answered whenever a test clicks
        // the shop login button.
        server.ok(SELECT, account("token-2", false));
        ClubPhoneLoginActivity login = launchResolved(ClubPhoneLoginActivity.class, new Intent("com.prinero.club_phone_login"));
        type(login, R.id.et_phone, "13800000005");
        type(login, R.id.et_code, "1234");
        login.findViewById(R.id.btn_commit).performClick();

        Intent list = nextStarted();
        assertEquals("com.prinero.clubshoplistactivity", list.getAction());
        // The list is started with LOGIN_TYPE 2, the same value a phone login stores.
        assertEquals(2, list.getIntExtra("LOGIN_TYPE", 0));
        return launchResolved(ClubShopListActivity.class, list);
    }
}
