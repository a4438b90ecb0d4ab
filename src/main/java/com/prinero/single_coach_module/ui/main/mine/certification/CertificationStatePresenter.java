/*
 * Sends two requests through HttpManager.getHasHeaderNoParam for its view: one for the submitted
 * qualification detail, the other for revoking the certification. Each observer is built with the
 * view's lifecycle. On success the detail data is parsed with Gson into CertifiteListBean and
 * handed to showCertifiteList, while a revoke success calls revokeCertifite. Any failure shows the
 * message as a toast.
 */
package com.prinero.single_coach_module.ui.main.mine.certification;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.single_coach_module.bean.CertifiteListBean;
import com.prinero.single_coach_module.net.httpmanager.HttpManager;

import org.json.JSONObject;

public class CertificationStatePresenter {
    private static final String TAG = "CertificationStatePrese";
    private CertificationStateConstract.View view;

    public CertificationStatePresenter(CertificationStateConstract.View view) {
        this.view = view;
    }

    // 获取提交的资质认证信息
    public void getUploadCertificateList() {
        HttpManager.getHasHeaderNoParam(HttpManager.URL_MATCH_QUALIFICATION_DETAIL, new ResultJSONObjectObserver(view.getMLifeCycle()) {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    Gson gson = new Gson();
                    // The JSONObject is turned back into a string for Gson. A JsonSyntaxException
                    // is only printed, so malformed data leaves the view unchanged.
                    CertifiteListBean certifiteListBean = gson.fromJson(data.toString(), CertifiteListBean.class);
                    view.showCertifiteList(certifiteListBean);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showText(msg);
            }
        });
    }

    /*
    撤销认证
     */
    public void revokeCertification() {
        HttpManager.getHasHeaderNoParam(HttpManager.GET_REVOKECERTIFICATION, new ResultJSONObjectObserver(view.getMLifeCycle()) {
            @Override
            public void onSuccess(JSONObject data) {
                // The response body is ignored, and only a successful result triggers the view
                // callback.
                view.revokeCertifite();
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showText(msg);
            }
        });
    }
}
