/*
 * Tests the two coach home pages, FitnessCoachHomeAcitivity and the newer UserHomeActivity, each
 * opened with a user_id extra. Each test stubs HOME with the INFO profile and LIST with one moment
 * built from MOMENT. It then checks that HOME was a GET with watchUserId in the query and that
 * LIST carried watchUserId in its JSON body. On the older page the wall's row 0 is the profile
 * header and row 1 the moment. The tests drive following, fans and follow lists, a moment's
 * detail, making it private, deleting it, and opening a picture in the viewer.
 */
package com.prinero.lotto_module.ui.main.mine.user_home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoJobTestCase;
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean;
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity;
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity;
import com.prinero.lotto_module.ui.main.mine.mine_attention.MineAttentionActivity;
import com.prinero.lotto_module.ui.main.mine.mine_fans.MineFansActivity;
import com.prinero.lotto_module.ui.main.mine.user_home.new_home.UserHomeActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import okhttp3.mockwebserver.RecordedRequest;

public class FitnessCoachHomeAcitivityTest extends LottoJobTestCase {
    private static final String HOME = "/CPDynamic/personalHomepage";
    private static final String LIST = "/CPDynamic/dynamicList";
    private static final String INFO = "{\"name\":\"王教练\",\"hasFocus\":false,\"myself\":false,\"dynamicCount\":1,"
            + "\"fansCount\":12,\"focusCount\":3}";
    /**
     * %s fills canDel, so String.format gives "false" for another coach's moment and "true" on the
     * coach's own home. "open":1 is also the text that FILES replaces.
     */
    private static final String MOMENT = "{\"clockId\":\"k1\",\"userId\":\"coach-2\",\"name\":\"王教练\",\"content\":\"今日深蹲\","
            + "\"createTime\":\"2024-05-01 08:00:00\",\"likeCount\":3,\"hasLike\":false,\"canDel\":%s,\"open\":1,\"pageTag\":\"p1\"}";
    /** A file the grid leaves out before a picture, put in after "open":1. */
    private static final String FILES = "\"open\":1,\"fileList\":[{\"type\":2,\"url\":\"http://img.example/doc.pdf\"},"
            + "{\"type\":0,\"url\":\"http://img.example/a_w300_h400.jpg\"}]";

    @Test
    public void anotherCoachsHomeShowsHisMomentsAndTheCoachFollowsHim() throws Exception {
        loginCoach();
        server.ok(HOME, INFO);
        server.ok(LIST, "{\"dataList\":[" + String.format(MOMENT, "false") + "]}");
        // A body of null is still taken as success: the toast and the new button label follow.
        server.ok("/CPDynamic/focusOrCancel", "null");
        FitnessCoachHomeAcitivity home = open("coach-2");

        RecordedRequest info = request(HOME);
        assertEquals("GET", info.getMethod());
        // The profile is asked for by query parameter, while the moment list sends its parameters
        // in a JSON body.
        assertEquals("coach-2", query(info, "watchUserId"));
        JSONObject moments = body(request(LIST));
        assertEquals(1, moments.getInt("listType"));
        assertEquals("coach-2", moments.getString("watchUserId"));
        Await.until(() -> "王教练".equals(text(home.getWindow().getDecorView(), R.id.tv_title)));
        // The publish button stays hidden because INFO has myself false. The own-home test sets it
        // true and the button shows.
        assertEquals(View.GONE, home.findViewById(R.id.btn_publish).getVisibility());

        RecyclerView wall = home.findViewById(R.id.recycler_view);
        assertEquals("今日深蹲", text(row(wall, 1), R.id.tv_content));
        View head = row(wall, 0);
        assertEquals("+ 关注", text(head, R.id.btn_attention));
        head.findViewById(R.id.btn_attention).performClick();
        JSONObject follow = body(request("/CPDynamic/focusOrCancel"));
        assertEquals("coach-2", follow.getString("beFocusUserId"));
        // type 0 is sent because hasFocus is false. After success the header button changes from
        // "+ 关注" to "取消关注".
        assertEquals(0, follow.getInt("type"));
        Await.toast("关注成功");
        // The row is fetched again on each poll instead of reusing head, since the header may be
        // bound anew after the follow.
        Await.until(() -> "取消关注".equals(text(row(wall, 0), R.id.btn_attention)));

        row(wall, 0).findViewById(R.id.cl_fans).performClick();
        // The fans and follow lists get the viewed coach's id as user_id. Tapping the moment row
        // passes its clockId k1 as moment_id.
        assertEquals("coach-2", nextStarted(home, MineFansActivity.class).getStringExtra("user_id"));
        row(wall, 0).findViewById(R.id.cl_attention).performClick();
        assertEquals("coach-2", nextStarted(home, MineAttentionActivity.class).getStringExtra("user_id"));
        row(wall, 1).performClick();
        assertEquals("k1", nextStarted(home, FitnessMomentDetailActivity.class).getStringExtra("moment_id"));
    }

    @Test
    public void onHisOwnHomeTheCoachMakesAMomentPrivateAndDeletesIt() throws Exception {
        loginCoach();
        server.ok(HOME, INFO.replace("\"myself\":false", "\"myself\":true"));
        server.ok(LIST, "{\"dataList\":[" + String.format(MOMENT, "true") + "]}");
        server.ok("/CPDynamic/setOpenPrivate", "null");
        server.ok("/CPDynamic/delDynamic", "null");
        FitnessCoachHomeAcitivity home = open("u1");
        RecyclerView wall = home.findViewById(R.id.recycler_view);
        // Two rows: the header and the one moment.
        Await.until(() -> wall.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_publish).getVisibility());
        // On the coach's own home the header button reads "编辑资料" instead of a follow label.
        assertEquals("编辑资料", text(row(wall, 0), R.id.btn_attention));

        row(wall, 1).findViewById(R.id.iv_more).performClick();
        withText(menu(), "设为私密").performClick();
        RecordedRequest privacy = request("/CPDynamic/setOpenPrivate");
        assertEquals("k1", query(privacy, "clockId"));
        // open=0 is sent in the query. Once it succeeds, the row shows its privacy tip.
        assertEquals("0", query(privacy, "open"));
        Await.until(() -> row(wall, 1).findViewById(R.id.tv_tip_privacy).getVisibility() == View.VISIBLE);

        row(wall, 1).findViewById(R.id.iv_more).performClick();
        withText(menu(), "删除").performClick();
        assertEquals("k1", query(request("/CPDynamic/delDynamic"), "clockId"));
        // Deleting k1 takes the count from 2 to 1, leaving only the header.
        Await.until(() -> wall.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theNewerHomePageLoadsTheSameProfileAndMoments() throws Exception {
        loginCoach();
        server.ok(HOME, INFO);
        server.ok(LIST, "{\"dataList\":[" + String.format(MOMENT, "false") + "]}");
        Intent intent = new Intent(app, UserHomeActivity.class).putExtra("user_id", "coach-2");
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();

        assertEquals("coach-2", query(request(HOME), "watchUserId"));
        assertEquals("coach-2", body(request(LIST)).getString("watchUserId"));
        // The newer page reads the same profile: the name goes to tv_name and fansCount 12 goes to
        // tv_fans_value.
        Await.until(() -> "王教练".equals(text(home.getWindow().getDecorView(), R.id.tv_name)));
        assertEquals("12", text(home.getWindow().getDecorView(), R.id.tv_fans_value));
        RecyclerView wall = home.findViewById(R.id.recycler_view);
        Await.until(() -> wall.getAdapter().getItemCount() > 0);
        // Only a count above zero is awaited here, so the moment is read from the last row rather
        // than at a fixed position.
        assertEquals("今日深蹲", text(row(wall, wall.getAdapter().getItemCount() - 1), R.id.tv_content));
    }

    /** A moment also holding a file the grid leaves out: a tapped picture opens in the viewer. */
    @Test
    public void aTappedPictureOpensInTheViewer() throws Exception {
        loginCoach();
        server.ok(HOME, INFO);
        server.ok(LIST, "{\"dataList\":[" + String.format(MOMENT, "false").replace("\"open\":1", FILES) + "]}");
        FitnessCoachHomeAcitivity home = open("coach-2");
        RecyclerView wall = home.findViewById(R.id.recycler_view);
        Await.until(() -> wall.getAdapter().getItemCount() == 2);

        ((ViewGroup) row(wall, 1).findViewById(R.id.nine_grid_view)).getChildAt(0).performClick();
        Intent viewer = nextStarted(home, VActivity.class);
        ArrayList<FileBean> files = viewer.getParcelableArrayListExtra("files_data");
        // If item_position were missing, the default -1 would make get throw, so the extra must be
        // present and point at the jpg.
        assertEquals("http://img.example/a_w300_h400.jpg", files.get(viewer.getIntExtra("item_position", -1)).getUrl());
    }

    /** The same on the newer home page. */
    @Test
    public void onTheNewerHomePageATappedPictureOpensInTheViewer() throws Exception {
        loginCoach();
        server.ok(HOME, INFO);
        server.ok(LIST, "{\"dataList\":[" + String.format(MOMENT, "false").replace("\"open\":1", FILES) + "]}");
        Intent intent = new Intent(app, UserHomeActivity.class).putExtra("user_id", "coach-2");
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class, intent).setup().get();
        RecyclerView wall = home.findViewById(R.id.recycler_view);
        Await.until(() -> wall.getAdapter().getItemCount() > 0);

        ((ViewGroup) row(wall, wall.getAdapter().getItemCount() - 1).findViewById(R.id.nine_grid_view)).getChildAt(0).performClick();
        Intent viewer = nextStarted(home, VActivity.class);
        ArrayList<FileBean> files = viewer.getParcelableArrayListExtra("files_data");
        assertEquals("http://img.example/a_w300_h400.jpg", files.get(viewer.getIntExtra("item_position", -1)).getUrl());
    }

    /**
     * Builds the older home page for userId and runs it through setup, so its loads start before
     * the test reads requests.
     */
    private FitnessCoachHomeAcitivity open(String userId) {
        Intent intent = new Intent(app, FitnessCoachHomeAcitivity.class).putExtra("user_id", userId);
        return Robolectric.buildActivity(FitnessCoachHomeAcitivity.class, intent).setup().get();
    }
}
