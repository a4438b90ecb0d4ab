/*
 * Checks the moment detail screen against stubbed server paths. Each test logs in as a coach,
 * stubs the paths the screen will call, opens it on moment k1 through open(), then clicks views
 * and checks both the JSON the screen sent and the views it redrew. INFO and COMMENTS are the
 * shared payloads, and tests build variants of them with String.replace. A variant only changes
 * anything if the replaced key text appears in INFO exactly as written, since replace leaves the
 * string as it is when the target is absent. Replies come back after the click, so view checks
 * wait with Await.until instead of asserting at once.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prinero.commonlib.rx.RxBus;
import com.prinero.commonlib.umeng.SharePopupWindow;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.event.MomentEvent;
import com.prinero.lotto_module.ui.main.LottoJobTestCase;
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean;
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import okhttp3.mockwebserver.RecordedRequest;

public class FitnessMomentDetailActivityTest extends LottoJobTestCase {
    /**
     * Detail path; every test stubs it, and the first test expects it to be requested twice.
     */
    private static final String DETAIL = "/CPDynamic/cpDynamicDetail";
    /**
     * The author is coach-2 and not followed, canDel is false and likeCount is 3; the first test's
     * visibility checks and its like count depend on exactly these flags.
     */
    private static final String INFO = "{\"clockId\":\"k1\",\"userId\":\"coach-2\",\"name\":\"王教练\",\"content\":\"今日深蹲\","
            + "\"createTime\":\"2024-05-01 08:00:00\",\"likeCount\":3,\"commentCount\":1,\"hasLike\":false,"
            + "\"hasFocus\":false,\"canDel\":false,\"open\":1,\"clockTypeStr\":\"训练\",\"cpArea\":\"杭州赛区\"}";
    private static final String COMMENTS = "{\"dataList\":[{\"clockId\":\"k1\",\"commentId\":\"r1\",\"name\":\"Tom\","
            + "\"content\":\"厉害\",\"createTime\":\"2024-05-01 09:00:00\",\"replyList\":[]}]}";

    /**
     * Runs like, then follow, then comment, in that order; each request(...) call takes the call
     * recorded for that path, so a step's body is read only after its click.
     */
    @Test
    public void theCoachReadsAMomentCommentsLikesAndFollowsItsAuthor() throws Exception {
        loginCoach();
        server.ok(DETAIL, "{\"detailInfo\":" + INFO + ",\"commentPageVO\":" + COMMENTS + "}");
        server.ok("/CPDynamic/addComment", "null");
        // The like reply is INFO with the count raised from 3 to 4 and hasLike set, so the "4"
        // awaited after the click is the count returned by the server.
        server.ok("/CPDynamic/addOrCancelLike", INFO.replace("\"likeCount\":3", "\"likeCount\":4")
                .replace("\"hasLike\":false", "\"hasLike\":true,\"likeHeadUrlList\":[\"h1.png\"]"));
        server.ok("/CPDynamic/focusOrCancel", "null");
        FitnessMomentDetailActivity activity = open();

        RecordedRequest load = request(DETAIL);
        assertEquals("token-1", load.getHeader("token"));
        JSONObject page = body(load);
        assertEquals("k1", page.getString("clockId"));
        // The detail screen pages its comments 50 at a time, unlike the lists elsewhere, which use
        // 20.
        assertEquals(50, page.getInt("pageSize"));
        Await.until(() -> "今日深蹲".equals(text(activity.getWindow().getDecorView(), R.id.tv_content)));
        assertEquals("王教练", text(activity.getWindow().getDecorView(), R.id.tv_name));
        // The follow button shows because hasFocus is false, and share shows as well; the operate
        // button stays GONE because canDel is false.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_watch).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_share).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_operate).getVisibility());
        assertEquals("厉害", text(row(activity.findViewById(R.id.recycler_view), 0), R.id.tv_content));

        activity.findViewById(R.id.cl_likes1).performClick();
        JSONObject like = body(request("/CPDynamic/addOrCancelLike"));
        // Both flags are sent as true: addLike because hasLike was false, and returnDetail, which
        // matches the reply being a full moment.
        assertTrue(like.getBoolean("addLike"));
        assertTrue(like.getBoolean("returnDetail"));
        Await.until(() -> "4".equals(text(activity.getWindow().getDecorView(), R.id.tv_likes_num1)));

        activity.findViewById(R.id.iv_watch).performClick();
        JSONObject follow = body(request("/CPDynamic/focusOrCancel"));
        assertEquals("coach-2", follow.getString("beFocusUserId"));
        // type 0 is what the screen sends when the author is not yet followed; after the reply the
        // follow button turns INVISIBLE, not GONE.
        assertEquals(0, follow.getInt("type"));
        Await.until(() -> activity.findViewById(R.id.iv_watch).getVisibility() == View.INVISIBLE);

        // A new comment reloads the moment.
        activity.findViewById(R.id.tv_comment).performClick();
        ((EditText) activity.findViewById(R.id.et_comment)).setText("学到了");
        activity.findViewById(R.id.btn_comment).performClick();
        JSONObject comment = body(request("/CPDynamic/addComment"));
        assertEquals("k1", comment.getString("clockId"));
        assertEquals("学到了", comment.getString("content"));
        // The reload has to show up as a further DETAIL request after the one checked when the
        // screen opened.
        request(DETAIL);
    }

    /**
     * The RxBus subscription starts before the screen opens so the delete event is caught, and it
     * is disposed only after the screen is finishing, so it outlives the delete call.
     */
    @Test
    public void theCoachDeletesHisOwnMomentAndTheListsDropIt() throws Exception {
        loginCoach();
        server.ok(DETAIL, "{\"detailInfo\":" + INFO.replace("\"canDel\":false", "\"canDel\":true")
                + ",\"commentPageVO\":{\"dataList\":[]}}");
        server.ok("/CPDynamic/delDynamic", "null");
        List<MomentEvent> events = new ArrayList<>();
        Disposable subscription = RxBus.getDefault().toDefaultFlowable(MomentEvent.class, events::add);
        FitnessMomentDetailActivity activity = open();
        // With canDel switched to true the operate button appears, and the empty comment dataList
        // shows the empty-comment view.
        Await.until(() -> activity.findViewById(R.id.iv_operate).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty_comment).getVisibility());

        activity.findViewById(R.id.iv_operate).performClick();
        // Deletion goes through a confirm dialog; only its positive button sends the request.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // clockId travels as a query parameter here, not in a JSON body.
        assertEquals("k1", query(request("/CPDynamic/delDynamic"), "clockId"));
        Await.until(activity::isFinishing);
        subscription.dispose();
        assertEquals("k1", events.get(0).getClockId());
        // The event carries the deleted clockId and the delete code, which other lists can use to
        // drop the moment.
        assertEquals(Integer.valueOf(MomentEvent.CODE_DELETE), events.get(0).getOperateCode());
    }

    /**
     * Tapping share fetches the share card first; the popup appears only after that reply.
     */
    @Test
    public void sharingAMomentAsksForItsShareCard() throws Exception {
        loginCoach();
        server.ok(DETAIL, "{\"detailInfo\":" + INFO + ",\"commentPageVO\":{\"dataList\":[]}}");
        server.ok("/CPDynamic/shareDynamicInfo", "{\"title\":\"王教练的动态\",\"des\":\"今日深蹲\",\"pic\":\"\"}");
        FitnessMomentDetailActivity activity = open();
        Await.until(() -> activity.findViewById(R.id.iv_share).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.iv_share).performClick();
        // The share lookup names the moment by an "id" query parameter, not clockId.
        assertEquals("k1", query(request("/CPDynamic/shareDynamicInfo"), "id"));
        // Waits until the latest popup is a SharePopupWindow and also showing, because an earlier
        // popup or one still opening would fail the checks on its content view.
        Await.until(() -> shadowOf(app).getLatestPopupWindow() instanceof SharePopupWindow
                && shadowOf(app).getLatestPopupWindow().isShowing());
        View share = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.VISIBLE, share.findViewById(com.prinero.commonlib.R.id.tv_share_wechat).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(com.prinero.commonlib.R.id.tv_share_circle).getVisibility());
    }

    /** A moment also holding a file the grid leaves out: a tapped picture opens in the viewer. */
    @Test
    public void aTappedPictureOpensInTheViewer() throws Exception {
        loginCoach();
        // fileList puts a type 2 pdf before a type 0 jpg, and the grid's first child is the jpg.
        // The item_position sent must therefore point at the jpg inside files_data, whatever else
        // that list holds.
        server.ok(DETAIL, "{\"detailInfo\":" + INFO.replace("\"open\":1", "\"open\":1,\"fileList\":["
                + "{\"type\":2,\"url\":\"http://img.example/doc.pdf\"},{\"type\":0,\"url\":\"http://img.example/a_w300_h400.jpg\"}]")
                + ",\"commentPageVO\":{\"dataList\":[]}}");
        FitnessMomentDetailActivity activity = open();
        ViewGroup grid = activity.findViewById(R.id.nine_grid_view);
        Await.until(() -> grid.getChildCount() > 0);

        grid.getChildAt(0).performClick();
        Intent viewer = nextStarted(activity, VActivity.class);
        ArrayList<FileBean> files = viewer.getParcelableArrayListExtra("files_data");
        assertEquals("http://img.example/a_w300_h400.jpg", files.get(viewer.getIntExtra("item_position", -1)).getUrl());
    }

    /**
     * Opens the screen fully set up with moment id k1, the clockId every stub and assertion above
     * expects.
     */
    private FitnessMomentDetailActivity open() {
        Intent intent = new Intent(app, FitnessMomentDetailActivity.class).putExtra("moment_id", "k1");
        return Robolectric.buildActivity(FitnessMomentDetailActivity.class, intent).setup().get();
    }
}
