/*
 * Drives a chain coach from a member's detail hub into the rights list, then into the lessons
 * booked on one right. The changed login user is saved before the hub starts. The hub's second
 * grid row is clicked, and the intent it fires is launched as the rights screen. The test then
 * checks the body of the rights request, one rendered card, and the extras the card passes to the
 * lesson record screen.
 */
package com.prinero.lotto_module.ui.main.appointment.rights;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.courserecord.BenefitsCourseRecordActivity;
import com.prinero.lotto_module.ui.main.viplist.detail.main.LottoVipDtailActivity;
import com.prinero.lotto_module.util.LottoBuildIntentUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

/** A member's course rights, from the detail hub's "学员课权益" entry of a chain coach. */
public class MemberRightsActivityTest extends CoachAppTestCase {

    /**
     * Path of the rights list endpoint, used both to stub its reply and to find the recorded
     * request.
     */
    static final String RIGHTS = "/club/member/getMemberTotalRightList";

    @Test
    public void listsTheMembersRightsAndOpensTheLessonsOfOne() throws Exception {
        User user = loginLotto();
        // Chain coaches (version type 3) see the rights entry.
        user.setVersionType(3);
        // The user is written back before the detail activity starts, so the type set above is in
        // place when the hub builds its grid.
        DBManager.getInstance().insertOrReplaceUser(user);
        server.ok("/aloneCoachMember/memberMainPage", "{\"id\":\"m1\",\"name\":\"张三\",\"age\":\"28\",\"gender\":1}");
        server.ok(RIGHTS, "[{\"totalRightId\":7,\"memberId\":\"m1\",\"goodsName\":\"私教十节\",\"courseKind\":0,"
                + "\"surplusNum\":6,\"expireDate\":\"2030-01-01\",\"assignCoachName\":\"李教练\",\"status\":0}]");
        LottoVipDtailActivity detail = launch(LottoVipDtailActivity.class,
                LottoBuildIntentUtils.vipDetailIntent(app, "m1"));
        // The grid is read only once the member detail bean is set, which means the stubbed
        // memberMainPage reply has been applied.
        Await.until(() -> detail.getVipDetailBean() != null);
        RecyclerView grid = detail.findViewById(R.id.rv_detail_item);
        assertEquals("学员课权益", text(row(grid, 1), R.id.tv_title));
        row(grid, 1).findViewById(R.id.clickItem).performClick();
        // The rights screen is launched from the intent that the click started, so whatever extras
        // the hub put on it reach the activity under test.
        MemberRightsActivity activity = launch(MemberRightsActivity.class, started(MemberRightsActivity.class));

        JSONObject sent = body(request(RIGHTS));
        // "m1" is the id given to vipDetailIntent, and the list starts at page 1.
        assertEquals("m1", sent.getString("memberId"));
        assertEquals(1, sent.getInt("pageNum"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Await.until(() -> list.getAdapter().getItemCount() == 1);
        View card = row(list, 0);
        assertEquals("私教十节", text(card, R.id.tv_title));
        // The card shows surplusNum 6 as the count and formats expireDate behind a fixed label.
        assertEquals("6", text(card, R.id.tv_course_num));
        assertEquals("剩余节数", text(card, R.id.tv_course_num_label));
        assertEquals("到期时间: 2030-01-01", text(card, R.id.tv_valid_time));

        card.performClick();
        Intent lessons = started(BenefitsCourseRecordActivity.class);
        // totalRightId 7 comes back as a serializable extra and is compared with a boxed Integer
        // 7, so the extra has to be an Integer, not a Long.
        assertEquals(7, lessons.getSerializableExtra(BenefitsCourseRecordActivity.Companion.getEXTRA_COURSECONTRACTID()));
        assertEquals("m1", lessons.getStringExtra(BenefitsCourseRecordActivity.Companion.getEXTRA_COURSEMEMBERID()));
    }
}
