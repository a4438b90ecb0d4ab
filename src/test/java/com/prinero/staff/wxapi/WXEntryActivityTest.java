/*
 * Checks both outcomes of a WeChat login as they reach the bus. It subscribes a list to
 * WXEntryResult on the default RxBus and builds two WXEntryActivity instances with the same
 * intent. It then calls onResp with a granted response carrying a code and with a refused one with
 * errCode -4. After the main looper runs, it checks that exactly two results arrived in that order
 * and that the first activity is finishing.
 */
package com.prinero.staff.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.prinero.commonlib.event.WXEntryResult;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.test.AppTestCase;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

/** WeChat's login answer reaches the login screens as a WXEntryResult. */
public class WXEntryActivityTest extends AppTestCase {

    @Test
    public void anAuthorisedLoginPostsItsCodeAndARefusalPostsTheErrorCode() {
        List<WXEntryResult> results = new ArrayList<>();
        // Subscribes before any activity is built so no result is missed; AppTestCase gives each
        // test a fresh bus.
        Disposable subscription = RxBus.getDefault().toDefaultFlowable(WXEntryResult.class, results::add);

        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "wx-code-1";
        granted.errCode = 0;
        Bundle extras = new Bundle();
        granted.toBundle(extras);
        // WeChat opens the entry activity of the app's package with its answer.
        Intent intent = new Intent().setClassName("com.prinero.staff", "com.prinero.staff.wxapi.WXEntryActivity").putExtras(extras);
        // create() alone is enough: onResp is called directly here instead of arriving from the
        // WeChat SDK.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        entry.onResp(granted);

        SendAuth.Resp refused = new SendAuth.Resp();
        refused.errCode = -4;
        Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().onResp(refused);

        // Runs the main-thread work that the onResp calls queued, so both results are in the list
        // before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals("wx-code-1", results.get(0).getWechatCode());
        // For a refusal, respCode is -1 and the WeChat errCode travels as text in the code field,
        // so -4 arrives as "-4".
        assertEquals(-1, results.get(1).getRespCode());
        assertEquals("-4", results.get(1).getWechatCode());
        assertTrue(entry.isFinishing());
        subscription.dispose();
    }
}
