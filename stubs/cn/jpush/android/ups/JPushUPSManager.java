package cn.jpush.android.ups;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

/**
 * Stand-in for JPush's JPushUPSManager (JPush SDK, not served by any registry). No push server is
 * contacted: registering gives this device's id as the token, reported on the main thread.
 */
public class JPushUPSManager {

    public static void registerToken(Context context, String appKey, String appId, String appSecret,
                                     final UPSRegisterCallBack callBack) {
        JPushInterface.init(context);
        final TokenResult result = new TokenResult(JPushInterface.getUdid(context), 0);
        if (callBack != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onResult(result);
                }
            });
        }
    }
}
