/*
 * Covers the reception record list. The first test reaches it through the router and checks the
 * access-log entry for the reception module, the form-encoded first-page request and the rendered
 * row. The second has the first page fail and checks the toast and the empty view, whose button
 * asks for page 1 again.
 */
package com.prinero.clubmodule.ui.reception;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.clubmodule.ClubTestCase;
import com.prinero.clubmodule.R;
import com.prinero.commonlib.widget.EmptyView;
import com.prinero.test.Await;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

public class ReceptionActivityTest extends ClubTestCase {
    private static final String RECORDS = "/reception/record/temp";

    /** The reception records of the club, counted as a visit of the reception module. */
    @Test
    public void theReceptionRecordsAreListed() throws Exception {
        loginClub();
        // The first test stubs the access log; the failure test stubs none.
        server.ok("/syslog/addAccessLog", "{}");
        server.ok(RECORDS, "{\"pageNum\":1,\"total\":1,\"records\":[{\"memberName\":\"张三\",\"sex\":1,"
                + "\"receptionTime\":\"2025-01-02 10:00\",\"receptionContent\":\"体验课\"}]}");
        ARouter.getInstance().build("/test/reception").navigation();
        Intent intent = nextStarted();
        assertEquals(ReceptionActivity.class.getName(), intent.getComponent().getClassName());
        ReceptionActivity activity = launch(ReceptionActivity.class, intent);

        RecordedRequest visit = request("/syslog/addAccessLog");
        // The visit is logged as app_reception, the same code that a reception push notice carries
        // on the home.
        assertEquals("app_reception", new JSONArray(visit.getBody().readUtf8()).getJSONObject(0).getString("appModel"));
        RecordedRequest request = request(RECORDS);
        assertEquals("token-1", request.getHeader("token"));
        // This request is form-encoded, so the page values arrive as the strings "1" and "10".
        Map<String, String> form = form(request);
        assertEquals("1", form.get("pageNum"));
        assertEquals("10", form.get("pageSize"));
        View row = row(activity.findViewById(R.id.rv), 0);
        assertEquals("张三", text(row, R.id.tv_name));
        assertEquals("2025-01-02 10:00", text(row, R.id.tv_time));
        assertEquals("体验课", text(row, R.id.tv_content));
    }

    /** A failed first page says why and offers a retry, which asks for page 1 again. */
    @Test
    public void aFailedFirstPageOffersARetry() throws Exception {
        loginClub();
        // Code 1 makes the reply a failure, and the screen toasts its message.
        server.on(RECORDS, 1, "门店未开通接待", "null");
        ReceptionActivity activity = launch(ReceptionActivity.class, new Intent(app, ReceptionActivity.class));
        request(RECORDS);
        Await.until(() -> "门店未开通接待".equals(ShadowToast.getTextOfLatestToast()));
        EmptyView empty = activity.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Both the empty view and its button show, and the button serves as the retry.
        assertEquals(View.VISIBLE, empty.getEmptyBt().getVisibility());

        empty.getEmptyBt().performClick();
        // The retry asks again for page 1, and the list stays empty afterwards.
        assertEquals("1", form(request(RECORDS)).get("pageNum"));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
