/*
 * Launches the app under Robolectric as the launcher would and prints the text of each screen it
 * reaches. It resolves the package's launch intent, builds that activity, and, if a dialog is
 * showing, prints the dialog and clicks its agree view. It then builds whatever activity the
 * splash started next; if that is FeatureIntroductionActivity, it clicks the guide and builds the
 * activity after that. show prints each screen with print, and activityClass turns each intent
 * into the class to build.
 */
package com.prinero.staff;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinero.staff.ui.featureintroduction.FeatureIntroductionActivity;
import com.prinero.test.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does, under Robolectric: the manifest's application, then the
 * launcher, with the server stand-in; prints what the first screens show, following the first
 * launch (consent, guide, login). Run by the README's start command; not part of the test run.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() {
        System.out.println("application: " + app.getClass().getName());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() runs the activity through create, start and resume, so a dialog the splash shows
        // on creation is already up when the next line looks.
        Activity splash = show(Robolectric.buildActivity(activityClass(launch), launch).setup().get());
        // Null or not showing means a later launch, where no consent is asked and the splash goes
        // straight on.
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent != null && consent.isShowing()) {
            System.out.println("  dialog:");
            print(consent.getWindow().getDecorView(), "    ");
            consent.findViewById(R.id.tv_agree).performClick();
        }
        // Takes the intent the splash queued when it started its next activity, either after the
        // agree click or directly on a later launch.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity guide = show(Robolectric.buildActivity(activityClass(next), next).setup().get());
        // On a later launch the second screen is not the guide, so the run ends after printing it.
        if (guide instanceof FeatureIntroductionActivity) {
            guide.findViewById(R.id.rel_guide).performClick();
            next = shadowOf(guide).getNextStartedActivity();
            show(Robolectric.buildActivity(activityClass(next), next).setup().get());
        }
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        // Resolving against the package manager matches the intent to the manifest, so implicit
        // intents give their declared component too.
        ComponentName component = intent.resolveActivity(app.getPackageManager());
        try {
            // The class is loaded by name from the class path; the cast is unchecked, hence the
            // suppression above.
            return (Class<? extends Activity>) Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity show(Activity activity) {
        System.out.println("screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "    ");
        return activity;
    }

    /** The texts of the shown views, in layout order. */
    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            // Newlines become spaces so each text stays on one line; a 150-character text prints
            // its first 100 characters followed by "…".
            System.out.println(indent + (text.length() > 100 ? text.substring(0, 100) + "…" : text));
        }
        if (view instanceof ViewGroup) {
            // Depth-first over children in index order, so texts come out in layout order, all at
            // the same indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
