/*
 * Runs the body composition tab of the test tool for a pooled member. Four values are entered
 * through popups, and a front and a side photo are picked from the album and uploaded. Reporting
 * then sends a member update and the body composition record, opens the report and shows the reset
 * button. openTool stubs both save endpoints, unlocks only the first test and opens tab 0. The
 * second test repeats the flow for a member with an empty height, to pin that the height is sent
 * as 0.
 */
package com.prinero.pos.ui.bodycomposition;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.widget.PickerPhotoDialogFragment;
import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.ui.report.ReportResultActivity;
import com.prinero.pos.ui.test.PosTestActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class BodyCompositionFragmentTest extends PosTestCase {
    /**
     * Upload endpoint; the first dataList entry of each answer becomes the url of the photo just
     * picked.
     */
    private static final String UPLOAD = "/file/newUploadFiles";

    @Test
    public void theBodyCompositionWithTwoPhotosUpdatesTheMemberAndIsReported() throws Exception {
        PosTestActivity activity = openTool("172");
        BodyCompositionFragment fragment = (BodyCompositionFragment) activity.getFragmentList().get(0);
        View tab = fragment.getView();
        RecyclerView rows = tab.findViewById(R.id.rv_bodycomposition);

        // Row 0 shows the member's stored weight with its unit and is not entered here.
        assertEquals("65.5kg", value(rows, 0));
        enterRow(rows, 1, "20");
        assertEquals("20%", value(rows, 1));
        enterRow(rows, 2, "30");
        enterRow(rows, 3, "8");
        enterRow(rows, 4, "1450");
        // The unit follows the row: a percent sign on row 1, kcal on row 4.
        assertEquals("1450kcal", value(rows, 4));
        // Each upload answer is stubbed just before its pick, so the front and side photos get
        // distinct urls.
        server.ok(UPLOAD, "{\"dataList\":[\"img/front.jpg\"]}");
        pickPhoto(activity, tab.findViewById(R.id.fl_front));
        Await.until(() -> "img/front.jpg".equals(fragment.getFrontUrl()));
        server.ok(UPLOAD, "{\"dataList\":[\"img/side.jpg\"]}");
        pickPhoto(activity, tab.findViewById(R.id.fl_side));
        Await.until(() -> "img/side.jpg".equals(fragment.getSideUrl()));

        tab.findViewById(R.id.btn_bodycomposition_report).performClick();
        JSONObject member = new JSONObject(request("/coach/side/fuzzy/user/userSaveOrUpdate").getBody().readUtf8());
        assertEquals("m1", member.getString("memberId"));
        assertEquals("65.5", member.getString("weight"));
        // The record carries the raw entered numbers without units, plus both photo urls and the
        // member id.
        JSONObject body = new JSONObject(request("/coach/side/fuzzy/saveRtcf").getBody().readUtf8());
        assertEquals("20", body.getString("tzl"));
        assertEquals("30", body.getString("ggjl"));
        assertEquals("8", body.getString("nzzfdj"));
        assertEquals("1450", body.getString("jcdxl"));
        assertEquals("img/front.jpg", body.getString("url1"));
        assertEquals("img/side.jpg", body.getString("url2"));
        assertEquals("m1", body.getString("memberId"));
        Intent report = nextStarted();
        assertEquals(ReportResultActivity.Companion.getSTATE_BODYCOMPOSTION(), report.getIntExtra("type", -1));
        // The reset button appears only after the report goes through.
        Await.until(() -> tab.findViewById(R.id.btn_bodycomposition_reset).getVisibility() == View.VISIBLE);
    }

    /** A member with no height recorded is updated with height 0 when the body composition is reported. */
    @Test
    public void aMemberWithoutAHeightIsReportedWithHeightZero() throws Exception {
        PosTestActivity activity = openTool("");
        BodyCompositionFragment fragment = (BodyCompositionFragment) activity.getFragmentList().get(0);
        View tab = fragment.getView();
        RecyclerView rows = tab.findViewById(R.id.rv_bodycomposition);
        String[] values = {"20", "30", "8", "1450"};
        // Rows 1 to 4 take values[0] to values[3]; row 0, the weight, is left as stored.
        for (int position = 1; position <= 4; position++) {
            enterRow(rows, position, values[position - 1]);
        }
        server.ok(UPLOAD, "{\"dataList\":[\"img/front.jpg\"]}");
        pickPhoto(activity, tab.findViewById(R.id.fl_front));
        Await.until(() -> !fragment.getFrontUrl().isEmpty());
        // No new upload answer is stubbed for the side photo, so the wait checks only that some
        // url arrived.
        pickPhoto(activity, tab.findViewById(R.id.fl_side));
        Await.until(() -> !fragment.getSideUrl().isEmpty());

        tab.findViewById(R.id.btn_bodycomposition_report).performClick();
        // The empty height string is sent as the number 0.
        assertEquals(0, new JSONObject(request("/coach/side/fuzzy/user/userSaveOrUpdate").getBody().readUtf8()).getInt("height"));
        assertEquals("m1", new JSONObject(request("/coach/side/fuzzy/saveRtcf").getBody().readUtf8()).getString("memberId"));
    }

    /**
     * The test tool on its body composition tab, for member m1 of this height, with the member
     * update and the report answered.
     */
    private PosTestActivity openTool(String height) {
        loginClub("1");
        // Only the first test is unlocked, which is the body composition tab at index 0.
        unlock(1, 0, 0, 0, 0, 0);
        poolMember("m1", "张三").setHeight(height);
        // The permission is granted up front so that a permission request does not hold up the
        // album pick.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        server.ok("/coach/side/fuzzy/user/userSaveOrUpdate", "\"ok\"");
        server.ok("/coach/side/fuzzy/saveRtcf", "\"r1\"");
        return openTestTool(0);
    }

    /**
     * Picks a photo for the frame from the album: the picker dialog starts the system's image
     * picker, whose answer (a photo on the device) comes back to the dialog, which compresses and
     * uploads it.
     */
    private void pickPhoto(PosTestActivity activity, View frame) throws Exception {
        frame.performClick();
        // Idling the main looper lets the click show the picker dialog before the fragments are
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment picker = null;
        // Keeps the last picker dialog found; if none is showing, picker stays null and the click
        // below fails the test.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PickerPhotoDialogFragment) {
                picker = (DialogFragment) fragment;
            }
        }
        picker.getView().findViewById(com.prinero.commonlib.R.id.item_popupwindows_photo).performClick();
        Intent album = nextStarted();
        // A real JPEG is written under a nanoTime name, so each pick gets its own file for the
        // dialog to compress and upload.
        File photo = new File(activity.getCacheDir(), "album_" + System.nanoTime() + ".jpg");
        ImageIO.write(new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        // Delivers the album answer to the activity as RESULT_OK, with the photo path under
        // SELECTED_PHOTOS, matched to the album intent started above.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", chosen));
    }

    private void enterRow(RecyclerView rows, int position, String value) {
        // The row's add area opens the input popup that enterInPopup fills.
        row(rows, position).findViewById(R.id.rel_add).performClick();
        enterInPopup(value);
    }

    private static String value(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.tv_value)).getText().toString();
    }
}
