/*
 * Switches the main screen's bottom navigation to the find tab and checks that the discover
 * fragment loads two moment walls from one endpoint, told apart by listType. It then checks that a
 * row on the chosen wall opens the moment detail with its id. Publishing goes through a
 * media-picker dialog, then the album gallery capped at nine photos, then the publish screen with
 * the picked photos. tab() locates the discover fragment among the main activity's fragments.
 */
package com.prinero.single_coach_module.ui.main.dynamic.ui3;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.dynamic.ui3.home_moment.HomeMomentFragment;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity;
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The discover tab's chosen and followed moment walls, and publishing picked photos. */
public class HomeDynamicFragmentTest extends SingleTestCase {

    /**
     * Both walls use this endpoint, so the stub answers both with the same single moment.
     */
    static final String MOMENTS = "/CPDynamic/dynamicList";

    @Test
    public void theTabShowsTheChosenAndFollowedWallsAndPublishesPhotos() throws Exception {
        loginSingleCoach();
        server.ok(MOMENTS, "{\"dataList\":[{\"clockId\":\"k1\",\"userId\":\"coach-2\",\"name\":\"王教练\","
                + "\"content\":\"今日深蹲\",\"createTime\":\"2024-05-01 08:00:00\",\"likeCount\":3,\"hasLike\":false,"
                + "\"pageTag\":\"p1\"}]}");
        SingleCoachMainActivity main = Robolectric.buildActivity(SingleCoachMainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.bnve)).setSelectedItemId(R.id.menu_find);
        // Lets the fragment transaction started by the tab switch run before the fragment is
        // looked up.
        ShadowLooper.idleMainLooper();
        HomeDynamicFragment tab = tab(main);

        // The two wall requests may arrive in either order, so their listType values are gathered
        // into a set and compared as a set.
        Set<Integer> types = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            JSONObject list = body(request(MOMENTS));
            types.add(list.getInt("listType"));
        }
        assertEquals(Set.of(3, 0), types);
        // The first child fragment is the chosen wall, and its view only exists after creation, so
        // both conditions are awaited.
        Await.until(() -> tab.getChildFragmentManager().getFragments().get(0) instanceof HomeMomentFragment
                && tab.getChildFragmentManager().getFragments().get(0).getView() != null);
        View chosen = tab.getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView wall = chosen.findViewById(R.id.recycler_view);
        assertEquals("今日深蹲", text(row(wall, 0), R.id.tv_content));
        row(wall, 0).performClick();
        // A row click passes the moment's clockId, k1, as MOMENT_ID.
        assertEquals("k1", nextStarted(main, FitnessMomentDetailActivity.class)
                .getStringExtra(FitnessMomentDetailActivity.MOMENT_ID));

        tab.requireView().findViewById(R.id.btn_publish).performClick();
        // The picker fragment and its dialog appear at different moments, so each is awaited
        // separately before clicking the photo option.
        Await.until(() -> tab.getChildFragmentManager().findFragmentByTag("DialogPickMedia") != null);
        DialogFragment pick = (DialogFragment) tab.getChildFragmentManager().findFragmentByTag("DialogPickMedia");
        Await.until(() -> pick.getDialog() != null);
        pick.getDialog().findViewById(com.prinero.commonlib.R.id.tv_photo).performClick();
        Intent gallery = nextStarted(main, UserAlbumGalleryActivity.class);
        // The gallery is opened with a limit of nine selected photos.
        assertEquals(9, gallery.getIntExtra("max_selected_num", 0));
        ArrayList<String> picked = new ArrayList<>();
        picked.add("http://img.coachapp.example/p1.jpg");
        // The result goes to the main activity that started the gallery, and it carries the picked
        // URLs under image_list.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_list", picked));
        MomentPublishActivity publish = Robolectric.buildActivity(MomentPublishActivity.class,
                nextStarted(main, MomentPublishActivity.class)).setup().get();
        // The picked photo and the add tile.
        assertEquals(2, ((RecyclerView) publish.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /**
     * Scans the main activity's top-level fragments and fails with an AssertionError if the
     * discover tab is absent, rather than returning null.
     */
    private static HomeDynamicFragment tab(SingleCoachMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeDynamicFragment) {
                return (HomeDynamicFragment) f;
            }
        }
        throw new AssertionError("no discover tab");
    }
}
