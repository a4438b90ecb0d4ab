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
import com.prinero.test.ServerStandIn;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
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

    /** Requests read from the server stand-in while looking for another path, oldest first. */
    private final List<RecordedRequest> received = new ArrayList<>();

    /**
     * The next request to this path, while the main looper runs (the app sends some requests only
     * after handling an answer on the main thread). Requests to other paths that arrive first are
     * kept for later calls, as the app sends several at once in no fixed order.
     */
    protected RecordedRequest request(String path) throws Exception {
        MockWebServer mock = mockServer();
        RecordedRequest[] found = new RecordedRequest[1];
        long end = System.currentTimeMillis() + 10_000;
        Await.until(() -> {
            for (RecordedRequest request : received) {
                if (pathOf(request).equals(path)) {
                    received.remove(request);
                    found[0] = request;
                    return true;
                }
            }
            try {
                RecordedRequest next = mock.takeRequest(10, TimeUnit.MILLISECONDS);
                if (next != null) {
                    received.add(next);
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no request to " + path);
            }
            return false;
        });
        return found[0];
    }

    /** Whether a request to this path arrives within a second (or came before, unread). */
    protected boolean requested(String path) throws Exception {
        try {
            long end = System.currentTimeMillis() + 1_000;
            MockWebServer mock = mockServer();
            while (System.currentTimeMillis() < end) {
                for (RecordedRequest request : received) {
                    if (pathOf(request).equals(path)) {
                        received.remove(request);
                        return true;
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
                RecordedRequest next = mock.takeRequest(20, TimeUnit.MILLISECONDS);
                if (next != null) {
                    received.add(next);
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private MockWebServer mockServer() throws ReflectiveOperationException {
        Field field = ServerStandIn.class.getDeclaredField("server");
        field.setAccessible(true);
        return (MockWebServer) field.get(server);
    }

    private static String pathOf(RecordedRequest request) {
        return request.getPath().split("\\?")[0];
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
