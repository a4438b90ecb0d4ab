/*
 * Tests the certification-state screen, opened with one of three review states in
 * CERTIFICATION_STATE. In review, it shows the pictures and can revoke them, returning to the
 * qualification form. From review, back goes to the main screen, or to the order screen when one
 * is open, which also gets a refresh event with status 1. A rejected state shows the reason and
 * offers reapplying. An approved state shows its points and leads to the point tasks. started
 * waits for an intent to a given screen and drops the others.
 */
package com.prinero.single_coach_module.ui.main.mine.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.rx.RxBus;
import com.prinero.single_coach_module.SingleTestCase;
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.event.RefreshCertificationEvent;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.QualificationActivity;
import com.prinero.single_coach_module.ui.main.mine.point.mine_point.MinePointActivity;
import com.prinero.single_coach_module.ui.main.receiptorder.SingleReceipOrderActivity;
import com.prinero.test.Await;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The state of the coach's certification, by review state, with revoke and reapply. */
public class CertificationStateActivityTest extends SingleTestCase {

    static final String DETAIL = "/aloneCoach/coachQualityDetailGR2";
    static final String REVOKE = "/aloneCoach/unDoCoachQualityRecord";

    @Test
    public void aCertificationInReviewShowsItsPicturesAndCanBeRevoked() throws Exception {
        loginSingleCoach();
        // Status 1 with two pictures, shown in the review state's grid.
        server.ok(DETAIL, "{\"picList\":[\"q/a.png\",\"q/b.png\"],\"status\":1}");
        server.ok(REVOKE, "{}");
        CertificationStateActivity screen = open(CertificationStateActivity.CERTIFICATION_STATE_REVIEW);
        View page = screen.getWindow().getDecorView();

        RecyclerView pictures = page.findViewById(R.id.recyclerView);
        Await.until(() -> pictures.getAdapter().getItemCount() == 2);
        row(pictures, 1).performClick();
        Intent viewer = started(PinchImageActivity.class);
        assertEquals(1, viewer.getIntExtra(PinchImageActivity.EXTRA_INDEX, -1));
        // The viewer gets every picture path in order, plus the tapped index 1.
        assertEquals(List.of("q/a.png", "q/b.png"), viewer.getStringArrayListExtra(PinchImageActivity.EXTRA_LIST));

        page.findViewById(R.id.tv_revoke).performClick();
        assertEquals("token-1", request(REVOKE).getHeader("token"));
        // IS_IN_GAME is read with a default of true, so false proves the revoke passes false
        // explicitly.
        assertFalse(started(QualificationActivity.class).getBooleanExtra(QualificationActivity.IS_IN_GAME, true));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backFromReviewReturnsToTheOrderScreenWhenItIsOpenAndElseToTheMainScreen() throws Exception {
        loginSingleCoach();
        // An empty list is enough here; only navigation is tested.
        server.ok(DETAIL, "{\"picList\":[]}");
        CertificationStateActivity screen = open(CertificationStateActivity.CERTIFICATION_STATE_REVIEW);
        screen.getWindow().getDecorView().findViewById(R.id.iv_back).performClick();
        // With no order screen open, back leads to the main screen.
        started(SingleCoachMainActivity.class);

        SingleReceipOrderActivity orders = Robolectric.buildActivity(SingleReceipOrderActivity.class).setup().get();
        List<Integer> states = new ArrayList<>();
        // Collects the status of every refresh event for as long as the order screen's lifecycle
        // lasts.
        RxBus.getDefault().toDefaultFlowable(RefreshCertificationEvent.class, orders.getLifecycle(),
                event -> states.add(event.getStatus()));
        screen = open(CertificationStateActivity.CERTIFICATION_STATE_REVIEW);
        screen.getWindow().getDecorView().findViewById(R.id.iv_back).performClick();
        started(SingleReceipOrderActivity.class);
        // Exactly one event with status 1 is posted when back leads to the order screen.
        Await.until(() -> states.equals(List.of(1)));
        // The system back press takes the same path as the back arrow.
        screen.onBackPressed();
        started(SingleReceipOrderActivity.class);
    }

    @Test
    public void aRejectedCertificationShowsTheReasonAndLeadsToReapply() throws Exception {
        loginSingleCoach();
        // Status 3 carries the remark that fills the failure description.
        server.ok(DETAIL, "{\"picList\":[\"q/a.png\"],\"remark\":\"证书模糊\",\"status\":3}");
        CertificationStateActivity screen = open(CertificationStateActivity.CERTIFICATION_STATE_FAIL);
        View page = screen.getWindow().getDecorView();

        Await.until(() -> "证书模糊".equals(text(page, R.id.tv_fail_des)));
        page.findViewById(R.id.tv_reapply).performClick();
        started(QualificationActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anApprovedCertificationShowsItsPointsAndLeadsToThePointTasks() throws Exception {
        loginSingleCoach();
        // Status 2 with point 50 fills the score text.
        server.ok(DETAIL, "{\"picList\":[\"q/a.png\"],\"status\":2,\"point\":50}");
        CertificationStateActivity screen = open(CertificationStateActivity.CERTIFICATION_STATE_SUCCEED);
        View page = screen.getWindow().getDecorView();

        Await.until(() -> "50".equals(text(page, R.id.tv_score)));
        page.findViewById(R.id.tv_exchange).performClick();
        started(MinePointActivity.class);
    }

    private CertificationStateActivity open(int state) {
        Intent intent = new Intent(app, CertificationStateActivity.class)
                .putExtra(CertificationStateActivity.CERTIFICATION_STATE, state);
        return Robolectric.buildActivity(CertificationStateActivity.class, intent).setup().get();
    }

    /** The next screen of this class the app started, skipping others. */
    private Intent started(Class<? extends android.app.Activity> screen) {
        // A one-element array lets the lambda hand the match back; the queue is drained as in the
        // album test.
        Intent[] next = new Intent[1];
        com.prinero.test.Await.until(() -> {
            Intent intent;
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
