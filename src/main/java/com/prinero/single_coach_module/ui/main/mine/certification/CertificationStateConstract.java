/*
 * Contract between CertificationStatePresenter and its fragments: the view supplies lifecycle and
 * context, and receives the loaded certificate data or the callback for a successful revoke.
 */
package com.prinero.single_coach_module.ui.main.mine.certification;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.prinero.single_coach_module.bean.CertifiteListBean;

public interface CertificationStateConstract {
    public interface View {
        Lifecycle getMLifeCycle();

        Context getMContext();

        //URL_MATCH_QUALIFICATION_DETAIL
        void showCertifiteList(CertifiteListBean bean);

        // 撤销认证成功
        void revokeCertifite();
    }
}
