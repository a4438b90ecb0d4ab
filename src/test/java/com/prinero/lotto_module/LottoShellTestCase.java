package com.prinero.lotto_module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.lotto_module.ui.main.LottoMainActivity;
import com.prinero.lotto_module.ui.main.work.new_version.WorkFragment1;
import com.prinero.test.AppTestCase;
import com.prinero.test.Await;
import com.prinero.test.ServerStandIn;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Base of the coach app's login and main-screen tests: the lotto login as its login screen leaves
 * it, the main screen with its workbench, the screens a test opens (closed after it, so their bus
 * subscriptions do not answer the next test's events) and the requests the screens send at once
 * (read in any order).
 */
public abstract class LottoShellTestCase extends AppTestCase {
    private final List<RecordedRequest> unread = new ArrayList<>();
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens a screen with the intent the app built for it. */
    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** The coach login (type 6) with the hosts LottoLoginActivity.changeConfig stores. */
    protected User coach() {
        User user = login(6, "https://webapp.example/");
        SharePreferenceUtil.setWorkSpaceToPosHostUrl("https://webapp.example/");
        SharePreferenceUtil.setImageUrl("http://img.example/");
        SharePreferenceUtil.setVideoUrl("http://file.example/");
        SharePreferenceUtil.setH5Url("https://h5app.example/");
        return user;
    }

    protected LottoMainActivity openMain() {
        LottoMainActivity main = launch(LottoMainActivity.class, new Intent(app, LottoMainActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * The next screen of this class the app started, skipping others (ARouter starts after its
     * interceptors have run).
     */
    protected static Intent started(Class<? extends Activity> screen) {
        Intent[] found = new Intent[1];
        Await.until(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The workbench tab, shown first. */
    protected static WorkFragment1 workbench(LottoMainActivity main) {
        Await.until(() -> {
            WorkFragment1 work = (WorkFragment1) main.getSupportFragmentManager().findFragmentByTag("WorkFragment");
            return work != null && work.getView() != null;
        });
        return (WorkFragment1) main.getSupportFragmentManager().findFragmentByTag("WorkFragment");
    }

    /** The next request to this path; requests to other paths that come first stay unread. */
    protected RecordedRequest request(String path) {
        return request(path, r -> true);
    }

    /** The next request to this path that also matches, while the main looper runs. */
    protected RecordedRequest request(String path, Predicate<RecordedRequest> matches) {
        RecordedRequest[] found = new RecordedRequest[1];
        Await.until(() -> {
            for (RecordedRequest r : unread) {
                if (pathOf(r).equals(path) && matches.test(r)) {
                    unread.remove(r);
                    found[0] = r;
                    return true;
                }
            }
            RecordedRequest next = poll(10);
            if (next != null) {
                unread.add(next);
            }
            return false;
        });
        return found[0];
    }

    /** Whether a request to this path arrives within a second (or came earlier, unread). */
    protected boolean requested(String path) {
        long end = System.currentTimeMillis() + 1_000;
        while (System.currentTimeMillis() < end) {
            for (RecordedRequest r : unread) {
                if (pathOf(r).equals(path)) {
                    unread.remove(r);
                    return true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest next = poll(20);
            if (next != null) {
                unread.add(next);
            }
        }
        return false;
    }

    private RecordedRequest poll(long millis) {
        try {
            Field field = ServerStandIn.class.getDeclaredField("server");
            field.setAccessible(true);
            return ((MockWebServer) field.get(server)).takeRequest(millis, TimeUnit.MILLISECONDS);
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static String pathOf(RecordedRequest request) {
        return request.getPath().split("\\?")[0];
    }

    protected static String query(RecordedRequest request, String name) {
        return request.getRequestUrl().queryParameter(name);
    }

    /** The row at this position of a list, laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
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
