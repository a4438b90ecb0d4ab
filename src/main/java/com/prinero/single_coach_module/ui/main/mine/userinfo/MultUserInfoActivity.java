/*
 * Lets the user pick several coach types for one profile field held in the EditUserBean passed as
 * the "editBean" extra. After setup it asks the presenter for coach info, and the presenter
 * answers through showHeadImg. That method takes the presenter's coach type list, pre-selects
 * items whose ids appear in the bean's comma-separated value, and hands the list to the
 * LineWrapContainer. Taps flip each item's selected flag in that shared list. Commit writes the
 * names and ids of the selected items back into the bean and submits it. On success the mine
 * screen is refreshed and the bean is returned to the caller.
 */
package com.prinero.single_coach_module.ui.main.mine.userinfo;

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
import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.CoachTypeBean;
import com.prinero.single_coach_module.bean.EditUserBean;
import com.prinero.single_coach_module.bean.UserInfoBean;
import com.prinero.single_coach_module.event.SingleCoachEventUtils;
import com.prinero.single_coach_module.widget.LineWrapContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultUserInfoActivity extends MvcBaseActivity implements UserInfoContract.View, View.OnClickListener {
    private static final String TAG = "MultUserInfoActivity";
    /**
     * Created in initBase, which runs before initView, so it is ready when initView asks for coach
     * info.
     */
    private UserInfoPresenter presenter;
    private ImageView ivBack;
    private TextView tvCommit;
    private EditUserBean bean;
    private List<CoachTypeBean> coachTypeList;
    private LineWrapContainer lwc;

    @Override
    protected void initBase() {
        super.initBase();
        presenter = new UserInfoPresenter(this);
        Intent data = getIntent();
        if (data.hasExtra("editBean")) {
            // If the extra is missing, bean stays null, yet showHeadImg and commit both read it.
            bean = (EditUserBean) data.getExtras().get("editBean");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvCommit = (TextView) findViewById(R.id.tv_commit);
        lwc = (LineWrapContainer) findViewById(R.id.lwc);


        // The result comes back through showHeadImg, which fills coachTypeList.
        presenter.getCoachInfo(false);

        lwc.setItemClickListener(new LineWrapContainer.IitemclickListener() {
            @Override
            public void itemClicked(View view, int position) {
                // Flips the flag in coachTypeList, then redraws only the tapped item so it shows
                // its new state.
                boolean selected = coachTypeList.get(position).isSelected();
                coachTypeList.get(position).setSelected(!selected);
                lwc.resetChildAtIndex(position);
            }
        });


        ivBack.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_mult_userinfo;
    }

    @Override
    public Lifecycle getMLifecycler() {
        return getLifecycle();
    }

    @Override
    public void saveCoachInfoSucceed() {
        SingleCoachEventUtils.getInstance().refreshSingleMineFregmnent();
        Intent i = new Intent();
        i.putExtra("editBean", bean);
        // Sends result code 210 with the bean whose text and value onClick has just filled in.
        setResult(210, i);
        finish();
    }

    @Override
    public void showHeadImg(UserInfoBean bean) {
        // The list comes from the presenter's stored info, not from the bean parameter.
        coachTypeList = presenter.getUserInfoBean().getCoachTypeList();

        String value = this.bean.getValue();
        List<String> split = new ArrayList<>();
        // With an empty value nothing is pre-selected, and items keep whatever flags they already
        // had.
        boolean canSelect = false;
        if (!TextUtils.isEmpty(value)) {
            // For example, "3,7" gives ["3","7"], and ids are matched as text, so dictItemId 3
            // matches "3".
            split = Arrays.asList(value.split(","));
            canSelect = true;
        }

        for (int i = 0; i < coachTypeList.size(); i++) {
            CoachTypeBean coachTypeBean = coachTypeList.get(i);
            coachTypeBean.setTag(coachTypeBean.getDictItemName());
            if (canSelect) {
                if (split.contains(String.valueOf(coachTypeBean.getDictItemId()))) {
                    coachTypeBean.setSelected(true);
                }
            }
        }

        lwc.setDatas(coachTypeList);
    }

    @Override
    public void showMsg(String msg) {
        ToastUtil.showText(msg);
    }

    @Override
    public void showLoadingDialog(Boolean b) {
        if (b) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void showCoachDetail() {

    }

    @Override
    public void saveAllCoachInfo(boolean s) {

    }

    @Override
    public void showRegion(List<ProvinceBean> provinceList, ArrayList<ArrayList<String>> cityList, ArrayList<ArrayList<ArrayList<String>>> areaList) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_commit) {
            // There is nothing to commit until the coach types have loaded.
            if (coachTypeList == null || coachTypeList.size() == 0) {
                return;
            }
            String text = "";
            String id = "";

            // For example, selected items A (id 1) and B (id 4) build "/A/B" and ",1,4".
            // substring(1) then drops the leading separator, giving "A/B" and "1,4".
            for (int i = 0; i < coachTypeList.size(); i++) {
                if (coachTypeList.get(i).isSelected()) {
                    text += "/" + coachTypeList.get(i).getDictItemName();
                    id += "," + coachTypeList.get(i).getDictItemId();
                }
            }

            // With no selection the method returns without a request, so at least one type must be
            // chosen.
            if (TextUtils.isEmpty(text) || TextUtils.isEmpty(id)) {
                return;
            }

            String substring = text.substring(1);
            bean.setText(substring);
            String substring1 = id.substring(1);
            bean.setValue(substring1);

            presenter.commitCoachInfo(bean);
        }
    }
}
