/*
 * Covers the trial-class card editor, which follows the business card flow. It loads the card,
 * edits a field in the dialog, saves on preview and uploads a chosen background only once. It
 * reuses BusinessCardActivityTest.edit and chooseBackground, which rely on this screen having the
 * same view ids and dialog tags. The third test makes the save fail and checks that the error text
 * is shown and edit mode stays on.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.experience_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.marketingtools.business_card.BusinessCardActivityTest;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The trial-class card, filled from the server, edited and saved. */
public class ExperienceCardActivityTest extends SingleTestCase {

    /**
     * The code and upload paths match the business card's; only the card and save paths differ.
     */
    static final String CARD = "/api/card/getExperienceCard";
    static final String PROGRAM_CODE = "/mrketingTool/wxQrCode";
    static final String SAVE = "/api/card/saveExperienceCard";
    static final String UPLOAD = "/file/newUploadFiles";

    @Test
    public void theTrialCardIsFilledEditedAndSaved() throws Exception {
        loginSingleCoach();
        server.ok(CARD, "{\"title1\":\"免费体验课\",\"title2\":\"一对一私教\",\"coachName\":\"李教练\","
                + "\"clubName\":\"阳光健身\",\"coachMobile\":\"13800000000\",\"coachDesc\":\"十年经验\"}");
        server.ok(PROGRAM_CODE, "null");
        server.ok(SAVE, "{}");
        ExperienceCardActivity activity = launch(ExperienceCardActivity.class, new Intent(app, ExperienceCardActivity.class));
        View screen = activity.getWindow().getDecorView();
        // The title wait ensures the card reply is applied before fields are read or edited.
        Await.until(() -> "免费体验课".equals(text(screen, R.id.tv_title)));
        assertEquals("十年经验", text(screen, R.id.tv_coach_des));
        // The mini-program code of a trial card is type 4.
        assertEquals("4", request(PROGRAM_CODE).getRequestUrl().queryParameter("appPotentialMemberType"));

        screen.findViewById(R.id.tv_edit).performClick();
        // Only the subtitle is edited, so title1 goes back as loaded.
        BusinessCardActivityTest.edit(activity, R.id.tv_subtitle, "两节体验课");
        screen.findViewById(R.id.btn_preview).performClick();
        JSONObject body = body(request(SAVE));
        assertEquals("免费体验课", body.getString("title1"));
        assertEquals("两节体验课", body.getString("title2"));
        // No background was chosen, so bgImg is empty.
        assertEquals("", body.getString("bgImg"));
        Await.until(() -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aChosenBackgroundIsUploadedOnceAndItsAddressSavedAgain() throws Exception {
        loginSingleCoach();
        // Only the two titles are stubbed; the other card fields are absent from this reply.
        server.ok(CARD, "{\"title1\":\"免费体验课\",\"title2\":\"一对一私教\"}");
        server.ok(PROGRAM_CODE, "null");
        server.ok(SAVE, "{}");
        server.ok(UPLOAD, "{\"dataList\":[\"card/bg2.jpg\"]}");
        ExperienceCardActivity activity = launch(ExperienceCardActivity.class, new Intent(app, ExperienceCardActivity.class));
        View screen = activity.getWindow().getDecorView();
        Await.until(() -> "免费体验课".equals(text(screen, R.id.tv_title)));
        screen.findViewById(R.id.tv_edit).performClick();
        File picture = BusinessCardActivityTest.chooseBackground(activity);

        screen.findViewById(R.id.btn_preview).performClick();
        // The upload comes before the save, whose bgImg is the address the upload returned.
        assertTrue(request(UPLOAD).getBody().readUtf8().contains(picture.getName()));
        assertEquals("card/bg2.jpg", body(request(SAVE)).getString("bgImg"));

        // Saved again with the same background: no second upload, the same address.
        screen.findViewById(R.id.tv_edit).performClick();
        screen.findViewById(R.id.btn_preview).performClick();
        assertEquals("card/bg2.jpg", body(request(SAVE)).getString("bgImg"));
        assertFalse(received(UPLOAD));
    }

    @Test
    public void aFailedSaveKeepsTheEditor() throws Exception {
        loginSingleCoach();
        server.ok(CARD, "{\"title1\":\"免费体验课\",\"title2\":\"一对一私教\"}");
        server.ok(PROGRAM_CODE, "null");
        // The save stub carries a nonzero code and an error message instead of success; the screen
        // shows that message as a toast.
        server.on(SAVE, 1, "标题过长", "null");
        ExperienceCardActivity activity = launch(ExperienceCardActivity.class, new Intent(app, ExperienceCardActivity.class));
        View screen = activity.getWindow().getDecorView();
        Await.until(() -> "免费体验课".equals(text(screen, R.id.tv_title)));
        screen.findViewById(R.id.tv_edit).performClick();
        screen.findViewById(R.id.btn_preview).performClick();
        Await.until(() -> "标题过长".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure, preview stays visible and the operations bar hidden, so the coach can
        // retry without entering edit mode again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_preview).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cl_operate).getVisibility());
    }

    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }
}
