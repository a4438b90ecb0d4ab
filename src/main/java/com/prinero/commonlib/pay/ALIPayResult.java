/*
 * Copies three string entries of a payment result map into fields and exposes them through getters
 * and toString.
 */
package com.prinero.commonlib.pay;

import java.util.Map;

/**
 * Result map of the Alipay SDK's PayTask.payV2: resultStatus ("9000" = paid), result and memo.
 */
public class ALIPayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * A null map leaves all three fields null, and a map that lacks a key gives null for that
     * field alone.
     */
    public ALIPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        // Each value is wrapped in braces, so a null field prints as {null}.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
