/*
 * Receives WeChat Pay results. initView and onNewIntent pass the current intent to the WeChat API,
 * which calls back onReq or onResp on this activity. For a pay response with a known errCode,
 * onResp shows a toast, posts a PayResult carrying that errCode on RxBus and closes the screen.
 */
package com.prinero.staff.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prinero.commonlib.base.mvc.MvcBaseActivity;
import com.prinero.commonlib.constant.Constant;
import com.prinero.commonlib.pay.PayResult;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.staff.R;

/**
 *  功能描述:微信支付回调界面
 */
public class WXPayEntryActivity extends MvcBaseActivity implements IWXAPIEventHandler {

   private static final String TAG = "TEST";

    /**
     * Created in initView and reused by onNewIntent, so it is null until initView has run.
     */
    private IWXAPI api;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, Constant.WECHAT_API_KEY);

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.pay_result;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored; only responses matter here.
     */
    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "app____onPayFinish, errCode = " + resp.errCode);
        // 5: 微信支付回调类型
        if (resp.getType() == 5) {
            int errCode = resp.errCode;
            // Only 0, -1 and -2 are handled. Any other code, or any type other than 5, posts
            // nothing and leaves the activity open.
            if (errCode == 0) {
                //支付成功
                showToast("支付成功");
                // Subscribers get the raw errCode, so 0 means success, -1 failure and -2
                // cancellation.
                PayResult result = new PayResult(errCode);
                RxBus.getDefault().post(result);
                finish();
            } else if (errCode == -1) {
                //支付失败
                showToast("支付失败,请重新支付");
                PayResult result = new PayResult(errCode);
                RxBus.getDefault().post(result);
                finish();
            } else if (errCode == -2) {
                //取消了支付，可能无法使用部分付费功能
                showToast("您取消了支付，可能无法使用部分付费功能");
                PayResult result = new PayResult(errCode);
                RxBus.getDefault().post(result);
                finish();
            }
        }

    }


}
