package com.prinero.pos.ui.addvip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.widget.TagGroup;
import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.bean.PosVipBean;
import com.prinero.pos.bean.SelectOprationEnum;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import okhttp3.mockwebserver.RecordedRequest;

public class NewVipListActivityTest extends PosTestCase {
    private static final String PAGE = "{\"pages\":1,\"records\":[{\"times\":\"2025-03\",\"userDate\":["
            + "{\"memberId\":\"m1\",\"name\":\"张三\",\"gender\":1,\"typeName\":\"年卡会员\"},"
            + "{\"memberId\":\"m2\",\"name\":\"李四\",\"gender\":2,\"typeName\":\"次卡会员\"}]}]}";

    @Test
    public void listsTheClubsMembersByTimeMarksThePickedOneAndHandsTheChosenOneOn() throws Exception {
        loginClub("0");
        poolMember("m1", "张三");
        server.ok("/coach/side/fuzzy/query/list2", PAGE);
        NewVipListActivity.Companion.startToVipListActivity(SelectOprationEnum.SELECTED);
        Intent intent = nextStarted();
        NewVipListActivity activity = Robolectric.buildActivity(NewVipListActivity.class, intent).setup().get();

        RecordedRequest request = request("/coach/side/fuzzy/query/list2");
        assertEquals("token-1", request.getHeader("token"));
        assertEquals("1", request.getRequestUrl().queryParameter("pageNum"));
        assertEquals("0", request.getRequestUrl().queryParameter("coachType"));
        RecyclerView list = activity.findViewById(R.id.rv_newviplist);
        Await.until(() -> list.getChildCount() == 3);
        assertEquals("2025-03", text(list.getChildAt(0), R.id.tv_group_time));
        assertEquals("张三", text(list.getChildAt(1), R.id.tv_selectvip_name));
        assertEquals("年卡会员", text(list.getChildAt(1), R.id.tv_vip_type));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_selectvip_selected).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_selectvip_selected).getVisibility());

        list.getChildAt(2).findViewById(R.id.rel_item).performClick();
        assertEquals("m2", chosen(nextStarted()).getMemberId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void searchingByNameListsTheMatchesWithTheirFitnessTagsInTheBrandColour() throws Exception {
        loginClub("1");
        server.ok("/coach/side/fuzzy/query/list2", "{\"pages\":1,\"records\":[{\"times\":\"2025-03\",\"userDate\":["
                + "{\"memberId\":\"m1\",\"name\":\"张三\",\"gender\":1,\"typeName\":\"增肌\u0001减脂\"}]}]}");
        NewVipListActivity list = Robolectric.buildActivity(NewVipListActivity.class).setup().get();
        list.findViewById(R.id.lin_search).performClick();
        Intent intent = nextStarted();
        NewVipSearchListActivity activity = Robolectric.buildActivity(NewVipSearchListActivity.class, intent).setup().get();
        request("/coach/side/fuzzy/query/list2");

        EditText search = activity.findViewById(R.id.et_vipcoath_search);
        search.setText(" 张 ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecordedRequest request = request("/coach/side/fuzzy/query/list2");
        assertEquals("张", request.getRequestUrl().queryParameter("name"));
        assertEquals("1", request.getRequestUrl().queryParameter("coachType"));
        RecyclerView results = activity.findViewById(R.id.rv);
        Await.until(() -> results.getChildCount() == 1);
        View row = results.getChildAt(0);
        assertEquals("张三", text(row, R.id.tv_selectvip_name));
        TagGroup tags = row.findViewById(R.id.tag_group_fittype);
        assertEquals(2, tags.getChildCount());
        assertEquals(ContextCompat.getColor(activity, R.color.color_main), fillColour(tags.getChildAt(0)));

        row.findViewById(R.id.rel_item).performClick();
        assertEquals("m1", chosen(nextStarted()).getMemberId());
        assertTrue(activity.isFinishing());
    }

    /** The colour a tag is filled with, read from its drawing just inside its top edge. */
    private static int fillColour(View tag) {
        Bitmap bitmap = Bitmap.createBitmap(tag.getWidth(), tag.getHeight(), Bitmap.Config.ARGB_8888);
        tag.draw(new Canvas(bitmap));
        return bitmap.getPixel(tag.getWidth() / 2, 2);
    }

    private static PosVipBean chosen(Intent addVip) {
        assertEquals(AddVipActivity.class.getName(), addVip.getComponent().getClassName());
        return addVip.getBundleExtra("posBundle").getParcelable("resultBean");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
