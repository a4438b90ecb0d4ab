package com.prinero.commonlib.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.prinero.commonlib.R
import com.prinero.commonlib.util.DensityUtil
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * Pull-down header of every SmartRefreshLayout: a status line, with a spinner while refreshing.
 */
class MyRefreshHeader(context: Context) : LinearLayout(context), RefreshHeader {

    private val progress: ProgressBar
    private val status: TextView

    init {
        gravity = Gravity.CENTER
        minimumHeight = DensityUtil.dip2px(context, 60f)
        LayoutInflater.from(context).inflate(R.layout.view_refresh_status, this, true)
        progress = findViewById(R.id.refresh_progress)
        status = findViewById(R.id.refresh_text)
        status.text = "下拉刷新"
    }

    override fun getView(): View = this

    /**
     * colors[0] is the background, colors[1] the text colour.
     */
    override fun setPrimaryColors(vararg colors: Int) {
        if (colors.isNotEmpty()) setBackgroundColor(colors[0])
        if (colors.size > 1) status.setTextColor(colors[1])
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
        // Only a drag changes the hint; the layout settling back leaves it as it is.
        if (isDragging) {
            progress.visibility = GONE
            status.text = if (percent >= 1f) "释放立即刷新" else "下拉刷新"
        }
    }

    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {
        progress.visibility = VISIBLE
        status.text = "正在刷新..."
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        progress.visibility = GONE
        status.text = if (success) "刷新完成" else "刷新失败"
        // The result stays readable this long before the header is hidden.
        return 500
    }
}
