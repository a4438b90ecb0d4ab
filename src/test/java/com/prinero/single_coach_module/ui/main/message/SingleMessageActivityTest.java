/*
 * Starts the message centre the way the app's router does for a tag, then checks which pager page
 * opens first and what each page requests. openByTag routes from a bare ComponentActivity, takes
 * the intent the router started and builds the centre from it. Two pages post to the business
 * message endpoint, one with msgType 1 and one with 2, and a third loads community messages. The
 * types are collected into a set so the order of the two requests does not matter. The last test
 * recreates the activity and checks that both types are requested again.
 */
package com.prinero.single_coach_module.ui.main.message;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prinero.commonlib.constant.ActivityConstant;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.util.ArouterUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/** The message centre of system, activity and community messages, opened by a tag. */
public class SingleMessageActivityTest extends SingleTestCase {

    static final String MESSAGES = "/message/businessMessageQuery4AloneCoach";
    static final String MOMENTS = "/CPDynamic/communityMsgList";

    @Test
    public void theActivityTagOpensTheCentreOnItsTabWithEachTabsMessages() throws Exception {
        // The id is kept to check that each message request carries it.
        String userId = loginSingleCoach().getUserId();
        server.ok(MESSAGES, "{\"pageNum\":1,\"records\":[{\"title\":\"通知\",\"content\":\"系统升级\","
                + "\"createTime\":1700000000000}]}");
        server.ok(MOMENTS, "{\"dataList\":[{\"name\":\"李四\",\"msgStr\":\"评论了你\"}]}");
        SingleMessageActivity centre = openByTag(ActivityConstant.SINGLEMESSAGE_ACTIVITY);

        ViewPager pager = centre.findViewById(R.id.view_pager);
        // The activity tag must open the centre on page 1.
        assertEquals(1, pager.getCurrentItem());
        Set<Integer> types = new HashSet<>();
        // Reads two requests, one for each message page; each must ask for page 1 of 10 for the
        // logged-in user.
        for (int tab = 0; tab < 2; tab++) {
            JSONObject body = body(request(MESSAGES));
            assertEquals(1, body.getInt("pageNum"));
            assertEquals(10, body.getInt("pageSize"));
            assertEquals(userId, body.getString("userId"));
            types.add(body.getInt("msgType"));
        }
        assertEquals(Set.of(1, 2), types);
        // The community page must also have sent its request; its body is not checked.
        request(MOMENTS);
        RecyclerView operate = null;
        // Both message pages get the same queued response; the list checked is the one in the
        // fragment that reports type 2.
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) {
            if (f instanceof SingleMessageFragment && ((SingleMessageFragment) f).getMessageType() == 2) {
                operate = f.requireView().findViewById(R.id.rv);
            }
        }
        // A final copy so the lambda can capture it.
        RecyclerView shown = operate;
        Await.until(() -> shown.getAdapter().getItemCount() == 1);
        assertEquals("系统升级", text(row(shown, 0), R.id.tv_content));
    }

    @Test
    public void theSystemAndCommunityTagsOpenTheirTabs() {
        loginSingleCoach();
        // The system tag opens page 0 and the community tag page 2, so each of the three tags maps
        // to its own page.
        assertEquals(0, ((ViewPager) openByTag(ActivityConstant.SINGLEMESSAGE_SYSTEM).findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(2, ((ViewPager) openByTag(ActivityConstant.SINGLEMESSAGE_COMMUNITY).findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void eachTabStillLoadsItsOwnTypeAfterARotation() throws Exception {
        loginSingleCoach();
        server.ok(MESSAGES, "{\"pageNum\":1,\"records\":[]}");
        server.ok(MOMENTS, "{\"dataList\":[]}");
        ActivityController<SingleMessageActivity> centre = Robolectric.buildActivity(SingleMessageActivity.class,
                new Intent(app, SingleMessageActivity.class)).setup();
        // Takes the two requests from the first creation, so the two read after recreate() come
        // from the new instance.
        request(MESSAGES);
        request(MESSAGES);

        centre.recreate();
        Set<Integer> types = new HashSet<>();
        types.add(body(request(MESSAGES)).getInt("msgType"));
        types.add(body(request(MESSAGES)).getInt("msgType"));
        assertEquals(Set.of(1, 2), types);
    }

    private SingleMessageActivity openByTag(String tag) {
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        // The intent the router starts is reused to build the centre, so the extras under test are
        // those the router sets.
        new ArouterUtils().arouterToModelByTag(host, tag, null, host.getLifecycle(), null);
        Intent intent = nextStarted(host, SingleMessageActivity.class);
        return Robolectric.buildActivity(SingleMessageActivity.class, intent).setup().get();
    }
}
