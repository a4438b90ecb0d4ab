/*
 * Checks the lesson report screen against one canned report: a lesson at 普瑞-一店 with one logged
 * image and one action, 深蹲, holding one set of 12 reps. open() registers that report, launches
 * TrainingCourseSendActivity and checks that the report request names ap1. The tests send the
 * report, meet a refused send, edit the training log through TrainingRecordActivity and jump to
 * the preparation screen. Edits come back as activity results, and leaving the screen then reports
 * data_changed.
 */
package com.prinero.lotto_module.ui.main.prepare.course_send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.prepare.course.main.TrainingActivity;
import com.prinero.lotto_module.ui.main.prepare.training_record.TrainingRecordActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The lesson report, reviewed and sent to the member. */
public class TrainingCourseSendActivityTest extends CoachAppTestCase {

    private static final String REPORT = "/alonePrepareCourse/precourseReport";
    private static final String SEND = "/alonePrepareCourse/precourseSendReport";

    /**
     * The report carries one logImgs entry, which becomes the single item of the record list, and
     * one action with one set.
     */
    private TrainingCourseSendActivity open(Intent intent) throws Exception {
        loginLotto();
        server.ok(REPORT, "{\"appointId\":\"ap1\",\"startDate\":\"2026-03-05\",\"startTime\":\"09:00\","
                + "\"endTime\":\"10:00\",\"merchantName\":\"普瑞\",\"shopName\":\"一店\",\"name\":\"李教练\","
                + "\"gender\":1,\"logTxt\":\"状态不错\",\"logTime\":\"2026-03-05 10:00\",\"logImgs\":[\"log/a.jpg\"],"
                + "\"sendCourseReport\":0,\"temp\":{\"id\":11,\"tempTitle\":\"下肢力量\",\"tempSortName\":\"增肌\","
                + "\"difficultyTxt\":\"初级\",\"actionLibList\":[{\"id\":\"act1\",\"name\":\"深蹲\","
                + "\"actGroupList\":[{\"frequencyUnit\":0,\"frequencyVal\":\"12\",\"weightUnit\":0,\"weightVal\":\"\"}]}]}}");
        TrainingCourseSendActivity activity = launch(TrainingCourseSendActivity.class, intent);
        assertEquals("ap1", request(REPORT).getRequestUrl().queryParameter("appointId"));
        return activity;
    }

    private Intent fromLesson() {
        // The lesson id goes in under appoint_id and comes back on each request as the appointId
        // query parameter.
        return new Intent(app, TrainingCourseSendActivity.class).putExtra("appoint_id", "ap1");
    }

    @Test
    public void theReportShowsTheLessonAndIsSentToTheMember() throws Exception {
        TrainingCourseSendActivity activity = open(fromLesson());
        View screen = activity.getWindow().getDecorView();
        Await.until(() -> "下肢力量".equals(text(screen, R.id.tv_template_name)));
        // The date line joins startDate, startTime and endTime as "2026-03-05 09:00~10:00"; the
        // shop line joins merchantName and shopName with a dash.
        assertEquals("2026-03-05 09:00~10:00", text(screen, R.id.tv_date));
        assertEquals("普瑞-一店", text(screen, R.id.tv_shop_name));
        assertEquals("李教练", text(screen, R.id.tv_coach_name));
        assertEquals("状态不错", text(screen, R.id.tv_training_log));
        assertEquals("修改上课记录", text(screen, R.id.btn_training_record));
        assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recycler_view_record)).getAdapter().getItemCount());
        RecyclerView actions = activity.findViewById(R.id.recycler_view_content);
        Await.until(() -> actions.getChildCount() == 1);
        assertEquals("深蹲", text(row(actions, 0), R.id.tv_title));

        server.ok(SEND, "{}");
        activity.findViewById(R.id.btn_send).performClick();
        assertEquals("ap1", request(SEND).getRequestUrl().queryParameter("appointId"));
        // A successful send closes the screen with RESULT_OK and data_changed true.
        Await.until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("data_changed", false));
    }

    @Test
    public void aRefusedSendKeepsTheReportOpen() throws Exception {
        TrainingCourseSendActivity activity = open(fromLesson());
        // SEND answers with code 1 and a message, and that message is the toast that follows.
        server.on(SEND, 1, "课程未核销", "null");
        activity.findViewById(R.id.btn_send).performClick();
        request(SEND);
        Await.until(() -> "课程未核销".equals(ShadowToast.getTextOfLatestToast()));
        // A refused send leaves the screen open.
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void anEditedTrainingLogIsShownAndReportedOnLeaving() throws Exception {
        TrainingCourseSendActivity activity = open(fromLesson());
        View screen = activity.getWindow().getDecorView();
        Await.until(() -> "下肢力量".equals(text(screen, R.id.tv_template_name)));

        activity.findViewById(R.id.btn_training_record).performClick();
        Intent record = started(TrainingRecordActivity.class);
        assertEquals("ap1", record.getStringExtra("appointId"));
        assertEquals("状态不错", record.getStringExtra("logTxt"));
        // The record screen starts from the report's current log text and images.
        assertEquals(Arrays.asList("log/a.jpg"), record.getSerializableExtra("logImgs"));

        Intent result = new Intent().putExtra("logTxt", "加了重量").putExtra("logTime", "2026-03-05 11:00")
                .putStringArrayListExtra("logImgs", new ArrayList<>());
        // The edited log arrives directly as the result of the record intent.
        shadowOf(activity).receiveResult(record, Activity.RESULT_OK, result);
        assertEquals("加了重量", text(screen, R.id.tv_training_log));

        // Leaving by back after an edit, without sending, still returns RESULT_OK with
        // data_changed true.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("data_changed", false));
    }

    @Test
    public void theRecordReopensWithTheEditedLog() throws Exception {
        TrainingCourseSendActivity activity = open(fromLesson());
        View screen = activity.getWindow().getDecorView();
        Await.until(() -> "下肢力量".equals(text(screen, R.id.tv_template_name)));
        activity.findViewById(R.id.btn_training_record).performClick();
        Intent record = started(TrainingRecordActivity.class);
        Intent result = new Intent().putExtra("logTxt", "加了重量").putExtra("logTime", "2026-03-05 11:00")
                .putStringArrayListExtra("logImgs", new ArrayList<>(Arrays.asList("log/b.jpg")));
        shadowOf(activity).receiveResult(record, Activity.RESULT_OK, result);

        activity.findViewById(R.id.btn_training_record).performClick();
        Intent again = started(TrainingRecordActivity.class);
        // Reopening passes the edited text, time and images, not the report's first values.
        assertEquals("加了重量", again.getStringExtra("logTxt"));
        assertEquals("2026-03-05 11:00", again.getStringExtra("logTime"));
        assertEquals(Arrays.asList("log/b.jpg"), again.getSerializableExtra("logImgs"));
    }

    @Test
    public void openedFromTheCalendarTheContentLinkOpensThePreparation() throws Exception {
        // from_prepare false marks the screen as opened from the calendar.
        TrainingCourseSendActivity activity = open(fromLesson().putExtra("from_prepare", false));
        activity.findViewById(R.id.tv_fixed_content).performClick();
        // The content link passes the id under appointId, not appoint_id, and closes this screen.
        assertEquals("ap1", started(TrainingActivity.class).getStringExtra("appointId"));
        assertTrue(activity.isFinishing());
    }
}
