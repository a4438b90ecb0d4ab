/*
 * Tests the gift shipping address screen against a stubbed server. Each test stubs the last saved
 * address, the region tree and the gift upload, opens the screen with gift id cg2, and then checks
 * or fills the fields before pressing commit. A saved address should prefill the form and be sent
 * back unchanged. An empty form should be refused until a district is picked from the region
 * dialog and the rest is typed in.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_gift_address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FitnessGiftAddressActivityTest extends SingleTestCase {
    private static final String LAST = "/cpenter/getEnterGiftLastAddress";
    /**
     * The tree holds one province, one city and one district. Its only district id, 330106,
     * matches the reginId of the stubbed last address, so the prefilled region can be resolved to
     * the three names.
     */
    private static final String REGIONS = "{\"dataList\":[{\"provinceName\":\"浙江省\",\"citys\":[{\"cityName\":\"杭州市\","
            + "\"districts\":[{\"id\":330106,\"districtName\":\"西湖区\"}]}]}]}";

    @Test
    public void theLastAddressIsOfferedAndSentForTheGift() throws Exception {
        loginSingleCoach();
        server.ok(LAST, "{\"cpName\":\"王教练\",\"cpPhone\":\"13800000000\",\"content\":\"文三路1号\",\"reginId\":330106}");
        server.ok("/province", REGIONS);
        server.ok("/cpenter/upCoachGifts", "null");
        FitnessGiftAddressActivity address = open();

        assertEquals("token-1", request(LAST).getHeader("token"));
        request("/province");
        // The label is polled because it is filled only after the answers arrive. When it is built
        // from a saved address, the three names are joined with no spaces.
        Await.until(() -> "浙江省杭州市西湖区".equals(text(address.getWindow().getDecorView(), R.id.tv_address_value)));
        assertEquals("王教练", ((EditText) address.findViewById(R.id.et_name)).getText().toString());

        address.findViewById(R.id.btn_commit).performClick();
        JSONObject sent = body(request("/cpenter/upCoachGifts"));
        // cg2 comes from the gift_id extra set in open, not from the stubbed address.
        assertEquals("cg2", sent.getString("coachGiftId"));
        assertEquals("王教练", sent.getString("cpName"));
        assertEquals("13800000000", sent.getString("cpPhone"));
        assertEquals("文三路1号", sent.getString("content"));
        assertEquals(330106, sent.getInt("reginId"));
        Await.until(address::isFinishing);
        // Finishing is polled because the upload answer is handled asynchronously, and the result
        // code is read only after that.
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
    }

    @Test
    public void withoutAPreviousAddressTheCoachPicksTheDistrictAndFillsTheRest() throws Exception {
        loginSingleCoach();
        server.ok(LAST, "{}");
        server.ok("/province", REGIONS);
        server.ok("/cpenter/upCoachGifts", "null");
        FitnessGiftAddressActivity address = open();
        request(LAST);

        ((EditText) address.findViewById(R.id.et_name)).setText("王教练");
        address.findViewById(R.id.btn_commit).performClick();
        // With only the name set, commit is refused with a toast and no upload request reaches the
        // server.
        assertEquals("请完善所有信息", ShadowToast.getTextOfLatestToast());
        assertFalse(received("/cpenter/upCoachGifts"));

        address.findViewById(R.id.cl_address).performClick();
        request("/province");
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        withText(picker.getWindow().getDecorView(), "确定").performClick();
        // Confirming the picker with its default choice picks the only district. The picked label
        // separates the names with spaces, unlike the prefilled label in the first test.
        assertEquals("浙江省 杭州市 西湖区", text(address.getWindow().getDecorView(), R.id.tv_address_value));
        ((EditText) address.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) address.findViewById(R.id.et_address_detail)).setText("文三路1号");
        address.findViewById(R.id.btn_commit).performClick();
        assertEquals(330106, body(request("/cpenter/upCoachGifts")).getInt("reginId"));
    }

    /** As a team or gift page opens it for a gift sent by post. */
    private FitnessGiftAddressActivity open() {
        Intent intent = new Intent(app, FitnessGiftAddressActivity.class).putExtra("gift_id", "cg2");
        return Robolectric.buildActivity(FitnessGiftAddressActivity.class, intent).setup().get();
    }
}
