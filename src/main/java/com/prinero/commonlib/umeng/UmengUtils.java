package com.prinero.commonlib.umeng;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.prinero.commonlib.constant.Constant;
import com.prinero.commonlib.constant.DownLoadFromTypeConstant;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

/**
 * Umeng analytics set-up and account statistics, plus the WeChat install check the share paths
 * run first.
 */
public class UmengUtils {

    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    /**
     * Runs at every start, before the user has agreed to the privacy policy; it collects nothing.
     */
    public static void preInit(Context context) {
        UMConfigure.preInit(context, UMENG_APP_KEY, DownLoadFromTypeConstant.getInstance().realeseVersion(context));
    }

    /**
     * Full start of the analytics SDK, once the user has agreed.
     */
    public static void init(Application application) {
        UMConfigure.init(application, UMENG_APP_KEY,
                DownLoadFromTypeConstant.getInstance().realeseVersion(application),
                UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    /**
     * 统计用户账号：later events are counted for this user id.
     */
    public static void statisticsAccount(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        MobclickAgent.onProfileSignIn(userId);
    }

    /**
     * 取消用户统计账号 (logout).
     */
    public static void exitStatisticAccount() {
        MobclickAgent.onProfileSignOff();
    }

    public static boolean isWeChatAppInstalled(Context context) {
        return WXAPIFactory.createWXAPI(context, Constant.WECHAT_API_KEY).isWXAppInstalled();
    }
}
