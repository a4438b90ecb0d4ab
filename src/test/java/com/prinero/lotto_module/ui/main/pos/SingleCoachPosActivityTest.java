package com.prinero.lotto_module.ui.main.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.pos.ui.index.PosFragment;
import com.prinero.pos.ui.test.PosTestActivity;

import org.junit.Test;

import java.util.Collections;

import okhttp3.mockwebserver.RecordedRequest;

/** The body-test tool of the pos module, as the coach app reaches it. */
public class SingleCoachPosActivityTest extends CoachAppTestCase {

    @Test
    public void theToolLinkOpensThePosHomeForTheCoachAndLeavingItReturnsToTheCoachApp() throws Exception {
        loginLotto();
        server.ok("/coach/side/fuzzy/getTestList", "{\"pages\":0,\"records\":[]}");
        openLink("target=singleCoachPosTool");

        SingleCoachPosActivity tool = launch(SingleCoachPosActivity.class, started(SingleCoachPosActivity.class));
        assertTrue(tool.getSupportFragmentManager().findFragmentById(R.id.pos_singlecoach_content) instanceof PosFragment);
        RecordedRequest records = request("/coach/side/fuzzy/getTestList");
        assertEquals("token-1", records.getHeader("token"));
        // The coach header of the tool: a back button instead of the club's title.
        View back = tool.findViewById(com.prinero.pos.R.id.ll_back);
        assertEquals(View.VISIBLE, back.getVisibility());

        back.performClick();
        assertTrue(tool.isFinishing());
        // Opened alone (from a push or banner), it leaves to the coach app's main screen.
        started(LottoMainActivity.class);
    }

    @Test
    public void eachBodyTestTagOpensThePosTestAtItsTab() {
        loginLotto();
        LottoMainActivity main = openLink("target=none");
        String[] tags = {"perfectGirth", "physicalFitness", "staticEvaluation", "motionEvaluation", "sportPerformance"};
        for (int i = 0; i < tags.length; i++) {
            main.doShareData(Collections.singletonMap("target", tags[i]));
            Intent test = started(PosTestActivity.class);
            assertEquals(i + 1, test.getIntExtra("position", -1));
        }
    }
}
