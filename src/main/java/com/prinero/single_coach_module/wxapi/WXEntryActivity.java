package com.prinero.single_coach_module.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调界面
 */
public class WXEntryActivity extends WXCallbackActivity {
}
