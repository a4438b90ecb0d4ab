package cn.jpush.android.ups;

/**
 * Stand-in for JPush's UPSRegisterCallBack (JPush SDK, not served by any registry).
 */
public interface UPSRegisterCallBack {

    void onResult(TokenResult result);
}
