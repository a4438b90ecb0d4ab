/*
 * Tests the coach's album screen against stubbed photo endpoints. Photos load grouped by date into
 * a list whose rows each hold an inner list of photos. A tap opens the image viewer. Photos come
 * back from the gallery screen as an activity result, are saved, and the list is fetched again. In
 * edit mode, checked photos are deleted after a confirm dialog. The second test covers the toast
 * shown when nothing is selected, and a foreign album opened with USER_ID. Counts are awaited
 * throughout because responses are handled asynchronously.
 */
package com.prinero.single_coach_module.ui.main.mine.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.mine.certification.PinchImageActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The coach's photo album, with photos added from the gallery and deleted. */
public class UserAlbumActivityTest extends SingleTestCase {

    static final String PHOTOS = "/coach/photo/get";
    static final String SAVE = "/coach/photo/sumit/save";
    static final String DELETE = "/coach/photo/del";
    /**
     * Two date groups: the first holds p1 and p2, the second p3; indices below rely on this order.
     */
    static final String ALBUM = "[{\"data\":\"2024-01-02\",\"photoList\":[{\"photoId\":\"p1\",\"photoPath\":\"a/1.png\"},"
            + "{\"photoId\":\"p2\",\"photoPath\":\"a/2.png\"}]},"
            + "{\"data\":\"2024-01-01\",\"photoList\":[{\"photoId\":\"p3\",\"photoPath\":\"a/3.png\"}]}]";

    @Test
    public void photosPickedInTheGalleryAreSavedToTheAlbumAndSelectedOnesDeleted() throws Exception {
        loginSingleCoach();
        server.ok(PHOTOS, ALBUM);
        server.ok(SAVE, "{}");
        server.ok(DELETE, "{}");
        UserAlbumActivity album = Robolectric.buildActivity(UserAlbumActivity.class).setup().get();
        // Without a USER_ID extra, the own album is requested with an empty watchUserId.
        assertEquals("", request(PHOTOS).getRequestUrl().queryParameter("watchUserId"));
        RecyclerView days = album.findViewById(R.id.recycler_view);
        // Two is the number of date groups, not of photos.
        Await.until(() -> days.getAdapter().getItemCount() == 2);
        assertEquals("2024-01-02", text(row(days, 0), R.id.tv_date));
        RecyclerView firstDay = row(days, 0).findViewById(R.id.recycler_view);
        assertEquals(2, firstDay.getAdapter().getItemCount());

        row(firstDay, 1).performClick();
        Intent viewer = started(PinchImageActivity.class);
        // The viewer gets every path of the tapped day in order, plus index 1, so it opens on
        // a/2.png.
        assertEquals(List.of("a/1.png", "a/2.png"), viewer.getStringArrayListExtra(PinchImageActivity.EXTRA_LIST));
        assertEquals(1, viewer.getIntExtra(PinchImageActivity.EXTRA_INDEX, -1));

        album.findViewById(R.id.bottom_button).performClick();
        // Outside edit mode the bottom button opens a sheet tagged bottomDialog; it is awaited
        // because the fragment commit is not immediate.
        Await.until(() -> album.getSupportFragmentManager().findFragmentByTag("bottomDialog") != null);
        DialogFragment picker = (DialogFragment) album.getSupportFragmentManager().findFragmentByTag("bottomDialog");
        picker.requireView().findViewById(R.id.tv_album).performClick();
        Intent gallery = shadowOf(album).getNextStartedActivity();
        assertEquals(UserAlbumGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        // The reload after saving is stubbed before the result arrives, with p9 inserted ahead of
        // p1, so the first day becomes p9, p1, p2.
        server.ok(PHOTOS, ALBUM.replace("{\"photoId\":\"p1\"", "{\"photoId\":\"p9\",\"photoPath\":\"up/9.png\"},{\"photoId\":\"p1\""));
        ArrayList<String> uploaded = new ArrayList<>(List.of("up/9.png"));
        // Delivers the gallery's result as the screen's activity result; the returned paths become
        // the photos array of the save request.
        shadowOf(album).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(UserAlbumGalleryActivity.IMAGE_LIST, uploaded));
        assertEquals("up/9.png", body(request(SAVE)).getJSONArray("photos").getString(0));
        request(PHOTOS);
        // The inner list is looked up again from the first row, since the rows are filled anew
        // from the reloaded response.
        Await.until(() -> ((RecyclerView) row(days, 0).findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 3);

        // tv_right switches to edit mode, where each photo shows its check box.
        album.findViewById(R.id.tv_right).performClick();
        RecyclerView day = row(days, 0).findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, row(day, 2).findViewById(R.id.iv_check).getVisibility());
        // Index 2 after the reload is p2, so ids must hold p2 alone.
        row(day, 2).performClick();
        album.findViewById(R.id.bottom_button).performClick();
        // In edit mode the bottom button only asks for confirmation; the delete request is sent
        // after tv_confirm.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        JSONObject deleted = body(request(DELETE));
        assertEquals(1, deleted.getJSONArray("ids").length());
        assertEquals("p2", deleted.getJSONArray("ids").getString(0));
        // Back to two photos without another list request being awaited, and tv_right returns to
        // its edit text.
        assertEquals(2, ((RecyclerView) row(days, 0).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("编辑", text(album.getWindow().getDecorView(), R.id.tv_right));
    }

    @Test
    public void deletingNeedsASelectionAndAnotherCoachsAlbumIsOnlyViewed() throws Exception {
        loginSingleCoach();
        server.ok(PHOTOS, ALBUM);
        UserAlbumActivity album = Robolectric.buildActivity(UserAlbumActivity.class).setup().get();
        request(PHOTOS);
        RecyclerView days = album.findViewById(R.id.recycler_view);
        Await.until(() -> days.getAdapter().getItemCount() == 2);
        album.findViewById(R.id.tv_right).performClick();
        // Edit mode with nothing checked: the bottom button only shows a toast, which is why
        // DELETE is not stubbed here.
        album.findViewById(R.id.bottom_button).performClick();
        assertEquals("请至少选择一张图片", ShadowToast.getTextOfLatestToast());

        // A USER_ID extra is sent as watchUserId, and the screen hides its bottom bar and changes
        // its title.
        Intent other = new Intent(app, UserAlbumActivity.class).putExtra(UserAlbumActivity.USER_ID, "c7");
        UserAlbumActivity theirs = Robolectric.buildActivity(UserAlbumActivity.class, other).setup().get();
        assertEquals("c7", request(PHOTOS).getRequestUrl().queryParameter("watchUserId"));
        assertEquals(View.GONE, theirs.findViewById(R.id.btn_bottom).getVisibility());
        assertEquals("相册", text(theirs.getWindow().getDecorView(), R.id.tv_title));
    }

    /** The next screen of this class the app started, skipping others. */
    private Intent started(Class<? extends android.app.Activity> screen) {
        // A one-element array lets the lambda hand the match back.
        Intent[] next = new Intent[1];
        com.prinero.test.Await.until(() -> {
            Intent intent;
            // Each pass drains the application's queue of started intents and drops those that do
            // not match, so later calls do not see them.
            while ((intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null) {
                // Intents without a component are skipped.
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }
}
