/*
 * Opens one library action by passing actionId a1, which the detail call sends as its id query.
 * The test then checks that each field of the stubbed answer lands in its view. The tip label
 * shows because muscleImgList is not empty, and the key points are listed numbered from 1.
 */
package com.prinero.lotto_module.ui.main.action.detail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.junit.Test;

/** One action of the library: its kind, muscles, equipment, level and key points. */
public class ActionDetailActivityTest extends CoachAppTestCase {

    private static final String DETAIL = "/actionLib/actDetail";

    @Test
    public void showsTheActionAndItsNumberedKeyPoints() throws Exception {
        loginLotto();
        server.ok(DETAIL, "{\"name\":\"卧推\",\"actTypeStr\":\"无氧\",\"trainPartName\":\"胸大肌\","
                + "\"equipmentSortStr\":\"杠铃\",\"actLevelStr\":\"初级\",\"actionTips\":[\"肩胛收紧\",\"下放至胸口\"],"
                + "\"muscleImgList\":[\"http://img.example/m1.png\"]}");
        ActionDetailActivity activity = launch(ActionDetailActivity.class,
                new Intent(app, ActionDetailActivity.class).putExtra("actionId", "a1"));
        assertEquals("a1", request(DETAIL).getRequestUrl().queryParameter("id"));

        View screen = activity.getWindow().getDecorView();
        Await.until(() -> "卧推".equals(text(screen, R.id.tv_action_name)));
        assertEquals("无氧", text(screen, R.id.tv_type));
        assertEquals("胸大肌", text(screen, R.id.tv_muscle));
        assertEquals("杠铃", text(screen, R.id.tv_device));
        assertEquals("初级", text(screen, R.id.tv_level));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_muscle_tip).getVisibility());
        RecyclerView tips = activity.findViewById(R.id.recyclerView);
        // The two tips give two rows. Row index 1 reads 2. 下放至胸口: index plus one, a dot and a
        // space, then the tip.
        Await.until(() -> tips.getChildCount() == 2);
        assertEquals("2. 下放至胸口", text(row(tips, 1), R.id.tv_tip));
    }
}
