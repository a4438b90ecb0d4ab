/*
 * Registers the app with WeChat under the shared key whenever any broadcast reaches this receiver.
 */
package com.prinero.staff.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.prinero.commonlib.constant.Constant;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // No app id is given here; the key is passed to registerApp below instead.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        // 将该app注册到微信
        api.registerApp(Constant.WECHAT_API_KEY);
    }
}
