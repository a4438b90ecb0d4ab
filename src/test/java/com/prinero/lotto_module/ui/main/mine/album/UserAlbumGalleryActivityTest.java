/*
 * Tests picking from the device gallery within a selection limit and uploading the result.
 * DeviceMedia answers media queries with two rows pointing at real PNG files written by picture.
 * The gallery opens with upload extras and a limit of one. The test checks the counter on the
 * confirm button and the refusal of a second pick. Confirming sends a multipart upload whose
 * fileType comes from the extra; the activity then finishes with RESULT_OK and the server's
 * returned paths in IMAGE_LIST.
 */
package com.prinero.lotto_module.ui.main.mine.album;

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
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.RecordedRequest;

/** Pictures picked from the device's gallery, compressed and uploaded. */
public class UserAlbumGalleryActivityTest extends CoachAppTestCase {

    /**
     * The upload path; its dataList becomes the result list.
     */
    static final String UPLOAD = "/file/newUploadFiles";

    @Test
    public void aPictureIsPickedWithinTheLimitCompressedAndUploaded() throws Exception {
        loginLotto();
        server.ok(UPLOAD, "{\"dataList\":[\"up/1.png\"]}");
        // Storage permission is granted before the gallery opens so it can query the media store.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each row gives a file path and the bucket it sits in.
        MatrixCursor pictures = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME});
        // Real files are written because the picked picture is compressed before upload and must
        // decode.
        pictures.addRow(new Object[]{picture("a.png"), "Camera"});
        pictures.addRow(new Object[]{picture("b.png"), "Camera"});
        DeviceMedia.holds(pictures);
        // As the qualification form opens it for an identity card: one picture, to the app's server.
        Intent intent = new Intent(app, UserAlbumGalleryActivity.class)
                .putExtra(UserAlbumGalleryActivity.NEED_UPLOAD, true)
                .putExtra(UserAlbumGalleryActivity.NEED_UPLOAD_TO_SELF_SERVICE, true)
                .putExtra(UserAlbumGalleryActivity.MAX_SELECTED_NUM, 1)
                .putExtra(UserAlbumGalleryActivity.UPLOAD_FILE_TYPE, 200);
        UserAlbumGalleryActivity gallery = Robolectric.buildActivity(UserAlbumGalleryActivity.class, intent).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);

        // The media query completes asynchronously, so the grid is polled until both pictures
        // show.
        Await.until(() -> grid.getAdapter().getItemCount() == 2);
        row(grid, 0).findViewById(R.id.iv_check).performClick();
        assertTrue(row(grid, 0).findViewById(R.id.iv_check).isSelected());
        // The confirm button counts the selection, here 1.
        assertEquals("确认（1）", text(gallery.getWindow().getDecorView(), R.id.bottom_button));
        row(grid, 1).findViewById(R.id.iv_check).performClick();
        // MAX_SELECTED_NUM is 1, so the second pick is refused with a toast and stays unselected.
        assertEquals("一次最多选中1张相片", ShadowToast.getTextOfLatestToast());
        assertFalse(row(grid, 1).findViewById(R.id.iv_check).isSelected());

        gallery.findViewById(R.id.bottom_button).performClick();
        RecordedRequest upload = request(UPLOAD);
        // UPLOAD_FILE_TYPE 200 is sent as the fileType query parameter, as a string.
        assertEquals("200", upload.getRequestUrl().queryParameter("fileType"));
        // The picture is sent as a multipart part named uploadFiles.
        assertTrue(upload.getBody().readUtf8().contains("name=\"uploadFiles\""));
        Await.until(gallery::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // The result holds the server's path up/1.png, not the local file path.
        assertEquals(List.of("up/1.png"),
                shadowOf(gallery).getResultIntent().getStringArrayListExtra(UserAlbumGalleryActivity.IMAGE_LIST));
    }

    /** A small picture file on the device. */
    private String picture(String name) throws Exception {
        // Writes a 40 by 30 RGB PNG into the app's files directory and returns its absolute path
        // for the DATA column.
        File file = new File(app.getFilesDir(), name);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }
}
