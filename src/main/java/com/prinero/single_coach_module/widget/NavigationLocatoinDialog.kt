/*
 * Builds a bottom-anchored dialog with one tappable row for each entry that
 * MapUtils.checkInstallNavigation returns, and a tap hands the stored coordinates to the matching
 * MapUtils launcher. The init block builds all rows before the dialog is shown. onCreate then
 * stretches the window to the full screen width and pins it to the bottom. Callers should use
 * showDialog, which shows a toast instead of the dialog when the list is empty.
 */
package com.prinero.single_coach_module.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.util.MapUtils

/**
 * A null type becomes 0, so the flag passed to the launchers is false.
 */
class NavigationLocatoinDialog(context: Activity?, theme: Int, lat: String?, lng: String?, type: Int?) : Dialog(context, theme){
    var mContext: Activity? = context
    var latitude: String? = ""
    var longitude: String? = ""
    var mapList: MutableList<String> = mutableListOf<String>()
    var mapType : Int = 0

    init {
        latitude = lat
        longitude = lng
        mapType = type ?: 0
        // requestFeature must come before setContentView; Android rejects window features
        // requested after content is set.
        window.requestFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.single_dialog_navigationbottom)
        // Rows appear in the order of this list, so each label shown is exactly a string this call
        // returned.
        mapList = MapUtils.checkInstallNavigation(mContext)
        mapList.forEach {
            val tv = TextView(mContext)
            tv.text = it
            // Each row spans the full width and is 45dp high.
            tv.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
                    mContext, 45f
            )
            )
            tv.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.white))
            tv.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_main))
            tv.textSize = 18f
            tv.gravity = Gravity.CENTER
            // Rows and dividers are appended alternately, so every row, including the last, is
            // followed by a 1dp divider.
            findViewById<LinearLayout>(R.id.lin_navitem).addView(tv)

            //添加分隔线
            val v = View(mContext)
            v.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
                    mContext, 1f
            )
            )
            v.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.color_bg_main3))
            findViewById<LinearLayout>(R.id.lin_navitem).addView(v)
            // The lambda's v shadows the divider above; it is the clicked row, which is why the
            // cast to TextView holds.
            tv.setOnClickListener { v ->
                dismiss()
                // Only mapType 2 gives true; for example, a null or 0 type passes false.
                val tt = if (mapType == 2) {
                    true
                } else {
                    false
                }
                // The action is chosen by the row's label text; a label matching none of the four
                // cases only dismisses the dialog.
                when ((v as TextView).text.toString()) {
                    "高德地图" -> {
                        MapUtils.startNaviGao(mContext, latitude, longitude,tt)
                    }
                    "百度地图" -> {
                        MapUtils.startNaviBaidu(mContext, latitude, longitude,tt)
                    }
                    "腾讯地图" -> {
                        MapUtils.startNaviTencent(mContext, latitude, longitude,tt)
                    }
                    "谷歌地图" -> {
                        MapUtils.startNaviGoogle(mContext, latitude, longitude,tt)
                    }
                }
            }
        }

        findViewById<TextView>(R.id.item_popupwindows_cancel).setOnClickListener {
            dismiss()
        }
        // Outside touches are ignored, so the cancel view is the visible way to close it.
        setCanceledOnTouchOutside(false)
    }



    /**
     * Runs on the first show, after init has already set the content and built the rows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setWindowAnimations(R.style.BottomDialog)
        window.setGravity(Gravity.BOTTOM)
        // Zeroing the decor padding removes any inset, so the content really fills the screen
        // width set below.
        window.decorView.setPadding(0, 0, 0, 0)
        val attributes = window.attributes
        attributes.width = DensityUtil.getScreenWidth(mContext)
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
    }

    /**
     * mapList is only filled in init, so this check reflects the apps found when the dialog was
     * constructed.
     */
    fun showDialog() {
        if (mapList.isEmpty()) {
            ToastUtil.showText(mContext, "请安装地图")
        } else {
            show()
        }

    }
}
