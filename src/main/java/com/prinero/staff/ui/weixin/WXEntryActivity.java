/*
 * Takes all WeChat callback handling unchanged from the Umeng WXCallbackActivity.
 */
package com.prinero.staff.ui.weixin;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
