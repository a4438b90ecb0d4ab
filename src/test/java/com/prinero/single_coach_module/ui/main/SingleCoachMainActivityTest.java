/*
 * Robolectric tests of the coach app's main screen. They cover tab switching, the push and message
 * setup, storing splash ads, deep links for team invites and pages, the first-login profile prompt
 * and the login guard. Each test logs in (or deliberately doesn't) and stubs server paths before
 * calling open. open builds the screen, records its controller in opened and idles the main
 * looper, so the work posted during startup has run. After each test, closeScreens pauses, stops
 * and destroys every recorded controller. shown and dialog read the fragment manager to find the
 * visible page or a shown dialog by tag.
 */
package com.prinero.single_coach_module.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinero.commonlib.application.BaseApplication;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.SplashAdvertising;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.ui.webview.AcceptH5Activity;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.dynamic.ui3.HomeDynamicFragment;
import com.prinero.single_coach_module.ui.main.message.MessageModuleFragment;
import com.prinero.single_coach_module.ui.main.mine.MineFragment2;
import com.prinero.single_coach_module.ui.main.mine.userinfo.UserInfoActivity;
import com.prinero.single_coach_module.ui.main.viplist.newlist.SingleVipGroupByLetterFragment;
import com.prinero.single_coach_module.ui.main.work.new_version.WorkFragment1;
import com.prinero.test.Await;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;
import q.rorbin.badgeview.QBadgeView;

public class SingleCoachMainActivityTest extends SingleTestCase {
    /**
     * Paths of the message-group, access-log and advertising requests, shared by several tests.
     */
    private static final String MSG_GROUP = "/message/getBusinessMessageGroup";
    private static final String ACCESS_LOG = "/syslog/addAccessLog";
    private static final String ADS = "/course/Video/config/advertising";
    /**
     * Every controller built by open is added here, so closeScreens can tear each one down after
     * the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The five tabs show the members, messages, workbench, discovery and mine pages. */
    @Test
    public void theCoachAppOpensWithItsFiveTabs() {
        loginSingleCoach();
        SingleCoachMainActivity activity = open(new Intent(app, SingleCoachMainActivity.class)).get();
        assertFalse(activity.isFinishing());
        // The workbench is the page shown on opening, before any tab is chosen.
        assertTrue(shown(activity) instanceof WorkFragment1);
        BottomNavigationView tabs = activity.findViewById(R.id.bnve);
        // items and fragments are parallel arrays: index i pairs a menu item with the page class
        // that selecting it must show.
        int[] items = {R.id.menu_vip, R.id.menu_msg, R.id.menu_home, R.id.menu_find, R.id.menu_mine};
        Class<?>[] fragments = {SingleVipGroupByLetterFragment.class, MessageModuleFragment.class,
                WorkFragment1.class, HomeDynamicFragment.class, MineFragment2.class};
        for (int i = 0; i < items.length; i++) {
            tabs.setSelectedItemId(items[i]);
            // Idling lets the fragment change triggered by the selection commit before the visible
            // fragment is checked.
            ShadowLooper.idleMainLooper();
            // The simple class name is the failure message, so a failure names the tab that showed
            // the wrong page.
            assertTrue(fragments[i].getSimpleName(), fragments[i].isInstance(shown(activity)));
        }
    }

    /** With private messages turned off in the settings the messages tab stays closed. */
    @Test
    public void theMessagesTabNeedsMessagesOn() {
        loginSingleCoach();
        // The flag is kept on the application instance, so the finally block sets it back to true
        // for the tests that follow.
        BaseApplication.instance.setSingleCoachMessageOpen(false);
        try {
            SingleCoachMainActivity activity = open(new Intent(app, SingleCoachMainActivity.class)).get();
            ((BottomNavigationView) activity.findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_msg);
            ShadowLooper.idleMainLooper();
            // With the flag off, choosing the messages tab shows this toast and leaves the
            // workbench in view.
            Await.toast("请到“我的--设置页面”开启 个性化推荐");
            assertTrue(shown(activity) instanceof WorkFragment1);
        } finally {
            BaseApplication.instance.setSingleCoachMessageOpen(true);
        }
    }

    /**
     * On opening, the shell sets the push alias to the user, starts the messages, marks the
     * messages tab when a group waits, names the team's club on the workbench and logs tab visits.
     */
    @Test
    public void theShellSetsUpPushMessagesTeamAndTabVisits() throws Exception {
        // teamCoach stores versionType 2, and with it the screen asks /shop/getBing for the team's
        // club. The free-version test checks that this request is never made.
        teamCoach();
        server.ok("/message/initMessage", "{}");
        server.ok(MSG_GROUP, "[{\"msgGroupType\":5,\"pendingNum\":3},{\"msgGroupType\":1,\"pendingNum\":2}]");
        server.ok("/shop/getBing", "{\"merchantName\":\"乐刻\",\"name\":\"一店\",\"departmentName\":\"一队\"}");
        server.ok(ACCESS_LOG, "{}");
        SingleCoachMainActivity activity = open(new Intent(app, SingleCoachMainActivity.class)).get();

        // The message init call carries the logged-in user's token in a request header.
        assertEquals("token-1", request("/message/initMessage").getHeader("token"));
        // loadType is read from the query string of the group request, not from a body.
        assertEquals("1", query(request(MSG_GROUP), "loadType"));
        Await.until(() -> activity.getMineTabBadgeView() != null);
        QBadgeView badge = (QBadgeView) activity.getMineTabBadgeView();
        // The badge sits on the messages menu item's view, though the getter is named for the mine
        // tab.
        assertEquals(R.id.menu_msg, ((View) badge.getParent()).getId());
        // With a type-1 group pending (2 waiting), the badge number is set to -1 rather than to a
        // count.
        assertEquals(-1, badge.getBadgeNumber());

        // The club answer's departmentName and merchantName are written into the stored user, so
        // both are polled in the database.
        Await.until(() -> "一队".equals(DBManager.getInstance().queryUser().getTeamName()));
        assertEquals("乐刻", DBManager.getInstance().queryUser().getMerchantName());
        // The workbench label joins merchantName and the shop name with a hyphen: 乐刻 and 一店 give
        // 乐刻-一店.
        Await.until(() -> "乐刻-一店".equals(((TextView) activity.findViewById(R.id.tv_team_name)).getText().toString()));
        // The push alias is read from the push preferences file, where the user's id u1 ends up
        // once setup has run.
        Await.until(() -> "u1".equals(app.getSharedPreferences("cn.jpush.android.prefs", Context.MODE_PRIVATE)
                .getString("alias", null)));

        // Opening logs a workbench visit, and selecting the mine tab logs a second entry naming
        // the mine page; the two reads expect them in this order.
        assertTrue(request(ACCESS_LOG).getBody().readUtf8().contains("app_workbench"));
        ((BottomNavigationView) activity.findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_mine);
        assertTrue(request(ACCESS_LOG).getBody().readUtf8().contains("app_my"));
    }

    /** Only type-5 groups waiting: the messages tab carries no mark; the free version asks for no team. */
    @Test
    public void typeFiveGroupsLeaveTheMessagesTabUnmarked() throws Exception {
        loginSingleCoach();
        // The type-1 group has 0 pending, so only the type-5 group has waiting messages and the
        // badge number stays 0.
        server.ok(MSG_GROUP, "[{\"msgGroupType\":5,\"pendingNum\":3},{\"msgGroupType\":1,\"pendingNum\":0}]");
        SingleCoachMainActivity activity = open(new Intent(app, SingleCoachMainActivity.class)).get();
        request(MSG_GROUP);
        Await.until(() -> activity.getMineTabBadgeView() != null);
        assertEquals(0, activity.getMineTabBadgeView().getBadgeNumber());
        // A user without versionType 2 is never asked about a club.
        assertFalse(received("/shop/getBing"));
    }

    /**
     * Splash ads from the server are stored and their files handed to the download manager; the
     * workbench asks for its popup ads beside them.
     */
    @Test
    public void splashAdsAreStoredAndDownloaded() throws Exception {
        loginSingleCoach();
        server.ok(ADS, "[{\"id\":\"ad1\",\"imgPopupUrl\":\"ads/spring.png\",\"uploadFileType\":1,\"gotoType\":2,"
                + "\"link\":\"https://h5app.coachapp.example/spring\"}]");
        // The device already holds one download.
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // With another download already queued, the later lookup by the ad's stored id has to find
        // the ad's request, not the earlier one.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://file.coachapp.example/other.mp4")));
        open(new Intent(app, SingleCoachMainActivity.class));

        // The splash ads (type 2) and the workbench's popup ads (type 1, slot 1) are asked side by side.
        Map<String, String> slots = new HashMap<>();
        // The two ad requests may arrive in either order, so each is keyed by its type parameter.
        // String.valueOf turns a missing position1 into the text "null", which is what the type-2
        // entry holds.
        for (int i = 0; i < 2; i++) {
            RecordedRequest ads = request(ADS);
            slots.put(query(ads, "type"), String.valueOf(query(ads, "position1")));
        }
        assertEquals("null", slots.get("2"));
        assertEquals("1", slots.get("1"));
        // The stored ad count is polled, since saving follows the answer rather than the opening
        // of the screen.
        Await.until(() -> DBManager.getInstance().getmDaoSession().getSplashAdvertisingDao().count() == 1);
        SplashAdvertising ad = DBManager.getInstance().getmDaoSession().getSplashAdvertisingDao().loadAll().get(0);
        assertEquals("https://h5app.coachapp.example/spring", ad.getLink());
        assertNotEquals(0L, ad.getSourceDownLoadId());
        // The download URI is the image host followed by the relative imgPopupUrl, ads/spring.png.
        assertEquals(Uri.parse("http://img.coachapp.example/ads/spring.png"),
                shadowOf(shadowOf(downloads).getRequest(ad.getSourceDownLoadId())).getUri());
    }

    /**
     * A second tap on the workbench tab opens the quick actions; the screen rebuilt with the
     * workbench tab shows the tab again (and logs the visit) without them.
     */
    @Test
    public void aSecondTapOnHomeOpensTheQuickActionsButARestoredHomeTabDoesNot() throws Exception {
        loginSingleCoach();
        server.ok(ACCESS_LOG, "{}");
        ActivityController<SingleCoachMainActivity> controller = open(new Intent(app, SingleCoachMainActivity.class));
        assertTrue(request(ACCESS_LOG).getBody().readUtf8().contains("app_workbench"));
        // The workbench page's view must exist before the already-selected home tab is tapped
        // again to open the quick actions.
        fragmentView(controller.get(), WorkFragment1.class);
        ((BottomNavigationView) controller.get().findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_home);
        PopupWindow tools = popup();
        // The first quick action in the popup's list is 约课.
        assertEquals("约课", text(row(tools.getContentView().findViewById(R.id.recycler_view), 0), R.id.tv_name));
        tools.dismiss();

        // recreate rebuilds the screen from its saved state, as a configuration change does;
        // idling the looper lets the restore finish.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SingleCoachMainActivity rebuilt = controller.get();
        assertTrue(request(ACCESS_LOG).getBody().readUtf8().contains("app_workbench"));
        assertTrue(shown(rebuilt) instanceof WorkFragment1);
        PopupWindow latest = shadowOf(app).getLatestPopupWindow();
        // After the rebuild no new popup may be showing: the latest popup is the dismissed one, or
        // none, or one that is hidden.
        assertTrue(latest == tools || latest == null || !latest.isShowing());
        assertEquals(R.id.menu_home, ((BottomNavigationView) rebuilt.findViewById(R.id.bnve)).getSelectedItemId());
    }

    /** The first opening after registering asks the coach to complete his profile when it is new. */
    @Test
    public void theFirstLoginAsksForTheProfile() throws Exception {
        loginSingleCoach();
        // setLoginTime(true) marks the next opening as the first after login; the screen clears
        // the mark, as isLoginFirst() shows below.
        SharePreferenceUtil.setLoginTime(true);
        // A mypage answer with status 0 is the case that leads to the profile prompt.
        server.ok("/promotion/mypage", "{\"status\":0}");
        SingleCoachMainActivity activity = open(new Intent(app, SingleCoachMainActivity.class)).get();
        Intent profile = nextStarted(activity, UserInfoActivity.class);
        assertTrue(profile.getBooleanExtra("isSupplementInformation", false));
        assertTrue(profile.getBooleanExtra("fromMainActivity", false));
        assertFalse(SharePreferenceUtil.isLoginFirst());
    }

    /** A team invite link asks who invites, and joining sends the request and shows its answer. */
    @Test
    public void aTeamInviteLinkJoinsTheTeam() throws Exception {
        loginSingleCoach();
        server.ok("/api/department/coach/scan/qrcode",
                "{\"leaderName\":\"王经理\",\"departmentName\":\"乐刻俱乐部\",\"name\":\"一队\"}");
        server.ok("/api/department/coach/request/join", "{\"code\":0,\"msg\":\"已提交申请\"}");
        // The link's tid and cmid become departmentId and coachManagerId in both the info query
        // and the join request.
        SingleCoachMainActivity activity = open(link("target=joinTeamDialog&tid=t1&cmid=c1")).get();

        RecordedRequest info = request("/api/department/coach/scan/qrcode");
        assertEquals("t1", query(info, "departmentId"));
        assertEquals("c1", query(info, "coachManagerId"));
        DialogFragment invite = dialog(activity, "EnjoyTeamDialog");
        // The invite body is departmentName, a newline, a space and the team name. The title puts
        // leaderName before the invite text.
        assertEquals("乐刻俱乐部\n 一队", text(invite.requireView(), R.id.tv_content));
        assertEquals("王经理 邀请你加入团队", text(invite.requireView(), R.id.tv_title_coach));
        invite.requireView().findViewById(R.id.tv_commit).performClick();

        RecordedRequest join = request("/api/department/coach/request/join");
        assertEquals("t1", query(join, "departmentId"));
        assertEquals("c1", query(join, "coachManagerId"));
        DialogFragment state = dialog(activity, "EnjoyTeamStateDialog");
        // Code 0 in the join answer gives the success state, with the server's msg as its content.
        assertEquals("申请成功", text(state.requireView(), R.id.tv_team_state));
        assertEquals("已提交申请", text(state.requireView(), R.id.tv_team_state_content));
    }

    /** A refused join (code other than 0) or a failed request shows the failure. */
    @Test
    public void aRefusedJoinShowsTheFailure() throws Exception {
        loginSingleCoach();
        server.ok("/api/department/coach/scan/qrcode", "{}");
        server.ok("/api/department/coach/request/join", "{\"code\":3}");
        SingleCoachMainActivity activity = open(link("target=joinTeamDialog&tid=t1&cmid=c1")).get();
        DialogFragment invite = dialog(activity, "EnjoyTeamDialog");
        // With an empty info answer the body falls back to 俱乐部, followed by the newline, the space
        // and no team name.
        assertEquals("俱乐部\n ", text(invite.requireView(), R.id.tv_content));
        invite.requireView().findViewById(R.id.tv_commit).performClick();
        DialogFragment state = dialog(activity, "EnjoyTeamStateDialog");
        assertEquals("加入失败", text(state.requireView(), R.id.tv_team_state));
        // A nonzero code without msg shows the failure state with the fixed text 系统异常.
        assertEquals("系统异常", text(state.requireView(), R.id.tv_team_state_content));
    }

    /** A link of open type 2 opens its target as a page. */
    @Test
    public void aPageLinkOpensThePage() {
        loginSingleCoach();
        // The target is URL-encoded so its slashes and '#' stay inside one query value. With
        // openType 2, it reaches the page screen as its url extra.
        SingleCoachMainActivity activity = open(link("openType=2&target="
                + Uri.encode("https://h5app.coachapp.example/#/news"))).get();
        assertEquals("https://h5app.coachapp.example/#/news",
                nextStarted(activity, AcceptH5Activity.class).getStringExtra("url"));
    }

    /** Without a login the shell hands over to the coach login; another app's login closes it. */
    @Test
    public void theShellNeedsASingleCoachLogin() {
        SingleCoachMainActivity activity = open(new Intent(app, SingleCoachMainActivity.class)).get();
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        Intent login;
        // Started intents are skipped until one carries both NEW_TASK and CLEAR_TASK; that one is
        // the hand-over to the coach login.
        do {
            login = shadowOf(activity).getNextStartedActivity();
        } while (login != null && (login.getFlags() & clear) != clear);
        assertEquals("com.prinero.single_coach_login", login.getAction());

        // login(6, ...) stores a user that is not a single coach; a shell opened after it finishes
        // at once.
        login(6, "https://webapp.example/");
        assertTrue(open(new Intent(app, SingleCoachMainActivity.class)).get().isFinishing());
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Pausing, stopping and destroying each controller ends every screen a test opened
            // before the next test starts.
            controller.pause().stop().destroy();
        }
    }

    private ActivityController<SingleCoachMainActivity> open(Intent intent) {
        ActivityController<SingleCoachMainActivity> controller =
                Robolectric.buildActivity(SingleCoachMainActivity.class, intent).setup();
        opened.add(controller);
        // Idling after setup runs work the screen posted while starting, before the caller reads
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private Intent link(String query) {
        // Builds a deep-link intent whose data URI carries the given query; the tests pass target,
        // openType, tid and cmid through it.
        return new Intent(app, SingleCoachMainActivity.class).setData(Uri.parse("https://link.example/open?" + query));
    }

    /** A coach in a team (not the free version), as the login stores the server's version. */
    private void teamCoach() {
        User user = loginSingleCoach();
        // Rewriting the stored user with versionType 2 turns the logged-in free-version coach into
        // a team coach.
        user.setVersionType(2);
        DBManager.getInstance().insertOrReplaceUser(user);
    }

    private static Fragment shown(SingleCoachMainActivity activity) {
        Fragment shown = null;
        // The last visible fragment in the manager's list is returned, or null if none is visible.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                shown = f;
            }
        }
        return shown;
    }

    private static DialogFragment dialog(SingleCoachMainActivity activity, String tag) {
        // Polls until the tagged fragment exists and has a view, since invite dialogs follow
        // server answers; the cast assumes the tag names a DialogFragment.
        Await.until(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
