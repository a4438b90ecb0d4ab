/*
 * Tests for the member-invitation screen and the common share sheet it opens. `open` logs in,
 * stubs the QR-card response, launches the screen and waits until the first page's card is
 * visible. Each test taps the invite button, takes the latest popup as the share sheet and taps a
 * target. It then expects either the not-installed toast or an ACTION_SEND intent addressed to
 * package com.tencent.mm. `installWeChat` must run before the sheet is opened for a hand-over to
 * happen. `handedToWeChat` consumes the started-activity queue as it searches.
 */
package com.prinero.lotto_module.ui.main.mine.invitatestuent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Inviting members to the mini program or the member app; also the share hand-over of the
 * common share sheet (WeChat chat, mini program, moments).
 */
public class InvitateStudentActivityTest extends CoachAppTestCase {

    static final String QR_CARD = "/lottoUser/myQRCode";
    /**
     * The toast expected whenever a WeChat target is tapped and the package is absent.
     */
    static final String NOT_INSTALLED = "未安装微信,请前往应用商店下载安装";

    private InvitateStudentActivity open() {
        loginLotto();
        // qrCodeInfo carries cid=u1, which later reappears in the shared mini-program path.
        server.ok(QR_CARD, "{\"name\":\"李教练\",\"headPath\":\"\",\"regionStr\":\"杭州市西湖区\","
                + "\"qrCodeInfo\":\"https://mini.example/c?cid=u1\"}");
        InvitateStudentActivity activity = launch(InvitateStudentActivity.class, new Intent(app, InvitateStudentActivity.class));
        // The view is checked for null first, because requireView throws before the fragment has
        // created its view.
        Await.until(() -> activity.getFragmentList().get(0).getView() != null && activity.getFragmentList().get(0)
                .requireView().findViewById(R.id.cardView).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void theMiniProgramInvitationIsHandedToWeChatOnceItIsInstalled() throws Exception {
        InvitateStudentActivity activity = open();
        View card = activity.getFragmentList().get(0).requireView();
        assertEquals("李教练", text(card, R.id.tv_name));
        assertEquals("杭州市西湖区", text(card, R.id.tv_address));

        // The mini-program page offers WeChat and saving the card.
        activity.findViewById(R.id.tv_invate).performClick();
        // On the mini-program page the sheet offers WeChat chat and saving the image, and it hides
        // the moments target.
        View sheet = shareSheet();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_share_wechat).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_save_image).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_share_circle).getVisibility());
        sheet.findViewById(R.id.tv_share_wechat).performClick();
        assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
        // Before installation nothing is handed to WeChat; only the toast appears.
        assertNull(handedToWeChat());

        installWeChat();
        // The sheet is opened again so the next tap runs with WeChat installed.
        activity.findViewById(R.id.tv_invate).performClick();
        shareSheet().findViewById(R.id.tv_share_wechat).performClick();
        Intent share = handedToWeChat();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("李教练邀请您使用青橙运动小程序来约课"));
        assertTrue(text, text.contains("/pages/index/index?cid=u1"));
    }

    @Test
    public void theDownloadPageSharesTheAppLinkToMoments() throws Exception {
        InvitateStudentActivity activity = open();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Switching to the download page and idling the looper lets the page-change callback
        // select the second indicator.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.view_select_2).isSelected());
        installWeChat();

        activity.findViewById(R.id.tv_invate).performClick();
        View sheet = shareSheet();
        // Only the download page's sheet shows the moments target here.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_share_circle).getVisibility());
        sheet.findViewById(R.id.tv_share_circle).performClick();
        String text = handedToWeChat().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("https://h5app.example/h5app/#/downloadCapp"));
        assertTrue(text, text.contains("邀请您使用示例APP来约课"));
    }

    @Test
    public void theInvitationStillOpensItsShareSheetAfterTheScreenIsRebuilt() throws Exception {
        loginLotto();
        server.ok(QR_CARD, "{\"name\":\"李教练\",\"headPath\":\"\",\"regionStr\":\"杭州市西湖区\","
                + "\"qrCodeInfo\":\"https://mini.example/c?cid=u1\"}");
        // Built with a controller rather than `launch`, so the same activity can be recreated.
        ActivityController<InvitateStudentActivity> controller =
                Robolectric.buildActivity(InvitateStudentActivity.class, new Intent(app, InvitateStudentActivity.class)).setup();
        // After recreate the fragments are restored by the fragment manager. The wait therefore
        // searches getFragments for a ShareAppProgramFragment instead of using getFragmentList.
        controller.recreate();
        InvitateStudentActivity rebuilt = controller.get();
        Await.until(() -> rebuilt.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ShareAppProgramFragment
                && f.getView() != null && f.requireView().findViewById(R.id.cardView).getVisibility() == View.VISIBLE));

        // The rebuilt screen's invite button must still open a sheet with the WeChat target.
        rebuilt.findViewById(R.id.tv_invate).performClick();
        assertEquals(View.VISIBLE, shareSheet().findViewById(R.id.tv_share_wechat).getVisibility());
    }

    /** The share sheet shown last. */
    public static View shareSheet() {
        ShadowLooper.idleMainLooper();
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // getLatestPopupWindow returns null before any popup is shown, so this line throws in that
        // case rather than returning.
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** The next hand-over to the WeChat app, or null. */
    Intent handedToWeChat() {
        ShadowLooper.idleMainLooper();
        Intent intent;
        // Drains the started-activity queue, skipping intents for other packages. The skipped
        // intents are consumed too, so a later call sees only newer starts.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if ("com.tencent.mm".equals(intent.getPackage())) {
                return intent;
            }
        }
        return null;
    }

    /** WeChat as the package manager reports it once installed, with its signing certificate. */
    public static void installWeChat() throws Exception {
        // Reads the static WX_APP_SIGNATURE string from the SDK class so that the fake package
        // carries that same signature.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        // getDeclaredField gives no access to a non-public field without this.
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        // Signature(String) takes the certificate as a hex-encoded string.
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        // Registers the package with the shadow package manager, so lookups of com.tencent.mm find
        // it for the rest of the test.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }
}
