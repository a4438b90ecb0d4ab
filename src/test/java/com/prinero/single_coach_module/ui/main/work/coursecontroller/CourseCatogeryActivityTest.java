/*
 * Tests the video course library screen. Opening it sends a modules request, with a token header
 * and product and position1 query parameters, and a hot-list request for page 1 of tag 1. Together
 * these fill the category, newest and hot lists, and an empty banner list hides the banner. Taps
 * route to the course list by category, to course detail with course and default video ids, to the
 * hot-course list with tag 1, and to my courses. An answer without categories hides the category
 * block but still shows the newest courses.
 */
package com.prinero.single_coach_module.ui.main.work.coursecontroller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.constant.ActivityConstant;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.mine.minecourse.MineCourseActivity;
import com.prinero.single_coach_module.ui.main.work.course.course_detail.CourseDetailActivity;
import com.prinero.single_coach_module.ui.main.work.course.course_list.CourseListActivity;
import com.prinero.single_coach_module.util.ArouterUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/** The video-course library, with its categories, newest grid and hot list. */
public class CourseCatogeryActivityTest extends SingleTestCase {
    private static final String MODULES = "/course/Video/config/modules";
    private static final String HOT = "/course/Video/config/list/by/tag";

    @Test
    public void theLibraryShowsItsBlocksAndOpensACourseACategoryOrMyCourses() throws Exception {
        loginSingleCoach();
        server.ok(MODULES, "{\"avs\":[],\"courseCategoryVos\":[{\"categoryId\":\"c1\",\"name\":\"增肌\"}],"
                + "\"courseNewAppVos\":[" + course("k1", "新课一") + "," + course("k2", "新课二") + "]}");
        server.ok(HOT, "{\"records\":[" + course("k9", "热门课") + "]}");
        SingleCoachMainActivity main = Robolectric.setupActivity(SingleCoachMainActivity.class);
        new ArouterUtils().arouterToModelByTag(main, ActivityConstant.COURSE_CATOGERY, null, main.getLifecycle(), null);
        CourseCatogeryActivity library = Robolectric.buildActivity(CourseCatogeryActivity.class,
                nextStarted(main, CourseCatogeryActivity.class)).setup().get();

        // The token header and query parameters are read from the first modules request received.
        RecordedRequest sent = request(MODULES);
        assertEquals("token-1", sent.getHeader("token"));
        HttpUrl modules = sent.getRequestUrl();
        assertEquals("0", modules.queryParameter("product"));
        assertEquals("4", modules.queryParameter("position1"));
        JSONObject hot = body(request(HOT));
        assertEquals("1", hot.getString("pageNum"));
        assertEquals("1", hot.getString("tag"));
        RecyclerView categories = library.findViewById(R.id.rv_coursecatogery);
        RecyclerView newest = library.findViewById(R.id.rv_coursenew);
        RecyclerView hottest = library.findViewById(R.id.rv_coursehot);
        assertEquals("增肌", text(row(categories, 0), R.id.tv_catogery));
        assertEquals("新课二", text(row(newest, 1), R.id.tv_title));
        assertEquals("热门课", text(row(hottest, 0), R.id.tv_title));
        // An empty "avs" list leaves the banner hidden.
        assertEquals(View.GONE, library.findViewById(R.id.banner).getVisibility());

        row(categories, 0).performClick();
        Intent category = nextStarted(library, CourseListActivity.class);
        assertEquals("c1", category.getStringExtra("courseCategory"));
        assertEquals("增肌", category.getStringExtra("course_title"));
        row(newest, 1).performClick();
        Intent course = nextStarted(library, CourseDetailActivity.class);
        assertEquals("k2", course.getStringExtra("course_id"));
        // course_video_id comes from defaultVideoId, which course() builds as "v-" plus the id, so
        // k2 gives "v-k2".
        assertEquals("v-k2", course.getStringExtra("course_video_id"));
        row(hottest, 0).performClick();
        assertEquals("k9", nextStarted(library, CourseDetailActivity.class).getStringExtra("course_id"));
        library.findViewById(R.id.tv_hotcoursemore).performClick();
        // Here -1 is the fallback value, so a missing extra fails the check.
        assertEquals(1, nextStarted(library, CourseListActivity.class).getIntExtra("courseAdvertisingTag", -1));
        library.findViewById(com.prinero.commonlib.R.id.nav_tv_right).performClick();
        nextStarted(library, MineCourseActivity.class);
    }

    @Test
    public void aLibraryAnsweredWithoutCategoriesStillShowsItsNewestCourses() throws Exception {
        loginSingleCoach();
        server.ok(MODULES, "{\"avs\":[],\"courseNewAppVos\":[" + course("k1", "新课一") + "]}");
        server.ok(HOT, "{\"records\":[]}");
        CourseCatogeryActivity library = Robolectric.buildActivity(CourseCatogeryActivity.class,
                new Intent(app, CourseCatogeryActivity.class)).setup().get();
        request(MODULES);
        RecyclerView newest = library.findViewById(R.id.rv_coursenew);
        Await.until(() -> newest.getAdapter().getItemCount() == 1);
        assertEquals("新课一", text(row(newest, 0), R.id.tv_title));
        // Without "courseCategoryVos", the whole category block is hidden.
        assertEquals(View.GONE, library.findViewById(R.id.lin_category).getVisibility());
    }

    /**
     * Builds one charged course priced 99. For example, course("k1", name) gives courseId "k1" and
     * defaultVideoId "v-k1".
     */
    private static String course(String id, String name) {
        return "{\"courseId\":\"" + id + "\",\"defaultVideoId\":\"v-" + id + "\",\"name\":\"" + name
                + "\",\"isCharge\":1,\"sellingPrice\":\"99\"}";
    }
}
