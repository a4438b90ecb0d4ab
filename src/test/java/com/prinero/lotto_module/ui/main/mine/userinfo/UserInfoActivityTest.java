/*
 * Tests the coach profile screen in both roles. With NAME false it is the profile opened from the
 * mine page, and with NAME true it is the form to fill in after login. It also tests the field
 * editor for the nickname and the region. Rows are filled from DETAIL, and regions come from
 * REGIONS. An edit is posted to SAVE, and the editor returns RESULT_CODE with an EditUserBean
 * under EXTRA_NAME. Because each activity is built on its own, the tests pass that result back
 * with receiveResult. The region picker dialog is confirmed through submit, which clicks into the
 * picker's view tree.
 */
package com.prinero.lotto_module.ui.main.mine.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.db.DBManager;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.EditUserBean;
import com.prinero.lotto_module.bean.UserInfoBean;
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.QualificationActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The coach's profile, edited field by field, and the supplement form after login. */
public class UserInfoActivityTest extends CoachAppTestCase {

    static final String DETAIL = "/lottoUser/getCoachDetail";
    static final String SAVE = "/lottoUser/saveLottoCoachDetail";
    static final String REGIONS = "/province";
    /**
     * One province with one city and two districts, with ids 330106 and 330108. These ids are what
     * the region tests expect as reginId.
     */
    static final String REGION_LIST = "{\"dataList\":[{\"provinceName\":\"浙江省\",\"citys\":[{\"cityName\":\"杭州市\","
            + "\"districts\":[{\"id\":330106,\"districtName\":\"西湖区\"},{\"id\":330108,\"districtName\":\"滨江区\"}]}]}]}";
    /** 1990-05-01 at noon UTC. */
    static final long BIRTHDAY = 641563200000L;

    @Test
    public void aChangedNicknameIsSavedShownAndStored() throws Exception {
        loginLotto();
        // gender 2 is shown as 女, and point 30 fills the certification tag's reward text.
        server.ok(DETAIL, "{\"nickName\":\"小李\",\"mobile\":\"13800000000\",\"gender\":2,\"birthday\":\""
                + BIRTHDAY + "\",\"qualityStatus\":1,\"point\":30}");
        server.ok(REGIONS, REGION_LIST);
        server.ok(SAVE, "null");
        Intent fromMine = new Intent(app, UserInfoActivity.class).putExtra(UserInfoActivity.NAME, false);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, fromMine).setup().get();
        RecyclerView rows = profile.findViewById(R.id.recyclerView);

        // Row order on this screen: 0 nickname, 1 mobile, 2 gender, 3 birthday.
        Await.until(() -> "小李".equals(text(row(rows, 0), R.id.tv_value)));
        assertEquals("13800000000", text(row(rows, 1), R.id.tv_value));
        assertEquals("女", text(row(rows, 2), R.id.tv_value));
        assertEquals("1990-05-01", text(row(rows, 3), R.id.tv_value));
        assertEquals("完成资质认证，可奖励30积分", text(profile.getWindow().getDecorView(), R.id.tv_certification_tag));

        row(rows, 0).performClick();
        Intent edit = shadowOf(profile).getNextStartedActivity();
        assertEquals(EditUserInfoActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is built from the intent the profile row started, so it gets the field and
        // the profile the row put into it.
        EditUserInfoActivity editor = Robolectric.buildActivity(EditUserInfoActivity.class, edit).setup().get();
        EditText input = editor.findViewById(R.id.et_input);
        assertEquals("小李", input.getText().toString());
        input.setText("大李");
        editor.findViewById(R.id.tv_commit).performClick();

        // The save sends the whole profile with the one changed field: the new nickName, and the
        // gender and mobile from DETAIL.
        JSONObject saved = body(request(SAVE));
        assertEquals("大李", saved.getString("nickName"));
        assertEquals(2, saved.getInt("gender"));
        assertEquals("13800000000", saved.getString("mobile"));
        Await.until(editor::isFinishing);
        assertEquals(UserInfoActivity.RESULT_CODE, shadowOf(editor).getResultCode());
        // Handing back the editor's result makes the profile update row 0 and the stored user.
        shadowOf(profile).receiveResult(edit, UserInfoActivity.RESULT_CODE, shadowOf(editor).getResultIntent());
        assertEquals("大李", text(row(rows, 0), R.id.tv_value));
        assertEquals("大李", DBManager.getInstance().queryUser().getNickName());
    }

    @Test
    public void aBirthdaySavedAsADateStillFillsTheProfile() throws Exception {
        loginLotto();
        // The birthday editor saves yyyy-MM-dd, not milliseconds.
        server.ok(DETAIL, "{\"nickName\":\"小李\",\"mobile\":\"13800000000\",\"gender\":2,\"birthday\":\"1990-05-01\",\"qualityStatus\":1,\"point\":30}");
        server.ok(REGIONS, REGION_LIST);
        Intent fromMine = new Intent(app, UserInfoActivity.class).putExtra(UserInfoActivity.NAME, false);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, fromMine).setup().get();
        RecyclerView rows = profile.findViewById(R.id.recyclerView);

        Await.until(() -> "小李".equals(text(row(rows, 0), R.id.tv_value)));
        assertEquals("女", text(row(rows, 2), R.id.tv_value));
        // The regions are still requested after the profile loads, even with a yyyy-MM-dd
        // birthday.
        request(REGIONS);
    }

    @Test
    public void aCityWithoutDistrictsIsNotSavedAsARegion() throws Exception {
        loginLotto();
        // The only city has an empty districts list.
        server.ok(REGIONS, "{\"dataList\":[{\"provinceName\":\"广东省\",\"citys\":[{\"cityName\":\"东莞市\",\"districts\":[]}]}]}");
        server.ok(SAVE, "null");
        EditUserBean region = new EditUserBean("地区", "", 2, true, "reginId", "");
        // An empty source profile: every field of the UserInfoBean is null.
        Intent intent = new Intent(app, EditUserInfoActivity.class).putExtra(UserInfoActivity.EXTRA_NAME, region)
                .putExtra(UserInfoActivity.SOURCE_BEAN, new UserInfoBean(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        EditUserInfoActivity editor = Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();

        request(REGIONS);
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The picker opens once the regions arrive, so the test waits for a showing dialog before
        // confirming it.
        submit(ShadowDialog.getLatestDialog());

        // Confirming a city without districts sends no save, and the editor stays open.
        assertFalse(received(SAVE));
        assertFalse(editor.isFinishing());
    }

    @Test
    public void theRegionEditorPicksADistrictFromTheServersList() throws Exception {
        loginLotto();
        server.ok(REGIONS, REGION_LIST);
        server.ok(SAVE, "null");
        EditUserBean region = new EditUserBean("地区", "", 2, true, "reginId", "");
        Intent intent = new Intent(app, EditUserInfoActivity.class).putExtra(UserInfoActivity.EXTRA_NAME, region)
                .putExtra(UserInfoActivity.SOURCE_BEAN, new UserInfoBean(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null));
        EditUserInfoActivity editor = Robolectric.buildActivity(EditUserInfoActivity.class, intent).setup().get();

        request(REGIONS);
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming at the picker's first choice in each column selects 浙江省, 杭州市 and 西湖区, so
        // reginId 330106 is saved.
        submit(ShadowDialog.getLatestDialog());

        assertEquals(330106, body(request(SAVE)).getInt("reginId"));
        Await.until(editor::isFinishing);
        // The returned bean has the three names joined by spaces as its text, and the district id
        // as a string as its value.
        EditUserBean picked = shadowOf(editor).getResultIntent().getParcelableExtra(UserInfoActivity.EXTRA_NAME);
        assertEquals("浙江省 杭州市 西湖区", picked.getText());
        assertEquals("330106", picked.getValue());
    }

    @Test
    public void theSupplementFormAsksForEveryFieldThenSavesAndLeadsToQualification() throws Exception {
        loginLotto();
        // DETAIL has no workYear and no region. coachType "1" matches dictItemId 1, so the type
        // row shows 私教.
        server.ok(DETAIL, "{\"nickName\":\"小李\",\"gender\":1,\"qualityStatus\":0,\"coachType\":\"1\","
                + "\"coachTypeList\":[{\"dictItemId\":1,\"dictItemName\":\"私教\"}]}");
        server.ok(REGIONS, REGION_LIST);
        server.ok(SAVE, "null");
        Intent afterLogin = new Intent(app, UserInfoActivity.class).putExtra(UserInfoActivity.NAME, true);
        UserInfoActivity form = Robolectric.buildActivity(UserInfoActivity.class, afterLogin).setup().get();
        RecyclerView rows = form.findViewById(R.id.recyclerView);

        // Empty years and region get defaults: one year, and a region still to be entered.
        Await.until(() -> "私教".equals(text(row(rows, 2), R.id.tv_value)));
        assertEquals("1年", text(row(rows, 3), R.id.tv_value));
        assertEquals("暂未录入", text(row(rows, 4), R.id.tv_value));
        // The region is still missing, so "next" only shows a toast and sends nothing.
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("请完善教练资料", ShadowToast.getTextOfLatestToast());

        row(rows, 4).performClick();
        Intent edit = shadowOf(form).getNextStartedActivity();
        EditUserBean region = edit.getParcelableExtra(UserInfoActivity.EXTRA_NAME);
        // The region result is put together by hand instead of running the editor, then given back
        // as the editor's result.
        region.setText("浙江省 杭州市 滨江区");
        region.setValue("330108");
        shadowOf(form).receiveResult(edit, UserInfoActivity.RESULT_CODE,
                new Intent().putExtra(UserInfoActivity.EXTRA_NAME, region));
        form.findViewById(R.id.btn_next).performClick();

        // The save carries the chosen region 330108, the default workYear 1 and the coachType "1"
        // from DETAIL.
        JSONObject saved = body(request(SAVE));
        assertEquals("小李", saved.getString("nickName"));
        assertEquals(330108, saved.getInt("reginId"));
        assertEquals(1, saved.getInt("workYear"));
        assertEquals("1", saved.getString("coachType"));
        // After saving, the form opens the qualification screen and finishes.
        started(QualificationActivity.class);
        assertTrue(form.isFinishing());
    }

    /** Confirms the picker at its current choice. */
    static void submit(Dialog picker) {
        // Goes by the picker's view tree: the content view's first child, then its first child,
        // whose third child is the view clicked to confirm. If the picker's layout changes, this
        // clicks a different view or throws.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }
}
