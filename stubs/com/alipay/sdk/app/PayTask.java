package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Alipay's PayTask: payment is an outside service that is not rebuilt here. No
 * payment is ever made, so payV2 answers "6001" (not paid); only a test may set another answer.
 */
public class PayTask {
    private static volatile String answerStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** The result map Alipay returns: resultStatus ("9000" = paid), result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", answerStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(answerStatus) ? "" : "not paid");
        return result;
    }

    /** For tests: the status that the following payments answer with. */
    public static void answerWith(String resultStatus) {
        answerStatus = resultStatus;
    }
}
