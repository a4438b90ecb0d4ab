/*
 * Turns JPush callbacks into app-wide events on RxBus. Tag, alias and tag-check results go to the
 * JPushTagAliasOperatorHelper singleton before the parent's handling. An arrived notification is
 * parsed from its extras JSON and routed by its moduleCode string. Workbench codes post a
 * PushInfoBean, order codes post an OrderReceiptPushEvent holding the code, and the system,
 * activity, community and member-dynamic constants post event objects with no payload. Unreadable
 * extras, an empty code or an unknown code post nothing.
 */
package com.prinero.pushlib;

import android.content.Context;

import android.text.TextUtils;

import com.prinero.commonlib.constant.ActivityConstant;
import com.prinero.commonlib.event.BusinessPushEvent;
import com.prinero.commonlib.event.CommunityPushEvent;
import com.prinero.commonlib.event.DynamicPushEvent;
import com.prinero.commonlib.event.OpratePushEvent;
import com.prinero.commonlib.event.OrderReceiptPushEvent;
import com.prinero.commonlib.rx.RxBus;
import com.prinero.commonlib.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Receives JPush tag and alias operation results and passes each to the shared helper first, then
 * to the parent's default handling. An arrived notification is turned into the red-point flags and
 * push events of the module its extras name.
 */
public class JPushOperatorResultReceiver extends JPushMessageReceiver {

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushTagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushTagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        JPushTagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        String moduleCode;
        // Malformed extras throw JSONException, and null inputs along this chain surface as
        // NullPointerException; either way the notification is dropped without any event.
        try {
            moduleCode = JsonUtil.getString(new JSONObject(notificationMessage.notificationExtras), "moduleCode");
        } catch (JSONException | NullPointerException e) {
            return;
        }
        // This check also guards the switch below, because switching on a null String throws
        // NullPointerException.
        if (TextUtils.isEmpty(moduleCode)) {
            return;
        }
        // Codes match by exact, case-sensitive equals; the ActivityConstant cases must be
        // compile-time constants distinct from the literal codes, or this will not compile.
        switch (moduleCode) {
            // 俱乐部工作台：约课、接待、业务消息
            case "app_course_appoint_info":
            case "app_reception":
            case "app_business_message":
                // A new bean is built for each notification: for example, app_reception yields
                // hasNewJiedaiPush true, the other flags null, newDistributionCount 0 and
                // appointJson null.
                PushInfoBean pushInfoBean = new PushInfoBean();
                // Only the pushed module's flag is set; the others stay null and keep their state.
                if (moduleCode.equals("app_course_appoint_info")) {
                    pushInfoBean.setHasNewYueKePush(true);
                } else if (moduleCode.equals("app_reception")) {
                    pushInfoBean.setHasNewJiedaiPush(true);
                } else {
                    pushInfoBean.setHasNewBusinessPush(true);
                }
                RxBus.getDefault().post(pushInfoBean);
                break;
            // 接单
            case "ydyd_order":
            case "org_order":
                // The code travels in the event so subscribers can tell ydyd_order from org_order.
                RxBus.getDefault().post(new OrderReceiptPushEvent(moduleCode));
                break;
            case ActivityConstant.SINGLEMESSAGE_SYSTEM:
                RxBus.getDefault().post(new BusinessPushEvent());
                break;
            case ActivityConstant.SINGLEMESSAGE_ACTIVITY:
                RxBus.getDefault().post(new OpratePushEvent());
                break;
            case ActivityConstant.SINGLEMESSAGE_COMMUNITY:
                RxBus.getDefault().post(new CommunityPushEvent());
                break;
            case ActivityConstant.MEMBER_DYNAMIC:
                RxBus.getDefault().post(new DynamicPushEvent());
                break;
            // Unrecognised codes are ignored silently.
            default:
                break;
        }
    }
}
