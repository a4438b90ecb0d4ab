/*
 * Tests of the static (posture) assessment flow in the test tool's tab 3. The full test takes two
 * photos, then for each of the front and side point screens fetches a token from the app's server
 * and posts the photo to the body-analysis path with it. The report button then uploads eleven
 * files and saves a record whose URL fields follow the upload's order. The tab's content is then
 * replaced by StaticContentFragment. The second test shows that a failed token fetch is reported
 * by a toast, is not retried, and leaves the next button disabled.
 */
package com.prinero.pos.ui.static_assessment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prinero.pos.PosTestCase;
import com.prinero.pos.R;
import com.prinero.pos.ui.report.ReportResultActivity;
import com.prinero.pos.ui.test.PosTestActivity;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import okhttp3.mockwebserver.RecordedRequest;

public class StaticAssessmentTest extends PosTestCase {
    private static final String TOKEN = "/member/refurbishBDToken";
    /**
     * The analysis path is served by the same mock server as the app's own endpoints.
     */
    private static final String BODY_ANALYSIS = "/rest/2.0/image-classify/v1/body_analysis";

    @Test
    public void frontAndSidePhotosAreAnalysedAndTheirPointsAndCropsMakeTheStaticReport() throws Exception {
        loginClub("1");
        unlock(0, 0, 0, 1, 0, 0);
        poolMember("m1", "张三");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        server.ok(TOKEN, "{\"accessToken\":\"bd-1\"}");
        server.ok(BODY_ANALYSIS, "{}");
        // Eleven paths u0–u10; the save body takes its URLs by position in this list.
        server.ok("/file/newUploadFiles", "{\"dataList\":[\"u0\",\"u1\",\"u2\",\"u3\",\"u4\",\"u5\",\"u6\",\"u7\",\"u8\",\"u9\",\"u10\"]}");
        server.ok("/coach/side/fuzzy/saveOrUpdateTy", "\"r1\"");
        PosTestActivity tool = openTestTool(3);
        Fragment staticTab = tool.getFragmentList().get(3);

        staticTab.getView().findViewById(R.id.lin_static_photo).performClick();
        StaticPhotoActivity camera = Robolectric.buildActivity(StaticPhotoActivity.class, nextStarted()).setup().get();
        // Lets the camera screen finish its delayed setup before the surface is reported as
        // created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        surfaceReady(camera.findViewById(R.id.surfaceView));
        // Two photos are taken and kept; after the second one the camera screen finishes itself.
        takeAndKeep(camera);
        takeAndKeep(camera);
        assertTrue(camera.isFinishing());

        FrontDragPointActivity front = Robolectric.buildActivity(FrontDragPointActivity.class, nextStarted()).setup().get();
        analysed("bd-1");
        // The next button stays disabled until the analysis reply has been handled.
        Await.until(() -> front.findViewById(R.id.btn_drag_next).isEnabled());
        front.findViewById(R.id.btn_drag_next).performClick();

        Intent sideIntent = nextStarted();
        assertEquals(SideDragPointActivity.class.getName(), sideIntent.getComponent().getClassName());
        SideDragPointActivity side = Robolectric.buildActivity(SideDragPointActivity.class, sideIntent).setup().get();
        analysed("bd-1");
        Await.until(() -> side.findViewById(R.id.btn_static_report).isEnabled());
        side.findViewById(R.id.btn_static_report).performClick();

        RecordedRequest upload = request("/file/newUploadFiles");
        // Splitting on the part name gives one more piece than there are parts, so length - 1
        // counts the 11 uploaded files.
        assertEquals(11, upload.getBody().readUtf8().split("name=\"uploadFiles\"").length - 1);
        JSONObject body = new JSONObject(request("/coach/side/fuzzy/saveOrUpdateTy").getBody().readUtf8());
        // The two photos take u0 and u1; the crops take u2, u3 and so on, with u10, the last
        // upload, as sbqxqkUrl.
        assertEquals("u0", body.getString("url1"));
        assertEquals("u1", body.getString("url2"));
        assertEquals("u2", body.getString("tbqxqkUrl"));
        assertEquals("u3", body.getString("jbqxqkUrl"));
        assertEquals("u10", body.getString("sbqxqkUrl"));
        // With an empty analysis reply only the presence of these fields is checked, not their
        // values.
        assertTrue(body.has("jbqxqk"));
        assertTrue(body.has("xeqsqk"));
        assertEquals("m1", body.getString("memberId"));
        assertEquals(ReportResultActivity.Companion.getSTATE_STATIC(), nextStarted().getIntExtra("type", -1));
        // After the report the tab swaps its child content fragment, so the test waits for that
        // replacement.
        Await.until(() -> staticTab.getChildFragmentManager().findFragmentById(R.id.fragment_content) instanceof StaticContentFragment);
    }

    @Test
    public void aTokenThatFailsToComeIsReportedAndNotAskedForAgain() throws Exception {
        loginClub("1");
        server.on(TOKEN, 1, "网络异常", "null");
        // The point screen is opened directly with margin extras, skipping the camera, so only the
        // token request is exercised.
        Intent intent = new Intent(app, FrontDragPointActivity.class);
        intent.putExtra("topMargin", 100);
        intent.putExtra("bottomMargin", 900);
        FrontDragPointActivity front = Robolectric.buildActivity(FrontDragPointActivity.class, intent).setup().get();
        request(TOKEN);
        Await.toast("网络异常");
        // After the one failed fetch no second token request arrives.
        assertFalse(received(TOKEN));
        assertFalse(front.findViewById(R.id.btn_drag_next).isEnabled());
    }

    /** The token comes from the app's server, then the photo goes to Baidu's body analysis with it. */
    private void analysed(String token) throws Exception {
        // Each point screen asks for a token first and then sends its analysis request with that
        // token as the access_token query.
        request(TOKEN);
        RecordedRequest analysis = request(BODY_ANALYSIS);
        assertEquals(token, analysis.getRequestUrl().queryParameter("access_token"));
        // The photo is sent as a form field named image.
        assertTrue(analysis.getBody().readUtf8().startsWith("image="));
    }

    private static void takeAndKeep(StaticPhotoActivity camera) {
        camera.findViewById(R.id.iv_take).performClick();
        // The keep button only appears once a picture has been taken.
        assertEquals(View.VISIBLE, camera.findViewById(R.id.iv_sure).getVisibility());
        camera.findViewById(R.id.iv_sure).performClick();
    }

    private static void surfaceReady(SurfaceView surface) {
        // Tells each callback that the surface was created, since Robolectric's fake holder does
        // not do it.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
    }
}
