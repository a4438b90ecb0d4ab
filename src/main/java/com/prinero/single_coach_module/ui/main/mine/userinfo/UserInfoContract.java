/*
 * Declares the callbacks a user info screen gives its presenter: loading and toast feedback,
 * loaded profile data, region lists, save results and a lifecycle getter. The presenter side
 * declares no methods.
 */
package com.prinero.single_coach_module.ui.main.mine.userinfo;

import androidx.lifecycle.Lifecycle;

import com.prinero.commonlib.bean.ProvinceBean;
import com.prinero.single_coach_module.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

public interface UserInfoContract {
    interface View{
        //加载中 显示
        void showLoadingDialog(Boolean show);
        //Toast 显示
        void showMsg(String msg);
        //返回个人信息
        void showHeadImg(UserInfoBean bean);
        void showCoachDetail();
        void showRegion(List<ProvinceBean> provinceList, ArrayList<ArrayList<String>> itemsAll, ArrayList<ArrayList<ArrayList<String>>> cityToArea);
        //个人信息提交成功后回调
        void saveAllCoachInfo(boolean b);
        void saveCoachInfoSucceed();

        /**
         * Implementations return their Android lifecycle, as MultUserInfoActivity does with
         * getLifecycle().
         */
        Lifecycle getMLifecycler();
    }

    interface Presenter{
    }
}
