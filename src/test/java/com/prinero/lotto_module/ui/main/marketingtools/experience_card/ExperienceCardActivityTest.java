/*
 * Tests the trial-class card editor in the same way as the business card: stub the card, program
 * code and save, launch, wait for the title, enter edit mode and save through btn_preview. Field
 * edits go through BusinessCardActivityTest.edit. The second test makes the save fail and checks
 * that the screen stays in its editing state.
 */
package com.prinero.lotto_module.ui.main.marketingtools.experience_card;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.marketingtools.business_card.BusinessCardActivityTest;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The trial-class card, filled from the server, edited and saved. */
public class ExperienceCardActivityTest extends CoachAppTestCase {

    static final String CARD = "/api/card/getExperienceCard";
    static final String PROGRAM_CODE = "/mrketingTool/wxQrCode";
    static final String SAVE = "/api/card/saveExperienceCard";

    @Test
    public void theTrialCardIsFilledEditedAndSaved() throws Exception {
        loginLotto();
        server.ok(CARD, "{\"title1\":\"免费体验课\",\"title2\":\"一对一私教\",\"coachName\":\"李教练\","
                + "\"clubName\":\"阳光健身\",\"coachMobile\":\"13800000000\",\"coachDesc\":\"十年经验\"}");
        server.ok(PROGRAM_CODE, "null");
        server.ok(SAVE, "{}");
        ExperienceCardActivity activity = launch(ExperienceCardActivity.class, new Intent(app, ExperienceCardActivity.class));
        View screen = activity.getWindow().getDecorView();
        // The card loads asynchronously, so this waits for the title before reading any other
        // field.
        Await.until(() -> "免费体验课".equals(text(screen, R.id.tv_title)));
        assertEquals("十年经验", text(screen, R.id.tv_coach_des));
        // The mini-program code of a trial card is type 4.
        assertEquals("4", request(PROGRAM_CODE).getRequestUrl().queryParameter("appPotentialMemberType"));

        screen.findViewById(R.id.tv_edit).performClick();
        // Only the subtitle is edited. title1 therefore keeps the server value, while title2
        // carries the new text.
        BusinessCardActivityTest.edit(activity, R.id.tv_subtitle, "两节体验课");
        screen.findViewById(R.id.btn_preview).performClick();
        JSONObject body = body(request(SAVE));
        assertEquals("免费体验课", body.getString("title1"));
        assertEquals("两节体验课", body.getString("title2"));
        assertEquals("", body.getString("bgImg"));
        Await.until(() -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFailedSaveKeepsTheEditor() throws Exception {
        loginLotto();
        // The stub holds only the titles, which is all that the wait below needs.
        server.ok(CARD, "{\"title1\":\"免费体验课\",\"title2\":\"一对一私教\"}");
        server.ok(PROGRAM_CODE, "null");
        // The save is answered with failure code 1 and a message. The toast must show that
        // message, and the editing state must remain: preview visible, cl_operate hidden, the
        // reverse of the success path.
        server.on(SAVE, 1, "标题过长", "null");
        ExperienceCardActivity activity = launch(ExperienceCardActivity.class, new Intent(app, ExperienceCardActivity.class));
        View screen = activity.getWindow().getDecorView();
        Await.until(() -> "免费体验课".equals(text(screen, R.id.tv_title)));
        screen.findViewById(R.id.tv_edit).performClick();
        screen.findViewById(R.id.btn_preview).performClick();
        Await.until(() -> "标题过长".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_preview).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cl_operate).getVisibility());
    }
}
