/*
 * Tests the points centre and the identity form it leads to. The centre loads the totals and the
 * promotion id. Its exchange button posts the detail request for that promotion and branches on
 * isPass: 0 shows a dialog that opens the form, and 3 opens the result screen directly. The form
 * checks its fields one by one and takes photo paths through the callback of its upload dialog
 * fragment. It then posts everything with the stored coach name and the promotion, opens the
 * result screen and finishes.
 */
package com.prinero.single_coach_module.ui.main.mine.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The points centre, and the identity check a first exchange needs. */
public class MyPointDetailActivityTest extends SingleTestCase {

    static final String POINTS = "/fissionIntegral/query";
    static final String DETAIL = "/fissionIntegral/exchange/apply/input";
    static final String VERIFY = "/fissionIntegral/exchange/apply/auth";

    @Test
    public void aFirstExchangeAsksForTheIdentityCheckWhichIsSubmittedForReview() throws Exception {
        // The name is written to the local user store because the form sends it as coachName.
        User coach = loginSingleCoach();
        coach.setName("李雷");
        DBManager.getInstance().insertOrReplaceUser(coach);
        server.ok(POINTS, "{\"promotionId\":\"pr1\",\"total\":1200,\"registerNum\":3,\"posToolNum\":2,"
                + "\"authNum\":1,\"exchangeIntegralRule\":\"100积分=1元\"}");
        server.ok(DETAIL, "{\"isPass\":0}");
        server.ok(VERIFY, "true");
        MyPointDetailActivity centre = Robolectric.buildActivity(MyPointDetailActivity.class).setup().get();
        View page = centre.getWindow().getDecorView();

        Await.until(() -> "1200".equals(text(page, R.id.tv_point_total)));
        assertEquals("3", text(page, R.id.tv_point_invitation));
        assertEquals("100积分=1元", text(page, R.id.tv_exchangerule));
        // The button becomes enabled once the centre's data has arrived; the second test waits on
        // exactly that.
        assertTrue(page.findViewById(R.id.btn_exchangepoint).isEnabled());
        page.findViewById(R.id.btn_exchangepoint).performClick();
        // The detail body is form-encoded and holds only the promotion id taken from the points
        // reply.
        assertEquals("promotionId=pr1", request(DETAIL).getBody().readUtf8());
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent check = started(VerifiedActivity.class);
        assertEquals("pr1", check.getStringExtra("promotionId"));

        VerifiedActivity form = Robolectric.buildActivity(VerifiedActivity.class, check).setup().get();
        form.findViewById(R.id.btn_verified_submit).performClick();
        // Fields are checked in order. The ID number comes first, and once all text is filled, the
        // front photo is checked next.
        assertEquals("请填写身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_identitynum)).setText("330102199005010022");
        ((EditText) form.findViewById(R.id.et_cardname)).setText("李雷");
        ((EditText) form.findViewById(R.id.et_cardbank)).setText("工商银行");
        ((EditText) form.findViewById(R.id.et_cardbanknum)).setText("6222000011112222");
        form.findViewById(R.id.btn_verified_submit).performClick();
        assertEquals("请上传身份证正面照", ShadowToast.getTextOfLatestToast());
        uploadPhoto(form, R.id.lin_identity_positive, "id/front.png");
        uploadPhoto(form, R.id.lin_identity_negative, "id/back.png");
        form.findViewById(R.id.btn_verified_submit).performClick();

        JSONObject sent = body(request(VERIFY));
        assertEquals("330102199005010022", sent.getString("idCardNum"));
        assertEquals("李雷", sent.getString("bankAccountName"));
        assertEquals("工商银行", sent.getString("accountBank"));
        assertEquals("6222000011112222", sent.getString("bankCardNo"));
        assertEquals("id/front.png", sent.getString("frontPhotoPath"));
        assertEquals("id/back.png", sent.getString("behindPhotoPath"));
        assertEquals("李雷", sent.getString("coachName"));
        // isPass goes out as 0, the value that the detail reply held.
        assertEquals("0", sent.getString("isPass"));
        assertEquals("pr1", sent.getString("promotionId"));
        Intent result = started(VerifiedResultActivity.class);
        // A true reply opens the result screen with isPass 1 and finishes the form.
        assertEquals(1, result.getIntExtra("isPass", 0));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aCheckInReviewOpensItsResult() throws Exception {
        loginSingleCoach();
        server.ok(POINTS, "{\"promotionId\":\"pr1\",\"total\":0,\"registerNum\":0,\"posToolNum\":0,"
                + "\"authNum\":0,\"exchangeIntegralRule\":\"\"}");
        // isPass 3 skips the dialog and passes that same state to the result screen.
        server.ok(DETAIL, "{\"isPass\":3}");
        MyPointDetailActivity centre = Robolectric.buildActivity(MyPointDetailActivity.class).setup().get();
        Await.until(() -> centre.findViewById(R.id.btn_exchangepoint).isEnabled());
        centre.findViewById(R.id.btn_exchangepoint).performClick();
        assertEquals(3, started(VerifiedResultActivity.class).getIntExtra("isPass", 0));
    }

    /** A photo picked for this row, as the picker hands over the uploaded path. */
    private static void uploadPhoto(VerifiedActivity form, int row, String path) {
        // Clicking the row creates the form's upload dialog fragment. Its callback is then given a
        // mutable list holding the path, which the form keeps for that photo field.
        form.findViewById(row).performClick();
        Await.until(() -> form.getDialogFragment() != null);
        form.getDialogFragment().getUploadCallBack().callback(new ArrayList<>(List.of(path)));
    }

    /** The next screen of this class the app started, skipping others. */
    private Intent started(Class<? extends android.app.Activity> screen) {
        Intent[] next = new Intent[1];
        com.prinero.test.Await.until(() -> {
            Intent intent;
            while ((intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }
}
