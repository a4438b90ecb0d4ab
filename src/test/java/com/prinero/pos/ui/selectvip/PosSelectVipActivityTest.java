/*
 * Tests of member selection for coach logins. The list screen is opened from the tool's home
 * fragment hosted in a plain activity. It loads letter groups from
 * "/aloneCoachMember/memberLetterGroupList", and taps on the letter side bar scroll the list. The
 * keyword search screen posts to "/aloneCoachMember/memberList". In both screens, picking a row
 * starts AddVipActivity with the chosen PosVipBean in a bundle and finishes the picking screen.
 */
package com.prinero.pos.ui.selectvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.widget.sidebar.SideBar;
import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.bean.PosVipBean;
import com.prinero.pos.ui.index.PosFragment;
import com.prinero.pos.ui.addvip.AddVipActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.mockwebserver.RecordedRequest;

public class PosSelectVipActivityTest extends PosTestCase {

    @Test
    public void listsTheCoachsMembersByLetterJumpsToALetterAndHandsTheChosenOneOn() throws Exception {
        loginCoach();
        // Groups of 2, 12 and 12 members give a flat list a0–a1 (positions 0–1), b0–b11 (2–13) and
        // c0 onward (14+), with no separate header rows.
        server.ok("/aloneCoachMember/memberLetterGroupList", "[" + group("A", "a", 2) + "," + group("B", "b", 12)
                + "," + group("C", "c", 12) + "]");
        PosSelectVipActivity activity = open();

        RecordedRequest request = request("/aloneCoachMember/memberLetterGroupList");
        assertEquals("token-1", request.getHeader("token"));
        // The first load is unfiltered: its body has no keyword field.
        assertFalse(new JSONObject(request.getBody().readUtf8()).has("keyword"));
        RecyclerView list = activity.findViewById(R.id.rv_viplist);
        Await.until(() -> list.getChildCount() > 0);
        assertEquals("a0", text(list.getChildAt(0), R.id.tv_name));

        SideBar letters = activity.findViewById(R.id.sidebar);
        // A tap on the last pixel row of the side bar must scroll so that c0, at position 14, is
        // the first row shown.
        tap(letters, letters.getHeight() - 1);
        assertEquals(14, firstShown(list));
        tap(letters, 0);
        assertEquals(0, firstShown(list));

        // Child 1 is a1, so a1 is the member handed on.
        list.getChildAt(1).performClick();
        assertEquals("a1", chosen(nextStarted()).getMemberId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchingByKeywordListsTheMatchingMembersToChooseFrom() throws Exception {
        loginCoach();
        server.ok("/aloneCoachMember/memberLetterGroupList", "[]");
        server.ok("/aloneCoachMember/memberList", "{\"pages\":1,\"records\":[{\"memberId\":\"w1\",\"name\":\"王五\","
                + "\"gender\":2,\"phone\":\"13900000000\"}]}");
        PosSelectVipActivity list = open();
        list.findViewById(R.id.view_search).performClick();
        Intent intent = nextStarted();
        PosSearchVipActivity activity = Robolectric.buildActivity(PosSearchVipActivity.class, intent).setup().get();

        EditText search = activity.findViewById(R.id.et_vipcoath_search);
        // The trailing space is typed on purpose; the posted keyword must arrive trimmed.
        search.setText("王 ");
        // Acts like the keyboard's search key, which is what starts the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        JSONObject body = new JSONObject(request("/aloneCoachMember/memberList").getBody().readUtf8());
        assertEquals("王", body.getString("keyword"));
        assertEquals("1", body.getString("pageNum"));
        // pageNum and listType are posted as strings, "1" and "0".
        assertEquals("0", body.getString("listType"));
        RecyclerView results = activity.findViewById(R.id.rv);
        Await.until(() -> results.getChildCount() == 1);
        assertEquals("13900000000", text(results.getChildAt(0), R.id.tv_phone));

        results.getChildAt(0).performClick();
        assertEquals("w1", chosen(nextStarted()).getMemberId());
        assertTrue(activity.isFinishing());
    }

    /** The tool's home opens the list for coach logins (the home hosted as in PosFragmentTest). */
    private PosSelectVipActivity open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found on the next line.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new PosFragment()).commitNow();
        // For a coach login the add-member control on the home opens this list.
        host.findViewById(R.id.iv_addmember).performClick();
        return Robolectric.buildActivity(PosSelectVipActivity.class, nextStarted()).setup().get();
    }

    private static String group(String title, String prefix, int count) {
        // Builds one letter group as JSON; for example, group("A", "a", 2) gives members a0 and
        // a1, each using its id as its name and gender 1.
        StringBuilder members = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // A comma goes before every member but the first, keeping the array valid.
            members.append(i == 0 ? "" : ",").append("{\"memberId\":\"").append(prefix).append(i)
                    .append("\",\"name\":\"").append(prefix).append(i).append("\",\"gender\":1}");
        }
        return "{\"title\":\"" + title + "\",\"groupDatas\":[" + members + "]}";
    }

    /** A finger put down on the letter bar at this height and lifted again. */
    private static void tap(View view, float y) {
        // Both events share the down time; the up event is stamped 50 ms later, at the same point
        // in the horizontal middle of the view.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
    }

    private static int firstShown(RecyclerView list) {
        // Runs the pending scroll on the main looper before the first visible row is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    private static PosVipBean chosen(Intent addVip) {
        assertEquals(AddVipActivity.class.getName(), addVip.getComponent().getClassName());
        // The chosen member travels as the parcelable "resultBean" inside the "posBundle" bundle
        // extra.
        return addVip.getBundleExtra("posBundle").getParcelable("resultBean");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
