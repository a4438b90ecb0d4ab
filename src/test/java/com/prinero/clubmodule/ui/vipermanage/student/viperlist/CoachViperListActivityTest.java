/*
 * Walks from today's visitor list to one visitor's detail. It checks the list request and total
 * line, then the detail request by member id and the detail's sections: header, contact, course
 * amount with cards, and social account. A second test opens the detail straight from an intent
 * with a sparse reply to check the placeholders shown when service info is missing.
 */
package com.prinero.clubmodule.ui.vipermanage.student.viperlist;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.clubmodule.ClubTestCase;
import com.prinero.clubmodule.R;
import com.prinero.clubmodule.ui.vipermanage.student.detail.CoachViperDetailActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

import okhttp3.mockwebserver.RecordedRequest;

public class CoachViperListActivityTest extends ClubTestCase {
    private static final String VISITS = "/coach/member/today-visit/list";
    private static final String DETAIL = "/member/detail";

    /** Today's visitors, and a visitor's detail with his member card. */
    @Test
    public void todaysVisitorsOpenTheirDetailWithTheirCards() throws Exception {
        loginClub();
        // One record with total 1 feeds the total line checked below.
        server.ok(VISITS, "{\"pageNum\":1,\"total\":1,\"records\":[{\"memberId\":\"mem1\",\"name\":\"李四\",\"sex\":2,"
                + "\"mobile\":\"13900000001\",\"visitTime\":\"09:30\"}]}");
        // The detail reply nests its parts in detail, customerServiceInfo,
        // privateCourseAndConsumeInfo and a cardprods array.
        server.ok(DETAIL, "{\"memberId\":\"mem1\",\"name\":\"李四\",\"sex\":\"女\",\"mobile\":\"13900000001\","
                + "\"memberCardNo\":\"NO.001\",\"detail\":{\"wechatNo\":\"wx-li\"},\"customerServiceInfo\":{\"serviceCoach\":\"王教练\"},"
                + "\"privateCourseAndConsumeInfo\":{\"courseAmount\":\"2000\"},"
                + "\"cardprods\":[{\"cardName\":\"年卡\",\"cardNo\":\"C-1\",\"endTime\":\"2025-12-31\",\"surplus\":\"300天\"}]}");
        ARouter.getInstance().build("/test/1.1").navigation();
        CoachViperListActivity list = launch(CoachViperListActivity.class, nextStarted());

        RecordedRequest request = request(VISITS);
        assertEquals("token-1", request.getHeader("token"));
        JSONObject body = json(request);
        // Here pageNum and pageSize go out as JSON strings, while the message list sends them as
        // numbers.
        assertEquals("1", body.getString("pageNum"));
        assertEquals("10", body.getString("pageSize"));
        // The total line updates only after the reply, so the test polls for it.
        Await.until(() -> "今日健身总人数：1人".equals(text(list.getWindow().getDecorView(), R.id.tv_total_num)));
        View visitor = row(list.findViewById(R.id.rv), 0);
        assertEquals("李四", text(visitor, R.id.tv_name));
        assertEquals("到访时间 09:30", text(visitor, R.id.tv_visit_time));
        // Tapping the row passes its memberId to the detail screen as an extra.
        visitor.performClick();

        Intent intent = nextStarted();
        assertEquals(CoachViperDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("mem1", intent.getStringExtra("memberId"));
        CoachViperDetailActivity detail = launch(CoachViperDetailActivity.class, intent);
        // The detail request sends that id as a query parameter.
        assertEquals("mem1", request(DETAIL).getRequestUrl().queryParameter("memberId"));
        RecyclerView sections = detail.findViewById(R.id.rv);
        // Sections by index: 0 is the header, 1 the phone, 2 the course amount with the cards, and
        // 3 the social account.
        View header = row(sections, 0);
        assertEquals("李四", text(header, R.id.tv_name));
        assertEquals("NO.001", text(header, R.id.tv_card_no));
        assertEquals("13900000001", text(row(sections, 1), R.id.tv_phone));
        View cards = row(sections, 2);
        // The course amount is shown with a currency suffix, and the card's end time below gets a
        // prefix.
        assertEquals("2000元", text(cards, R.id.tv_card_classamount));
        // The cards sit in a nested list inside section 2.
        View card = row(cards.findViewById(R.id.rv_card), 0);
        assertEquals("年卡", text(card, R.id.tv_card_name));
        assertEquals("有效期至 2025-12-31", text(card, R.id.tv_card_end_time));
        assertEquals("wx-li", text(row(sections, 3), R.id.tv_wechat_num));
    }

    /** A visitor with no service info on record: his detail shows "not entered" for the referee and the channel. */
    @Test
    public void aDetailWithoutServiceInfoShowsThePlaceholders() throws Exception {
        loginClub();
        // This reply has no customerServiceInfo and an empty cardprods array.
        server.ok(DETAIL, "{\"memberId\":\"mem1\",\"name\":\"李四\",\"mobile\":\"13900000001\",\"detail\":{\"wechatNo\":\"wx-li\"},"
                + "\"privateCourseAndConsumeInfo\":{\"courseAmount\":\"2000\"},\"cardprods\":[]}");
        CoachViperDetailActivity detail = launch(CoachViperDetailActivity.class,
                new Intent(app, CoachViperDetailActivity.class).putExtra("memberId", "mem1"));

        assertEquals("mem1", request(DETAIL).getRequestUrl().queryParameter("memberId"));
        RecyclerView sections = detail.findViewById(R.id.rv);
        // The referee and channel fields use two different placeholder strings, so each one is
        // asserted separately.
        assertEquals("暂无录入", text(row(sections, 2), R.id.tv_tuijian_ren));
        assertEquals("暂未录入", text(row(sections, 3), R.id.tv_huoqu_qudao));
    }
}
