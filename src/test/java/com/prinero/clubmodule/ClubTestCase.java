package com.prinero.clubmodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.test.AppTestCase;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Base of the club module's tests: a club user as the club login screens leave him, the screens a
 * test opens (closed after it, so their bus subscriptions do not answer the next test's events) and
 * ways to follow what the screens send, show and open.
 */
public abstract class ClubTestCase extends AppTestCase {
    protected static final String HOST = "https://bwebapp.example/";
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    /** A club account login (type 1) with the hosts ClubAccountLoginActivity stores. */
    protected User loginClub() {
        User user = login(1, HOST);
        user.setName("店长");
        user.setMerchantId("m1");
        user.setShopId("s1");
        DBManager.getInstance().insertOrReplaceUser(user);
        SharePreferenceUtil.setWorkSpaceToPosHostUrl(HOST);
        SharePreferenceUtil.setImageUrl("http://img.example/");
        SharePreferenceUtil.setVideoUrl("http://file.example/");
        SharePreferenceUtil.setH5Url("https://h5app.example/");
        SharePreferenceUtil.setHostGroupH5("https://h5shop.example/");
        SharePreferenceUtil.setClubName("一号店");
        return user;
    }

    /** Opens a screen with the intent the app built for it. */
    protected <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        ShadowLooper.idleMainLooper();
        return controller;
    }

    protected <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return open(screen, intent).get();
    }

    /** Opens the screen an implicit intent resolves to through the manifest. */
    protected <T extends Activity> T launchResolved(Class<T> screen, Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(screen.getName(), info.activityInfo.name);
        return launch(screen, intent);
    }

    /** The next screen the app started (from a screen or, through ARouter, from the app). */
    protected Intent nextStarted() {
        Intent[] next = new Intent[1];
        Await.until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static JSONObject json(RecordedRequest request) throws Exception {
        return new JSONObject(request.getBody().readUtf8());
    }

    protected static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }

    /** The host name the app addressed (HTTP/2 names it in ":authority"). */
    protected static String host(RecordedRequest request) {
        String host = request.getHeader("Host");
        return host != null ? host : request.getHeader(":authority");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row at this position of a list, laid out. */
    protected static View row(RecyclerView list, int position) {
        Await.until(() -> {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A club login as the staff-account login calls answer it. */
    protected static String account(String token, boolean needBind) {
        return "{\"userId\":\"u-5\",\"name\":\"店长\",\"mobile\":\"13800000005\",\"role\":\"manager\","
                + "\"token\":\"" + token + "\",\"encodePwd\":\"enc-5\",\"shopId\":\"s1\",\"merchantId\":\"m1\","
                + "\"needBind\":" + needBind + ",\"roleVo\":{\"classification\":1,\"roleCode\":\"manager\","
                + "\"roleId\":\"r1\",\"roleName\":\"店长\"},\"homePageModelVO\":{\"coachUnlockStatusVo\":"
                + "{\"isTestList\":1},\"othermodelVo\":{\"coachSchedule\":true},\"menuModelList\":[]}}";
    }
}
