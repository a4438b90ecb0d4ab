/*
 * Checks the follow-up note editor, both as reached from the progress timeline and opened on its
 * own. The first test drains the timeline's opening record loads and taps the add button. It then
 * rebuilds the started editor, saves a note sent as query parameters, and expects the timeline to
 * request two record types again. The second test pins the length rule: blank text disables
 * saving, 150 characters enable it, and 151 disable it and show the over-limit counter.
 */
package com.prinero.single_coach_module.ui.main.viplist.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.viplist.detail.progress_record.ProgressRecordActivity;
import com.prinero.single_coach_module.util.SingleBuildIntentUtils;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.HttpUrl;

/** Writing a follow-up note from the progress timeline, which then reloads. */
public class RecordFollowActivityTest extends SingleTestCase {

    static final String RECORDS = "/aloneCoachMember/memberDetailFollowUpRecordNew";
    static final String ADD = "/bapp/course/saveCurrentEntry";

    @Test
    public void aNoteIsSavedForTheMemberAndTheTimelineReloads() throws Exception {
        loginSingleCoach();
        server.ok(RECORDS, "[]");
        server.ok(ADD, "{}");
        ProgressRecordActivity progress = Robolectric.buildActivity(ProgressRecordActivity.class,
                SingleBuildIntentUtils.vipProgressrecord(app, "m1", "张三")).setup().get();
        // The timeline sends three record requests when it opens; draining them here means the
        // later count of two sees only the reloads.
        recordTypes(3);
        progress.findViewById(R.id.tv_add_daily).performClick();
        RecordFollowActivity follow = Robolectric.buildActivity(RecordFollowActivity.class,
                nextStarted(progress, RecordFollowActivity.class)).setup().get();

        // Saving starts disabled while the note is empty.
        assertFalse(follow.findViewById(R.id.btn_save).isEnabled());
        ((EditText) follow.findViewById(R.id.et_content)).setText("下周三再约");
        follow.findViewById(R.id.btn_save).performClick();
        HttpUrl sent = request(ADD).getRequestUrl();
        assertEquals("m1", sent.queryParameter("memberId"));
        assertEquals("下周三再约", sent.queryParameter("content"));
        // Once the editor finishes, the timeline reloads only types 0 and 1, not the deal-record
        // list.
        Await.until(follow::isFinishing);
        // The all-records and daily-records lists reload.
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), recordTypes(2));
    }

    @Test
    public void aNoteIsOneTo150Characters() {
        loginSingleCoach();
        RecordFollowActivity follow = Robolectric.buildActivity(RecordFollowActivity.class,
                SingleBuildIntentUtils.recordFollow(app, "m1")).setup().get();
        EditText content = follow.findViewById(R.id.et_content);
        View save = follow.findViewById(R.id.btn_save);

        // Spaces alone count as an empty note.
        content.setText("   ");
        assertFalse(save.isEnabled());
        content.setText(repeat(150));
        assertTrue(save.isEnabled());
        assertEquals(View.GONE, follow.findViewById(R.id.tv_counter_limit).getVisibility());
        content.setText(repeat(151));
        assertFalse(save.isEnabled());
        assertEquals(View.VISIBLE, follow.findViewById(R.id.tv_counter_limit).getVisibility());
    }

    /**
     * Builds count copies of one CJK character, so the limit is checked in characters rather than
     * bytes.
     */
    private static String repeat(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < count; i++) {
            text.append('字');
        }
        return text.toString();
    }

    /**
     * Collects the recordType of count successive record requests into a set, so the order in
     * which they arrive does not matter.
     */
    private Set<Integer> recordTypes(int count) throws Exception {
        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < count; i++) {
            types.add(body(request(RECORDS)).getInt("recordType"));
        }
        return types;
    }
}
