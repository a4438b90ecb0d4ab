/*
 * Drives the moments tab end to end inside a bare FragmentActivity: the coach logs in, the tab
 * fetches two walls, and the first child page shows a server moment that opens its detail screen
 * when tapped. It then follows the publish flow: the publish button, the media-pick dialog, the
 * photo choice, the gallery result, and the publish screen that receives the picked photo list.
 * Each screen is reached by taking the intent the previous one started and building it with
 * Robolectric.
 */
package com.prinero.lotto_module.ui.main.dynamic.ui3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoJobTestCase;
import com.prinero.lotto_module.ui.main.dynamic.ui3.home_moment.HomeMomentFragment;
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity;
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity;
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * LottoMainActivity no longer attaches this tab (only its tag name remains), so it runs in a plain
 * activity here.
 */
public class HomeDynamicFragmentTest extends LottoJobTestCase {

    @Test
    public void theMomentsTabShowsTheChosenAndFollowedWallsAndPublishesPhotos() throws Exception {
        loginCoach();
        server.ok("/CPDynamic/dynamicList", "{\"dataList\":[{\"clockId\":\"k1\",\"userId\":\"coach-2\",\"name\":\"王教练\","
                + "\"content\":\"今日深蹲\",\"createTime\":\"2024-05-01 08:00:00\",\"likeCount\":3,\"hasLike\":false,"
                + "\"pageTag\":\"p1\"}]}");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is set on the controller's activity before setup(), so it is already in place
        // when onCreate runs and the tab's views are inflated.
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity host = controller.setup().get();
        HomeDynamicFragment tab = new HomeDynamicFragment();
        // commitNow attaches the tab at once, so its list requests have been sent when the next
        // lines look for them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        Set<Integer> types = new HashSet<>();
        // The tab asks for two walls, one request each, and the listType of each is collected into
        // a set. Comparing the set with {3, 0} accepts either order.
        for (int i = 0; i < 2; i++) {
            JSONObject list = body(request("/CPDynamic/dynamicList"));
            types.add(list.getInt("listType"));
        }
        assertEquals(Set.of(3, 0), types);
        // The child page is attached after the tab loads, so the test waits for it before reading
        // its view.
        Await.until(() -> tab.getChildFragmentManager().getFragments().get(0) instanceof HomeMomentFragment);
        View chosen = tab.getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView wall = chosen.findViewById(R.id.recycler_view);
        assertEquals("今日深蹲", text(row(wall, 0), R.id.tv_content));
        row(wall, 0).performClick();
        // Tapping the moment passes its clockId ("k1") to the detail screen as moment_id.
        assertEquals("k1", nextStarted(host, FitnessMomentDetailActivity.class).getStringExtra("moment_id"));

        tab.getView().findViewById(R.id.btn_publish).performClick();
        // The media picker is a DialogFragment found by its tag, and its Dialog exists only after
        // it is shown, hence the two waits.
        Await.until(() -> tab.getChildFragmentManager().findFragmentByTag("DialogPickMedia") != null);
        DialogFragment pick = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("DialogPickMedia");
        Await.until(() -> pick.getDialog() != null);
        pick.getDialog().findViewById(com.prinero.commonlib.R.id.tv_photo).performClick();
        Intent gallery = nextStarted(host, UserAlbumGalleryActivity.class);
        ArrayList<String> picked = new ArrayList<>();
        picked.add("http://img.example/p1.jpg");
        // The gallery answers with one picked photo URL under image_list, and the tab passes it on
        // to the publish screen.
        shadowOf(host).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_list", picked));
        MomentPublishActivity publish = Robolectric.buildActivity(MomentPublishActivity.class,
                nextStarted(host, MomentPublishActivity.class)).setup().get();
        // One picked photo gives two items in the publish screen's grid.
        assertEquals(2, ((RecyclerView) publish.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
