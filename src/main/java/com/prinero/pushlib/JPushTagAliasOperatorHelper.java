/*
 * Sends JPush alias requests and logs JPush's answers to them. handleAction turns a TagAliasBean
 * into a JPushInterface setAlias or deleteAlias call under the sequence number the caller passes.
 * The result methods only write each answer's sequence and error code to the log, so the sequence
 * is what links an answer to its request. One shared instance serves all callers, and its only
 * state is the static sequence counter.
 */
package com.prinero.pushlib;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;

/**
 * 极光推送别名设置：登录后以用户 id 设置别名，退出登录时删除。
 * <p>
 * Each request carries a sequence number; callers take the current {@link #sequence} and
 * increase it. JPush answers through JPushOperatorResultReceiver, which hands the results to this
 * helper.
 */
public class JPushTagAliasOperatorHelper {
    private static final String TAG = "JPushTagAliasOperator";

    /** 设置别名 */
    public static final int ACTION_SET = 2;
    /** 删除别名 */
    public static final int ACTION_DELETE = 3;

    /**
     * Public and static, so every caller shares one counter; this class never changes it.
     */
    public static int sequence = 1;

    private static final JPushTagAliasOperatorHelper INSTANCE = new JPushTagAliasOperatorHelper();

    private JPushTagAliasOperatorHelper() {
    }

    public static JPushTagAliasOperatorHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 执行别名操作；只处理别名操作（isAliasAction 为 true）的设置和删除
     */
    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        // A null bean, or one that is not an alias action, sends nothing to JPush.
        if (tagAliasBean == null || !tagAliasBean.isAliasAction) {
            Log.w(TAG, "no alias action, sequence " + sequence);
            return;
        }
        switch (tagAliasBean.action) {
            case ACTION_SET:
                JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
                break;
            case ACTION_DELETE:
                // Delete needs no alias, so the bean's alias is ignored for ACTION_DELETE.
                JPushInterface.deleteAlias(context, sequence);
                break;
            // Any other action, such as 1, only logs a warning.
            default:
                Log.w(TAG, "unsupported action " + tagAliasBean.action + ", sequence " + sequence);
                break;
        }
    }

    /**
     * Tag and check-tag answers are only logged; handleAction never sends tag requests.
     */
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "tag result, sequence " + jPushMessage.getSequence()
                + ", errorCode " + jPushMessage.getErrorCode());
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        Log.i(TAG, "check tag result, sequence " + jPushMessage.getSequence()
                + ", errorCode " + jPushMessage.getErrorCode());
    }

    /**
     * errorCode 0 为成功；失败只记录日志，下次进入首页时会重新设置
     */
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        if (jPushMessage.getErrorCode() == 0) {
            Log.i(TAG, "alias result ok, sequence " + jPushMessage.getSequence()
                    + ", alias " + jPushMessage.getAlias());
        } else {
            Log.e(TAG, "alias result failed, sequence " + jPushMessage.getSequence()
                    + ", errorCode " + jPushMessage.getErrorCode());
        }
    }

    /**
     * 别名操作：action 为 ACTION_SET 或 ACTION_DELETE
     */
    public static class TagAliasBean {
        /**
         * Package-private, so only code in com.prinero.pushlib reads these fields directly.
         */
        int action;
        String alias;
        boolean isAliasAction;

        public TagAliasBean(int action, String alias, boolean isAliasAction) {
            this.action = action;
            this.alias = alias;
            this.isAliasAction = isAliasAction;
        }
    }
}
