/*
 * Tests CourseCatogeryActivity, which on opening asks MODULES for categories, newest courses and
 * banner ads, and asks HOT for page 1 of the hot list. It also fetches popup ads from ADS. The
 * first test checks that each block fills and that each tap starts the right screen with the right
 * extras. The second fails a hot page and checks that the next pull asks for the same page again.
 * The third checks that a popup ad is shown and recorded in preferences under its id. loadMore
 * pulls the refresh layout up from the end of its scroll view.
 */
package com.prinero.lotto_module.ui.main.work.coursecontroller;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.mine.minecourse.MineCourseActivity;
import com.prinero.lotto_module.ui.main.work.course.course_detail.CourseDetailActivity;
import com.prinero.lotto_module.ui.main.work.course.course_list.CourseListActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;

/** The video-course catalogue, with its categories, newest grid and hot list. */
public class CourseCatogeryActivityTest extends CoachAppTestCase {

    static final String MODULES = "/course/Video/config/modules";
    static final String HOT = "/course/Video/config/list/by/tag";
    static final String ADS = "/course/Video/config/advertising";

    @Test
    public void theCatalogueShowsItsBlocksAndOpensACourseACategoryOrMyCourses() throws Exception {
        loginLotto();
        // Empty avs leaves the banner hidden; four new courses fill two rows of the grid.
        server.ok(MODULES, "{\"avs\":[],\"courseCategoryVos\":[{\"categoryId\":\"c1\",\"name\":\"增肌\"}],"
                + "\"courseNewAppVos\":[" + course("k1", "新课一") + "," + course("k2", "新课二") + ","
                + course("k3", "新课三") + "," + course("k4", "新课四") + "]}");
        server.ok(HOT, "{\"records\":[" + course("k9", "热门课") + "]}");
        openLink("target=courseCategory");
        CourseCatogeryActivity activity = launch(CourseCatogeryActivity.class, started(CourseCatogeryActivity.class));

        HttpUrl modules = request(MODULES).getRequestUrl();
        assertEquals("0", modules.queryParameter("product"));
        assertEquals("4", modules.queryParameter("position1"));
        JSONObject hot = body(request(HOT));
        // The hot list starts at page 1 with tag 1, the same tag later passed as
        // courseAdvertisingTag when "more" opens the list.
        assertEquals("1", hot.getString("pageNum"));
        assertEquals("1", hot.getString("tag"));
        RecyclerView categories = activity.findViewById(R.id.rv_coursecatogery);
        RecyclerView newest = activity.findViewById(R.id.rv_coursenew);
        RecyclerView hottest = activity.findViewById(R.id.rv_coursehot);
        Await.until(() -> categories.getChildCount() == 1 && newest.getChildCount() == 4 && hottest.getChildCount() == 1);
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
        assertEquals("增肌", text(categories.getChildAt(0), R.id.tv_catogery));
        assertEquals("新课一", text(newest.getChildAt(0), R.id.tv_title));
        assertEquals("热门课", text(hottest.getChildAt(0), R.id.tv_title));
        // Every tile of the newest grid gets the same spacing, so the two columns line up.
        assertEquals(newest.getChildAt(0).getLeft(), newest.getChildAt(2).getLeft());
        assertEquals(newest.getChildAt(1).getWidth(), newest.getChildAt(3).getWidth());

        categories.getChildAt(0).performClick();
        Intent category = started(CourseListActivity.class);
        // A category opens the list with its id and its name as title.
        assertEquals("c1", category.getStringExtra("courseCategory"));
        assertEquals("增肌", category.getStringExtra("course_title"));
        newest.getChildAt(1).performClick();
        Intent course = started(CourseDetailActivity.class);
        assertEquals("k2", course.getStringExtra("course_id"));
        // A newest tile passes both its courseId and its defaultVideoId, v-k2 as built by
        // course().
        assertEquals("v-k2", course.getStringExtra("course_video_id"));
        hottest.getChildAt(0).performClick();
        assertEquals("k9", started(CourseDetailActivity.class).getStringExtra("course_id"));
        activity.findViewById(R.id.tv_hotcoursemore).performClick();
        assertEquals(1, started(CourseListActivity.class).getIntExtra("courseAdvertisingTag", -1));
        activity.findViewById(com.prinero.commonlib.R.id.nav_tv_right).performClick();
        // The nav bar's right action opens MineCourseActivity.
        started(MineCourseActivity.class);
    }

    @Test
    public void aHotPageThatFailedToLoadIsAskedForAgain() throws Exception {
        loginLotto();
        server.ok(MODULES, "{\"avs\":[],\"courseCategoryVos\":[],\"courseNewAppVos\":[]}");
        server.ok(HOT, "{\"records\":[" + course("k1", "热门课一") + "]}");
        // Launched directly, without the link, since only the hot list is under test.
        CourseCatogeryActivity activity = launch(CourseCatogeryActivity.class, new Intent(app, CourseCatogeryActivity.class));
        assertEquals("1", body(request(HOT)).getString("pageNum"));
        RecyclerView hottest = activity.findViewById(R.id.rv_coursehot);
        Await.until(() -> hottest.getChildCount() == 1);

        // The next hot page fails.
        server.on(HOT, 1, "网络错误", "null");
        loadMore(activity);
        assertEquals("2", body(request(HOT)).getString("pageNum"));
        Await.toast("网络错误");

        server.ok(HOT, "{\"records\":[" + course("k2", "热门课二") + "]}");
        loadMore(activity);
        // Page 2 is asked for again, not page 3, and its one record makes 2 items.
        assertEquals("2", body(request(HOT)).getString("pageNum"));
        Await.until(() -> hottest.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aPopupAdShowsAfterAnEarlierScreenWentFurtherDownItsAds() throws Exception {
        loginLotto();
        server.ok(MODULES, "{\"avs\":[],\"courseCategoryVos\":[],\"courseNewAppVos\":[]}");
        server.ok(HOT, "{\"records\":[]}");
        // The first ad has reached its limit, so the second one is shown.
        server.ok(ADS, "[" + ad("a1", 0) + "," + ad("a2", 5) + "]");
        launch(CourseCatogeryActivity.class, new Intent(app, CourseCatogeryActivity.class));
        // An ad shown is counted under its id.
        Await.until(() -> !SharePreferenceUtil.getString("a2", "").isEmpty());

        // A second opening of the screen, with only a3 offered, shows and records that ad too.
        server.ok(ADS, "[" + ad("a3", 5) + "]");
        launch(CourseCatogeryActivity.class, new Intent(app, CourseCatogeryActivity.class));
        Await.until(() -> !SharePreferenceUtil.getString("a3", "").isEmpty());
    }

    /** Pulls the page up from its end, as a finger does to load more. */
    private static void loadMore(CourseCatogeryActivity activity) {
        ViewGroup refresh = activity.findViewById(R.id.refreshlayout);
        // Any earlier loading has settled: its footer closes 2 s after the answer.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Scrolls the scroll view inside the refresh layout to its bottom, because pulling up
        // loads more only at the end.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof NestedScrollView) {
                refresh.getChildAt(i).scrollTo(0, 100_000);
            }
        }
        ShadowLooper.idleMainLooper();
        // Then the upward drag itself.
        pullUp(refresh);
    }

    /** A popup ad that each user may see this many times in all. */
    private static String ad(String id, int maxEveryone) {
        // maxEveryday is fixed at 5; only maxEveryone differs between the ads these tests serve.
        return "{\"id\":\"" + id + "\",\"imgPopupUrl\":\"/ad-" + id + ".png\",\"maxEveryone\":" + maxEveryone
                + ",\"maxEveryday\":5}";
    }

    /**
     * A course item used by both the newest grid and the hot list; defaultVideoId is "v-" plus the
     * id, which a grid tap passes on as course_video_id.
     */
    private static String course(String id, String name) {
        return "{\"courseId\":\"" + id + "\",\"defaultVideoId\":\"v-" + id + "\",\"name\":\"" + name
                + "\",\"isCharge\":1,\"sellingPrice\":\"99\"}";
    }
}
