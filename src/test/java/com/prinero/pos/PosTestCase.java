package com.prinero.pos;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.prinero.commonlib.db.DBManager;
import com.prinero.commonlib.db.bean.PayPermissionBean;
import com.prinero.commonlib.db.bean.User;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.pos.bean.PosVipBean;
import com.prinero.pos.bean.ReportPoolFactory;
import com.prinero.pos.ui.test.PosTestActivity;
import com.prinero.test.AppTestCase;
import com.prinero.test.Await;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

/**
 * Base of the body-test tool's tests: the report pool the tool shares between its screens starts
 * empty, as after the app's start, and the logins leave the prefs and unlock statuses the club and
 * coach login screens store.
 */
public abstract class PosTestCase extends AppTestCase {

    @Before
    public void emptyReportPool() {
        // create() hands the shared pool to the factory, whose destroy() drops pool and builder.
        ReportPoolFactory.Companion.builder().create();
        ReportPoolFactory.Companion.newInstance().destroy();
    }

    /** A club staff login (type 1) with its hosts, as the club account login leaves them. */
    protected User loginClub(String roleCode) {
        User user = login(1, "https://bwebapp.example/");
        user.setRoleCode(roleCode);
        DBManager.getInstance().insertOrReplaceUser(user);
        SharePreferenceUtil.setWorkSpaceToPosHostUrl("https://bwebapp.example/");
        SharePreferenceUtil.setImageUrl("http://img.example/");
        SharePreferenceUtil.setVideoUrl("http://file.example/");
        SharePreferenceUtil.setH5Url("https://h5app.example/");
        return user;
    }

    /** A single-coach login (type 3) with its hosts. */
    protected User loginCoach() {
        User user = login(3, "https://bwebapp.coachapp.example/");
        SharePreferenceUtil.setWorkSpaceToPosHostUrl("https://bwebapp.coachapp.example/");
        SharePreferenceUtil.setImageUrl("http://img.coachapp.example/");
        SharePreferenceUtil.setVideoUrl("http://file.coachapp.example/");
        SharePreferenceUtil.setH5Url("https://h5app.coachapp.example/");
        return user;
    }

    /**
     * The unlock statuses stored at login, in the menu's order: body composition, girth, fitness,
     * static posture, movement, sport (1 = unlocked, 0 = to pay, 2 = to renew).
     */
    protected void unlock(int body, int perfect, int physical, int statics, int action, int sport) {
        PayPermissionBean permission = new PayPermissionBean();
        permission.setBodyCompositionStatus(body);
        permission.setPerfectDimeStatus(perfect);
        permission.setPhysFitnEvalStatus(physical);
        permission.setStaticAsseStatus(statics);
        permission.setActionEvalStatus(action);
        permission.setSportPerfStatus(sport);
        DBManager.getInstance().insertOrReplacePayPermission(permission);
    }

    /** A member as the member lists hand it on. */
    protected static PosVipBean member(String memberId, String name, int gender, String birthday) {
        PosVipBean bean = new PosVipBean();
        bean.setMemberId(memberId);
        bean.setName(name);
        bean.setGender(gender);
        bean.setBirthday(birthday);
        bean.setAge(30);
        bean.setHeight("172");
        bean.setWeight("65.5");
        return bean;
    }

    /** The member picked for testing, as AddVipActivity leaves it in the pool. */
    protected PosVipBean poolMember(String memberId, String name) {
        PosVipBean bean = member(memberId, name, 1, "1990-05-01");
        ReportPoolFactory.Companion.builder().setAddVipBean(bean).create();
        return bean;
    }

    /**
     * The next screen the app started. Routes pass ARouter's interceptor on a worker thread before
     * the screen starts on the main thread.
     */
    protected Intent nextStarted() {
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

    /**
     * Opens the test tool at a tab as the home menu does, once its tabs are built from the unlock
     * statuses (the server's, else the stored ones).
     */
    protected PosTestActivity openTestTool(int position) {
        ARouter.getInstance().build("/pos/test").withInt("position", position).navigation();
        PosTestActivity activity = Robolectric.buildActivity(PosTestActivity.class, nextStarted()).setup().get();
        Await.until(() -> activity.getFragmentList().size() == 6 && activity.getFragmentList().get(position).getView() != null);
        return activity;
    }

    /** The row at this position, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types the values into the input popup's fields in their order and confirms. */
    protected void enterInPopup(String... values) {
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        List<EditText> fields = new ArrayList<>();
        collectFields(content, fields);
        for (int i = 0; i < values.length; i++) {
            fields.get(i).setText(values[i]);
        }
        content.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collectFields(View view, List<EditText> fields) {
        if (view instanceof EditText) {
            fields.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectFields(((ViewGroup) view).getChildAt(i), fields);
            }
        }
    }
}
