/*
 * Checks the screen where a coach chooses which data items show on the mine panel and in what
 * order. The stubbed reply holds two categories. Items with showType 1 start in the selected list,
 * ordered by headOrder, and every item appears under its category in the all list with a switch.
 * Switches, delete icons and the adapter's move callback all change the same selection, which
 * refuses to drop below four items. Leaving by the back icon posts the selected ids in their
 * current order and finishes with RESULT_OK.
 */
package com.prinero.lotto_module.ui.main.performance_report.display_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoJobTestCase;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.lotto_module.ui.main.mine.MineFragment2;
import com.prinero.lotto_module.ui.main.performance_report.display_data.help.ItemTouchHelperAdapter;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DisplayDataActivityTest extends LottoJobTestCase {
    /**
     * Four items have showType 1 and start selected. d3 is off, which leaves room to add one item.
     */
    private static final String DATA = "[{\"dataType\":0,\"myDateDetailVos\":[" + item("d1", "本月业绩", 1, 2) + ","
            + item("d2", "本月签单", 1, 1) + "," + item("d3", "本月退款", 0, 5) + "]},"
            + "{\"dataType\":1,\"myDateDetailVos\":[" + item("d4", "耗课节数", 1, 3) + "," + item("d5", "耗课金额", 1, 4) + "]}]";

    @Test
    public void theCoachChoosesAndOrdersTheMinePanelDataAndItIsSavedOnLeaving() throws Exception {
        loginCoach();
        server.ok("/my/data/get", DATA);
        server.ok("/my/data/set/save", "null");
        LottoMainActivity main = Robolectric.setupActivity(LottoMainActivity.class);
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_mine);
        fragmentView(main, MineFragment2.class).findViewById(R.id.tv_data_setting).performClick();
        DisplayDataActivity display = Robolectric.buildActivity(DisplayDataActivity.class,
                nextStarted(main, DisplayDataActivity.class)).setup().get();

        // The data request carries the logged-in coach's token in its token header.
        assertEquals("token-1", request("/my/data/get").getHeader("token"));
        RecyclerView selected = display.findViewById(R.id.recycler_view_selected);
        // Ordered by headOrder, the selected list starts as d2 (1), d1 (2), d4 (3) and d5 (4).
        Await.until(() -> selected.getAdapter().getItemCount() == 4);
        assertEquals("本月签单", text(row(selected, 0), R.id.tv_name));
        assertEquals("本月业绩", text(row(selected, 1), R.id.tv_name));
        RecyclerView all = display.findViewById(R.id.recycler_view_all);
        View results = row(all, 0);
        // The category titles come from dataType 0 and 1, in that order.
        assertEquals("业绩数据", text(results, R.id.tv_catogery));
        assertEquals("耗课数据", text(row(all, 1), R.id.tv_catogery));

        ((Switch) row(results.findViewById(R.id.rv_data), 2).findViewById(R.id.btn_check)).setChecked(true);
        // Switching on the third item of the first category, d3, appends it to the selection,
        // giving 5 items.
        assertEquals(5, selected.getAdapter().getItemCount());
        // Deleting the first row removes d2 and leaves d1, d4, d5, d3, which is the order the save
        // below expects.
        row(selected, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(4, selected.getAdapter().getItemCount());

        display.findViewById(com.prinero.commonlib.R.id.iv_back).performClick();
        // The ids are saved in list order, and d3 stays at the end where it was appended.
        assertEquals("[\"d1\",\"d4\",\"d5\",\"d3\"]", body(request("/my/data/set/save")).getJSONArray("ids").toString());
        Await.until(display::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(display).getResultCode());
    }

    @Test
    public void theMinePanelKeepsAtLeastFourItems() throws Exception {
        loginCoach();
        server.ok("/my/data/get", DATA);
        DisplayDataActivity display = Robolectric.setupActivity(DisplayDataActivity.class);
        RecyclerView selected = display.findViewById(R.id.recycler_view_selected);
        Await.until(() -> selected.getAdapter().getItemCount() == 4);

        // With exactly four selected, the delete is refused with a toast and nothing is removed.
        row(selected, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals("不能再少了", ShadowToast.getTextOfLatestToast());
        assertEquals(4, selected.getAdapter().getItemCount());
        RecyclerView all = display.findViewById(R.id.recycler_view_all);
        ((Switch) row(row(all, 0).findViewById(R.id.rv_data), 0).findViewById(R.id.btn_check)).setChecked(false);
        // Switching off a selected item (d1) at the minimum is refused in the same way, and the
        // switch turns back on.
        assertEquals("不能再少了", ShadowToast.getTextOfLatestToast());
        assertEquals(4, selected.getAdapter().getItemCount());
        assertTrue(((Switch) row(row(all, 0).findViewById(R.id.rv_data), 0).findViewById(R.id.btn_check)).isChecked());
    }

    @Test
    public void aDraggedItemIsTheOneItsDeleteIconRemoves() throws Exception {
        loginCoach();
        server.ok("/my/data/get", DATA);
        server.ok("/my/data/set/save", "null");
        DisplayDataActivity display = Robolectric.setupActivity(DisplayDataActivity.class);
        RecyclerView selected = display.findViewById(R.id.recycler_view_selected);
        Await.until(() -> selected.getAdapter().getItemCount() == 4);
        RecyclerView all = display.findViewById(R.id.recycler_view_all);
        ((Switch) row(row(all, 0).findViewById(R.id.rv_data), 2).findViewById(R.id.btn_check)).setChecked(true);

        // After d3 has been added, d2 is still first.
        assertEquals("本月签单", text(row(selected, 0), R.id.tv_name));
        // What the drag callback does when the first item is dragged onto the second.
        ((ItemTouchHelperAdapter) selected.getAdapter()).onItemMove(0, 1);
        // The move swaps the first two rows, so d2 is now at position 1.
        assertEquals("本月签单", text(row(selected, 1), R.id.tv_name));
        // Deleting row 1 removes d2, the moved item, so the saved ids match the first test
        // exactly.
        row(selected, 1).findViewById(R.id.iv_delete).performClick();
        display.findViewById(com.prinero.commonlib.R.id.iv_back).performClick();
        assertEquals("[\"d1\",\"d4\",\"d5\",\"d3\"]", body(request("/my/data/set/save")).getJSONArray("ids").toString());
    }

    /**
     * Builds one item as JSON, with baseOrder set equal to headOrder.
     */
    private static String item(String id, String name, int showType, int headOrder) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"showType\":" + showType + ",\"headOrder\":" + headOrder
                + ",\"baseOrder\":" + headOrder + "}";
    }
}
