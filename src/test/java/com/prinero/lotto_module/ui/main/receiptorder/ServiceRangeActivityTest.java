package com.prinero.lotto_module.ui.main.receiptorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.junit.Test;

/**
 * The service range on the map. The map's own searches (reverse geocoding and nearby places)
 * go to the map provider and do not run here; the range screen, its stored area and the city
 * choice do.
 */
public class ServiceRangeActivityTest extends CoachAppTestCase {

    static final String STORED_AREA = "/share/coach/service/area/get";
    static final String CITIES = "/share/coach/service/area/else";

    @Test
    public void theRangeStartsAtTheStoredAreaAndAnotherCityIsChosenFromTheList() throws Exception {
        loginLotto();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        server.ok(STORED_AREA, "{\"cityName\":\"杭州市\",\"latitude\":30.27,\"longitude\":120.15}");
        server.ok(CITIES, "[{\"title\":\"H\",\"openCitys\":[{\"cityName\":\"杭州市\"},{\"cityName\":\"合肥市\"}]},"
                + "{\"title\":\"hot\",\"openCitys\":[{\"cityName\":\"杭州市\"}]}]");
        // Opened from the order-taking settings.
        Intent intent = new Intent(app, ServiceRangeActivity.class).putExtra("cityName", "")
                .putExtra("from", ServiceRangeActivity.Companion.getTYPE_FROMRECEIPTORDERBASESETTING());
        ServiceRangeActivity range = launch(ServiceRangeActivity.class, intent);
        assertEquals("token-1", request(STORED_AREA).getHeader("token"));

        range.findViewById(R.id.tv_city).performClick();
        Intent select = started(SelectCityActivity.class);
        assertEquals(ServiceRangeActivity.Companion.getTYPE_FROMRECEIPTORDERBASESETTING(), select.getIntExtra("from", -1));
        SelectCityActivity cities = launch(SelectCityActivity.class, select);
        assertEquals("", request(CITIES).getRequestUrl().queryParameter("cityName"));
        RecyclerView list = cities.findViewById(R.id.recyclerView);
        // The hot cities come first, then the cities by letter.
        Await.until(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("合肥市", text(row(list, 2), R.id.tv_cityname));

        row(list, 2).findViewById(R.id.lin_item).performClick();
        Intent chosen = started(ServiceRangeActivity.class);
        assertEquals("合肥市", chosen.getStringExtra("cityName"));
        assertEquals(ServiceRangeActivity.Companion.getTYPE_FROMRECEIPTORDERBASESETTING(), chosen.getIntExtra("from", -1));
        // The range screen opened before gives way to the one for the chosen city.
        assertTrue(range.isFinishing());
        assertTrue(cities.isFinishing());

        // A hot city is chosen by its tag.
        SelectCityActivity again = launch(SelectCityActivity.class, select);
        RecyclerView list2 = again.findViewById(R.id.recyclerView);
        Await.until(() -> list2.getAdapter().getItemCount() == 3);
        ViewGroup hot = row(list2, 0).findViewById(R.id.tag_group_hotcity);
        ReceiptOrderSettingActivityTest.tag(hot, 0).performClick();
        assertEquals("杭州市", started(ServiceRangeActivity.class).getStringExtra("cityName"));
    }
}
