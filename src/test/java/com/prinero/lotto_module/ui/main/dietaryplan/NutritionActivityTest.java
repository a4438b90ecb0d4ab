/*
 * Exercises the nutrient-deficiency test from the nutrientEvaluation link: the landing screen, its
 * three record tabs, the start screen, the question pager, and the save that opens a result.
 * Records are requested once per tab with a different userType, and tapping a record passes its id
 * and type on. The questionnaire is answered one page at a time, and the pager moves on after each
 * answer. The last page's commit opens a remark dialog whose text is saved along with the answers.
 * An unfinished questionnaire is blocked with a toast, and no save is sent.
 */
package com.prinero.lotto_module.ui.main.dietaryplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The nutrient-deficiency test: the records, the questionnaire and its result. */
public class NutritionActivityTest extends CoachAppTestCase {

    /**
     * Endpoints for the landing data, the records of one tab, the question list and the saved
     * result.
     */
    private static final String PAGE = "/bp/examineTest/displayExamTestPage";
    private static final String RECORDS = "/bp/examineTest/listTestRecord";
    private static final String QUESTIONS = "/bp/examineTest/startTest";
    private static final String SAVE = "/bp/examineTest/saveTestResult";

    /**
     * Builds one question entry with two answers whose ids are the question id plus "a" or "b".
     * For "q1" these are "q1a" and "q1b", which the save assertions rely on.
     */
    private static String question(int num, String id) {
        return "{\"id\":\"" + id + "\",\"subjectNum\":" + num + ",\"subjectDesc\":\"问题" + num + "\","
                + "\"subjectAnswerList\":[{\"answerId\":\"" + id + "a\",\"answerDesc\":\"是\"},"
                + "{\"answerId\":\"" + id + "b\",\"answerDesc\":\"否\"}]}";
    }

    /**
     * Stubs the landing data with subjectCount 2 and 128 testers, plus one member record, then
     * follows the link and launches the activity it started.
     */
    private NutritionActivity open() {
        loginLotto();
        server.ok(PAGE, "{\"subjectCount\":2,\"mpAppId\":\"gh_1\",\"testUsers\":128}");
        server.ok(RECORDS, "{\"records\":[{\"id\":\"t1\",\"userType\":\"1\",\"userName\":\"张三\","
                + "\"createTime\":\"2026-03-05\",\"remarks\":\"缺铁\"}]}");
        openLink("target=nutrientEvaluation");
        return launch(NutritionActivity.class, started(NutritionActivity.class));
    }

    @Test
    public void showsTheTestAndTheMembersRecords() throws Exception {
        NutritionActivity activity = open();
        View screen = activity.getWindow().getDecorView();
        // subjectCount 2 is formatted as "(共2题)" and testUsers 128 as "128人已评测".
        Await.until(() -> "(共2题)".equals(text(screen, R.id.tv_subjectnum)));
        assertEquals("128人已评测", text(screen, R.id.tv_testnum));
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());

        // The three pages (members 1, others 0, customers 2) ask for their records side by side.
        Set<String> types = new HashSet<>();
        // The three requests are read into a set so their order is not asserted. A repeated
        // userType would shrink the set and fail the comparison.
        for (int i = 0; i < 3; i++) {
            types.add(request(RECORDS).getRequestUrl().queryParameter("userType"));
        }
        assertEquals(new HashSet<>(Arrays.asList("1", "0", "2")), types);
        // For an adapter that already holds the fragment at position 0, instantiateItem returns
        // that fragment, here the member tab, so its list can be read.
        NutritionMemberFragment members = (NutritionMemberFragment) ((ViewPager) activity.findViewById(R.id.view_pager))
                .getAdapter().instantiateItem(activity.findViewById(R.id.view_pager), 0);
        RecyclerView list = members.requireView().findViewById(R.id.rv_nutritionmember_testrecord);
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        View record = row(list, 0);
        assertEquals("张三", text(record, R.id.tv_name));
        assertEquals("缺铁", text(record, R.id.tv_remark));
        record.findViewById(R.id.lin_item).performClick();
        Intent result = started(NutritionResultActivity.class);
        // The record's id "t1" and userType "1" from the reply become the result screen's extras.
        assertEquals("t1", result.getStringExtra("testRecordId"));
        assertEquals("1", result.getStringExtra("userType"));
    }

    @Test
    public void theAnsweredQuestionnaireIsSavedAndItsResultOpens() throws Exception {
        NutritionActivity activity = open();
        Await.until(() -> "(共2题)".equals(text(activity.getWindow().getDecorView(), R.id.tv_subjectnum)));
        activity.findViewById(R.id.tv_starttest).performClick();
        Intent startIntent = started(StartNutritionActivity.class);
        // The landing's subjectCount 2 is passed to the start screen as an int extra.
        assertEquals(2, startIntent.getIntExtra("subjectCount", 0));
        StartNutritionActivity start = launch(StartNutritionActivity.class, startIntent);
        start.findViewById(R.id.tv_query_testcontent).performClick();

        // The question list is stubbed before the questionnaire activity is launched, which is
        // when it asks for the list.
        server.ok(QUESTIONS, "[" + question(1, "q1") + "," + question(2, "q2") + "]");
        QueryNutritionTestActivity test = launch(QueryNutritionTestActivity.class, started(QueryNutritionTestActivity.class));
        // All questions are fetched in one page of up to 100.
        assertEquals("100", request(QUESTIONS).getRequestUrl().queryParameter("pageSize"));
        ViewPager pager = test.findViewById(R.id.viewpager);
        Await.until(() -> pager.getAdapter() != null);
        // The total indicator reads "/" followed by the number of questions, 2 here.
        assertEquals("/2", text(test.getWindow().getDecorView(), R.id.tv_indicator_total));

        // Answering page 0 moves the pager to page 1, and the test waits for that before giving
        // the second answer.
        answer(test, 0, R.id.rb_anwser1);
        Await.until(() -> pager.getCurrentItem() == 1);
        answer(test, 1, R.id.rb_anwser2);

        server.ok(SAVE, "{\"testRecordId\":\"t9\"}");
        // Commit is on the last page. It opens a dialog for a remark before anything is saved.
        page(test, 1).findViewById(R.id.tv_commit).performClick();
        Dialog finish = ShadowDialog.getLatestDialog();
        ((EditText) finish.findViewById(R.id.et_content)).setText("自测");
        finish.findViewById(R.id.tv_confirm).performClick();
        JSONObject body = body(request(SAVE));
        assertEquals("自测", body.getString("remarks"));
        // Answers follow question order. Option 1 on q1 gives "q1a", and option 2 on q2 gives
        // "q2b", and each entry also carries its subjectId.
        JSONArray answers = body.getJSONArray("answerResultList");
        assertEquals("q1a", answers.getJSONObject(0).getString("answerId"));
        assertEquals("q2", answers.getJSONObject(1).getString("subjectId"));
        assertEquals("q2b", answers.getJSONObject(1).getString("answerId"));

        Intent result = started(NutritionResultActivity.class);
        assertEquals("t9", result.getStringExtra("testRecordId"));
        // After the save, the questionnaire finishes and the result opens with the returned
        // testRecordId "t9".
        assertTrue(test.isFinishing());
        // The test's own tab reloads with the new record.
        Await.until(() -> ((ViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem() == 2);
    }

    @Test
    public void anUnfinishedQuestionnaireIsNotSent() throws Exception {
        loginLotto();
        server.ok(QUESTIONS, "[" + question(1, "q1") + "]");
        // Launched directly, without the landing screen, and with a single question.
        QueryNutritionTestActivity test = launch(QueryNutritionTestActivity.class, new Intent(app, QueryNutritionTestActivity.class));
        ViewPager pager = test.findViewById(R.id.viewpager);
        Await.until(() -> pager.getAdapter() != null);
        Await.until(() -> page(test, 0) != null);
        // Commit is pressed with no option chosen.
        page(test, 0).findViewById(R.id.tv_commit).performClick();
        assertEquals("您未完成答题无法提交!", ShadowToast.getTextOfLatestToast());
        // A toast takes the place of the save, and no save request may have reached the server.
        assertTrue(!received(SAVE));
    }

    /**
     * Returns the view of the questionnaire fragment at index. It is null until that fragment's
     * view exists, so callers wait for it first.
     */
    private static View page(QueryNutritionTestActivity test, int index) {
        return test.getFragments().get(index).getView();
    }

    /**
     * Waits for the page to exist, then checks one of its radio options; checking the option is
     * what counts as answering that question.
     */
    private static void answer(QueryNutritionTestActivity test, int index, int option) {
        Await.until(() -> page(test, index) != null);
        ((RadioButton) page(test, index).findViewById(option)).setChecked(true);
    }
}
