/*
 * Tests the QR scanner that the workbench's quick-action popup opens for a result. In each test
 * the scanner is launched from the intent the main screen started. A decoded web address is
 * returned with RESULT_OK under CAPTURE_RESULT. The main screen then opens that address in a web
 * page, while plain text is shown as a toast. Picking an album picture with no code leaves the
 * scanner open with a toast, and the "my QR code" entry switches to the coach's card.
 */
package com.prinero.lotto_module.ui.z_xing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.ui.webview.AcceptH5Activity;
import com.prinero.lotto_module.LottoShellTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity;
import com.prinero.lotto_module.ui.main.mine.qrcode.MyQrcodeCardActivity;
import com.prinero.test.Await;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class MyCaptureActivityTest extends LottoShellTestCase {
    /**
     * Holds the blank picture written for the album test; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * "scan" on the workbench opens the scanner; the code it reads is handed back, and a web
     * address opens as a page.
     */
    @Test
    public void aScannedWebAddressOpensAsAPage() {
        coach();
        LottoMainActivity main = openMain();
        ShadowActivity.IntentForResult scan = openScanner(main);
        MyCaptureActivity capture = launch(MyCaptureActivity.class, scan.intent);

        // The camera's decoder reports what it read, as the scanner library calls back.
        capture.onResultCallback("https://h5app.example/#/invite?c=7");
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("https://h5app.example/#/invite?c=7",
                shadowOf(capture).getResultIntent().getStringExtra(MyCaptureActivity.CAPTURE_RESULT));

        // Robolectric does not route a finished activity's result back on its own, so the
        // scanner's result intent is handed to the main screen by hand.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(AcceptH5Activity.class.getName(), page.getComponent().getClassName());
        // The full address, fragment and query included, is passed to the page under "url".
        assertEquals("https://h5app.example/#/invite?c=7", page.getStringExtra("url"));
    }

    /**
     * A picture from the album without a code keeps the scanner open; text that is no address is
     * shown to the user.
     */
    @Test
    public void otherTextIsShownAndAPictureWithoutCodeIsRefused() throws Exception {
        coach();
        LottoMainActivity main = openMain();
        ShadowActivity.IntentForResult scan = openScanner(main);
        MyCaptureActivity capture = launch(MyCaptureActivity.class, scan.intent);

        // A pure white picture holds no code to decode.
        Intent album = pickFromAlbum(capture, blank());
        // The album is asked not to compress the picked picture.
        assertTrue(album.getBooleanExtra("donot_compress", false));
        Await.toast("未发现二维码");
        // A failed decode keeps the scanner running for another try.
        assertFalse(capture.isFinishing());

        // A result whose text is no web address, delivered to the main screen as the scanner would
        // return it.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra(MyCaptureActivity.CAPTURE_RESULT, "COACH-42"));
        Await.toast("COACH-42");
    }

    /** "My QR code" leaves the scanner for the coach's card. */
    @Test
    public void myQrCodeOpensTheCard() {
        coach();
        MyCaptureActivity capture = launch(MyCaptureActivity.class, openScanner(openMain()).intent);
        // This entry starts the card and finishes the scanner in one step.
        capture.findViewById(R.id.cl_qr_code).performClick();
        assertEquals(MyQrcodeCardActivity.class.getName(),
                shadowOf(capture).getNextStartedActivity().getComponent().getClassName());
        assertTrue(capture.isFinishing());
    }

    /** The workbench's quick actions, "scan". */
    private ShadowActivity.IntentForResult openScanner(LottoMainActivity main) {
        workbench(main).requireView().findViewById(R.id.iv_home_tools).performClick();
        // The quick actions show in a popup window, read from the application's shadow.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.recycler_view);
        // "scan" is the third item in the popup's list.
        View scan = row(items, 2);
        assertEquals("扫一扫", text(scan, R.id.tv_name));
        scan.performClick();
        // The scanner is started for a result, which is what lets the tests feed its answer back
        // to the main screen.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MyCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /** Picks one picture in the album the scanner opens; returns the album's intent. */
    private static Intent pickFromAlbum(MyCaptureActivity capture, File picture) {
        capture.findViewById(R.id.cl_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(UserAlbumGalleryActivity.class.getName(), album.intent.getComponent().getClassName());
        // The album is limited to a single picture.
        assertEquals(1, album.intent.getIntExtra("max_selected_num", 0));
        ArrayList<String> images = new ArrayList<>();
        images.add(picture.getAbsolutePath());
        // The picked path comes back in the "image_list" extra, as a list of one.
        shadowOf(capture).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_list", images));
        return album.intent;
    }

    private File blank() throws Exception {
        // A 300 by 300 RGB image painted all white, pixel by pixel, then saved as PNG.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                image.setRGB(x, y, 0xFFFFFF);
            }
        }
        File file = folder.newFile("blank.png");
        ImageIO.write(image, "png", file);
        return file;
    }
}
