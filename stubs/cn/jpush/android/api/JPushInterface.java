package cn.jpush.android.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import cn.jpush.android.service.JPushMessageReceiver;

/**
 * Stand-in for JPush's JPushInterface (JPush SDK, not served by any registry). Nothing goes to a
 * push server: the alias is kept in this app's preferences, and each alias operation reports its
 * result as a {@link JPushMessage} to every JPushMessageReceiver the app's manifest declares.
 */
public class JPushInterface {

    /** Action and extra of a result broadcast. */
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

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void report(Context context, JPushMessage message) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_RECEIVERS);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        if (info.receivers == null) {
            return;
        }
        for (ActivityInfo receiver : info.receivers) {
            if (isMessageReceiver(receiver.name)) {
                Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
                intent.setComponent(new ComponentName(context.getPackageName(), receiver.name));
                intent.putExtra(EXTRA_MESSAGE, message);
                context.sendBroadcast(intent);
            }
        }
    }

    private static boolean isMessageReceiver(String className) {
        try {
            return JPushMessageReceiver.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
