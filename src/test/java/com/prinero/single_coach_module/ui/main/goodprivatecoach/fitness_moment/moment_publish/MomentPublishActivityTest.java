/*
 * Drives the moment publisher under Robolectric and checks what it sends to the add endpoint. Each
 * test logs in as a single coach and opens the publisher through the router from the main screen.
 * The first test adds one gallery picture and picks an area on the related screen, feeding that
 * screen's result back. It then submits and reads the request body. The second test submits text
 * alone and expects a toast and no request. Stubs are registered before the screens that call them
 * are opened.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.constant.ActivityConstant;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_related_activity.MomentRelatedActivity;
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity;
import com.prinero.single_coach_module.util.ArouterUtils;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Publishing a moment with pictures, a related area and its privacy. */
public class MomentPublishActivityTest extends SingleTestCase {

    @Test
    public void theCoachPublishesATrainingCheckInWithAPhotoLinkedToHisMatchArea() throws Exception {
        loginSingleCoach();
        // Every path either screen will call is stubbed up front; the add endpoint answers with a
        // null body.
        server.ok("/CPDynamic/relCPAreaList", "{\"dataList\":[{\"areaId\":\"a1\",\"name\":\"杭州赛区\",\"hasJoin\":1}]}");
        server.ok("/CPDynamic/add", "null");
        MomentPublishActivity publish = openFromTool();

        // 添加图片
        RecyclerView photos = publish.findViewById(R.id.recycler_view);
        // Row 0 of the empty grid is the add slot; tapping it brings up the picker dialog that
        // pickMedia waits for.
        row(photos, 0).findViewById(R.id.iv_photo).performClick();
        pickMedia(publish).getDialog().findViewById(com.prinero.commonlib.R.id.tv_photo).performClick();
        Intent gallery = nextStarted(publish, UserAlbumGalleryActivity.class);
        // With no picture chosen yet, the gallery is told it may return up to 9.
        assertEquals(9, gallery.getIntExtra("max_selected_num", 0));
        ArrayList<String> picked = new ArrayList<>();
        picked.add("http://img.coachapp.example/p1.jpg");
        shadowOf(publish).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("image_list", picked));
        // One chosen picture plus the add slot gives two grid items.
        assertEquals(2, photos.getAdapter().getItemCount());

        // 关联赛区
        publish.findViewById(R.id.cl_related_activity).performClick();
        Intent pick = nextStarted(publish, MomentRelatedActivity.class);
        // The related screen is built from the very intent the publisher started, so it sees the
        // same extras the app would pass.
        MomentRelatedActivity related = Robolectric.buildActivity(MomentRelatedActivity.class, pick).setup().get();
        row(related.findViewById(R.id.recycler_view), 0).performClick();
        related.findViewById(R.id.tv_right).performClick();
        assertTrue(related.isFinishing());
        // Handing back the related screen's own result code and intent carries the chosen area to
        // the publisher, which then shows the area's name.
        shadowOf(publish).receiveResult(pick, shadowOf(related).getResultCode(), shadowOf(related).getResultIntent());
        assertEquals("杭州赛区", text(publish.getWindow().getDecorView(), R.id.tv_related_activity_name));

        // This tip is tapped before submitting; the body checked below then carries open 1.
        publish.findViewById(com.prinero.commonlib.R.id.tv_tip_2).performClick();
        ((EditText) publish.findViewById(R.id.et_comment)).setText("今日深蹲");
        publish.findViewById(R.id.btn_bottom).performClick();
        // The JSON body of the add request is checked field by field: clockType 0, the typed
        // content, the area id, the single file and open 1.
        JSONObject moment = body(request("/CPDynamic/add"));
        assertEquals(0, moment.getInt("clockType"));
        assertEquals("今日深蹲", moment.getString("content"));
        assertEquals("a1", moment.getString("cpAreaId"));
        assertEquals("http://img.coachapp.example/p1.jpg", moment.getJSONArray("files").getString(0));
        assertEquals(1, moment.getInt("open"));
        // The publisher finishes only after the add call returns, so the test waits instead of
        // checking at once, then expects RESULT_OK for its caller.
        Await.until(publish::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
    }

    @Test
    public void aMomentWithoutPhotoOrVideoIsNotSent() throws Exception {
        loginSingleCoach();
        MomentPublishActivity publish = openFromTool();
        ((EditText) publish.findViewById(R.id.et_comment)).setText("今日深蹲");
        publish.findViewById(R.id.btn_bottom).performClick();

        // Validation stops before any request: the toast asks for at least one picture or video,
        // and the screen stays open.
        assertEquals("请至少添加一张图片或者一段视频", ShadowToast.getTextOfLatestToast());
        assertFalse(received("/CPDynamic/add"));
        assertFalse(publish.isFinishing());
    }

    private MomentPublishActivity openFromTool() {
        // The main screen serves as the context and lifecycle owner for the router call, which
        // starts the publisher by its tag.
        SingleCoachMainActivity main = Robolectric.setupActivity(SingleCoachMainActivity.class);
        new ArouterUtils().arouterToModelByTag(main, ActivityConstant.ISSUE_GAMEDYNAMIC, null, main.getLifecycle(), null);
        // The publisher is built from the intent the router started, so its extras match what the
        // app passes.
        return Robolectric.buildActivity(MomentPublishActivity.class, nextStarted(main, MomentPublishActivity.class)).setup().get();
    }

    private static DialogFragment pickMedia(MomentPublishActivity activity) {
        // Both the tagged fragment and its Dialog must exist before a view inside the dialog can
        // be clicked, so the wait checks both.
        Await.until(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogPickMedia") != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogPickMedia")).getDialog() != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogPickMedia");
    }
}
