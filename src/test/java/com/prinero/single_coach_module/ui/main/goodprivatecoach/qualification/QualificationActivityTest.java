/*
 * Checks the qualification form, which is filled from the stored record and the region tree,
 * validated on confirm and then submitted. The form reports through its result intent whether it
 * was filled in. open builds the form with the in-game flag, which decides whether the contact
 * section is shown and required. detail builds the stored record with a given picture list. A
 * coach form with a picture submits; one with no picture, or an in-game form without contact data,
 * shows a toast and sends nothing.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The coach's qualification form, filled from the server and submitted for review. */
public class QualificationActivityTest extends SingleTestCase {

    /**
     * Endpoint paths that the tests stub and read back.
     */
    static final String DETAIL = "/aloneCoach/coachQualityDetailGR2";
    static final String SUBMIT = "/aloneCoach/addCoachQualityRecordGR2";
    static final String REGIONS = "/province";

    @Test
    public void theFormShowsTheStoredQualificationAndSubmitsItForReview() throws Exception {
        loginSingleCoach();
        // A one-branch region tree, province to city to district, holds district 330106 so the
        // stored reginId can be shown as city plus district name.
        server.ok(REGIONS, "{\"dataList\":[{\"provinceName\":\"浙江省\",\"citys\":[{\"cityName\":\"杭州市\","
                + "\"districts\":[{\"id\":330106,\"districtName\":\"西湖区\"}]}]}]}");
        server.ok(DETAIL, detail("[\"q/c1.png\"]"));
        server.ok(SUBMIT, "{}");
        QualificationActivity form = open(false);
        View page = form.getWindow().getDecorView();

        Await.until(() -> "李雷".equals(text(page, R.id.et_name)));
        assertEquals("13800000000", text(page, R.id.et_phone));
        // gender 2 in the record is shown with the female label.
        assertEquals("女", text(page, R.id.tv_gender));
        assertEquals("1990-05-01", text(page, R.id.tv_birthday));
        assertEquals("5", text(page, R.id.tv_working_year));
        // The city label needs both the record and the region tree, so it gets its own wait.
        Await.until(() -> "杭州市西湖区".equals(text(page, R.id.tv_city)));
        // A coach fills no contact, unlike a match entrant.
        assertEquals(View.GONE, page.findViewById(R.id.cl_contact).getVisibility());

        page.findViewById(R.id.btn_confirm).performClick();
        // Confirm sends the stored values back; gender, identType, knowFromCode, reginId and
        // workYear are compared as strings even though the record held numbers.
        JSONObject body = body(request(SUBMIT));
        assertEquals("李雷", body.getString("name"));
        assertEquals("2", body.getString("gender"));
        assertEquals("1990-05-01", body.getString("birthday"));
        assertEquals("330102199005010022", body.getString("idcard"));
        assertEquals("q/f.png", body.getString("idcardPicFront"));
        assertEquals("q/b.png", body.getString("idcardPicBack"));
        assertEquals("1", body.getString("identType"));
        assertEquals("2", body.getString("knowFromCode"));
        assertEquals("330106", body.getString("reginId"));
        assertEquals("5", body.getString("workYear"));
        assertEquals("q/c1.png", body.getJSONArray("picList").getString(0));
        assertEquals(1, body.getJSONArray("picList").length());
        // isInGame is 0 because open was called with false.
        assertEquals(0, body.getInt("isInGame"));

        Await.until(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // COMPLETED holds FILLED_IN, telling the caller the form was completed.
        assertEquals(QualificationActivity.FILLED_IN,
                shadowOf(form).getResultIntent().getIntExtra(QualificationActivity.COMPLETED, -1));
    }

    @Test
    public void withoutAProfessionCertificateOrAMatchContactNothingIsSent() throws Exception {
        loginSingleCoach();
        // An empty picture list leaves the coach form incomplete.
        server.ok(DETAIL, detail("[]"));
        server.ok(SUBMIT, "{}");
        QualificationActivity form = open(false);
        View page = form.getWindow().getDecorView();
        Await.until(() -> "李雷".equals(text(page, R.id.et_name)));
        page.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请完善所有信息", ShadowToast.getTextOfLatestToast());

        // The record is re-stubbed with a picture, so the in-game form can fail only on its
        // contact section.
        server.ok(DETAIL, detail("[\"q/c1.png\"]"));
        QualificationActivity entry = open(true);
        View entryPage = entry.getWindow().getDecorView();
        Await.until(() -> "李雷".equals(text(entryPage, R.id.et_name)));
        assertEquals(View.VISIBLE, entryPage.findViewById(R.id.cl_contact).getVisibility());
        entryPage.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请完善所有信息", ShadowToast.getTextOfLatestToast());
        // Neither confirm reached the submit endpoint.
        assertFalse(received(SUBMIT));

        // Cancel finishes at once and reports NOT_FILLED_IN.
        entryPage.findViewById(R.id.btn_cancel).performClick();
        assertTrue(entry.isFinishing());
        assertEquals(QualificationActivity.NOT_FILLED_IN,
                shadowOf(entry).getResultIntent().getIntExtra(QualificationActivity.COMPLETED, -1));
    }

    /**
     * The picture list is spliced in as raw JSON, so callers pass an array literal such as an
     * empty array.
     */
    private static String detail(String pictures) {
        return "{\"name\":\"李雷\",\"mobile\":\"13800000000\",\"idcard\":\"330102199005010022\",\"gender\":2,"
                + "\"birthday\":\"1990-05-01\",\"identType\":1,\"workYear\":5,\"reginId\":330106,"
                + "\"idcardPicFront\":\"q/f.png\",\"idcardPicBack\":\"q/b.png\",\"knowFromCode\":2,"
                + "\"knowFromOptList\":[{\"id\":\"1\",\"txt\":\"朋友介绍\"},{\"id\":\"2\",\"txt\":\"广告\"}],"
                + "\"picList\":" + pictures + "}";
    }

    private QualificationActivity open(boolean inGame) {
        // false gives the coach form; true gives the in-game form with the contact section.
        Intent intent = new Intent(app, QualificationActivity.class).putExtra(QualificationActivity.IS_IN_GAME, inGame);
        return Robolectric.buildActivity(QualificationActivity.class, intent).setup().get();
    }
}
