/*
 * Checks how the coach app's main screen routes targets into the pos module. A link with target
 * singleCoachPosTool starts SingleCoachPosActivity, which hosts a PosFragment. Body-test tags
 * passed to doShareData start PosTestActivity at a tab position. Every screen is built through
 * open, which records its controller so closeScreens can pause, stop and destroy it after each
 * test.
 */
package com.prinero.single_coach_module.ui.main.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.prinero.pos.ui.index.PosFragment;
import com.prinero.pos.ui.test.PosTestActivity;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.test.Await;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/** The body-test tool of the pos module, as the independent-coach app reaches it. */
public class SingleCoachPosActivityTest extends SingleTestCase {
    /**
     * Controllers of the screens open has built, torn down in the order they were built.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Test
    public void theToolLinkOpensThePosHomeAndLeavingItReturnsToTheCoachApp() throws Exception {
        loginSingleCoach();
        // The pos home requests this test list, and an empty page answers it with no records.
        server.ok("/coach/side/fuzzy/getTestList", "{\"pages\":0,\"records\":[]}");
        SingleCoachMainActivity main = openLink("target=singleCoachPosTool");

        // The intent the main screen started is built into a real screen, so its fragment and its
        // requests can be checked.
        SingleCoachPosActivity tool = open(SingleCoachPosActivity.class, nextStarted(main, SingleCoachPosActivity.class));
        assertTrue(tool.getSupportFragmentManager().findFragmentById(R.id.pos_singlecoach_content) instanceof PosFragment);
        RecordedRequest records = request("/coach/side/fuzzy/getTestList");
        // The login token reaches the pos module's requests in the token header.
        assertEquals("token-1", records.getHeader("token"));
        // The coach header of the tool: a back button instead of the club's title.
        View back = tool.findViewById(com.prinero.pos.R.id.ll_back);
        assertEquals(View.VISIBLE, back.getVisibility());

        // The back button must finish the tool, not just hide a page.
        back.performClick();
        assertTrue(tool.isFinishing());
        // Opened alone (from a push or banner), it leaves to the coach app's main screen.
        assertEquals("com.prinero.singlecoach_mainactivity", nextStarted(tool).getAction());
    }

    @Test
    public void eachBodyTestTagOpensThePosTestAtItsTab() {
        loginSingleCoach();
        SingleCoachMainActivity main = openLink("target=none");
        // Tags are tried in order, and each must arrive at position index plus one: perfectGirth
        // at 1 through sportPerformance at 5.
        String[] tags = {"perfectGirth", "physicalFitness", "staticEvaluation", "motionEvaluation", "sportPerformance"};
        for (int i = 0; i < tags.length; i++) {
            main.doShareData(Collections.singletonMap("target", tags[i]));
            Intent[] test = new Intent[1];
            // Intents for other classes are skipped until one for PosTestActivity arrives; the
            // array carries it out of the lambda.
            Await.until(() -> (test[0] = nextStartedFromApp()) != null && test[0].getComponent() != null
                    && PosTestActivity.class.getName().equals(test[0].getComponent().getClassName()));
            assertEquals(i + 1, test[0].getIntExtra("position", -1));
        }
    }

    /**
     * Runs after every test and tears down each screen that open built.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * Only the query differs between tests, and its target value decides what the main screen
     * does.
     */
    private SingleCoachMainActivity openLink(String query) {
        return open(SingleCoachMainActivity.class, new Intent(app, SingleCoachMainActivity.class)
                .setData(Uri.parse("https://link.example/open?" + query)));
    }
}
