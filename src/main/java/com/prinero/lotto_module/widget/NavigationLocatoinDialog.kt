/*
 * Builds a bottom-sheet dialog that lists the navigation apps reported by
 * MapUtils.checkInstallNavigation, with one 45dp text row and a 1dp divider per entry. Tapping a
 * row dismisses the dialog and calls the matching MapUtils.startNavi method with the stored
 * latitude, longitude and a flag that is true when the type is 2. All views are built in init, so
 * mapList is filled before showDialog checks it. onCreate then stretches the window to screen
 * width at the bottom.
 */
package com.prinero.lotto_module.widget

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.util.MapUtils
import java.util.ArrayList

/**
 *地图弹框
 */
class NavigationLocatoinDialog(
    context: Activity,
    theme: Int,
    lat: String?,
    lng: String?,
    type: Int?
) : Dialog(
    context, theme
) {

    var latitude: String? = ""
    var longitude: String? = ""
    var mapList: List<String> = ArrayList()
    var mContext: Activity? = context
    /**
     * Coordinate type from the caller. A null type becomes 0, and only the value 2 changes
     * behaviour, by turning on the gcjmap flag passed to every navigation call.
     */
    var mapType: Int = 0


    init {
        latitude = lat
        longitude = lng
        mapType = if (type != null) {
            type
        } else {
            0
        }

        // requestFeature must run before any content is added to the window, otherwise the
        // platform throws, which is why this comes ahead of setContentView.
        window!!.requestFeature(Window.FEATURE_NO_TITLE) //必须放在setContentView之上
        setContentView(R.layout.lt_single_dialog_navigationbottom) //布局
        // Only apps reported as installed get a row. If this list is empty, no rows are added and
        // showDialog shows a toast instead of the dialog.
        mapList = MapUtils.checkInstallNavigation(mContext)
        for (name in mapList) {
            val view = TextView(mContext)
            view.text = name
            val param = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(mContext, 45f)
            )
            view.layoutParams = param
            view.setBackgroundColor(ContextCompat.getColor(mContext!!, R.color.white))
            view.setTextColor(ContextCompat.getColor(mContext!!, R.color.color_main))
            view.textSize = 18f
            view.gravity = Gravity.CENTER

            // Rows and dividers alternate in lin_navitem in list order, so two apps give row,
            // divider, row, divider, with a divider after the last row too.
            findViewById<LinearLayout>(R.id.lin_navitem).addView(view)
            val divider = View(mContext)
            divider.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(mContext, 1f)
            )
            divider.setBackgroundColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.color_bg_main3
                )
            )
            findViewById<LinearLayout>(R.id.lin_navitem).addView(divider)
            // The dialog is dismissed before navigation starts, and the target is chosen by the
            // row's label text, so a label outside the four handled strings only closes the
            // dialog.
            view.setOnClickListener {
                this@NavigationLocatoinDialog.dismiss()
                val gcjmap = mapType == 2

                when ((it as TextView).text.toString()) {
                    "百度地图" -> {
                        MapUtils.startNaviBaidu(
                            mContext,
                            latitude,
                            longitude, gcjmap
                        )
                    }
                    "腾讯地图" -> {
                        MapUtils.startNaviTencent(
                            mContext,
                            latitude,
                            longitude, gcjmap
                        )
                    }
                    "谷歌地图" -> {
                        MapUtils.startNaviGoogle(
                            mContext,
                            latitude,
                            longitude, gcjmap
                        )
                    }
                    "高德地图" -> {
                        MapUtils.startNaviGao(
                            mContext,
                            latitude,
                            longitude, gcjmap
                        )
                    }
                }
            }
        }


        findViewById<TextView>(R.id.item_popupwindows_cancel).setOnClickListener {
            this@NavigationLocatoinDialog.dismiss()
        }

        setCanceledOnTouchOutside(false) //外部点击取消

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置宽度为屏宽, 靠近屏幕底部。
        val window = window
        window!!.setWindowAnimations(R.style.BottomDialog)
        window.setGravity(Gravity.BOTTOM)
        val decorView = window.decorView
        // Zero decor padding together with a width equal to the screen width lets the sheet reach
        // both screen edges, while the height wraps the rows.
        decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        lp.width = DensityUtil.getScreenWidth(mContext)
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
    }

    fun showDialog() {
        if (mapList.isEmpty()) {
            ToastUtil.showText(
                mContext,
                "请安装地图"
            )
        } else {
            show()
        }
    }

}
