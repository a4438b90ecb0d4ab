/*
 * Loads the certificate detail and requests revocation through HttpManager, each request bound to
 * the view's lifecycle. A loaded detail is parsed with Gson into CertifiteListBean and handed to
 * the view; a successful revocation calls the view's revoke callback. Request failures show the
 * error message as a toast.
 */
package com.prinero.lotto_module.ui.main.mine.certification;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.lotto_module.bean.CertifiteListBean;
import com.prinero.lotto_module.net.httpmanager.HttpManager;

import org.json.JSONObject;

public class CertificationStatePresenter {

    private static final String TAG = "CertificationStatePrese";
    private CertificationStateConstract.View view;

    public CertificationStatePresenter(CertificationStateConstract.View view) {
        this.view = view;
    }

    /**
     * 获取所有认证图片
     */
    public void getUploadCertificateList() {
        String url = HttpManager.URL_MATCH_QUALIFICATION_DETAIL;
        // The observer takes the view's lifecycle, so the request is tied to that owner's
        // lifetime.
        HttpManager.getHasHeaderNoParam(url, new ResultJSONObjectObserver(view.getMLifeCycle()) {
            @Override
            public void onSuccess(JSONObject t) {
                try {
                    // If the JSON does not match the bean, the syntax error is only printed, and
                    // the view gets no callback and no toast.
                    CertifiteListBean bean = new Gson().fromJson(t.toString(), CertifiteListBean.class);
                    view.showCertifiteList(bean);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.showText(errorMsg);
            }
        });
    }


    /**
     * 撤销认证
     */
    public void revokeCertification() {
        String url = HttpManager.GET_REVOKECERTIFICATION;
        HttpManager.getHasHeaderNoParam(url, new ResultJSONObjectObserver(view.getMLifeCycle()) {
            @Override
            public void onSuccess(JSONObject t) {
                // The response body is not read; success alone triggers the view callback.
                view.revokeCertifite();
            }

            @Override
            public void onFail(String errorMsg) {
                ToastUtil.showText(errorMsg);
            }
        });
    }
}
