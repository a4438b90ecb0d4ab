/*
 * Tests the three ways the launcher can go: a first launch that is accepted, a first launch that
 * is refused, and a later launch routed by the stored login type. launch resolves the package's
 * launch intent, checks that it names SplashActivity, and builds it through setup. target gives
 * the class name of the activity an intent reaches. The tests share state through
 * SharePreferenceUtil's first-install flag and through the user, login type and host that login
 * stores.
 */
package com.prinero.staff.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.staff.R;
import com.prinero.staff.ui.featureintroduction.FeatureIntroductionActivity;
import com.prinero.test.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: the launcher, as Android opens it. */
public class SplashActivityTest extends AppTestCase {

    private SplashActivity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails right away if the manifest's launcher is no longer SplashActivity.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** The activity an implicit intent reaches, as the manifest declares it. */
    private String target(Intent intent) {
        // An explicit intent names its class directly; otherwise the manifest decides, and null
        // means no activity matches.
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        return component == null ? null : component.getClassName();
    }

    @Test
    public void theFirstLaunchAsksForConsentThenShowsTheGuideThenTheLogin() {
        SplashActivity splash = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyAgreementDialog);
        // The consent dialog lists four permission entries in its RecyclerView.
        assertEquals(4, ((RecyclerView) dialog.findViewById(R.id.rv_permission)).getAdapter().getItemCount());

        dialog.findViewById(R.id.tv_agree).performClick();
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(FeatureIntroductionActivity.class.getName(), target(guide));
        // Once it starts the guide, the splash finishes, so Back does not return to it.
        assertTrue(splash.isFinishing());

        FeatureIntroductionActivity intro = Robolectric.buildActivity(FeatureIntroductionActivity.class, guide).setup().get();
        intro.findViewById(R.id.rel_guide).performClick();
        // The guide's click clears the first-install flag, so the next launch skips the consent
        // dialog and the guide.
        assertFalse(SharePreferenceUtil.isFirstInstallUse());
        assertEquals("com.prinero.single_coach_module.ui.login.SingleCoachLoginActivity",
                target(shadowOf(intro).getNextStartedActivity()));
    }

    @Test
    public void withoutConsentTheAppCloses() {
        SplashActivity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_agree).performClick();
        assertTrue(splash.isFinishing());
        // Refusing starts no activity and leaves the first-install flag set, so the next launch
        // asks again.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(SharePreferenceUtil.isFirstInstallUse());
    }

    @Test
    public void aLaterLaunchOpensTheMainScreenOfTheStoredRole() {
        // With consent already given, the splash routes by the stored login state instead of
        // showing the dialog.
        SharePreferenceUtil.SetFirstInstallUse(false);
        // With no user stored, the splash opens role selection.
        assertEquals(SelectRoleToLoginActivity.class.getName(), target(shadowOf(launch()).getNextStartedActivity()));

        // Each login overwrites the login type and host; each fresh launch() reads them, mapping
        // type 1 to the club main screen, 3 to the single-coach one and 6 to the lotto one.
        login(1, "https://bwebapp.example/");
        assertEquals("com.prinero.clubmodule.ui.main.ClubMainActivity", target(shadowOf(launch()).getNextStartedActivity()));
        login(3, "https://bwebapp.coachapp.example/");
        assertEquals("com.prinero.single_coach_module.ui.main.SingleCoachMainActivity",
                target(shadowOf(launch()).getNextStartedActivity()));
        login(6, "https://webapp.example/");
        assertEquals(LottoMainActivity.class.getName(), target(shadowOf(launch()).getNextStartedActivity()));
    }
}
