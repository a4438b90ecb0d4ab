/*
 * Drives TrainingRecordActivity under Robolectric through four cases: saving a new log, refusing
 * an empty one, updating an existing one, and asking before leaving with unsaved text. Each test
 * goes through open, so login always comes before launch, and the intent carries the appointment
 * id "ap1". Where a request is expected, its endpoint is stubbed before confirm is clicked. The
 * test then reads the JSON body or query that was sent and waits for the activity to finish.
 * Photos enter as an album result, and those paths reach both the grid and the request.
 */
package com.prinero.lotto_module.ui.main.prepare.training_record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Writing a lesson's training log, with text and photos. */
public class TrainingRecordActivityTest extends CoachAppTestCase {

    /**
     * New logs go to SAVE. When a logId extra is present, the edit test expects UPDATE instead.
     */
    private static final String SAVE = "/aloneCoachMember/saveTrainLog";
    private static final String UPDATE = "/aloneCoachMember/updateTrainLogImg";

    /**
     * Login must precede launch so the activity starts with a signed-in user. Every test builds
     * its screen here.
     */
    private TrainingRecordActivity open(Intent intent) {
        loginLotto();
        return launch(TrainingRecordActivity.class, intent);
    }

    /**
     * "ap1" is the id the save body must echo as appointId.
     */
    private Intent forLesson() {
        return new Intent(app, TrainingRecordActivity.class).putExtra("appointId", "ap1");
    }

    /**
     * The photo tiles live in this list. With no photo it shows 2 children, and each returned path
     * adds one item, so one photo gives 3.
     */
    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    @Test
    public void aNewLogWithTextAndAPhotoIsSavedAndHandedBack() throws Exception {
        TrainingRecordActivity activity = open(forLesson());
        ((EditText) activity.findViewById(R.id.et_content)).setText("今天练腿");

        // The first tile adds photos from the album.
        Await.until(() -> grid(activity).getChildCount() == 2);
        // Position 0 is the tile that adds photos. Clicking it must start the album picker.
        row(grid(activity), 0).findViewById(R.id.iv_photo).performClick();
        Intent album = started(UserAlbumGalleryActivity.class);
        // The picker is asked to allow at most 5 photos.
        assertEquals(5, album.getIntExtra("max_selected_num", 0));
        // One path comes back as the album result, so the adapter grows from 2 to 3 items before
        // confirm is clicked.
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("image_list", new ArrayList<>(Arrays.asList("log/a.jpg"))));
        Await.until(() -> grid(activity).getAdapter().getItemCount() == 3);

        // The stub must exist before the click. Its logTime is what the result intent is later
        // checked against.
        server.ok(SAVE, "{\"appointId\":\"ap1\",\"logTxt\":\"今天练腿\",\"logTime\":\"2026-03-05 10:00\","
                + "\"logImgs\":[\"log/a.jpg\"],\"openToMember\":1}");
        activity.findViewById(R.id.btn_confirm).performClick();
        JSONObject body = body(request(SAVE));
        assertEquals("ap1", body.getString("appointId"));
        assertEquals("今天练腿", body.getString("logTxt"));
        // getString also accepts a JSON number, so this checks the value and not its JSON type.
        assertEquals("1", body.getString("openToMember"));
        assertEquals("log/a.jpg", body.getJSONArray("logImgs").getString(0));
        // Exactly one path is sent: the tiles that are not photos add nothing to logImgs.
        assertEquals(1, body.getJSONArray("logImgs").length());

        // Finishing waits for the save reply. The result then carries the reply's text, time and
        // images back to the caller.
        Await.until(activity::isFinishing);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("今天练腿", result.getStringExtra("logTxt"));
        assertEquals("2026-03-05 10:00", result.getStringExtra("logTime"));
        assertEquals(Arrays.asList("log/a.jpg"), result.getStringArrayListExtra("logImgs"));
    }

    @Test
    public void anEmptyLogIsNotSent() throws Exception {
        TrainingRecordActivity activity = open(forLesson());
        // With no text typed, confirm shows a toast and no save request reaches the stub.
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请填写训练记录", ShadowToast.getTextOfLatestToast());
        assertFalse(received(SAVE));
    }

    @Test
    public void anExistingLogIsShownAndUpdatedInPlace() throws Exception {
        // A logId extra puts the screen in edit mode: the text and the one image are filled in,
        // and confirm sends id, memberId and logTxt to UPDATE.
        TrainingRecordActivity activity = open(forLesson().putExtra("member_id", "m1").putExtra("logId", "log7")
                .putExtra("logTxt", "状态不错").putStringArrayListExtra("logImgs", new ArrayList<>(Arrays.asList("log/a.jpg"))));
        assertEquals("状态不错", ((EditText) activity.findViewById(R.id.et_content)).getText().toString());
        Await.until(() -> grid(activity).getAdapter().getItemCount() == 3);

        // An empty object reply is enough for the activity to close.
        server.ok(UPDATE, "{}");
        activity.findViewById(R.id.btn_confirm).performClick();
        JSONObject body = body(request(UPDATE));
        assertEquals("log7", body.getString("id"));
        assertEquals("m1", body.getString("memberId"));
        assertEquals("状态不错", body.getString("logTxt"));
        Await.until(activity::isFinishing);
    }

    @Test
    public void leavingWithUnsavedTextAsksFirst() {
        TrainingRecordActivity activity = open(forLesson());
        ((EditText) activity.findViewById(R.id.et_content)).setText("今天练腿");
        // Back with typed text keeps the activity open and shows a dialog instead.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }
}
