/*
 * Exercises the training-log screen in two modes, all against canned answers. A new log for a
 * lesson is saved, and an existing member log is updated in place. Photos come back from the album
 * screen as relative paths, fill the grid ahead of the add tile, and open in the shared preview
 * screen. The preview is built from the intent the log screen started, and its menu saves a
 * picture or video to the album. In each test the grid count is awaited before any row is touched,
 * since rows appear asynchronously.
 */
package com.prinero.single_coach_module.ui.main.prepare.training_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.previewtool.CustomerPreviewActivity;
import com.prinero.commonlib.previewtool.UserViewInfo;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Writing a lesson's training log, with text and photos, or editing a member's log. */
public class TrainingRecordActivityTest extends SingleTestCase {

    /**
     * The screen posts a new log to SAVE. A log opened with a logId goes to UPDATE instead, and
     * the member mode also queries LESSONS.
     */
    private static final String SAVE = "/aloneCoachMember/saveTrainLog";
    private static final String UPDATE = "/aloneCoachMember/updateTrainLogImg";
    private static final String LESSONS = "/aloneCoachMember/trainLogRelAppointList";

    /**
     * Login runs first so a coach session exists before setup() creates and resumes the screen.
     */
    private TrainingRecordActivity open(Intent intent) {
        loginSingleCoach();
        return Robolectric.buildActivity(TrainingRecordActivity.class, intent).setup().get();
    }

    /**
     * Base intent for lesson ap1. The member-mode tests add extras to it for editing an existing
     * log.
     */
    private Intent forLesson() {
        return new Intent(app, TrainingRecordActivity.class).putExtra(TrainingRecordActivity.APPOINT_ID, "ap1");
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void aNewLogWithTextAndAPhotoIsSavedAndHandedBack() throws Exception {
        TrainingRecordActivity activity = open(forLesson());
        ((EditText) activity.findViewById(R.id.et_content)).setText("今天练腿");

        // The first tile adds photos from the album.
        Await.until(() -> grid(activity).getAdapter().getItemCount() == 2);
        row(grid(activity), 0).findViewById(R.id.iv_photo).performClick();
        Intent album = nextStarted(activity, UserAlbumGalleryActivity.class);
        // The album is opened with a limit of 5 selectable pictures.
        assertEquals(5, album.getIntExtra("max_selected_num", 0));
        // The album result is handed back under "image_list". One path grows the grid from 2 to 3
        // rows.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_list", new ArrayList<>(Arrays.asList("log/a.jpg"))));
        Await.until(() -> grid(activity).getAdapter().getItemCount() == 3);

        // The answer's logTime is not something the test typed. Because it later appears in the
        // result intent, that intent is filled from this answer rather than from the input fields.
        server.ok(SAVE, "{\"appointId\":\"ap1\",\"logTxt\":\"今天练腿\",\"logTime\":\"2026-03-05 10:00\","
                + "\"logImgs\":[\"log/a.jpg\"],\"openToMember\":1}");
        // One click on the switch makes the request carry openToMember as the string "1".
        activity.findViewById(R.id.btn_switch).performClick();
        activity.findViewById(R.id.btn_confirm).performClick();
        JSONObject body = body(request(SAVE));
        assertEquals("ap1", body.getString("appointId"));
        assertEquals("今天练腿", body.getString("logTxt"));
        assertEquals("1", body.getString("openToMember"));
        assertEquals(1, body.getJSONArray("logImgs").length());
        assertEquals("log/a.jpg", body.getJSONArray("logImgs").getString(0));

        Await.until(activity::isFinishing);
        // The result intent hands the saved text, time and image paths back to the caller that
        // opened the screen.
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("今天练腿", result.getStringExtra("logTxt"));
        assertEquals("2026-03-05 10:00", result.getStringExtra("logTime"));
        assertEquals(Arrays.asList("log/a.jpg"), result.getStringArrayListExtra("logImgs"));
    }

    /**
     * A photo of the log opens full screen in the image preview, with its place in the list, also
     * when the log is the first screen of the process that shows a preview (as from the appointment record).
     */
    @Test
    public void aPhotoOfTheLogOpensInThePreview() throws Exception {
        TrainingRecordActivity activity = open(forLesson());
        Await.until(() -> grid(activity).getAdapter().getItemCount() == 2);
        row(grid(activity), 0).findViewById(R.id.iv_photo).performClick();
        shadowOf(activity).receiveResult(nextStarted(activity, UserAlbumGalleryActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_list", new ArrayList<>(Arrays.asList("log/a.jpg", "log/b.jpg"))));
        // Two paths turn 2 rows into 4. Photos come first, so row 1 is the second photo,
        // log/b.jpg.
        Await.until(() -> grid(activity).getAdapter().getItemCount() == 4);

        row(grid(activity), 1).findViewById(R.id.iv_photo).performClick();
        Intent preview = nextStarted(activity, CustomerPreviewActivity.class);
        // The preview gets every photo of the log, not just the clicked one, each path prefixed
        // with the image host.
        ArrayList<UserViewInfo> shown = preview.getParcelableArrayListExtra("imagePaths");
        assertEquals(2, shown.size());
        assertEquals("http://img.coachapp.example/log/b.jpg", shown.get(1).getUrl());
        // Building the preview from the started intent checks that its extras alone are enough for
        // two pages opened at index 1.
        CustomerPreviewActivity page = Robolectric.buildActivity(CustomerPreviewActivity.class, preview).setup().get();
        ViewPager pager = page.findViewById(com.prinero.commonlib.R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        // Started without the list of photos, the preview just closes.
        assertTrue(Robolectric.buildActivity(CustomerPreviewActivity.class).setup().get().isFinishing());
    }

    @Test
    public void anEmptyLogIsNotSent() throws Exception {
        // With no text and no photo, confirm shows a toast and no save is sent.
        TrainingRecordActivity activity = open(forLesson());
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请填写训练记录", ShadowToast.getTextOfLatestToast());
        assertFalse(received(SAVE));
    }

    /** The member page edits one of his logs, with the lesson it belongs to. */
    @Test
    public void anExistingLogIsShownAndUpdatedInPlace() throws Exception {
        // The member mode asks for the lessons of the member, so LESSONS needs an answer before
        // the screen opens.
        server.ok(LESSONS, "{\"dataList\":[]}");
        // The logId, logTxt and logImgs extras prefill the screen. One existing image plus the two
        // other tiles gives the count of 3 below.
        TrainingRecordActivity activity = open(forLesson().putExtra(TrainingRecordActivity.MEMBER_ID, "m1")
                .putExtra("logId", "log7").putExtra("logTxt", "状态不错")
                .putStringArrayListExtra("logImgs", new ArrayList<>(Arrays.asList("log/a.jpg"))));
        assertEquals("状态不错", ((EditText) activity.findViewById(R.id.et_content)).getText().toString());
        Await.until(() -> grid(activity).getAdapter().getItemCount() == 3);
        assertEquals("m1", query(request(LESSONS), "memberId"));

        // Because a logId was passed, confirm goes to UPDATE. The body combines the log id, the
        // member, the lesson and the prefilled text.
        server.ok(UPDATE, "{}");
        activity.findViewById(R.id.btn_confirm).performClick();
        JSONObject body = body(request(UPDATE));
        assertEquals("log7", body.getString("id"));
        assertEquals("m1", body.getString("memberId"));
        assertEquals("ap1", body.getString("appointId"));
        assertEquals("状态不错", body.getString("logTxt"));
        Await.until(activity::isFinishing);
    }

    /**
     * With storage writable (and no camera), the photo of the log shown after a swipe is saved to
     * the album from the preview's menu.
     */
    @Test
    public void aPhotoOfTheLogIsSavedToTheAlbumFromThePreview() throws Exception {
        TrainingRecordActivity activity = open(forLesson());
        // The image host of the server stand-in; its answer decodes to a bitmap in the test's graphics.
        SharePreferenceUtil.setImageUrl("https://img.coachapp.example/");
        // The saved picture is downloaded from this path, which lets the test check which photo
        // was fetched.
        server.ok("/log/b.jpg", "{}");
        // Write permission is granted up front, so saving does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Await.until(() -> grid(activity).getAdapter().getItemCount() == 2);
        row(grid(activity), 0).findViewById(R.id.iv_photo).performClick();
        shadowOf(activity).receiveResult(nextStarted(activity, UserAlbumGalleryActivity.class), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_list", new ArrayList<>(Arrays.asList("log/a.jpg", "log/b.jpg"))));
        Await.until(() -> grid(activity).getAdapter().getItemCount() == 4);

        // Row 0 opens the preview at the first photo. The swipe to page 1 is what makes the save
        // fetch log/b.jpg rather than log/a.jpg.
        row(grid(activity), 0).findViewById(R.id.iv_photo).performClick();
        CustomerPreviewActivity page = Robolectric.buildActivity(CustomerPreviewActivity.class,
                nextStarted(activity, CustomerPreviewActivity.class)).setup().get();
        ((ViewPager) page.findViewById(com.prinero.commonlib.R.id.viewPager)).setCurrentItem(1);
        saveFromMenu(page);
        Await.until(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(received("/log/b.jpg"));
    }

    /** A video of the log whose download fails is downloaded again on the next save. */
    @Test
    public void aVideoOfTheLogIsDownloadedAgainAfterAFailedSave() throws Exception {
        server.ok(LESSONS, "{\"dataList\":[]}");
        // The log holds a single video path, so the grid shows that tile plus one other.
        TrainingRecordActivity activity = open(forLesson().putExtra(TrainingRecordActivity.MEMBER_ID, "m1")
                .putExtra("logId", "log7").putStringArrayListExtra("logImgs", new ArrayList<>(Arrays.asList("log/v.mp4"))));
        SharePreferenceUtil.setImageUrl("https://img.coachapp.example/");
        Await.until(() -> grid(activity).getAdapter().getItemCount() == 2);
        row(grid(activity), 0).findViewById(R.id.iv_photo).performClick();
        CustomerPreviewActivity page = Robolectric.buildActivity(CustomerPreviewActivity.class,
                nextStarted(activity, CustomerPreviewActivity.class)).setup().get();

        // The stand-in has no such file, so the download fails and its progress goes away.
        saveFromMenu(page);
        Await.until(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        TextView progress = page.findViewById(com.prinero.commonlib.R.id.tv_progress);
        // After the failure the progress label is hidden.
        assertEquals(View.GONE, progress.getVisibility());
        saveFromMenu(page);
        // The second save starts a new download, so the label is shown again and reset to 0%.
        assertEquals("已下载：0%", progress.getText().toString());
        assertEquals(View.VISIBLE, progress.getVisibility());
    }

    /**
     * Opens the operation menu of the preview and picks its save-to-album entry by its text.
     */
    private static void saveFromMenu(CustomerPreviewActivity page) {
        page.findViewById(com.prinero.commonlib.R.id.iv_opration).performClick();
        // Showing a DialogFragment commits its transaction asynchronously. Without idling the main
        // looper, findFragmentByTag could still return null.
        ShadowLooper.idleMainLooper();
        DialogFragment menu = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("CommentBottomDialog");
        withText(menu.requireView(), "保存到相册").performClick();
    }
}
