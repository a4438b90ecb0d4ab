package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

/**
 * Stand-in for JPush's JPushMessageReceiver (JPush SDK, not served by any registry): receives the
 * alias results and the notifications JPushInterface sends to the receivers the app's manifest
 * declares for them. The tag callbacks are part of the receiver but no tag operation exists here
 * to call them.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(JPushInterface.EXTRA_MESSAGE);
        if (message instanceof JPushMessage) {
            onAliasOperatorResult(context, (JPushMessage) message);
        } else if (message instanceof NotificationMessage) {
            onNotifyMessageArrived(context, (NotificationMessage) message);
        }
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
    }
}
