/*
 * Checks the moment lists. One test opens the moments tool through the router, which shows a
 * chosen wall and a followed list in a pager; another opens the member moments screen, which loads
 * one member's moments from a separate path. Server answers are queued by path, and MOMENT is a
 * single moment by another coach with one picture. Requests are read back to check token, list
 * type and paging, and rows are found through each fragment's recycler view.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prinero.commonlib.constant.ActivityConstant;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragment_chosen.FitnessMomentChosenFragment;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragments.FitnessMomentFragment;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.moment_member.MemberMomentActivity;
import com.prinero.single_coach_module.ui.main.mine.image_video_player.VActivity;
import com.prinero.single_coach_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity;
import com.prinero.single_coach_module.util.ArouterUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

/** The competition moments, chosen and all. */
public class FitnessMomentActivityTest extends SingleTestCase {
    /**
     * Path of the all-moments list request, which both pages of the tool screen call.
     */
    static final String LIST = "/CPDynamic/dynamicList";
    /**
     * One moment by coach-2, not liked or followed, with one picture file. Other tests put extra
     * files in front of that picture by replacing the opening of fileList.
     */
    static final String MOMENT = "{\"clockId\":\"k1\",\"userId\":\"coach-2\",\"name\":\"王教练\",\"content\":\"今日深蹲\","
            + "\"createTime\":\"2024-05-01 08:00:00\",\"likeCount\":3,\"commentCount\":1,\"hasLike\":false,"
            + "\"hasFocus\":false,\"canDel\":false,\"open\":1,\"pageTag\":\"p1\","
            + "\"fileList\":[{\"type\":0,\"url\":\"http://img.coachapp.example/a_w300_h400.jpg\"}]}";

    @Test
    public void theMomentsToolShowsTheChosenWallAndTheFollowedListWhereTheCoachLikesAndOpensMoments() throws Exception {
        loginSingleCoach();
        // The same queued answer serves both list requests the tool screen makes.
        server.ok(LIST, "{\"dataList\":[" + MOMENT + "]}");
        server.ok("/CPDynamic/addOrCancelLike", "null");
        server.ok("/CPDynamic/focusOrCancel", "null");
        SingleCoachMainActivity main = Robolectric.setupActivity(SingleCoachMainActivity.class);
        new ArouterUtils().arouterToModelByTag(main, ActivityConstant.GAME_DYNAMICLIST, null, main.getLifecycle(), null);
        FitnessMomentActivity moments = Robolectric.buildActivity(FitnessMomentActivity.class,
                nextStarted(main, FitnessMomentActivity.class)).setup().get();

        // The two fragments each send a list request, and the loop keys them by listType so their
        // order does not matter: 3 is the chosen wall and 0 the followed list.
        Map<Integer, JSONObject> lists = new HashMap<>();
        for (int i = 0; i < 2; i++) {
            RecordedRequest list = request(LIST);
            assertEquals("token-1", list.getHeader("token"));
            JSONObject body = body(list);
            lists.put(body.getInt("listType"), body);
        }
        JSONObject chosen = lists.get(3);
        // The first page of the chosen wall sends an empty lastDataId, a page size of 20 and no
        // pullDownRefresh flag.
        assertEquals("", chosen.getString("lastDataId"));
        assertEquals(20, chosen.getInt("pageSize"));
        assertFalse(chosen.has("pullDownRefresh"));
        assertTrue(lists.containsKey(0));

        ViewPager pager = moments.findViewById(R.id.view_pager);
        RecyclerView wall = fragmentView(moments, FitnessMomentChosenFragment.class).findViewById(R.id.recycler_view);
        View card = row(wall, 0);
        assertEquals("王教练", text(card, R.id.tv_contributor));
        assertEquals("今日深蹲", text(card, R.id.tv_content));
        // The like answer is null, yet the count becomes 4, so the wall raises the shown count
        // from 3 without a returned moment.
        card.findViewById(R.id.iv_like).performClick();
        JSONObject like = body(request("/CPDynamic/addOrCancelLike"));
        assertTrue(like.getBoolean("addLike"));
        assertEquals("k1", like.getString("clockId"));
        Await.until(() -> "4".equals(text(row(wall, 0), R.id.tv_like_num)));
        // Tapping the card opens the detail screen with its clock id as moment_id.
        row(wall, 0).performClick();
        assertEquals("k1", nextStarted(moments, FitnessMomentDetailActivity.class).getStringExtra("moment_id"));

        // The followed list sits on the second pager page.
        pager.setCurrentItem(1);
        RecyclerView followed = fragmentView(moments, FitnessMomentFragment.class).findViewById(R.id.recycler_view);
        View item = row(followed, 0);
        assertEquals("王教练", text(item, R.id.tv_name));
        item.findViewById(R.id.iv_watch).performClick();
        JSONObject follow = body(request("/CPDynamic/focusOrCancel"));
        assertEquals("coach-2", follow.getString("beFocusUserId"));
        // Following sends the author's id as beFocusUserId with type 0.
        assertEquals(0, follow.getInt("type"));
        // Tapping the avatar opens the author's coach home with user_id.
        row(followed, 0).findViewById(R.id.avatar).performClick();
        assertEquals("coach-2", nextStarted(moments, FitnessCoachHomeAcitivity.class).getStringExtra("user_id"));
    }

    @Test
    public void aMembersMomentsComeFromTheMemberListWithHisId() throws Exception {
        loginSingleCoach();
        // Member moments come from their own path, keyed by member id.
        server.ok("/aloneCoachMember/memberCPDynamicList", "{\"dataList\":[" + MOMENT + "]}");
        Intent intent = new Intent(app, MemberMomentActivity.class).putExtra("member_id", "m-7");
        MemberMomentActivity activity = Robolectric.buildActivity(MemberMomentActivity.class, intent).setup().get();

        JSONObject body = body(request("/aloneCoachMember/memberCPDynamicList"));
        assertEquals("m-7", body.getString("memberId"));
        // The member list request carries no listType.
        assertFalse(body.has("listType"));
        RecyclerView list = fragmentView(activity, FitnessMomentFragment.class).findViewById(R.id.recycler_view);
        assertEquals("今日深蹲", text(row(list, 0), R.id.tv_content));
    }

    /** A moment also holding a file the grid leaves out: a tapped picture opens in the viewer. */
    @Test
    public void aTappedPictureOpensInTheViewer() throws Exception {
        loginSingleCoach();
        // A type 2 file is inserted before the picture, so grid child 0 is expected to be the
        // picture while files_data may hold both files.
        server.ok("/aloneCoachMember/memberCPDynamicList", "{\"dataList\":[" + MOMENT.replace("\"fileList\":[",
                "\"fileList\":[{\"type\":2,\"url\":\"http://img.coachapp.example/doc.pdf\"},") + "]}");
        Intent intent = new Intent(app, MemberMomentActivity.class).putExtra("member_id", "m-7");
        MemberMomentActivity activity = Robolectric.buildActivity(MemberMomentActivity.class, intent).setup().get();
        RecyclerView list = fragmentView(activity, FitnessMomentFragment.class).findViewById(R.id.recycler_view);

        ((ViewGroup) row(list, 0).findViewById(R.id.nine_grid_view)).getChildAt(0).performClick();
        Intent viewer = nextStarted(activity, VActivity.class);
        ArrayList<FileBean> files = viewer.getParcelableArrayListExtra("files_data");
        // The entry at item_position must be the tapped picture whatever else files_data contains.
        assertEquals("http://img.coachapp.example/a_w300_h400.jpg", files.get(viewer.getIntExtra("item_position", -1)).getUrl());
    }
}
