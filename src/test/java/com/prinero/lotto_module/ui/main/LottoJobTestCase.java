package com.prinero.lotto_module.ui.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.test.AppTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;


import okhttp3.mockwebserver.RecordedRequest;

/**
 * Base of the coach app's screen tests: a coach logged in as the lotto login screen leaves him,
 * and ways to follow what the screens send, show and open.
 */
public abstract class LottoJobTestCase extends AppTestCase {

    /** A coach login (type 6) with the hosts LottoLoginActivity.changeConfig stores. */
    protected User loginCoach() {
        User user = login(6, "https://webapp.example/");
        SharePreferenceUtil.setPhone(user.getMobile());
        SharePreferenceUtil.setUserId(user.getUserId());
        SharePreferenceUtil.setWorkSpaceHost(false);
        SharePreferenceUtil.setWorkSpaceToPosHostUrl("https://webapp.example/");
        SharePreferenceUtil.setImageUrl("http://img.example/");
        SharePreferenceUtil.setVideoUrl("http://file.example/");
        SharePreferenceUtil.setH5Url("https://h5app.example/");
        SharePreferenceUtil.setHostGroupH5("https://h5shop.example/");
        return user;
    }

    /** The JSON body of a request. */
    protected static JSONObject body(RecordedRequest request) throws Exception {
        return new JSONObject(request.getBody().readUtf8());
    }

    /** A query parameter of a request. */
    protected static String query(RecordedRequest request, String name) {
        return request.getRequestUrl().queryParameter(name);
    }

    /** The next screen the app started from this activity. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        Await.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The next screen of this class started from this activity, skipping others. */
    protected static Intent nextStarted(Activity activity, Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        Await.until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent() != null
                && screen.getName().equals(next[0].getComponent().getClassName()));
        return next[0];
    }

    /** The next screen started without an activity (ARouter, application context). */
    protected Intent nextStartedFromApp() {
        Intent[] next = new Intent[1];
        Await.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper for a while, for answers that must not change anything. */
    protected static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The row at this position once the list holds it, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.layout(0, 0, 1080, 1920);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    /** The view of the first fragment of this class the activity holds, once it has one. */
    protected static View fragmentView(androidx.fragment.app.FragmentActivity activity, Class<?> fragment) {
        View[] view = new View[1];
        Await.until(() -> {
            for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (fragment.isInstance(f) && f.getView() != null) {
                    view[0] = f.getView();
                    return true;
                }
            }
            return false;
        });
        return view[0];
    }

    /** The shown popup window, once there is one. */
    protected PopupWindow popup() {
        Await.until(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow();
    }

    /** The rows of the shown popup menu (NormalPopupWindow), laid out. */
    protected View menu() {
        RecyclerView rows = popup().getContentView().findViewById(com.prinero.commonlib.R.id.recycler_view);
        row(rows, rows.getAdapter().getItemCount() - 1);
        return rows;
    }

    /** The text of a TextView inside a view. */
    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first view under root whose text is this, or null. */
    protected static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
