/*
 * Checks the dietary-advice step of a custom plan. The typed advice and an optional cover are
 * saved for the plan given as planId, and then the plan list screen opens. The cover comes from
 * the album through a picker dialog and is cropped with UCrop. The cropped file is uploaded first,
 * so the save can send the path the upload returned. photo writes real JPEG files for the album
 * and crop results, and open logs in and starts the screen with planId p9.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_dietary_advice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.ui.main.plan.training.trainning_plan.TrainingPlanActivity;
import com.prinero.test.Await;
import com.yalantis.ucrop.UCrop;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.mockwebserver.RecordedRequest;

/** The plan's dietary advice: a text and a cover picture from the album, cropped. */
public class DietaryAdviceActivityTest extends SingleTestCase {

    private static final String UPLOAD = "/file/newUploadFiles";
    private static final String SAVE = "/trainingprogram/custom/dietary/save";

    /**
     * Writes a 672 by 260 JPEG at quality 90 into dir under name, so code that reads the chosen or
     * cropped file finds a real image.
     */
    private static File photo(File dir, String name) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(672, 260, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private DietaryAdviceActivity open() {
        loginSingleCoach();
        // As the plan-content step opens it.
        return launch(DietaryAdviceActivity.class, new Intent(app, DietaryAdviceActivity.class).putExtra("planId", "p9"));
    }

    @Test
    public void theAdviceIsSavedForThePlanAndTheLibraryOpens() throws Exception {
        DietaryAdviceActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_advice)).setText("少油少盐");
        // The counter shows the typed length against 350, and the advice has four characters, so
        // it reads (4/350).
        assertEquals("(4/350)", text(activity.getWindow().getDecorView(), R.id.tv_advice));

        // The save reply is a bare JSON string.
        server.ok(SAVE, "\"\"");
        activity.findViewById(R.id.btn_commit).performClick();
        JSONObject body = body(request(SAVE));
        assertEquals("少油少盐", body.getString("dietaryAdvice"));
        assertEquals("p9", body.getString("programId"));
        // With no cover picked, imgPath is sent as null.
        assertTrue(body.isNull("imgPath"));
        started(TrainingPlanActivity.class);
    }

    @Test
    public void aCoverFromTheAlbumIsCroppedUploadedAndSavedWithTheAdvice() throws Exception {
        DietaryAdviceActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_advice)).setText("少油少盐");

        // The cover: album, then the crop screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With camera and storage already granted, tapping the cover card opens the picker dialog,
        // which is found below by its tag.
        activity.findViewById(R.id.card).performClick();
        idleFor(100);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PickerUserPhotoDialog");
        picker.getDialog().findViewById(R.id.album).performClick();
        idleFor(100);
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        // The album is asked for through ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        File chosen = photo(activity.getCacheDir(), "chosen.jpg");
        // The album reply names the picked file by path in a SELECTED_PHOTOS string list.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", new ArrayList<>(Arrays.asList(chosen.getPath()))));
        ShadowActivity.IntentForResult[] crop = new ShadowActivity.IntentForResult[1];
        // The crop screen starts only after the album result is handled, so the check repeats
        // until it appears, and the one-element array carries it out of the lambda.
        Await.until(() -> (crop[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(UCrop.REQUEST_CROP, crop[0].requestCode);

        // The crop output is a separate file with its own name, and that name is what the upload
        // must carry.
        File cropped = photo(activity.getCacheDir(), "TrainingPlanImage.jpeg");
        server.ok(UPLOAD, "{\"dataList\":[\"plan/cover.jpg\"]}");
        shadowOf(activity).receiveResult(crop[0].intent, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));
        RecordedRequest upload = request(UPLOAD);
        // The multipart body names the uploaded file, which shows that the cropped file was sent,
        // not the chosen one.
        assertTrue(upload.getBody().readUtf8().contains("TrainingPlanImage.jpeg"));
        // Gives the upload reply time to be handled, so the returned path is stored before the
        // advice is committed.
        idleFor(200);

        server.ok(SAVE, "\"\"");
        activity.findViewById(R.id.btn_commit).performClick();
        JSONObject body = body(request(SAVE));
        // The path sent is the first entry of the upload reply's dataList.
        assertEquals("plan/cover.jpg", body.getString("imgPath"));
        assertEquals("少油少盐", body.getString("dietaryAdvice"));
    }

    private static <T extends android.app.Activity> T launch(Class<T> screen, android.content.Intent intent) {
        // setup runs create, start and resume before the activity is handed back.
        return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen of this class the app started, skipping others. */
    private android.content.Intent started(Class<? extends android.app.Activity> screen) {
        // A one-element array carries the match out of the lambda.
        android.content.Intent[] next = new android.content.Intent[1];
        com.prinero.test.Await.until(() -> {
            android.content.Intent intent;
            // getNextStartedActivity removes what it returns, so skipped intents of other classes
            // are not seen again, and intents without a component are passed over.
            while ((intent = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()) != null) {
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
