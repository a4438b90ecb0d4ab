/*
 * Checks the club home: its Work, POS and Mine tabs, the access-log call made as each tab is
 * shown, and the red dots. The dots are fed by the module-flag query and by push notifications.
 * Each test logs in with loginClub, stubs both endpoints and opens the home through its intent
 * action. shown waits until the wanted tab is visible and checks that every other fragment is
 * hidden. The red-dot state lives in preference flags, and the tests pause and resume the activity
 * after a flag changes before reading the dots.
 */
package com.prinero.clubmodule.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prinero.clubmodule.ClubTestCase;
import com.prinero.clubmodule.R;
import com.prinero.clubmodule.ui.main.mine.MineFragment;
import com.prinero.clubmodule.ui.message.MessageActivity;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.pos.ui.index.PosFragment;
import com.prinero.test.Await;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import okhttp3.mockwebserver.RecordedRequest;

public class ClubMainActivityTest extends ClubTestCase {
    private static final String RED_POINTS = "/message/findAppModuleFlagByAlias";
    private static final String STATISTICS = "/syslog/addAccessLog";

    /** The home's Work, POS and Mine tabs, and the red dots of the modules with news. */
    @Test
    public void theHomeShowsItsTabsAndTheRedDotsOfModulesWithNews() throws Exception {
        loginClub();
        // The reply lists two module codes, which should set the business-message and
        // course-appointment flags and leave the reception dot off.
        server.ok(RED_POINTS, "[{\"moduleCode\":\"app_business_message\"},{\"moduleCode\":\"app_course_appoint_info\"}]");
        server.ok(STATISTICS, "{}");
        ActivityController<ClubMainActivity> controller = open(ClubMainActivity.class, new Intent("com.prinero.club_mainactivity"));
        ClubMainActivity main = controller.get();

        // The flag query carries the token saved by loginClub in a header.
        assertEquals("token-1", request(RED_POINTS).getHeader("token"));
        // Opening on the Work tab logs app_workbench; the later tab switches log app_pos and
        // app_my in turn.
        assertEquals("app_workbench", module(request(STATISTICS)));
        Await.until(() -> SharePreferenceUtil.isHasNewBusinessPush() && SharePreferenceUtil.isHasNewYueKePush());
        // The dots are read only after a pause and resume, once both flags are set.
        controller.pause().resume();
        View work = shown(main, "WorkFragment").requireView();
        assertEquals("一号店", text(work, R.id.tv_club_name));
        assertEquals(View.VISIBLE, work.findViewById(R.id.v_business_message_point).getVisibility());
        assertEquals(View.VISIBLE, work.findViewById(R.id.v_appoint_course_point).getVisibility());
        assertEquals(View.GONE, work.findViewById(R.id.v_reception_point).getVisibility());

        main.findViewById(R.id.rb_main_pos).performClick();
        assertTrue(shown(main, "PosFragment") instanceof PosFragment);
        assertEquals("app_pos", module(request(STATISTICS)));
        main.findViewById(R.id.rb_main_mine).performClick();
        // The Mine tab is found under the tag "MimeFragment" exactly as spelled here; any other
        // spelling would not match.
        View mine = shown(main, "MimeFragment").requireView();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("MimeFragment") instanceof MineFragment);
        // The name and the club shown here come from the login made by loginClub.
        assertEquals("店长", text(mine, R.id.tv_name));
        assertEquals("一号店", text(mine, R.id.tv_club_name));
        assertEquals("app_my", module(request(STATISTICS)));

        main.findViewById(R.id.rb_main_work).performClick();
        // Opening the messages clears the business flag, but the dot goes away only after the next
        // pause and resume.
        work.findViewById(R.id.ll_business_message).performClick();
        assertEquals(MessageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(false, SharePreferenceUtil.isHasNewBusinessPush());
        controller.pause().resume();
        assertEquals(View.GONE, work.findViewById(R.id.v_business_message_point).getVisibility());
    }

    /** A push notification from the push service lights its module's red dot on the open home. */
    @Test
    public void aPushedReceptionNoticeLightsItsRedDot() throws Exception {
        loginClub();
        server.ok(RED_POINTS, "[]");
        server.ok(STATISTICS, "{}");
        ClubMainActivity main = open(ClubMainActivity.class, new Intent("com.prinero.club_mainactivity")).get();
        request(RED_POINTS);
        View work = shown(main, "WorkFragment").requireView();
        assertEquals(View.GONE, work.findViewById(R.id.v_reception_point).getVisibility());

        NotificationMessage notice = new NotificationMessage();
        // notificationExtras carries the module code as JSON; app_reception is the code tied to
        // the reception dot.
        notice.notificationExtras = "{\"moduleCode\":\"app_reception\"}";
        JPushInterface.notificationArrived(app, notice);
        // Unlike the flag-query path, this dot lights without a pause and resume, so the test
        // polls for it.
        Await.until(() -> work.findViewById(R.id.v_reception_point).getVisibility() == View.VISIBLE);
        assertTrue(SharePreferenceUtil.isHasNewJiedaiPush());
        // Only the notified module's dot changes.
        assertEquals(View.GONE, work.findViewById(R.id.v_business_message_point).getVisibility());
    }

    /** The tab shown alone once the fragment transaction ran. */
    private static Fragment shown(ClubMainActivity main, String tag) {
        // Fragment commits run asynchronously, so the test polls until the tagged fragment exists
        // and is visible. After that, every other fragment must be hidden, so a tab left visible
        // after a switch fails here.
        Await.until(() -> {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
            return fragment != null && fragment.isVisible();
        });
        for (Fragment other : main.getSupportFragmentManager().getFragments()) {
            assertEquals(tag.equals(other.getTag()), other.isVisible());
        }
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static String module(RecordedRequest request) throws Exception {
        // The access-log body is a JSON array, and only the first entry's appModel is read.
        return new JSONArray(request.getBody().readUtf8()).getJSONObject(0).getString("appModel");
    }
}
