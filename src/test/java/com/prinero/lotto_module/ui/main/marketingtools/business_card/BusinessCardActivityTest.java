/*
 * Tests the business-card marketing editor against a stubbed server. open() stubs the card,
 * program-code and save endpoints, launches the screen and waits for the coach name, so every test
 * starts from a filled card. Each test enters edit mode with tv_edit, changes fields through
 * edit(), and presses btn_preview, which sends the save and, on success, swaps the editing
 * controls (preview shown, cl_operate hidden) back to the operate controls. A chosen background is
 * uploaded before the save, and its returned path is reused by later saves. edit() is public
 * static so the other card tests can drive the same editor dialog.
 */
package com.prinero.lotto_module.ui.main.marketingtools.business_card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.mockwebserver.RecordedRequest;

/** The coach's business card, filled from the server, edited and saved. */
public class BusinessCardActivityTest extends CoachAppTestCase {

    /**
     * Endpoint paths are used twice: once to stub the answer and once to find the recorded
     * request, so both uses must share one string.
     */
    static final String CARD = "/api/card/getMarketingCard";
    static final String PROGRAM_CODE = "/mrketingTool/wxQrCode";
    static final String SAVE = "/api/card/saveMarketingCard";
    static final String UPLOAD = "/file/newUploadFiles";

    /**
     * The stubs are registered before launch because the activity asks for the card and the
     * program code as it starts. The save stub is registered here too, so either test can save
     * without more setup.
     */
    private BusinessCardActivity open() throws Exception {
        loginLotto();
        server.ok(CARD, "{\"title1\":\"私教特训\",\"title2\":\"专业减脂\",\"coachName\":\"李教练\","
                + "\"clubName\":\"阳光健身\",\"coachMobile\":\"13800000000\",\"coachDesc\":\"十年经验\"}");
        // The program-code answer carries no data, and the card still fills from the card
        // response.
        server.ok(PROGRAM_CODE, "null");
        server.ok(SAVE, "{}");
        BusinessCardActivity activity = launch(BusinessCardActivity.class, new Intent(app, BusinessCardActivity.class));
        // Loading is asynchronous, so asserting on the views before this wait would read them
        // empty.
        Await.until(() -> "李教练".equals(text(activity.getWindow().getDecorView(), R.id.tv_coach_name)));
        return activity;
    }

    @Test
    public void theCardIsFilledEditedAndSaved() throws Exception {
        BusinessCardActivity activity = open();
        View screen = activity.getWindow().getDecorView();
        assertEquals("私教特训", text(screen, R.id.tv_title));
        assertEquals("阳光健身", text(screen, R.id.tv_coach_club));
        assertEquals("13800000000", text(screen, R.id.tv_coach_phone));
        // The mini-program code of a business card is type 2.
        assertEquals("2", request(PROGRAM_CODE).getRequestUrl().queryParameter("appPotentialMemberType"));

        // Outside edit mode the title does not open the editor.
        screen.findViewById(R.id.tv_title).performClick();
        // Idling the main looper commits any dialog the click posted, so the null check below
        // really proves that no editor opened.
        ShadowLooper.idleMainLooper();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("MarketToolsEditDialogFragment"));

        // Entering edit mode shows btn_preview and hides cl_operate. A successful save flips both
        // back.
        screen.findViewById(R.id.tv_edit).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_preview).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.cl_operate).getVisibility());
        edit(activity, R.id.tv_title, "夏季特训营");
        assertEquals("夏季特训营", text(screen, R.id.tv_title));
        // Coach fields are edited in the profile.
        screen.findViewById(R.id.tv_coach_name).performClick();
        assertEquals("请到“我的”--“教练资料”进行编辑", ShadowToast.getTextOfLatestToast());

        // Preview is what saves. The body carries the edited title1, the untouched title2 from the
        // server, and an empty bgImg because no background was chosen.
        screen.findViewById(R.id.btn_preview).performClick();
        RecordedRequest save = request(SAVE);
        assertEquals("token-1", save.getHeader("token"));
        JSONObject body = body(save);
        assertEquals("夏季特训营", body.getString("title1"));
        assertEquals("专业减脂", body.getString("title2"));
        assertEquals("", body.getString("bgImg"));
        // The success toast arrives asynchronously. Only after it do the visibilities swap back,
        // so they are checked after this wait.
        Await.until(() -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_operate).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btn_preview).getVisibility());
    }

    @Test
    public void aChosenBackgroundIsUploadedOnceAndItsAddressSaved() throws Exception {
        BusinessCardActivity activity = open();
        View screen = activity.getWindow().getDecorView();
        // Only this test uploads, so the upload stub is added here. The first dataList entry is
        // the path that must end up in bgImg.
        server.ok(UPLOAD, "{\"dataList\":[\"card/bg1.jpg\"]}");
        screen.findViewById(R.id.tv_edit).performClick();
        // In edit mode a click on the card opens AlbumPhotoDialog. The looper is idled so the
        // dialog fragment is attached before the lookup.
        screen.findViewById(R.id.cl_card).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment album = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlbumPhotoDialog");
        album.getDialog().findViewById(R.id.tv_album).performClick();
        Intent gallery = started(UserAlbumGalleryActivity.class);
        // The gallery is asked for at most one picture.
        assertEquals(1, gallery.getIntExtra("max_selected_num", 0));
        // A real three-byte file gives the upload something to read, and its file name is later
        // looked for in the upload body.
        File picture = File.createTempFile("background", ".jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getPath());
        // Delivers the gallery result as if the user picked this file under the image_list key.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_list", chosen));

        screen.findViewById(R.id.btn_preview).performClick();
        RecordedRequest upload = request(UPLOAD);
        assertTrue(upload.getBody().readUtf8().contains(picture.getName()));
        assertEquals("card/bg1.jpg", body(request(SAVE)).getString("bgImg"));
        Await.until(() -> "保存图片成功".equals(ShadowToast.getTextOfLatestToast()));

        // The same background is not uploaded again.
        screen.findViewById(R.id.tv_edit).performClick();
        screen.findViewById(R.id.btn_preview).performClick();
        assertEquals("card/bg1.jpg", body(request(SAVE)).getString("bgImg"));
        // After the second save, no further upload request must have been recorded; the stored
        // path was sent instead.
        assertFalse(received(UPLOAD));
    }

    /** Opens the text editor of a card field, types and confirms. */
    public static void edit(Activity activity, int field, String value) {
        // The field opens MarketToolsEditDialogFragment only in edit mode, so callers click
        // tv_edit first. The cast to FragmentActivity means the activity passed in must be one.
        activity.findViewById(field).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment editor = (DialogFragment) ((androidx.fragment.app.FragmentActivity) activity)
                .getSupportFragmentManager().findFragmentByTag("MarketToolsEditDialogFragment");
        ((EditText) editor.requireView().findViewById(R.id.et_content)).setText(value);
        // Confirming with iv_check writes the text into the field. The looper is idled again so
        // the caller's assertions see the new value.
        editor.requireView().findViewById(R.id.iv_check).performClick();
        ShadowLooper.idleMainLooper();
    }
}
