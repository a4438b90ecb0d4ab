/*
 * Exercises the WeChat payout account screens. The info screen fills its fields from the bank-info
 * endpoint and hands over to the bind screen. The bind screen posts the typed name and id number
 * together with the code that WeChat's reply delivers over RxBus. The result screen shows success
 * or failure depending on its BIND_SUCCESS extra. The second test covers a blank field, a
 * cancelled authorisation and the failure text, and checks that no request reaches the endpoint.
 */
package com.prinero.lotto_module.ui.main.mine.weixin_account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prinero.commonlib.event.WXEntryResult;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.lotto_module.CoachAppTestCase;
import com.prinero.lotto_module.R;
import com.prinero.test.Await;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

/** The WeChat account the income is paid out to, seen and bound. */
public class WeiXinInfoBindActivityTest extends CoachAppTestCase {

    /**
     * The same path serves the GET that shows the current binding and the POST that saves a new
     * one.
     */
    static final String BANK_INFO = "/share/coach/my/withdraw/deposit/bank/info";

    @Test
    public void theBoundAccountIsShownAndANewOneBoundAfterWeChatAgrees() throws Exception {
        loginLotto();
        server.ok(BANK_INFO, "{\"userName\":\"李四\",\"nickname\":\"微信昵称\",\"idcard\":\"330100199001011234\"}");
        WeiXinInfoActivity info = launch(WeiXinInfoActivity.class, new Intent(app, WeiXinInfoActivity.class));
        // The info loads asynchronously, so the test waits for the nickname before reading the
        // other fields.
        Await.until(() -> "微信昵称".equals(text(info.getWindow().getDecorView(), R.id.tv_wx_nick_value)));
        assertEquals("李四", text(info.getWindow().getDecorView(), R.id.tv_nick_name_value));
        assertEquals("330100199001011234", text(info.getWindow().getDecorView(), R.id.tv_id_cards_value));
        // The change-bind button finishes the info screen and starts the bind screen, which
        // started() then picks up.
        info.findViewById(R.id.btn_change_bind).performClick();
        assertTrue(info.isFinishing());

        WeiXinInfoBindActivity bind = launch(WeiXinInfoBindActivity.class, started(WeiXinInfoBindActivity.class));
        ((EditText) bind.findViewById(R.id.et_nick_name)).setText("王五");
        ((EditText) bind.findViewById(R.id.et_id_cards)).setText("330100199202022345");
        // Confirm starts the WeChat authorisation. The save is not sent until the event posted on
        // the next line arrives.
        bind.findViewById(R.id.btn_confirm).performClick();
        // WeChat answers the authorisation with a code.
        RxBus.getDefault().post(new WXEntryResult(WXEntryResult.ERRCODE_SUCCESS, "wx-code-1"));
        // The RxBus event is handled on the main looper. Idling the looper runs that handler, so
        // the POST goes out.
        ShadowLooper.idleMainLooper();

        RecordedRequest save = request(BANK_INFO);
        // Earlier GETs may also be recorded on this path, so requests are skipped until the POST
        // turns up.
        while (!"POST".equals(save.getMethod())) {
            save = request(BANK_INFO);
        }
        JSONObject body = body(save);
        assertEquals("王五", body.getString("userName"));
        assertEquals("330100199202022345", body.getString("idcard"));
        assertEquals("wx-code-1", body.getString("wxCode"));
        // On success the bind screen opens the result screen with BIND_SUCCESS set to true and
        // then finishes, which happens afterwards, so the finish is awaited.
        Intent result = started(WeiXinBindResultActivity.class);
        assertTrue(result.getBooleanExtra(WeiXinBindResultActivity.BIND_SUCCESS, false));
        Await.until(bind::isFinishing);

        WeiXinBindResultActivity done = launch(WeiXinBindResultActivity.class, result);
        assertEquals("微信提现绑定成功", ((TextView) done.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("返回", ((Button) done.findViewById(R.id.btn_confirm)).getText().toString());
    }

    @Test
    public void blankFieldsOrADeclinedAuthorisationBindNothing() throws Exception {
        loginLotto();
        WeiXinInfoBindActivity bind = launch(WeiXinInfoBindActivity.class, new Intent(app, WeiXinInfoBindActivity.class));
        ((EditText) bind.findViewById(R.id.et_nick_name)).setText("王五");
        ((EditText) bind.findViewById(R.id.et_id_cards)).setText("  ");
        // The id field holds only spaces and counts as blank, so confirm shows the toast asking
        // for all information.
        bind.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请完善所有信息", ShadowToast.getTextOfLatestToast());

        // A cancel code with an empty code string sends nothing, and the bind screen stays open.
        RxBus.getDefault().post(new WXEntryResult(WXEntryResult.ERRCODE_CANCEL, ""));
        ShadowLooper.idleMainLooper();
        assertFalse(received(BANK_INFO));
        assertFalse(bind.isFinishing());

        // The result page also tells of a failed binding.
        Intent failed = new Intent(app, WeiXinBindResultActivity.class).putExtra(WeiXinBindResultActivity.BIND_SUCCESS, false);
        // The result screen is launched directly with the extra set to false, so it shows the
        // failure text and a re-bind button.
        WeiXinBindResultActivity result = launch(WeiXinBindResultActivity.class, failed);
        assertEquals("微信提现绑定失败", ((TextView) result.findViewById(R.id.tv_result)).getText().toString());
        assertEquals("重新绑定", ((Button) result.findViewById(R.id.btn_confirm)).getText().toString());
    }
}
