/*
 * Tests the coach's own moments screen. The list loads with listType 1 and each row's more menu
 * can make a moment private or delete it. The publish button leads through a media picker and the
 * gallery to the publish screen, which receives the picked photos.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.mine_moment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragments.FitnessMomentFragment;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_publish.MomentPublishActivity;
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import okhttp3.mockwebserver.RecordedRequest;

/** The coach's own moments. */
public class FitnessMineMomentActivityTest extends SingleTestCase {
    /**
     * A public moment (open 1) that the coach can delete, with no files.
     */
    private static final String MOMENT = "{\"clockId\":\"k1\",\"userId\":\"u1\",\"name\":\"我\",\"content\":\"今日深蹲\","
            + "\"createTime\":\"2024-05-01 08:00:00\",\"likeCount\":3,\"hasLike\":false,\"canDel\":true,\"open\":1,\"pageTag\":\"p1\"}";

    @Test
    public void myMomentsListMineToMakePrivateAndDelete() throws Exception {
        loginSingleCoach();
        server.ok("/CPDynamic/dynamicList", "{\"dataList\":[" + MOMENT + "]}");
        server.ok("/CPDynamic/setOpenPrivate", "null");
        server.ok("/CPDynamic/delDynamic", "null");
        FitnessMineMomentActivity activity = Robolectric.setupActivity(FitnessMineMomentActivity.class);

        // The own-moments list is requested with listType 1.
        assertEquals(1, body(request("/CPDynamic/dynamicList")).getInt("listType"));
        assertEquals("我的动态", text(activity.getWindow().getDecorView(), R.id.title_tv));
        View list = fragmentView(activity, FitnessMomentFragment.class);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        View mine = row(rows, 0);
        assertEquals("今日深蹲", text(mine, R.id.tv_content));
        // The follow icon is GONE on the coach's own moments.
        assertEquals(View.GONE, mine.findViewById(R.id.iv_watch).getVisibility());

        mine.findViewById(R.id.iv_more).performClick();
        // The privacy item sends clockId and open 0 as query values, after which the row shows the
        // privacy tip.
        withText(menu(), "设为私密").performClick();
        RecordedRequest privacy = request("/CPDynamic/setOpenPrivate");
        assertEquals("k1", query(privacy, "clockId"));
        assertEquals("0", query(privacy, "open"));
        Await.until(() -> row(rows, 0).findViewById(R.id.tv_tip_privacy).getVisibility() == View.VISIBLE);

        row(rows, 0).findViewById(R.id.iv_more).performClick();
        // Deleting the only row leaves the fragment's empty view showing.
        withText(menu(), "删除").performClick();
        assertEquals("k1", query(request("/CPDynamic/delDynamic"), "clockId"));
        Await.until(() -> list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void publishingFromMyMomentsTakesThePickedPhotosToThePublishScreen() throws Exception {
        loginSingleCoach();
        FitnessMineMomentActivity activity = Robolectric.setupActivity(FitnessMineMomentActivity.class);
        activity.findViewById(R.id.btn_publish).performClick();
        // The picker is a DialogFragment added under the tag DialogPickMedia, so the test waits
        // first for the fragment and then for its dialog.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogPickMedia") != null);
        DialogFragment pick = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogPickMedia");
        Await.until(() -> pick.getDialog() != null);
        pick.getDialog().findViewById(com.prinero.commonlib.R.id.tv_photo).performClick();

        Intent gallery = nextStarted(activity, UserAlbumGalleryActivity.class);
        // The gallery is opened with a maximum of 9 pictures.
        assertEquals(9, gallery.getIntExtra("max_selected_num", 0));
        ArrayList<String> picked = new ArrayList<>();
        picked.add("http://img.coachapp.example/p1.jpg");
        picked.add("http://img.coachapp.example/p2.jpg");
        // The gallery result returns the picked paths under image_list, and the screen responds by
        // starting the publish screen.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_list", picked));

        Intent publish = nextStarted(activity, MomentPublishActivity.class);
        MomentPublishActivity screen = Robolectric.buildActivity(MomentPublishActivity.class, publish).setup().get();
        RecyclerView photos = screen.findViewById(R.id.recycler_view);
        // Two picked photos give 3 list items, one more than the number of photos.
        assertEquals(3, photos.getAdapter().getItemCount());
    }
}
