/*
 * Defines the callbacks UserInfoPresenter uses to push coach profile data, save results, messages
 * and loading state to a screen. getMLifecycler supplies the screen's lifecycle. The Presenter
 * interface declares no methods.
 */
package com.prinero.lotto_module.ui.main.mine.userinfo;

import androidx.lifecycle.Lifecycle;

import com.prinero.commonlib.bean.ProvinceBean;
import com.prinero.lotto_module.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.List;

public interface UserInfoContract {
    interface View {
        void showCoachDetail();

        void showRegion(List<ProvinceBean> options1Items, ArrayList<ArrayList<String>> options2Items, ArrayList<ArrayList<ArrayList<String>>> options3Items);

        void showHeadImg(UserInfoBean userInfoBean);

        void saveCoachInfoSucceed();

        void saveAllCoachInfo(boolean result);

        void showMsg(String msg);

        void showLoadingDialog(Boolean b);

        Lifecycle getMLifecycler();
    }

    interface Presenter {
    }
}
