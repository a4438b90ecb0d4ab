/*
 * End-to-end test of the girth tab (index 1) of the test tool. Setup is a club login, unlock flags
 * set in the position matching that tab, a pooled member and the camera permission. Five girths
 * are typed in, and the report button first routes to the body-photo camera. Once the photo is
 * confirmed, the same button, now showing its report label, sends the photo path and measurements
 * to the save endpoint. The test checks the saved fields, the report screen's type extra, and that
 * the reset control appears afterwards.
 */
package com.prinero.pos.ui.perfect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prinero.commonlib.widget.LoadingButton;
import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.ui.report.ReportResultActivity;
import com.prinero.pos.ui.test.PosTestActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class PerfectContentFragmentTest extends PosTestCase {

    @Test
    public void theGirthsWithTheBodyPhotoAreUploadedAndReported() throws Exception {
        loginClub("1");
        unlock(0, 1, 0, 0, 0, 0);
        poolMember("m1", "张三");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The upload replies with one path, which must come back as url1 in the save body.
        server.ok("/file/newUploadFiles", "{\"dataList\":[\"img/perfect.jpg\"]}");
        server.ok("/coach/side/fuzzy/saveOrUpdateWD", "\"r1\"");
        PosTestActivity activity = openTestTool(1);
        View tab = activity.getFragmentList().get(1).getView();
        ViewGroup girths = tab.findViewById(R.id.bodyGroup2);

        // 腰围, 臀围, 胸围, 大臂围, 大腿围 in the figure's order.
        String[] values = {"70", "95", "90", "30", "55"};
        for (int i = 0; i < values.length; i++) {
            ((EditText) girths.getChildAt(i).findViewById(R.id.et_content)).setText(values[i]);
        }
        LoadingButton button = tab.findViewById(R.id.btn_perfect_report);
        // With girths entered but no photo yet, the button starts the photo activity instead of
        // saving.
        button.performClick();
        Intent camera = nextStarted();
        assertEquals(PerfectPhotoActivity.class.getName(), camera.getComponent().getClassName());
        PerfectPhotoActivity photo = Robolectric.buildActivity(PerfectPhotoActivity.class, camera).setup().get();
        // Without a created preview surface the take button would have no camera preview to work
        // with.
        surfaceReady(photo.findViewById(R.id.surfaceView));
        photo.findViewById(R.id.iv_take).performClick();
        assertEquals(View.VISIBLE, photo.findViewById(R.id.iv_confirm).getVisibility());
        photo.findViewById(R.id.iv_confirm).performClick();
        assertTrue(photo.isFinishing());
        // Gives the result of the finished photo activity time to reach the tab and relabel the
        // button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("生成报告", button.getLoadingName());

        button.performClick();
        JSONObject body = new JSONObject(request("/coach/side/fuzzy/saveOrUpdateWD").getBody().readUtf8());
        assertEquals(70.0, body.getDouble("waist"), 0);
        assertEquals(95.0, body.getDouble("hipline"), 0);
        assertEquals(90.0, body.getDouble("xw"), 0);
        assertEquals(30.0, body.getDouble("dtunw"), 0);
        assertEquals(55.0, body.getDouble("dtw"), 0);
        assertEquals("img/perfect.jpg", body.getString("url1"));
        assertEquals("m1", body.getString("memberId"));
        // Height is not typed in this test, so 172 comes from the state set up before the tab
        // opened.
        assertEquals(172, body.getInt("height"));
        // The next started intent is the report screen, and its type extra marks a girth report.
        assertEquals(ReportResultActivity.Companion.getSTATE_PERFECT(), nextStarted().getIntExtra("type", -1));
        Await.until(() -> tab.findViewById(R.id.tv_perfect_reset).getVisibility() == View.VISIBLE);
    }

    /** The camera's preview surface comes up. */
    private static void surfaceReady(SurfaceView surface) {
        // Robolectric's fake holder does not create a surface itself, so every registered callback
        // is told by hand that the surface was created.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }
}
