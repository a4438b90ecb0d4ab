/*
 * Robolectric tests of the coach app's main shell activity. Each test registers server answers by
 * path with server.ok before opening the screen, so the calls the shell makes while starting find
 * them. It then reads those calls back with request and checks what the shell shows, stores in the
 * database or preferences, or starts. The login user in the database and the mock server are
 * shared by the helpers and every test. Tests that expect several calls to one path read them in
 * the order they were sent.
 */
package com.prinero.lotto_module.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.SplashAdvertising;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.ui.webview.AcceptH5Activity;
import com.prinero.lotto_module.LottoShellTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.login.LottoLoginActivity;
import com.prinero.lotto_module.ui.main.message.MessageModuleFragment;
import com.prinero.lotto_module.ui.main.mine.MineFragment2;
import com.prinero.lotto_module.ui.main.viplist.newlist.SingleVipGroupByLetterFragment;
import com.prinero.lotto_module.ui.main.work.new_version.WorkFragment1;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.mockwebserver.RecordedRequest;
import q.rorbin.badgeview.QBadgeView;

import java.util.Arrays;
import java.util.HashSet;

public class LottoMainActivityTest extends LottoShellTestCase {
    /**
     * Paths of the calls the shell makes on opening. Several tests register an answer for them and
     * then read the recorded call back.
     */
    private static final String MSG_GROUP = "/message/getBusinessMessageGroup";
    private static final String SHOPS = "/lotto-account/getUserCanSwitchShopList";
    private static final String ACCESS_LOG = "/syslog/addAccessLog";

    @Test
    public void theCoachAppOpensWithItsFourTabs() {
        // Type 6 is the coach login that keeps the shell open. The last test shows that a type 3
        // login makes it finish at once.
        login(6, "https://webapp.example/");
        LottoMainActivity activity = openMain();
        assertFalse(activity.isFinishing());
        BottomNavigationView tabs = activity.findViewById(R.id.bnve);
        int[] items = {R.id.menu_home, R.id.menu_vip, R.id.menu_msg, R.id.menu_mine};
        Class<?>[] fragments = {WorkFragment1.class, SingleVipGroupByLetterFragment.class,
                MessageModuleFragment.class, MineFragment2.class};
        // Idling the main looper after each selection lets the fragment switch commit before the
        // visible fragment is looked up.
        for (int i = 0; i < items.length; i++) {
            tabs.setSelectedItemId(items[i]);
            ShadowLooper.idleMainLooper();
            Fragment shown = null;
            // The loop keeps the last visible fragment. If none is visible, shown stays null,
            // isInstance(null) is false and the assertion fails.
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) {
                    shown = f;
                }
            }
            assertTrue(fragments[i].isInstance(shown));
        }
    }

    /**
     * On opening, the shell sets the push alias to the user, starts the messages, marks the
     * messages tab when a group waits, names the current shop on the workbench and logs tab visits.
     */
    @Test
    public void theShellSetsUpPushMessagesShopAndTabVisits() throws Exception {
        // Version type 2 makes the coach a team member, which is what puts the shop name into the
        // workbench's team name view.
        teamCoach();
        server.ok("/message/initMessage", "{}");
        // Two groups are waiting: type 5 with 3 pending and type 1 with 2. The next test shows
        // that type 5 alone leaves no mark, so the mark here comes from the type 1 group.
        server.ok(MSG_GROUP, "[{\"msgGroupType\":5,\"pendingNum\":3},{\"msgGroupType\":1,\"pendingNum\":2}]");
        // The second shop is the selected one. So the stored user takes 乐刻 and 二店, and the team
        // name joins them with a hyphen as 乐刻-二店.
        server.ok(SHOPS, "[{\"merchantName\":\"乐刻\",\"shopName\":\"一店\",\"selected\":false},"
                + "{\"merchantName\":\"乐刻\",\"shopName\":\"二店\",\"selected\":true}]");
        server.ok(ACCESS_LOG, "{}");
        LottoMainActivity activity = openMain();

        assertEquals("token-1", request("/message/initMessage").getHeader("token"));
        assertEquals("1", query(request(MSG_GROUP), "loadType"));
        Await.until(() -> activity.getMineTabBadgeView() != null);
        QBadgeView badge = (QBadgeView) activity.getMineTabBadgeView();
        assertEquals(R.id.menu_msg, ((View) badge.getParent()).getId());
        // In QBadgeView a negative number draws a bare dot and 0 hides the badge. So -1 means a
        // dot with no count.
        assertEquals(-1, badge.getBadgeNumber());

        Await.until(() -> "二店".equals(DBManager.getInstance().queryUser().getShopName()));
        assertEquals("乐刻", DBManager.getInstance().queryUser().getMerchantName());
        Await.until(() -> "乐刻-二店".equals(((TextView) activity.findViewById(R.id.tv_team_name)).getText().toString()));
        // The alias is read straight from the push library's own preferences file. It must become
        // the logged-in user's value u1.
        Await.until(() -> "u1".equals(app.getSharedPreferences("cn.jpush.android.prefs", Context.MODE_PRIVATE)
                .getString("alias", null)));

        // The first access log names the workbench tab shown on opening. Selecting Mine sends a
        // second log to the same path, read as the next recorded request.
        assertTrue(request(ACCESS_LOG).getBody().readUtf8().contains("app_workbench"));
        ((BottomNavigationView) activity.findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_mine);
        assertTrue(request(ACCESS_LOG).getBody().readUtf8().contains("app_my"));
    }

    /** Only type-5 groups waiting, or none: the messages tab carries no mark. */
    @Test
    public void typeFiveGroupsLeaveTheMessagesTabUnmarked() throws Exception {
        coach();
        // The type 1 group has 0 pending and only type 5 has some, so the badge number must be 0,
        // which hides it.
        server.ok(MSG_GROUP, "[{\"msgGroupType\":5,\"pendingNum\":3},{\"msgGroupType\":1,\"pendingNum\":0}]");
        LottoMainActivity activity = openMain();
        // Reading the request first makes sure the group call was made before the badge is
        // inspected.
        request(MSG_GROUP);
        Await.until(() -> activity.getMineTabBadgeView() != null);
        assertEquals(0, activity.getMineTabBadgeView().getBadgeNumber());
    }

    /** A team invite link asks who invites, and joining sends the request and shows its answer. */
    @Test
    public void aTeamInviteLinkJoinsTheTeam() throws Exception {
        coach();
        server.ok("/api/department/coach/scan/qrcode",
                "{\"leaderName\":\"王经理\",\"departmentName\":\"乐刻俱乐部\",\"name\":\"一队\"}");
        server.ok("/api/department/coach/request/join", "{\"code\":0,\"msg\":\"已提交申请\"}");
        // The link's target picks the join-team dialog. tid and cmid come back as departmentId and
        // coachManagerId on both the info call and the join call.
        Intent link = new Intent(app, LottoMainActivity.class)
                .setData(Uri.parse("https://link.example/open?target=joinTeamDialog&tid=t1&cmid=c1"));
        LottoMainActivity activity = launch(LottoMainActivity.class, link);

        RecordedRequest info = request("/api/department/coach/scan/qrcode");
        assertEquals("t1", info.getRequestUrl().queryParameter("departmentId"));
        assertEquals("c1", info.getRequestUrl().queryParameter("coachManagerId"));
        DialogFragment invite = dialog(activity, "EnjoyTeamDialog");
        // The dialog joins departmentName and name with a newline and a space. The leader name
        // does not appear in this text.
        assertEquals("乐刻俱乐部\n 一队", text(invite, R.id.tv_content));
        invite.requireView().findViewById(R.id.tv_commit).performClick();

        RecordedRequest join = request("/api/department/coach/request/join");
        assertEquals("t1", join.getRequestUrl().queryParameter("departmentId"));
        assertEquals("c1", join.getRequestUrl().queryParameter("coachManagerId"));
        // A code of 0 gives the 申请成功 title, and the answer's msg becomes the state dialog's
        // content.
        DialogFragment state = dialog(activity, "EnjoyTeamStateDialog");
        assertEquals("申请成功", text(state, R.id.tv_team_state));
        assertEquals("已提交申请", text(state, R.id.tv_team_state_content));
    }

    /** A link of open type 2 opens its target as a page. */
    @Test
    public void aPageLinkOpensThePage() {
        coach();
        // Uri.encode keeps the target's ':', '/' and '#' inside one query value. openType 2 then
        // hands it whole to AcceptH5Activity as the url extra.
        launch(LottoMainActivity.class, new Intent(app, LottoMainActivity.class).setData(Uri.parse(
                "https://link.example/open?openType=2&target=" + Uri.encode("https://h5app.example/#/news"))));
        assertEquals("https://h5app.example/#/news", started(AcceptH5Activity.class).getStringExtra("url"));
    }

    /** Splash ads from the server are stored and their files handed to the download manager. */
    @Test
    public void splashAdsAreStoredAndDownloaded() throws Exception {
        coach();
        server.ok("/course/Video/config/advertising",
                "[{\"id\":\"ad1\",\"imgPopupUrl\":\"ads/spring.png\",\"uploadFileType\":1,\"gotoType\":2,"
                        + "\"link\":\"https://h5app.example/spring\"}]");
        // The device already holds one download.
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Because one download already exists, the ad's request has to be found by its stored id,
        // not just as the only download.
        downloads.enqueue(new DownloadManager.Request(Uri.parse("http://file.example/other.mp4")));
        openMain();

        // The home's dialog ads (type 1) and the splash ads (type 2) are asked for side by side.
        String ads = "/course/Video/config/advertising";
        // Both advertising calls go to one path in either order, so their type values are compared
        // as a set.
        assertEquals(new HashSet<>(Arrays.asList("1", "2")),
                new HashSet<>(Arrays.asList(query(request(ads), "type"), query(request(ads), "type"))));
        // The ad is stored only after its answer comes back, so the test waits until the DAO holds
        // exactly one row.
        Await.until(() -> DBManager.getInstance().getmDaoSession().getSplashAdvertisingDao().count() == 1);
        SplashAdvertising ad = DBManager.getInstance().getmDaoSession().getSplashAdvertisingDao().loadAll().get(0);
        assertEquals("https://h5app.example/spring", ad.getLink());
        assertNotEquals(0L, ad.getSourceDownLoadId());
        assertEquals(Uri.parse("http://img.example/ads/spring.png"),
                shadowOf(shadowOf(downloads).getRequest(ad.getSourceDownLoadId())).getUri());
    }

    /** Without a login the shell hands over to the coach login; another app's login closes it. */
    @Test
    public void theShellNeedsACoachLogin() {
        LottoMainActivity activity = openMain();
        // Masking with the two flags checks that both new-task and clear-task are set, whatever
        // other flags the intent carries.
        Intent login = started(LottoLoginActivity.class);
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, login.getFlags() & clear);
        assertFalse(activity.isFinishing());

        // A type 3 login with another host is not a coach login. A fresh shell opened with it
        // finishes.
        login(3, "https://bwebapp.coachapp.example/");
        assertTrue(openMain().isFinishing());
    }

    /** A coach in a team (not the free version), as the login stores the server's version. */
    private void teamCoach() {
        User user = coach();
        user.setVersionType(2);
        // The user has to be written back, because the shell reads it from the database, not from
        // this object.
        DBManager.getInstance().insertOrReplaceUser(user);
    }

    /**
     * Waits until a fragment with this tag exists and has a view, because showing a dialog
     * fragment commits and inflates it later.
     */
    private static DialogFragment dialog(LottoMainActivity activity, String tag) {
        Await.until(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null;
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * requireView throws if the dialog has no view; dialog has already waited for one.
     */
    private static String text(DialogFragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }
}
