/*
 * Lets the user pick several coach types for one profile item and sends the choice back to the
 * profile screen. The incoming EditUserBean holds the current picks as comma-separated dictionary
 * ids. UserInfoPresenter supplies the CoachTypeBean list, and showHeadImg marks the matching
 * entries as selected before handing them to the wrap container. Taps flip each entry's selected
 * flag. Commit joins the picked names and ids back into the bean, saves it through the presenter
 * and returns it to the caller in saveCoachInfoSucceed.
 */
package com.prinero.lotto_module.ui.main.mine.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.bean.ProvinceBean;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.lotto_module.R;
import com.prinero.lotto_module.bean.CoachTypeBean;
import com.prinero.lotto_module.bean.EditUserBean;
import com.prinero.lotto_module.bean.UserInfoBean;
import com.prinero.lotto_module.event.SingleCoachEventUtils;
import com.prinero.lotto_module.widget.LineWrapContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultUserInfoActivity extends MvcBaseActivity implements UserInfoContract.View, View.OnClickListener {
    private static final String TAG = MultUserInfoActivity.class.getSimpleName();
    /**
     * The item being edited. Its value is read to preselect types and is overwritten on commit.
     */
    private EditUserBean bean;
    private ImageView ivBack;
    private TextView tvCommit;
    private UserInfoPresenter presenter;
    private LineWrapContainer lwc;
    /**
     * Filled in showHeadImg. The item click listener and the commit handler both read it.
     */
    private List<CoachTypeBean> coachTypeList;

    @Override
    protected void initBase() {
        super.initBase();
        presenter = new UserInfoPresenter(this);
        Intent intent = getIntent();
        if (intent.hasExtra(UserInfoActivity.EXTRA_NAME)) {
            bean = (EditUserBean) intent.getExtras().get(UserInfoActivity.EXTRA_NAME);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ivBack = findViewById(R.id.iv_back);
        tvCommit = findViewById(R.id.tv_commit);
        lwc = findViewById(R.id.lwc);
        presenter.getCoachInfo(false);
        lwc.setItemClickListener(new LineWrapContainer.IitemclickListener() {
            @Override
            public void itemClicked(View v, int position) {
                // Each tap toggles the entry's flag in place, so the commit loop later reads the
                // final state straight from this list.
                boolean isSelected = coachTypeList.get(position).isSelected();
                coachTypeList.get(position).setSelected(!isSelected);
                lwc.resetChildAtIndex(position);
            }
        });

        ivBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.lt_activity_mult_userinfo;
    }

    @Override
    public Lifecycle getMLifecycler() {
        return getLifecycle();
    }

    @Override
    public void showCoachDetail() {

    }

    @Override
    public void showHeadImg(UserInfoBean userInfoBean) {
        // Reads the type list from the presenter's stored UserInfoBean rather than from the
        // parameter.
        coachTypeList = presenter.getUserInfoBean().getCoachTypeList();
        List<String> integers = new ArrayList<>();
        String value = bean.getValue();
        boolean containsCommer = false;
        if (!TextUtils.isEmpty(value)) {
            // Example: a value of "2,5" gives ["2","5"], so the entries with dictItemId 2 and 5
            // start out selected. An empty value leaves every entry as it already is.
            integers = Arrays.asList(value.split(","));
            containsCommer = true;
        } else {
            containsCommer = false;
        }
        for (int i = 0; i < coachTypeList.size(); i++) {
            CoachTypeBean coachTypeBean = coachTypeList.get(i);
            coachTypeBean.setTag(coachTypeBean.getDictItemName());
            if (containsCommer) {
                // Ids are compared as strings because the split value holds strings.
                if (integers.contains(String.valueOf(coachTypeBean.getDictItemId()))) {
                    coachTypeBean.setSelected(true);
                }
            }
        }
        lwc.setDatas(coachTypeList);
    }

    @Override
    public void saveCoachInfoSucceed() {
        //通知我的页面刷新资料
        SingleCoachEventUtils.getInstance().refreshSingleMineFregmnent();
        Intent intent = new Intent();
        intent.putExtra(UserInfoActivity.EXTRA_NAME, bean);
        setResult(UserInfoActivity.RESULT_CODE, intent);
        finish();
    }

    @Override
    public void showRegion(List<ProvinceBean> options1Items, ArrayList<ArrayList<String>> options2Items, ArrayList<ArrayList<ArrayList<String>>> options3Items) {

    }

    @Override
    public void saveAllCoachInfo(boolean result) {

    }

    @Override
    public void showMsg(String msg) {
        ToastUtil.showText(msg);
    }

    @Override
    public void showLoadingDialog(Boolean show) {
        if (show) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_commit) {
            // With no type list loaded yet, commit does nothing.
            if (coachTypeList == null || coachTypeList.size() == 0) return;
            String text = "";
            String value = "";
            // Example: with entries A (id 2) and C (id 5) selected, text becomes "/A/C" and value
            // becomes ",2,5". The substring(1) calls below then strip the leading separators,
            // giving "A/C" and "2,5".
            for (int i = 0; i < coachTypeList.size(); i++) {
                if (coachTypeList.get(i).isSelected()) {
                    text = text + "/" + coachTypeList.get(i).getDictItemName();
                    value = value + "," + coachTypeList.get(i).getDictItemId();
                }
            }
            // If nothing is selected, both strings stay empty and nothing is saved, so the screen
            // stays open.
            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(value)) {
                text = text.substring(1);
                bean.setText(text);
                value = value.substring(1);
                bean.setValue(value);
                presenter.commitCoachInfo(bean);
            }
        }
    }
}
