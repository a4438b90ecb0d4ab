package com.prinero.lotto_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.test.AppTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Base of the coach app's screen tests: the lotto login with the hosts its login screen stores,
 * the main screen opened by a link (the way tools, banners and pushes reach screens), and the
 * screens and requests that follow.
 */
public abstract class CoachAppTestCase extends AppTestCase {

    /** The coach login (type 6) with the hosts LottoLoginActivity.changeConfig stores. */
    protected User loginLotto() {
        User user = login(6, "https://webapp.example/");
        SharePreferenceUtil.setWorkSpaceHost(false);
        SharePreferenceUtil.setWorkSpaceToPosHostUrl("https://webapp.example/");
        SharePreferenceUtil.setImageUrl("http://img.example/");
        SharePreferenceUtil.setVideoUrl("http://file.example/");
        SharePreferenceUtil.setH5Url("https://h5app.example/");
        SharePreferenceUtil.setHostGroupH5("https://h5shop.example/");
        return user;
    }

    /** The main screen opened by a link whose parameters name the target (a tool or banner tag). */
    protected LottoMainActivity openLink(String query) {
        Intent intent = new Intent(app, LottoMainActivity.class)
                .setData(Uri.parse("https://link.example/open?" + query));
        return Robolectric.buildActivity(LottoMainActivity.class, intent).setup().get();
    }

    /** The next screen of this class the app started, skipping others. */
    protected Intent started(Class<? extends Activity> screen) {
        Intent[] next = new Intent[1];
        Await.until(() -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    next[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Opens the screen with the intent the app built for it. */
    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static JSONObject body(RecordedRequest request) throws Exception {
        return new JSONObject(request.getBody().readUtf8());
    }

    /** Runs the main looper for a while, for answers that must not change anything. */
    protected static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The row at this position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Layout runs on the next frame.
        Await.until(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
