/*
 * Drives the video picker in Robolectric against a fake MediaStore cursor that DeviceMedia serves.
 * The first test checks the duration labels, which rows may be picked under a 15-second limit,
 * which may be sent to trimming, and how the trimmed path comes back as the picker's own result.
 * The second test checks that without storage permission the picker shows a toast and finishes
 * straight away. Each test logs in through the shared test case first, and setup() runs the
 * activity through start-up before any view is read.
 */
package com.prinero.lotto_module.ui.main.mine.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.mine.DeviceMedia;
import com.prinero.lotto_module.ui.main.mine.video.video_trim.VideoTrimActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A local video picked for upload, within the allowed length, or trimmed first. */
public class VideoActivityTest extends CoachAppTestCase {

    @Test
    public void theDevicesVideosAreListedAndOnlyOnesOfAllowedLengthCanBePickedOrTrimmed() {
        loginLotto();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The cursor columns are id, file path and duration in milliseconds. The rows last 10 s,
        // 75 s and 2 s: one fits the limit, one is too long to pick but can be trimmed, and one is
        // too short to trim.
        MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION});
        videos.addRow(new Object[]{1, "/sdcard/DCIM/a.mp4", 10_000});
        videos.addRow(new Object[]{2, "/sdcard/DCIM/b.mp4", 75_000});
        videos.addRow(new Object[]{3, "/sdcard/DCIM/c.mp4", 2_000});
        DeviceMedia.holds(videos);
        Intent intent = new Intent(app, VideoActivity.class).putExtra(VideoActivity.MAXLENGTHSECOND, 15);
        VideoActivity picker = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.recycler_view);

        // The list fills asynchronously, so the test waits for all three rows before reading any
        // of them.
        Await.until(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("00:10", text(row(grid, 0), R.id.tv_duration));
        // 75 000 ms is shown as minutes and seconds, 01:15.
        assertEquals("01:15", text(row(grid, 1), R.id.tv_duration));
        // 75 s is over the 15-second limit passed in the intent extra, so the check is refused
        // with a toast and stays unselected.
        row(grid, 1).findViewById(R.id.iv_check).performClick();
        assertEquals("视频大小应该在3-15s左右，请进行编辑", ShadowToast.getTextOfLatestToast());
        assertFalse(row(grid, 1).findViewById(R.id.iv_check).isSelected());
        row(grid, 0).findViewById(R.id.iv_check).performClick();
        assertTrue(row(grid, 0).findViewById(R.id.iv_check).isSelected());

        // A 2-second video is below the 3-second minimum for editing, so tapping its thumbnail
        // only shows a toast.
        row(grid, 2).findViewById(R.id.iv_thumb).performClick();
        assertEquals("视频超过5分钟或小于3秒，无法进行编辑", ShadowToast.getTextOfLatestToast());
        // 75 s lies between 3 s and 5 minutes, so tapping the thumbnail starts the trim screen
        // with that file's path.
        row(grid, 1).findViewById(R.id.iv_thumb).performClick();
        Intent trim = shadowOf(picker).getNextStartedActivity();
        assertEquals(VideoTrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/b.mp4", trim.getStringExtra("video_path_key"));

        // The trimmed video goes back to the screen that asked for one.
        Intent trimmed = new Intent().putExtra("video_path_dest", "/sdcard/Movies/cut_video.mp4");
        // Feeding the trim screen's OK result back makes the picker forward the same extra as its
        // own result and finish.
        shadowOf(picker).receiveResult(trim, Activity.RESULT_OK, trimmed);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("/sdcard/Movies/cut_video.mp4", shadowOf(picker).getResultIntent().getStringExtra("video_path_dest"));
    }

    @Test
    public void withoutStoragePermissionThePickerCloses() {
        loginLotto();
        // Storage permission is not granted here, unlike in the first test.
        VideoActivity picker = Robolectric.buildActivity(VideoActivity.class).setup().get();
        assertEquals("请到手机设置里给应用分配读写文件权限,否则无法使用此功能", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());
    }
}
