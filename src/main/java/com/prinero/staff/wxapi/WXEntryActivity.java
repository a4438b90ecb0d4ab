/*
 * Handles WeChat responses. A failure or an authorization grant becomes a WXEntryResult posted on
 * RxBus, then the Umeng base class processes the response and the screen closes.
 */
package com.prinero.staff.wxapi;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.prinero.commonlib.event.WXEntryResult;
import com.prinero.commonlib.rx.RxBus;

/**
 *  功能描述:微信登陆回调界面
 */
public class WXEntryActivity extends WXCallbackActivity {


    private static final String TAG = "WXEntryActivity";


    @Override
    public void onResp(BaseResp resp) {
        // Any nonzero errCode is reported as status -1 with the code as text, whatever the type;
        // for example, errCode -2 posts (-1, "-2").
        if (resp.errCode != 0) {
            WXEntryResult result = new WXEntryResult(-1, String.valueOf(resp.errCode));
            //通过RxBus传递结果
            RxBus.getDefault().post(result);
        }
        //如果是授权事件
        else if (resp.getType() == 1) {
            //用户同意
            Bundle data = getIntent().getExtras();
            // The auth code is taken from this activity's intent extras.
            SendAuth.Resp response = new SendAuth.Resp(data);
            String code = response.code;
            WXEntryResult result = new WXEntryResult(0, code);
            //通过RxBus传递结果
            RxBus.getDefault().post(result);
        }

        // Runs for every response, including successful ones of other types that posted nothing
        // above.
        super.onResp(resp);
        finish();
    }


}
