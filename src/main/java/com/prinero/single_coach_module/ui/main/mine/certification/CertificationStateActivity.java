/*
 * Shows one certification-state screen, chosen by an int extra that both static starters store
 * under CERTIFICATION_STATE. initBase copies the extra into state, and initView relies on that
 * value to add the review, succeeded or failed fragment to fragment_container. Back presses go to
 * the review fragment's own handler whenever that fragment is attached. Otherwise the default back
 * behaviour runs.
 */
package com.prinero.single_coach_module.ui.main.mine.certification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.single_coach_module.R;

import java.util.List;

/**
 * 认证状态
 */
public class CertificationStateActivity extends MvcBaseActivity {

    /**
     * 资质认证状态  1:审核中  2:认证通过  3:认证失败
     */
    public static final String CERTIFICATION_STATE = "certificationState";
    /**
     * Valid values of the state extra: 1 review, 2 succeeded, 3 failed.
     */
    public static final int CERTIFICATION_STATE_REVIEW = 1;
    public static final int CERTIFICATION_STATE_SUCCEED = 2;
    public static final int CERTIFICATION_STATE_FAIL = 3;

    /**
     * Stays -1 when the intent has no state extra, and initView then adds no fragment.
     */
    private int state = -1;
    private Fragment fragment;

    public static void toCertificationStateActivity(Context context, int status) {
        Intent intent = new Intent(context, CertificationStateActivity.class);
        intent.putExtra(CERTIFICATION_STATE, status);
        context.startActivity(intent);
    }

    /**
     * Same launch as above, but started for a result with the given request code.
     */
    public static void toCertificationStateActivity(Activity activity, int status,
                                                    int requestCode) {
        Intent intent = new Intent(activity, CertificationStateActivity.class);
        intent.putExtra(CERTIFICATION_STATE, status);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void initBase() {
        super.initBase();
        Intent intent = getIntent();
        if (intent.hasExtra(CERTIFICATION_STATE)) {
            state = intent.getExtras().getInt(CERTIFICATION_STATE);
        }

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        if (state == -1) {
            return;
        }
        // After recreation the fragment manager restores the fragment added earlier, so adding one
        // here would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }
        switch (state) {
            case -1:
                ToastUtil.showText("状态异常");
                break;
            case CERTIFICATION_STATE_REVIEW:   //1:审核中
                fragment = new CertificationStateReviewFragment();
                break;
            case CERTIFICATION_STATE_SUCCEED:  //认证通过
                fragment = new CertificationStateSucceedFragment();
                break;
            case CERTIFICATION_STATE_FAIL:    // 认证失败
                fragment = new CertificationStateFailFragment();
                break;
            default:
                break;
        }

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit();
    }


    @Override
    protected int getLayoutID() {
        return R.layout.activity_certification_state;
    }


    @Override
    public void onBackPressed() {

        // Scans every attached fragment. If the review fragment is found, its handler runs and
        // super is skipped, so back does not finish this activity by default.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof CertificationStateReviewFragment) {
                ((CertificationStateReviewFragment) fragment).onBackPressed();
                return;
            }
        }
        super.onBackPressed();
    }
}
