package com.prinero.test;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.previewlibrary.ZoomMediaLoader;
import com.prinero.clubmodule.db.ClubDBManager;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.pos.db.PosDBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Base of the app's tests: the manifest's application is created as Android creates it, the
 * server stand-in answers, and a test may log a user in the way the login screens leave it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @Rule
    public ServerStandIn server = new ServerStandIn();

    protected Application app;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A process starts with no open database and an empty event bus: an earlier test's
        // database and its screens' subscribers stay behind.
        for (Class<?> manager : new Class<?>[] {DBManager.class, PosDBManager.class, ClubDBManager.class}) {
            Field db = manager.getDeclaredField("instance");
            db.setAccessible(true);
            db.set(null, null);
        }
        Field bus = RxBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // Nor has a screen set the image preview's loader yet.
        ZoomMediaLoader.getInstance().init(null);
        // The application opened its databases before this reset; open this test's.
        DBManager.init(app);
        PosDBManager.init(app);
        ClubDBManager.init(app);
        // ARouter keeps its state in statics across tests: route from this test's application.
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(app);
    }

    /**
     * A process ends with its crash handlers: the next test's application must not hand its
     * crashes to this one's (Bugly's, once the splash started the SDKs, ends the JVM).
     */
    @After
    public void endProcess() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * The next request to this path, while the main looper runs: the app sends a request only
     * after handling the answer to the one before on the main thread.
     */
    protected RecordedRequest request(String path) throws Exception {
        FutureTask<RecordedRequest> next = new FutureTask<>(() -> server.take(path));
        new Thread(next).start();
        Await.until(next::isDone);
        return next.get();
    }

    /** Whether a request to this path arrives within a second (or came before, unread), while the main looper runs. */
    protected boolean received(String path) throws Exception {
        FutureTask<Boolean> next = new FutureTask<>(() -> server.received(path));
        new Thread(next).start();
        Await.until(next::isDone);
        return next.get();
    }

    /** A stored user with a token, the host and the login type, as after a login. */
    protected User login(int loginType, String host) {
        SharePreferenceUtil.setLoginType(loginType);
        SharePreferenceUtil.setHostUrl(host);
        User user = new User();
        user.setToken("token-1");
        user.setUserId("u1");
        user.setAccountName("club01");
        user.setMobile("13800000000");
        DBManager.getInstance().insertOrReplaceUser(user);
        return user;
    }

    /** A finger pulls this refresh layout up from near its bottom edge, as one does to load more. */
    protected static void pullUp(View refresh) {
        long time = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        float y = refresh.getHeight() - 5;
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, y - 600, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger pulls this refresh layout down from near its top edge, as one does to refresh. */
    protected static void pullDown(View refresh) {
        long time = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int i = 1; i <= 10; i++) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, 5 + i * 60, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(time, time + 120, MotionEvent.ACTION_UP, x, 605, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Scrolls this list to its end, then pulls the refresh layout up, as a finger does to load more. */
    protected static void loadMore(View refresh, RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Any earlier loading has settled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.scrollBy(0, 100_000);
        ShadowLooper.idleMainLooper();
        pullUp(refresh);
    }
}
