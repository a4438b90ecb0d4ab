/*
 * Checks the marketing template list. Templates load from the server, and tapping one either opens
 * the matching editor or shows a toast explaining why it cannot open. The stubs vary orderBy and
 * isPublish to reach each outcome. started scans the started intents for the wanted screen, so
 * unrelated launches in between do not break the checks.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.marketingtools.business_card.BusinessCardActivity;
import com.prinero.single_coach_module.ui.main.marketingtools.experience_card.ExperienceCardActivity;
import com.prinero.single_coach_module.ui.main.marketingtools.mine.MineMarketActivity;
import com.prinero.single_coach_module.ui.main.marketingtools.student_case.StudentCaseActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The marketing templates, each opening its editor. */
public class MarketModelListActivityTest extends SingleTestCase {

    static final String TEMPLATES = "/case/templateList";

    @Test
    public void eachTemplateOpensItsEditor() throws Exception {
        loginSingleCoach();
        // The endpoint returns a bare array; the three published rows use orderBy 0, 1 and 2.
        server.ok(TEMPLATES, "[{\"id\":\"t1\",\"desc\":\"学员案例\",\"imageUrl\":\"\",\"orderBy\":0,\"isPublish\":1},"
                + "{\"id\":\"t2\",\"desc\":\"推广名片\",\"imageUrl\":\"\",\"orderBy\":1,\"isPublish\":1},"
                + "{\"id\":\"t3\",\"desc\":\"体验卡\",\"imageUrl\":\"\",\"orderBy\":2,\"isPublish\":1}]");
        MarketModelListActivity activity = launch(MarketModelListActivity.class,
                new Intent(app, MarketModelListActivity.class));
        RecyclerView list = activity.findViewById(R.id.rv);
        // The list fills after the reply, so the test waits for all three rows.
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("推广名片", text(row(list, 1), R.id.tv_template_name));

        row(list, 0).findViewById(R.id.lin_container).performClick();
        // The case editor receives the template id; the other two editors are only checked to
        // start.
        assertEquals("t1", started(StudentCaseActivity.class).getStringExtra("templateId"));
        row(list, 1).findViewById(R.id.lin_container).performClick();
        started(BusinessCardActivity.class);
        row(list, 2).findViewById(R.id.lin_container).performClick();
        started(ExperienceCardActivity.class);
        // "我的案例" opens the saved works.
        activity.findViewById(R.id.tv_right).performClick();
        started(MineMarketActivity.class);
    }

    @Test
    public void templatesThisVersionCannotOpenOnlySayWhy() throws Exception {
        loginSingleCoach();
        // Row 0 is published with orderBy 3, row 1 has the same orderBy but is unpublished, and
        // row 2 is published with orderBy 9.
        server.ok(TEMPLATES, "[{\"id\":\"t4\",\"desc\":\"海报\",\"orderBy\":3,\"isPublish\":1},"
                + "{\"id\":\"t5\",\"desc\":\"视频\",\"orderBy\":3,\"isPublish\":0},"
                + "{\"id\":\"t6\",\"desc\":\"新功能\",\"orderBy\":9,\"isPublish\":1}]");
        MarketModelListActivity activity = launch(MarketModelListActivity.class,
                new Intent(app, MarketModelListActivity.class));
        RecyclerView list = activity.findViewById(R.id.rv);
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        row(list, 0).findViewById(R.id.lin_container).performClick();
        // A published row this build cannot open asks the user to update.
        assertEquals("该功能已上线，请更新版本！", ShadowToast.getTextOfLatestToast());
        row(list, 1).findViewById(R.id.lin_container).performClick();
        // An unpublished row says the feature is still being developed.
        assertEquals("该功能正在研发中，敬请期待！", ShadowToast.getTextOfLatestToast());
        row(list, 2).findViewById(R.id.lin_container).performClick();
        // An orderBy the list does not know says this version does not offer the service.
        assertEquals("此版本暂未提供该服务", ShadowToast.getTextOfLatestToast());
        // None of the taps closes the list.
        assertFalse(activity.isFinishing());
    }

    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of this class the app started, skipping others. */
    private android.content.Intent started(Class<? extends android.app.Activity> screen) {
        // A one-slot array lets the lambda pass the found intent out, since a captured local must
        // be effectively final.
        android.content.Intent[] next = new android.content.Intent[1];
        com.prinero.test.Await.until(() -> {
            android.content.Intent intent;
            // Each pass drains the started-activity queue and drops intents for other screens;
            // dropped intents are gone for later calls, so screens must be checked in the order
            // they start.
            while ((intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                // Intents without a component are skipped.
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // Holds the match once the wait has succeeded.
        return next[0];
    }
}
