/*
 * Contract for the certification view, giving the presenter a context, a lifecycle to bind
 * requests to, and callbacks for a loaded list and for revocation.
 */
package com.prinero.lotto_module.ui.main.mine.certification;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import com.prinero.lotto_module.bean.CertifiteListBean;

public interface CertificationStateConstract {

    public interface View {
        /**
         * 获取 CONTEXT
         */
        Context getMContext();

        /**
         * 获取 生命周期
         */
        Lifecycle getMLifeCycle();

        /**
         * 显示认证列表
         */
        void showCertifiteList(CertifiteListBean bean);

        /**
         * 撤销认证
         */
        void revokeCertifite();


    }
}
