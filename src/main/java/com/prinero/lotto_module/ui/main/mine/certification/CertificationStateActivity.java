/*
 * Hosts one certification status screen chosen by a state code passed in the launch intent. The
 * static launchers put the code into the intent; initBase reads it back before initView, which
 * adds the matching review, succeeded or failed fragment into the container. Back presses are
 * handed to a review fragment when one is attached.
 */
package com.prinero.lotto_module.ui.main.mine.certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.lotto_module.R;

import java.util.List;

/**
 * 认证管理
 */
public class CertificationStateActivity extends MvcBaseActivity {
    public final static String CERTIFICATION_STATE = "certificationState";

    /**
     * 待审核
     */
    public final static int CERTIFICATION_STATE_REVIEW = 1;
    /**
     * 审核通过
     */
    public final static int CERTIFICATION_STATE_SUCCEED = 2;
    /**
     * 审核未通过
     */
    public final static int CERTIFICATION_STATE_FAIL = 3;

    /**
     * Stays -1 when the intent carries no state extra, and initView then adds no fragment.
     */
    private int state = -1;
    private Fragment fragment;

    public static void toCertificationStateActivity(Context context, int state) {
        Intent intent = new Intent(context, CertificationStateActivity.class);
        intent.putExtra(CERTIFICATION_STATE, state);
        context.startActivity(intent);
    }

    /**
     * Starts for a result, so the caller gets a result under this request code once the screen
     * finishes.
     */
    public static void toCertificationStateActivity(Activity activity, int state, int requestCode) {
        Intent intent = new Intent(activity, CertificationStateActivity.class);
        intent.putExtra(CERTIFICATION_STATE, state);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initBase() {
        super.initBase();
        Intent intent = getIntent();
        // Reads the extra only when present, so the -1 default is kept when it is missing.
        if (intent.hasExtra(CERTIFICATION_STATE)) {
            state = intent.getExtras().getInt(CERTIFICATION_STATE);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (state == -1)
            return;
        // On recreation the fragment manager re-attaches the fragment added earlier, so adding a
        // new one here would stack a second copy.
        if (savedInstanceState != null) {
            //恢复状态时不处理
            return;
        }
        switch (state) {
            case CERTIFICATION_STATE_REVIEW:
                fragment = new CertificationStateReviewFragment();
                break;
            case CERTIFICATION_STATE_SUCCEED:
                fragment = new CertificationStateSucceedFragment();
                break;
            case CERTIFICATION_STATE_FAIL:
                fragment = new CertificationStateFailFragment();
                break;
            case -1:
                ToastUtil.showText("状态异常");
                break;
        }
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.lt_activity_certification_state;
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // If a review fragment is attached, it takes over the back press fully and the activity's
        // default back handling is skipped.
        for (Fragment fragment : fragmentList)
            if (fragment instanceof CertificationStateReviewFragment) {
                ((CertificationStateReviewFragment) fragment).onBackPressed();
                return;
            }
        super.onBackPressed();
    }
}
