/*
 * Drives the lesson-content screen through canned server answers, in a fixed order. The detail
 * call fills one empty group, and committing while it is still empty is refused. The random call
 * then fills the group, and a second commit saves the lesson and closes the screen. The order
 * matters because each step waits for the row count the step before it produced.
 */
package com.prinero.single_coach_module.ui.main.prepare.course.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.test.Await;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Preparing a lesson's content with actions picked at random for a group. */
public class TrainingCourseContentActivityTest extends SingleTestCase {

    static final String DETAIL = "/alonePrepareCourse/detail";
    static final String RANDOM = "/actionLib/actRandomList";
    static final String SAVE = "/alonePrepareCourse/save";

    @Test
    public void aGroupFilledWithRandomActionsIsSaved() throws Exception {
        loginSingleCoach();
        // The detail answer has one group with no actions and actType 1. The count of 3 rows below
        // comes from this single group plus its two helper rows.
        server.ok(DETAIL, "{\"appointId\":\"a1\",\"style\":0,\"actGroupList\":[{\"title\":\"热身\",\"actType\":1,"
                + "\"actionLibList\":[],\"maxCount\":3}]}");
        server.ok(RANDOM, "{\"dataList\":[{\"id\":\"act5\",\"name\":\"深蹲\",\"actType\":1,\"actNum\":\"10\","
                + "\"actGroupNum\":\"3\",\"actUnit\":0,\"actGroup\":\"10 * 3\"}]}");
        server.ok(SAVE, "{}");
        TrainingCourseContentActivity activity = Robolectric.buildActivity(TrainingCourseContentActivity.class,
                new Intent(app, TrainingCourseContentActivity.class)
                        .putExtra(TrainingCourseContentActivity.APPOINT_ID, "a1")).setup().get();

        assertEquals("a1", query(request(DETAIL), "appointId"));
        RecyclerView groups = activity.findViewById(R.id.recycler_view);
        // The group, then its "add" and "random" rows.
        Await.until(() -> groups.getAdapter().getItemCount() == 3);
        assertEquals("热身", text(row(groups, 0), R.id.tv_title));
        // The group is still empty here, so commit is refused with a toast and no save request
        // reaches the server.
        activity.findViewById(R.id.btn_commit).performClick();
        assertEquals("请补充训练内容", ShadowToast.getTextOfLatestToast());
        assertFalse(received(SAVE));

        // Row 2 is the random row. Its request reuses the group's actType 1 from the detail
        // answer, not a value set by the test.
        row(groups, 2).performClick();
        assertEquals("1", query(request(RANDOM), "actType"));
        // The one action returned by the random call adds one row, taking the count from 3 to 4.
        Await.until(() -> groups.getAdapter().getItemCount() == 4);
        activity.findViewById(R.id.btn_commit).performClick();
        // The save body echoes the appointment and style from the detail answer, with the random
        // action placed in the first group.
        JSONObject sent = body(request(SAVE));
        assertEquals("a1", sent.getString("appointId"));
        assertEquals(0, sent.getInt("style"));
        JSONArray actions = sent.getJSONArray("actGroupList").getJSONObject(0).getJSONArray("actionLibList");
        assertEquals(1, actions.length());
        assertEquals("act5", actions.getJSONObject(0).getString("id"));
        // The screen finishes only after the save answer arrives, so the result code is read once
        // it is finishing.
        Await.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
