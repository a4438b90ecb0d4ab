/*
 * Shows a popup at 72% of the screen width that asks the user to turn on notifications.
 * Constructing the popup immediately dims the host Activity window to alpha 0.4, even before it is
 * shown. The dismiss listener restores alpha 1. The turn-on button dismisses the popup and then
 * opens the system notification settings for this package, and the intent form depends on the SDK
 * level.
 */
package com.prinero.single_coach_module.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.prinero.commonlib.util.DensityUtil
import com.prinero.single_coach_module.R

class NotificationCheckDialog(mContext: Context) : PopupWindow(mContext) {
    var mContext: Context

    init {
        this.mContext = mContext
        var view = View.inflate(mContext, R.layout.dialog_check_notification, null)
        contentView = view
        // For example, a 1080px-wide screen gives 777px, because the fraction of 777.6 is
        // truncated.
        val width = (DensityUtil.getScreenWidth(mContext) * 0.72f).toInt()
        setWidth(width)
        view.findViewById<TextView>(R.id.tv_turnon_notification).setOnClickListener {
            dismiss()
            turnOnNotyfication()
        }
        view.findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            dismiss()
        }
        setOnDismissListener {
            bgAlpha(this.mContext, 1f)
        }
        // A non-null background is what lets outside touches dismiss a PopupWindow on older
        // platform versions.
        setBackgroundDrawable(BitmapDrawable())
        isOutsideTouchable = true
        // The dimming happens here, in the constructor, so a popup that is built but never shown
        // leaves the Activity dimmed until dismiss runs.
        bgAlpha(mContext, 0.4f)
    }

    /**
     * The context must be an Activity; any other Context makes the cast throw ClassCastException.
     */
    private fun bgAlpha(context: Context?, alpha: Float) {
        val window = (context as Activity).window
        val layoutParams = window.attributes
        layoutParams.alpha = alpha
        context.window.attributes = layoutParams
    }

    fun turnOnNotyfication() {
        var intent = Intent()
        // Android 8.0 and above take the package through the platform extra key; 5.0–7.1 use the
        // app_package and app_uid extras; older versions fall back to the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android 8.0及以上
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS";
            intent.putExtra("android.provider.extra.APP_PACKAGE", mContext.packageName);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Android 5.0 - Android 7.1
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS";
            intent.putExtra("app_package", mContext.packageName);
            intent.putExtra("app_uid", mContext.applicationInfo.uid);
        } else {
            //Android 5.0 以下
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS";
            intent.data = Uri.fromParts("package", mContext.packageName, null);
        }
        // NEW_TASK allows startActivity from a Context that is not an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mContext.startActivity(intent)
    }
}
