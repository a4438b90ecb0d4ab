/*
 * Checks the coach profile screen in the two modes set by the UserInfoActivity.NAME extra. False
 * means opened from the Mine page and shows the full list; true means after login and shows a
 * six-row supplement form. A row tap starts EditUserInfoActivity with an EditUserBean under
 * EXTRA_NAME. The tests hand the editor's result back with receiveResult, using RESULT_CODE and
 * the bean. Saves are checked from the body sent to SAVE.
 */
package com.prinero.single_coach_module.ui.main.mine.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.db.DBManager;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.EditUserBean;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The coach's profile, edited field by field, and the supplement form after login. */
public class UserInfoActivityTest extends SingleTestCase {

    static final String DETAIL = "/aloneCoach/coachDetail";
    static final String SAVE = "/aloneCoach/saveCoachDetail";
    /** 1990-05-01 at noon UTC. */
    static final long BIRTHDAY = 641563200000L;

    @Test
    public void aChangedNicknameIsSavedShownAndStored() throws Exception {
        loginSingleCoach();
        // The birthday is sent as a string of milliseconds; gender 2 is expected to show as 女.
        server.ok(DETAIL, "{\"nickName\":\"小李\",\"mobile\":\"13800000000\",\"name\":\"李明\",\"gender\":2,"
                + "\"birthday\":\"" + BIRTHDAY + "\",\"qualityStatus\":1}");
        server.ok(SAVE, "null");
        // NAME false gives the full profile list, as opened from the Mine page.
        Intent fromMine = new Intent(app, UserInfoActivity.class).putExtra(UserInfoActivity.NAME, false);
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, fromMine).setup().get();
        RecyclerView rows = profile.findViewById(R.id.recyclerView);

        // Rows are nickname, mobile, name, gender and birthday, in that order.
        Await.until(() -> "小李".equals(text(row(rows, 0), R.id.tv_value)));
        assertEquals("13800000000", text(row(rows, 1), R.id.tv_value));
        assertEquals("李明", text(row(rows, 2), R.id.tv_value));
        assertEquals("女", text(row(rows, 3), R.id.tv_value));
        assertEquals("1990-05-01", text(row(rows, 4), R.id.tv_value));

        row(rows, 0).performClick();
        Intent edit = nextStarted(profile, EditUserInfoActivity.class);
        // The editor is built from the captured intent, so it receives the bean the profile put
        // in.
        EditUserInfoActivity editor = Robolectric.buildActivity(EditUserInfoActivity.class, edit).setup().get();
        EditText input = editor.findViewById(R.id.et_input);
        assertEquals("小李", input.getText().toString());
        input.setText("  大李 ");
        editor.findViewById(R.id.tv_commit).performClick();

        // Only the edited field is sent, trimmed.
        JSONObject saved = body(request(SAVE));
        assertEquals("大李", saved.getString("nickName"));
        assertFalse(saved.has("gender"));
        Await.until(editor::isFinishing);
        // The editor finishes with RESULT_CODE only after the save reply.
        assertEquals(UserInfoActivity.RESULT_CODE, shadowOf(editor).getResultCode());
        // Handing the result back updates the nickname row and the stored user's nickname.
        shadowOf(profile).receiveResult(edit, UserInfoActivity.RESULT_CODE, shadowOf(editor).getResultIntent());
        assertEquals("大李", text(row(rows, 0), R.id.tv_value));
        assertEquals("大李", DBManager.getInstance().queryUser().getNickName());
    }

    @Test
    public void theSupplementFormWantsEveryFieldBeforeSavingThem() throws Exception {
        loginSingleCoach();
        // coachType "1" is matched against coachTypeList's dictItemId 1 to show its name;
        // qualityStatus is 0.
        server.ok(DETAIL, "{\"nickName\":\"老李\",\"name\":\"李\",\"gender\":1,\"workYear\":3,\"coachType\":\"1\","
                + "\"coachTypeList\":[{\"dictItemId\":1,\"dictItemName\":\"私教\"}],\"qualityStatus\":0}");
        server.ok(SAVE, "null");
        // NAME true gives the short supplement form shown after login.
        Intent afterLogin = new Intent(app, UserInfoActivity.class).putExtra(UserInfoActivity.NAME, true);
        UserInfoActivity form = Robolectric.buildActivity(UserInfoActivity.class, afterLogin).setup().get();
        RecyclerView rows = form.findViewById(R.id.recyclerView);

        // The short form: nickname, name, gender, coach type, years, region. Name and nickname
        // are asked afresh; the region waits for an entry.
        Await.until(() -> "私教".equals(text(row(rows, 3), R.id.tv_value)));
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals("请输入", text(row(rows, 0), R.id.tv_value));
        assertEquals("请输入", text(row(rows, 1), R.id.tv_value));
        assertEquals("男", text(row(rows, 2), R.id.tv_value));
        assertEquals("3年", text(row(rows, 4), R.id.tv_value));
        assertEquals("暂未录入", text(row(rows, 5), R.id.tv_value));
        // With nickname, name and region still empty, next is refused with a toast and nothing is
        // sent to SAVE.
        form.findViewById(R.id.btn_next).performClick();
        assertEquals("请完善教练资料", ShadowToast.getTextOfLatestToast());
        assertFalse(received(SAVE));

        enter(form, rows, 0, "小李", "小李");
        enter(form, rows, 1, "李明", "李明");
        // For the region row the shown text is the place name, while the value is the code sent as
        // reginId.
        enter(form, rows, 5, "浙江省 杭州市 滨江区", "330108");
        assertEquals("浙江省 杭州市 滨江区", text(row(rows, 5), R.id.tv_value));
        form.findViewById(R.id.btn_next).performClick();

        // The saved body joins the entered fields with the gender, years and coach type from the
        // detail reply.
        JSONObject saved = body(request(SAVE));
        assertEquals("小李", saved.getString("nickName"));
        assertEquals("李明", saved.getString("name"));
        assertEquals(1, saved.getInt("gender"));
        assertEquals(330108, saved.getInt("reginId"));
        assertEquals(3, saved.getInt("workYear"));
        assertEquals("1", saved.getString("coachType"));
    }

    /** Opens the editor of a row and returns from it with this entry. */
    private static void enter(UserInfoActivity form, RecyclerView rows, int position, String text, String value) {
        // Skips the editor's UI by taking the bean from the started intent, setting its shown text
        // and stored value, and returning it the way the editor's result would.
        row(rows, position).performClick();
        Intent edit = nextStarted(form, EditUserInfoActivity.class);
        EditUserBean bean = edit.getParcelableExtra(UserInfoActivity.EXTRA_NAME);
        bean.setText(text);
        bean.setValue(value);
        shadowOf(form).receiveResult(edit, UserInfoActivity.RESULT_CODE,
                new Intent().putExtra(UserInfoActivity.EXTRA_NAME, bean));
    }
}
