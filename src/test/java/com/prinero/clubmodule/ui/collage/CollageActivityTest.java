/*
 * Robolectric test of the club module's group-buy web screen. It logs in a club user and opens the
 * screen through its ARouter route. It then checks the first loaded page and that a link to
 * another site goes to an outside ACTION_VIEW intent. Finally it checks that share data sent
 * through the page's JavaScript bridge shows the share button, tags the URL with the user's
 * merchant and shop, and opens the share popup.
 */
package com.prinero.clubmodule.ui.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.clubmodule.ClubTestCase;
import com.prinero.clubmodule.R;
import com.prinero.commonlib.umeng.SharePopupWindow;
import com.prinero.test.Await;

import org.junit.Test;

public class CollageActivityTest extends ClubTestCase {

    /** The group-buy page of the user's shop; a detail page's share data offers a share. */
    @Test
    public void theGroupBuyPageOfTheShopOffersItsDetailsForSharing() {
        loginClub();
        ARouter.getInstance().build("/test/collage").navigation();
        Intent intent = nextStarted();
        assertEquals(CollageActivity.class.getName(), intent.getComponent().getClassName());
        CollageActivity activity = launch(CollageActivity.class, intent);

        WebView web = activity.findViewById(R.id.web_view);
        // merchantId m1 and shopId s1 are the values loginClub stored for the user.
        assertEquals("https://h5shop.mall.example/#/?merchantId=m1&shopId=s1", shadowOf(web).getLastLoadedUrl());
        // A link to another site opens outside the page and its bridge
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/a"));
        Intent outside = nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://other.example/a", outside.getDataString());
        View share = activity.findViewById(R.id.ll_right_click_area);
        assertEquals(View.INVISIBLE, share.getVisibility());

        // The bridge registered as "android_share" is the activity itself, so calling it here
        // stands in for the page's script.
        CollageActivity bridge = (CollageActivity) shadowOf(web).getJavascriptInterface("android_share");
        bridge.initShareData("https://h5shop.mall.example/#/detail?id=7", "三人团", "年卡拼团", "http://img.example/7.png");
        Await.until(() -> share.getVisibility() == View.VISIBLE);
        // The shared URL is the detail link with the login's merchant and shop ids appended.
        assertEquals("https://h5shop.mall.example/#/detail?id=7&merchantId=m1&shopId=s1", activity.getUrl());
        share.performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup instanceof SharePopupWindow);
        assertTrue(popup.isShowing());
    }
}
