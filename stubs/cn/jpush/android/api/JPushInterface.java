package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import java.io.Serializable;

/**
 * Stand-in for JPush's JPushInterface (JPush SDK, not served by any registry). Nothing goes to a
 * push server: the alias is kept in this app's preferences, and each alias operation reports its
 * result as a {@link JPushMessage}; a notification comes only from a test. Both go, as the SDK
 * sends them, to the receivers the app's manifest declares for action RECEIVE_MESSAGE with the
 * app's package as category.
 */
public class JPushInterface {

    /** Action and extra of a result or notification broadcast. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final String PREFS = "cn.jpush.android.prefs";
    private static final String KEY_ALIAS = "alias";

    private static boolean debugMode;
    private static boolean inited;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        inited = true;
    }

    /** The device's own id (Settings.Secure.ANDROID_ID). */
    public static String getUdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        report(context, new JPushMessage(sequence, 0, alias));
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
        report(context, new JPushMessage(sequence, 0, null));
    }

    /** For tests: a notification from the push server, handed on as the SDK hands it on. */
    public static void notificationArrived(Context context, NotificationMessage message) {
        report(context, message);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void report(Context context, Serializable message) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE)
                .addCategory(context.getPackageName())
                .setPackage(context.getPackageName());
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(new Intent(intent)
                    .setClassName(context.getPackageName(), receiver.activityInfo.name)
                    .putExtra(EXTRA_MESSAGE, message));
        }
    }
}
