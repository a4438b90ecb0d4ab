/*
 * Tests the video course screen as the router opens it for tag "videoCourseDetail", with course id
 * k1 and video id v1. answerCourse() stubs the detail, play and comment answers. Opening the
 * screen sends the detail, play and study-log requests and then shows the course name, chapter
 * title, price and tab titles with counts. The tests cover playback when unlocked or locked,
 * switching chapters, commenting, repaying an existing order, joining a free course, and saving
 * the position reached when the screen is destroyed. positive() finds the offer dialog by the
 * "tipsDialog" tag and taps its action after checking its words.
 */
package com.prinero.single_coach_module.ui.main.work.course.course_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.exoplayer2.ui.PlayerView;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.util.ArouterUtils;
import com.prinero.single_coach_module.R;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.HttpUrl;

/** Watching a video course, its chapters and comments. */
public class CourseDetailActivityTest extends SingleTestCase {

    /**
     * Endpoint paths. Each test stubs the ones it reaches before the screen asks for them.
     */
    static final String DETAIL = "/courseVideo/order/study2Detail";
    static final String PLAY = "/courseVideo/playVideo";
    static final String LOG = "/course/video/log/save";
    static final String POSITION = "/courseVideo/saveVideoPlayPosition";
    static final String COMMENTS = "/course/comment/list";
    static final String COMMENT_SAVE = "/course/comment/save";
    static final String STATUS = "/courseVideo/order/getCoachCourseStatus";
    static final String JOIN = "/courseVideo/joinStudy";
    static final String REPAY = "/courseVideo/order/rePayOrder";

    @Test
    public void theCourseLinkOpensTheCourseToPlayItsChaptersAndComment() throws Exception {
        loginSingleCoach();
        answerCourse(1, "");
        CourseDetailActivity activity = openCourse();

        // The detail request carries the router's "cvid" as courseVideoId, and the play request
        // carries its "vid" as videoId.
        HttpUrl detail = request(DETAIL).getRequestUrl();
        assertEquals("k1", detail.queryParameter("courseVideoId"));
        assertEquals("v1", request(PLAY).getRequestUrl().queryParameter("videoId"));
        assertEquals("k1", body(request(LOG)).getString("courseId"));
        View screen = activity.getWindow().getDecorView();
        Await.until(() -> "增肌入门".equals(text(screen, R.id.tv_course_name)) && "第一节".equals(text(screen, R.id.tv_title)));
        assertEquals("99", text(screen, R.id.tv_current_price));
        ViewPager pages = activity.findViewById(R.id.view_pager);
        // Tab 1 counts the two entries of courseVideoList. Tab 2 shows commentNum "2" from the
        // detail answer, even though the comment list answered empty.
        assertEquals("目录(2)", pages.getAdapter().getPageTitle(1));
        assertEquals("评论(2)", pages.getAdapter().getPageTitle(2));

        // With isUnlocked 1, play hides the preview image and attaches a player to the view.
        activity.findViewById(R.id.image_btn_play).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.iv_video_preview).getVisibility());
        assertNotNull(((PlayerView) activity.findViewById(R.id.video_view)).getPlayer());

        pages.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        RecyclerView chapters = activity.findViewById(R.id.recycler_view);
        Await.until(() -> chapters.getChildCount() == 2);
        // Tapping the second chapter saves the position of the current video v1, then requests
        // play for v2.
        chapters.getChildAt(1).performClick();
        assertEquals("v1", body(request(POSITION)).getString("videoId"));
        assertEquals("v2", request(PLAY).getRequestUrl().queryParameter("videoId"));

        pages.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // On the comment tab, the comment bar shows and the join button is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_comment).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_join).getVisibility());
        server.ok(COMMENT_SAVE, "{\"id\":\"c3\",\"comment\":\"讲得好\"}");
        ((EditText) activity.findViewById(R.id.et_comment)).setText("讲得好");
        activity.findViewById(R.id.btn_comment).performClick();
        JSONObject comment = body(request(COMMENT_SAVE));
        assertEquals("讲得好", comment.getString("comment"));
        assertEquals("k1", comment.getString("courseId"));
        // Once the save answers, the tab title rises from a count of 2 to 3.
        Await.until(() -> "评论(3)".equals(String.valueOf(pages.getAdapter().getPageTitle(2))));
    }

    @Test
    public void aLockedVideoOffersToBuyAndAnExistingOrderIsPaidAgainWithoutWeChatNothingIsPaid() throws Exception {
        loginSingleCoach();
        answerCourse(0, "o1");
        CourseDetailActivity activity = openCourse();
        View screen = activity.getWindow().getDecorView();
        Await.until(() -> "第一节".equals(text(screen, R.id.tv_title)) && "增肌入门".equals(text(screen, R.id.tv_course_name)));

        // With isUnlocked 0, play keeps the preview and shows the offer. Because orderId is "o1",
        // the offer's action repays that order and sends it as orderId. Without WeChat installed,
        // the screen only shows the toast.
        activity.findViewById(R.id.image_btn_play).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_video_preview).getVisibility());
        server.ok(REPAY, "{\"appId\":\"wx1\",\"paySign\":\"s\",\"partnerId\":\"p\",\"prepayId\":\"pp\","
                + "\"packageStr\":\"Sign=WXPay\",\"nonceStr\":\"n\",\"timeStamp\":\"1\"}");
        positive(activity, "马上支付");
        assertEquals("o1", request(REPAY).getRequestUrl().queryParameter("orderId"));
        Await.toast("未安装微信,请前往应用商店下载安装");
    }

    @Test
    public void aFreeCourseJoinsMyCoursesAndLeavingSavesThePlaceReached() throws Exception {
        loginSingleCoach();
        answerCourse(1, "");
        // Course status answers courseType 2 with addMyCourse false, so join sends the join
        // request and then hides the button.
        server.ok(STATUS, "{\"courseType\":2,\"addMyCourse\":false}");
        server.ok(JOIN, "{}");
        ActivityController<CourseDetailActivity> controller = Robolectric.buildActivity(CourseDetailActivity.class,
                courseIntent()).setup();
        CourseDetailActivity activity = controller.get();
        Await.until(() -> "增肌入门".equals(text(activity.getWindow().getDecorView(), R.id.tv_course_name)));

        activity.findViewById(R.id.btn_join).performClick();
        assertEquals("k1", request(STATUS).getRequestUrl().queryParameter("courseId"));
        assertEquals("k1", request(JOIN).getRequestUrl().queryParameter("courseVideoId"));
        Await.until(() -> activity.findViewById(R.id.btn_join).getVisibility() == View.GONE);

        // Destroying the screen is what sends the position save, so it must happen before
        // request(POSITION).
        controller.pause().stop().destroy();
        JSONObject position = body(request(POSITION));
        assertEquals("v1", position.getString("videoId"));
        // The place the last viewing reached (120 s), never played further here.
        assertEquals("120", position.getString("playPosition"));
    }

    /**
     * A charged course (isCharge 1) of two chapters; the first is unlocked (1) or not (0); the
     * order id of an unpaid order, if any.
     */
    private void answerCourse(int unlocked, String orderId) {
        // A charged, unbought course priced at 99 with two chapters. An empty orderId means there
        // is no pending order.
        server.ok(DETAIL, "{\"name\":\"增肌入门\",\"title\":\"四周增肌\",\"isCharge\":1,\"isBuy\":0,\"sellingPrice\":\"99\","
                + "\"marketPrice\":\"199\",\"merchantName\":\"示例学院\",\"commentNum\":\"2\",\"addMyCourse\":false,"
                + "\"orderId\":\"" + orderId + "\",\"courseVideoList\":[{\"srcVideoId\":\"v1\",\"title\":\"第一节\"},"
                + "{\"srcVideoId\":\"v2\",\"title\":\"第二节\"}]}");
        // beforePlayTime 120 is the place later saved when nothing is played; isUnlocked comes
        // from the argument.
        server.ok(PLAY, "{\"name\":\"第一节\",\"videoTitle\":\"第一节\",\"srcVideoId\":\"v1\",\"videoPath\":\"http://file.coachapp.example/v1.mp4\","
                + "\"tryPlayTime\":3,\"isUnlocked\":" + unlocked + ",\"courseType\":0,\"isBuy\":0,"
                + "\"videoLengthSecond\":300,\"beforePlayTime\":120}");
        // An empty comment list, so any count shown comes from commentNum.
        server.ok(COMMENTS, "{\"records\":[]}");
    }

    private CourseDetailActivity openCourse() {
        return Robolectric.buildActivity(CourseDetailActivity.class, courseIntent()).setup().get();
    }

    /** The course as a "videoCourseDetail" banner or push opens it. */
    private android.content.Intent courseIntent() {
        // Each call sets up a fresh main screen, routes through it and returns the intent it
        // started for the course screen.
        SingleCoachMainActivity main = Robolectric.setupActivity(SingleCoachMainActivity.class);
        new ArouterUtils().arouterToModelByTag(main, "videoCourseDetail", "{\"cvid\":\"k1\",\"vid\":\"v1\"}",
                main.getLifecycle(), null);
        return nextStarted(main, CourseDetailActivity.class);
    }

    /** Taps the offer's action, checking its words. */
    static void positive(androidx.fragment.app.FragmentActivity activity, String words) {
        // Idling first lets the dialog fragment's pending transaction commit, so it can be found
        // by tag.
        ShadowLooper.idleMainLooper();
        DialogFragment offer = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tipsDialog");
        View action = offer.requireView().findViewById(com.prinero.commonlib.R.id.tv_positive);
        // The words are checked before the tap, so a different offer fails the test instead of
        // being acted on.
        assertEquals(words, ((android.widget.TextView) action).getText().toString());
        action.performClick();
        ShadowLooper.idleMainLooper();
    }
}
