/*
 * Exercises the two search result pages, moments and students, by hosting each in a bare ViewPager
 * with the keyword argument. The moment tests check the list request, liking a moment and opening
 * its detail, and that a tapped picture opens the viewer at that picture. The student test checks
 * following a student and opening the profile. Each page sends its request as it comes up, so
 * stubs are set before host is called and the request is read right after.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_search.moment_list_search.MomentListSearchFragment;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_search.student_search.StudentListSearchFragment;
import com.prinero.single_coach_module.ui.main.mine.image_video_player.VActivity;
import com.prinero.single_coach_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The search pages have no host screen in the app (FitnessMomentSearchPagerAdapter is unused), so
 * they run in a plain activity with the keyword argument the pager would give them.
 */
public class FitnessMomentSearchTest extends SingleTestCase {

    @Test
    public void searchingMomentsByKeywordListsThemToLikeAndOpen() throws Exception {
        loginSingleCoach();
        // One moment with three likes and hasLike false, so a tap must add a like and the count
        // must become 4.
        server.ok("/CPDynamic/cpDynamicList", "{\"dataList\":[{\"clockId\":\"k1\",\"userId\":\"coach-2\","
                + "\"name\":\"王教练\",\"content\":\"今日深蹲\",\"createTime\":\"2024-05-01 08:00:00\",\"likeCount\":3,"
                + "\"hasLike\":false,\"hasFocus\":false,\"pageTag\":\"p1\"}]}");
        server.ok("/CPDynamic/addOrCancelLike", "null");
        FragmentActivity host = host(new MomentListSearchFragment());

        JSONObject search = body(request("/CPDynamic/cpDynamicList"));
        // The first page is requested with the argument's keyword, an empty lastDataId and a page
        // size of 20.
        assertEquals("深蹲", search.getString("keyword"));
        assertEquals("", search.getString("lastDataId"));
        assertEquals(20, search.getInt("pageSize"));
        RecyclerView list = host.findViewById(R.id.recycler_view);
        View moment = row(list, 0);
        assertEquals("今日深蹲", text(moment, R.id.tv_content));

        moment.findViewById(R.id.ll_likes).performClick();
        JSONObject like = body(request("/CPDynamic/addOrCancelLike"));
        // Since hasLike was false, the request adds a like for that moment's id.
        assertTrue(like.getBoolean("addLike"));
        assertEquals("k1", like.getString("clockId"));
        // The count changes only after the like reply, so the row is looked up again inside the
        // wait rather than reusing the old view.
        Await.until(() -> "4".equals(text(row(list, 0), R.id.tv_likes_num)));
        // The row is fetched anew because the adapter may have rebound it.
        row(list, 0).performClick();
        assertEquals("k1", nextStarted(host, FitnessMomentDetailActivity.class).getStringExtra("moment_id"));
    }

    @Test
    public void searchingStudentsByKeywordListsThemToFollow() throws Exception {
        loginSingleCoach();
        // focusType 0 means the student is not followed, which the row shows as the follow label;
        // the follow stub answers with focusType 1.
        server.ok("/CPDynamic/searchUserList", "{\"dataList\":[{\"userId\":\"s1\",\"name\":\"Lily\","
                + "\"createTime\":\"2024-05-01 08:00:00\",\"focusType\":0,\"identType\":-1,\"myself\":false}]}");
        server.ok("/CPDynamic/focusOrCancel", "{\"focusType\":1,\"userId\":\"s1\"}");
        FragmentActivity host = host(new StudentListSearchFragment());

        assertEquals("深蹲", body(request("/CPDynamic/searchUserList")).getString("keyword"));
        RecyclerView list = host.findViewById(R.id.recycler_view);
        View student = row(list, 0);
        assertEquals("Lily", text(student, R.id.tv_name));
        assertEquals("+ 关注", text(student, R.id.tv_focus));

        student.findViewById(R.id.tv_focus).performClick();
        JSONObject follow = body(request("/CPDynamic/focusOrCancel"));
        assertEquals("s1", follow.getString("beFocusUserId"));
        // type 0 is sent for a student not yet followed.
        assertEquals(0, follow.getInt("type"));
        // The label flips only after the follow reply, hence the wait.
        Await.until(() -> "√ 已关注".equals(text(row(list, 0), R.id.tv_focus)));
        // The avatar opens the profile screen with the student's id.
        row(list, 0).findViewById(R.id.avatar).performClick();
        assertEquals("s1", nextStarted(host, FitnessCoachHomeAcitivity.class).getStringExtra("user_id"));
    }

    /** A moment also holding a file the grid leaves out: a tapped picture opens in the viewer. */
    @Test
    public void aTappedPictureOpensInTheViewer() throws Exception {
        loginSingleCoach();
        // The first file has type 2 and the grid leaves it out, so grid child 0 is the type 0
        // picture that is second in fileList.
        server.ok("/CPDynamic/cpDynamicList", "{\"dataList\":[{\"clockId\":\"k1\",\"userId\":\"coach-2\","
                + "\"name\":\"王教练\",\"content\":\"今日深蹲\",\"createTime\":\"2024-05-01 08:00:00\",\"fileList\":["
                + "{\"type\":2,\"url\":\"http://img.coachapp.example/doc.pdf\"},{\"type\":0,\"url\":\"http://img.coachapp.example/a_w300_h400.jpg\"}]}]}");
        FragmentActivity host = host(new MomentListSearchFragment());
        RecyclerView list = host.findViewById(R.id.recycler_view);

        ((ViewGroup) row(list, 0).findViewById(R.id.nine_grid_view)).getChildAt(0).performClick();
        Intent viewer = nextStarted(host, VActivity.class);
        ArrayList<FileBean> files = viewer.getParcelableArrayListExtra("files_data");
        // The check resolves item_position inside the passed list instead of asserting a number,
        // so it holds whether or not that list includes the left-out file.
        assertEquals("http://img.coachapp.example/a_w300_h400.jpg", files.get(viewer.getIntExtra("item_position", -1)).getUrl());
    }

    /**
     * Sets the keyword argument the page reads, places the page alone in a ViewPager on a themed
     * plain activity, and waits until its view exists.
     */
    private FragmentActivity host(Fragment page) {
        Bundle args = new Bundle();
        args.putString("searchKey", "深蹲");
        page.setArguments(args);
        ArrayList<Fragment> pages = new ArrayList<>();
        pages.add(page);
        ArrayList<String> titles = new ArrayList<>();
        titles.add("动态");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set before setup so the views inflated afterwards get the app's styles.
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity host = controller.setup().get();
        androidx.viewpager.widget.ViewPager pager = new androidx.viewpager.widget.ViewPager(host);
        // The pager needs a view id because fragments are added into a container by its id.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        pager.setAdapter(new FitnessMomentSearchPagerAdapter(host.getSupportFragmentManager(), pages, titles));
        // The adapter's fragment transaction runs later, so without this wait the list lookup
        // could find nothing.
        Await.until(() -> page.getView() != null);
        return host;
    }
}
