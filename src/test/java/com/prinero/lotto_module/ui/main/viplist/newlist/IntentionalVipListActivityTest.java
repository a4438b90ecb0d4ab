/*
 * Follows a potential customer from the time-grouped list through to becoming a member.
 * IntentionalVipListActivity loads POTENTIAL, and a row opens SingleFunsActivity with the
 * customer's id. That screen loads FAN and shows tv_add only when a mobile is present; tv_add
 * posts CONVERT, then the screen finishes with RESULT_OK, on which the list reloads from page 1.
 * shows walks the view tree to find displayed text, because the details screen lists its fields
 * inside rv_funs rather than in fixed views.
 */
package com.prinero.lotto_module.ui.main.viplist.newlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.viplist.detail.SingleFunsActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The potential customers by time, one customer's details, and making them a member. */
public class IntentionalVipListActivityTest extends CoachAppTestCase {

    static final String POTENTIAL = "/aloneCoachMember/memberTimeGroupList";
    static final String FAN = "/aloneCoachMember/fansDetail";
    static final String CONVERT = "/aloneCoachMember/potentialTransferToMember";

    @Test
    public void aPotentialCustomerWithAPhoneBecomesAMember() throws Exception {
        loginLotto();
        // One time group holding one customer becomes two rows: a header showing the times value,
        // then the customer row.
        server.ok(POTENTIAL, "{\"pages\":1,\"records\":[{\"times\":\"2024-05\",\"userDate\":[{\"id\":\"f1\",\"name\":\"潜客一\"}]}]}");
        server.ok(FAN, "{\"wxNickName\":\"小王\",\"mobile\":\"13900000001\"}");
        server.ok(CONVERT, "{}");
        IntentionalVipListActivity list = launch(IntentionalVipListActivity.class, new Intent(app, IntentionalVipListActivity.class));

        JSONObject query = body(request(POTENTIAL));
        // listType 1 selects the potential list, the same value the member tab sends for its
        // potential entry.
        assertEquals(1, query.getInt("listType"));
        assertEquals(1, query.getInt("pageNum"));
        RecyclerView rows = list.findViewById(R.id.rv_viplist);
        Await.until(() -> rows.getChildCount() == 2);
        assertEquals("2024-05", text(rows.getChildAt(0), R.id.tv_time));
        assertEquals("潜客一", text(rows.getChildAt(1), R.id.tv_name));

        rows.getChildAt(1).performClick();
        Intent open = started(SingleFunsActivity.class);
        assertEquals("f1", open.getStringExtra("id"));
        SingleFunsActivity fan = launch(SingleFunsActivity.class, open);
        assertEquals("f1", request(FAN).getRequestUrl().queryParameter("id"));
        Await.until(() -> shows(fan.findViewById(R.id.rv_funs), "小王"));
        // The add button shows because the FAN answer has a mobile; the next test sends null and
        // expects it gone.
        assertEquals(View.VISIBLE, fan.findViewById(R.id.tv_add).getVisibility());

        fan.findViewById(R.id.tv_add).performClick();
        assertEquals("f1", body(request(CONVERT)).getString("memberId"));
        Await.until(fan::isFinishing);
        // Conversion ends with the success toast, the screen closing and RESULT_OK for the list.
        assertTrue(ShadowToast.showedToast("添加成功"));
        assertEquals(Activity.RESULT_OK, shadowOf(fan).getResultCode());
        // Back on the list, it reloads from the first page.
        shadowOf(list).receiveResult(open, Activity.RESULT_OK, null);
        // pageNum 1 shows that the list restarted its paging after the result.
        assertEquals(1, body(request(POTENTIAL)).getInt("pageNum"));
    }

    @Test
    public void aCustomerWithoutAPhoneCannotBeMadeAMember() throws Exception {
        loginLotto();
        server.ok(FAN, "{\"wxNickName\":\"小李\",\"mobile\":null}");
        // Launched directly with the id extra, so no list stub is needed.
        SingleFunsActivity fan = launch(SingleFunsActivity.class, new Intent(app, SingleFunsActivity.class).putExtra("id", "f2"));

        Await.until(() -> shows(fan.findViewById(R.id.rv_funs), "小李"));
        assertEquals(View.GONE, fan.findViewById(R.id.tv_add).getVisibility());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals words exactly. It
     * returns true at the first match and false once a view without children, or a whole subtree,
     * has none. contentEquals compares against any CharSequence, such as styled text.
     */
    private static boolean shows(View view, String words) {
        if (view instanceof TextView && words.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), words)) {
                    return true;
                }
            }
        }
        return false;
    }
}
