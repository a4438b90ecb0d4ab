/*
 * Shows a popup at 72% of screen width that asks the user to enable notifications. The turn-on
 * button dismisses it and opens the system notification settings for this app, and the skip button
 * only dismisses it. Construction dims the hosting activity to alpha 0.4 and the dismiss listener
 * restores 1, so the context must be an Activity.
 */
package com.prinero.lotto_module.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.prinero.commonlib.util.DensityUtil
import com.prinero.lotto_module.R

class NotificationCheckDialog(mContext: Context) : PopupWindow(mContext) {

    var mContext: Context =
        mContext

    init {
        contentView = View.inflate(mContext, R.layout.lt_dialog_check_notification, null) //加载布局
        // On a 1080 px wide screen this gives 777 px, since toInt truncates 777.6.
        width = (DensityUtil.getScreenWidth(mContext) * 0.72f).toInt()
        contentView.findViewById<TextView>(R.id.tv_turnon_notification)
            .setOnClickListener {
                dismiss()
                turnOnNotyfication()
            }
        contentView.findViewById<TextView>(R.id.tv_skip)
            .setOnClickListener {
                dismiss()
            }
        // 监听popwindow消失，改变背景的透明度
        onDismissListener = PopupWindow.OnDismissListener { // 其中一种防闪来处理方式，弹出popwindow增加透明度属性
            bgAlpha(this.mContext, 1f)
        }
        // 设置弹出窗体的背景
        val dw = BitmapDrawable()
        setBackgroundDrawable(dw)
        isOutsideTouchable = true
        // Dimming happens at construction, not at show time, and only the dismiss listener undoes
        // it.
        bgAlpha(mContext, 0.4f)
    }

    private fun bgAlpha(context: Context?, alpha: Float) {
        val window = (context as Activity).window
        val layoutParams = window.attributes
        layoutParams.alpha = alpha
        window.attributes = layoutParams
    }


    fun turnOnNotyfication() {
        val intent = Intent()
        // API 26 and up pass the package through the app-package extra, API 21 to 25 use the
        // app_package and app_uid extras, and older versions fall back to the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //8.0及以上
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            // 这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            intent.putExtra("android.provider.extra.APP_PACKAGE", mContext.packageName)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
            intent.putExtra("app_package", mContext.packageName)
            intent.putExtra("app_uid", mContext.applicationInfo.uid)
        } else {
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.data = Uri.fromParts("package", mContext.packageName, null)
        }
        // NEW_TASK lets startActivity work even when it is called with a non-Activity context.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mContext.startActivity(intent)
    }


}
