/*
 * Tests the order-taking settings screen and the content-and-price screen it opens. The settings
 * screen fills range, items and price from one basis-setting reply and shows a not-set text when
 * the fields are null. The price screen loads items and prices as tag groups. On commit it saves
 * the selected item ids, then the selected price, then starts the order-taking home; if nothing is
 * selected it shows a toast and nothing is saved.
 */
package com.prinero.lotto_module.ui.main.receiptorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;

/** The service range, items and price of order taking. */
public class ReceiptOrderSettingActivityTest extends CoachAppTestCase {

    static final String SETTING = "/share/coach/order/receiving/basisSetting";
    static final String ITEMS = "/share/coach/order/receiving/serviceItems";
    static final String MONEY = "/share/coach/order/receiving/serviceMoney";
    static final String SAVE_ITEMS = "/share/coach/order/receiving/saveServiceItems";
    static final String SAVE_MONEY = "/share/coach/order/receiving/saveServiceMoney";

    @Test
    public void theSettingsAreSummarisedAndThePriceChanged() throws Exception {
        loginLotto();
        server.ok(SETTING, "{\"cityName\":\"杭州市\",\"districtsName\":\"西湖区\",\"detailedAddress\":\"文三路1号\","
                + "\"serviceItems\":\"减脂\",\"serviceMoney\":\"200元/小时\"}");
        ReceiptOrderSettingActivity settings = launch(ReceiptOrderSettingActivity.class,
                new Intent(app, ReceiptOrderSettingActivity.class));
        // The range joins city, district and address with no separator.
        Await.until(() -> "杭州市西湖区文三路1号".equals(text(settings.findViewById(R.id.tv_range))));
        assertEquals("减脂", text(settings.findViewById(R.id.tv_project)));
        assertEquals("200元/小时", text(settings.findViewById(R.id.tv_price)));

        settings.findViewById(R.id.lin_servicerange).performClick();
        Intent range = started(ServiceRangeActivity.class);
        // The from extra tells the range screen which screen opened it.
        assertEquals(ServiceRangeActivity.Companion.getTYPE_FROMRECEIPTORDERBASESETTING(), range.getIntExtra("from", -1));

        server.ok(ITEMS, "[{\"id\":\"1\",\"serviceName\":\"减脂\",\"isSelect\":1},{\"id\":\"2\",\"serviceName\":\"增肌\",\"isSelect\":0}]");
        server.ok(MONEY, "[{\"money\":\"150\",\"isSelect\":0},{\"money\":\"200\",\"isSelect\":1}]");
        // Both saves are stubbed before the price screen opens so commit's requests get replies.
        server.ok(SAVE_ITEMS, "[]");
        server.ok(SAVE_MONEY, "{}");
        settings.findViewById(R.id.lin_serviceprice).performClick();
        // The started intent is launched as its own activity so it can be driven.
        ServiceContentPriceActivity price = launch(ServiceContentPriceActivity.class, started(ServiceContentPriceActivity.class));
        // The item group is hidden, yet it still fills to 2 children, and its selection is still
        // saved.
        assertEquals(View.GONE, price.findViewById(R.id.tag_group_project).getVisibility());
        ViewGroup prices = price.findViewById(R.id.tag_group_price);
        ViewGroup items = price.findViewById(R.id.tag_group_project);
        Await.until(() -> prices.getChildCount() == 2 && items.getChildCount() == 2);
        // Tag 0 is price 150, which was unselected; 200 was the selected one.
        tag(prices, 0).performClick();
        price.findViewById(R.id.tv_commmit).performClick();
        // The items already chosen are saved with the new price.
        assertEquals("1", request(SAVE_ITEMS).getRequestUrl().queryParameter("serviceItemsIds"));
        HttpUrl money = request(SAVE_MONEY).getRequestUrl();
        assertEquals("150", money.queryParameter("money"));
        started(SingleReceipOrderActivity.class);
    }

    @Test
    public void unsetPartsSayNotSetAndNothingChosenIsNotSaved() throws Exception {
        loginLotto();
        // With every field null, range and price show the not-set text.
        server.ok(SETTING, "{\"cityName\":null,\"detailedAddress\":null,\"serviceItems\":null,\"serviceMoney\":null}");
        ReceiptOrderSettingActivity settings = launch(ReceiptOrderSettingActivity.class,
                new Intent(app, ReceiptOrderSettingActivity.class));
        Await.until(() -> "未设置".equals(text(settings.findViewById(R.id.tv_range))));
        assertEquals("未设置", text(settings.findViewById(R.id.tv_price)));

        server.ok(ITEMS, "[{\"id\":\"1\",\"serviceName\":\"减脂\",\"isSelect\":0}]");
        server.ok(MONEY, "[{\"money\":\"150\",\"isSelect\":0}]");
        // Opened directly here, not from the settings screen.
        ServiceContentPriceActivity price = launch(ServiceContentPriceActivity.class,
                new Intent(app, ServiceContentPriceActivity.class));
        Await.until(() -> ((ViewGroup) price.findViewById(R.id.tag_group_price)).getChildCount() == 1);
        // Nothing is selected, since every isSelect is 0, so commit is refused.
        price.findViewById(R.id.tv_commmit).performClick();
        assertEquals("至少选择一项", ShadowToast.getTextOfLatestToast());
        assertTrue(!received(SAVE_ITEMS));
    }

    /** The tag view (the clickable part) of the tag at this position. */
    static View tag(ViewGroup tags, int position) {
        // Each child wraps its tag, and the tag is that wrapper's first child.
        return ((ViewGroup) tags.getChildAt(position)).getChildAt(0);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
