/*
 * Tests the coach-to-coach invitation screen. The SHARE_INFO reply fills the invite total, the
 * reward lines and the poster address, and the poster path is also answered. The stored user's
 * invitation code is shown as a label. The share button opens the share sheet only when a poster
 * exists; otherwise it shows a toast. No WeChat package is installed in either test, so a WeChat
 * share ends in the not-installed toast.
 */
package com.prinero.single_coach_module.ui.main.mine.invitation2share;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.widget.BottomButton;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.mine.invitatestuent.InvitateStudentActivityTest;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Inviting another coach with the invitation poster and my invitation code. */
public class InvitationToShareTest extends SingleTestCase {

    /**
     * Path of the invitation summary request; the screen sends it with the login token.
     */
    static final String SHARE_INFO = "/user/referrenrn/getUserReferrernsTotal";

    @Test
    public void thePosterAndMyCodeAreShownAndThePosterShared() throws Exception {
        User user = loginSingleCoach();
        // The code is set and written back to the database before launch, since the screen reads
        // the stored user to show it.
        user.setInvitationCode("ABC123");
        DBManager.getInstance().insertOrReplaceUser(user);
        server.ok(SHARE_INFO, "{\"images\":\"https://bwebapp.coachapp.example/poster/p1.jpg\",\"integral1\":\"邀请奖励100积分\","
                + "\"integral2\":\"好友奖励50积分\",\"total\":3}");
        // Answers the poster path so that the poster load gets a reply during the test.
        server.ok("/poster/p1.jpg", "{}");
        InvitationToShare activity = launch(InvitationToShare.class, new Intent(app, InvitationToShare.class));
        // Waiting on the total sentence (3 coaches from total 3) ensures the reply has been bound
        // before the other fields are checked.
        Await.until(() -> "已成功邀请3位教练".equals(text(activity.findViewById(R.id.tv_total))));
        assertEquals("token-1", request(SHARE_INFO).getHeader("token"));
        assertEquals("邀请奖励100积分", text(activity.findViewById(R.id.tv_integral1)));
        assertEquals("我的邀请码：ABC123", text(activity.findViewById(R.id.tv_invitation_code)));

        ((BottomButton) activity.findViewById(R.id.btn_share)).button.performClick();
        // awaitSheet polls for the popup rather than idling once, because the sheet follows the
        // poster being ready.
        View sheet = awaitSheet();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_share_circle).getVisibility());
        sheet.findViewById(R.id.tv_share_wechat).performClick();
        // installWeChat is not called in this class, so the WeChat option only shows this toast.
        assertEquals("未安装微信,请前往应用商店下载安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAPosterNothingIsSharedAndWithoutACodeNoneIsShown() throws Exception {
        loginSingleCoach();
        // The reply has no images, integrals, total or code; only userRefTotalDesc is present, and
        // it is shown in tv_total in place of the count sentence.
        server.ok(SHARE_INFO, "{\"userRefTotalDesc\":\"还没有邀请教练\"}");
        InvitationToShare activity = launch(InvitationToShare.class, new Intent(app, InvitationToShare.class));
        Await.until(() -> "还没有邀请教练".equals(text(activity.findViewById(R.id.tv_total))));
        // The code label is hidden when the stored user has no invitation code.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_invitation_code).getVisibility());
        ((BottomButton) activity.findViewById(R.id.btn_share)).button.performClick();
        // Without a poster address the share button shows the loading toast instead of a sheet.
        assertEquals("海报加载中，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    private static View awaitSheet() {
        // A one-element array lets the polling lambda hand the found view out, since a lambda can
        // only capture effectively final locals.
        View[] sheet = new View[1];
        Await.until(() -> {
            android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(
                    org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // A missing popup or one not showing counts as not yet shown, so the wait keeps
            // polling.
            sheet[0] = popup != null && popup.isShowing() ? popup.getContentView() : null;
            return sheet[0] != null;
        });
        return sheet[0];
    }

    private static String text(View view) {
        // Assumes the view is a TextView; any other view type throws a ClassCastException.
        return ((TextView) view).getText().toString();
    }

    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }
}
