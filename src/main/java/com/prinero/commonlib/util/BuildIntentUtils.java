package com.prinero.commonlib.util;

import android.content.Intent;

/**
 * Implicit intents for screens of other parts, by the actions in IntentUtils; each target declares
 * the action in its intent-filter.
 */
public class BuildIntentUtils {

    /**
     * Also started from the application (a request without a login), hence a task of its own.
     */
    public static Intent singleCoachLoginActivity() {
        return new Intent(IntentUtils.ACTION_INTENT_LOGIN_SINGLECOACH).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Also started from the application (a request without a login), hence a task of its own.
     */
    public static Intent lottoLoginActivity() {
        return new Intent(IntentUtils.ACTION_INTENT_LOGIN_LOTTO).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent buildSingleCoachAddVip() {
        return new Intent(IntentUtils.ACTION_INTENT_SINGLECOACH_ADDVIP);
    }

    /**
     * fromType goes in the "fromType" extra (0 member list, 1 new-member list, 2 course pool).
     */
    public static Intent buildSingleCoachAddVip(int fromType) {
        return buildSingleCoachAddVip().putExtra("fromType", fromType);
    }

    public static Intent buildLottoAddVip() {
        return new Intent(IntentUtils.ACTION_INTENT_LOTTO_ADDVIP);
    }

    public static Intent buildLottoAddVip(int fromType) {
        return buildLottoAddVip().putExtra("fromType", fromType);
    }

    public static Intent buildPosActivity() {
        return new Intent(IntentUtils.ACTION_INTENT_POS_Test_ACTIVITY);
    }

    /**
     * type goes in "type_page" (which page the bind-phone screen opens on), id in
     * "appLoginParamsId".
     */
    public static Intent buildLoginByWxBindPhoneActivity(int type, String appLoginParamsId) {
        Intent intent = new Intent(IntentUtils.ACTION_INTENT_LOGINBYWXBINDPHONEACTIVITY);
        intent.putExtra("type_page", type);
        intent.putExtra("appLoginParamsId", appLoginParamsId);
        return intent;
    }
}
