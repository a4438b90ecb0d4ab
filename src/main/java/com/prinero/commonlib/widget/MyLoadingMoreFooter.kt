/*
 * Load-more footer for SmartRefreshLayout whose text follows the loading steps. onMoving updates
 * the pull hint, onStartAnimator shows the spinner and a loading line, and onFinish hides the
 * spinner and reports the result. setNoMoreData sets noMoreData, which holds the text on the
 * no-more-data line. Each callback checks noMoreData before changing the text, so none overwrites
 * that line.
 */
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
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * Pull-up footer of every SmartRefreshLayout: a status line, with a spinner while loading, and a
 * fixed "no more data" line once everything is loaded.
 */
class MyLoadingMoreFooter(context: Context) : LinearLayout(context), RefreshFooter {

    private val progress: ProgressBar
    private val status: TextView
    private var noMoreData = false

    init {
        gravity = Gravity.CENTER
        minimumHeight = DensityUtil.dip2px(context, 50f)
        LayoutInflater.from(context).inflate(R.layout.view_refresh_status, this, true)
        progress = findViewById(R.id.refresh_progress)
        status = findViewById(R.id.refresh_text)
        status.text = "上拉加载更多"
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
        // Updates only while the finger drags: a percent of 0.6 shows the pull hint, and 1.2, or
        // anything from 1f up, shows the release hint.
        if (isDragging && !noMoreData) {
            progress.visibility = GONE
            status.text = if (percent >= 1f) "释放立即加载" else "上拉加载更多"
        }
    }

    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {
        if (noMoreData) return
        progress.visibility = VISIBLE
        status.text = "正在加载..."
    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        progress.visibility = GONE
        if (!noMoreData) {
            status.text = if (success) "加载完成" else "加载失败"
        }
        // SmartRefreshLayout waits this many milliseconds, showing the result text, before closing
        // the footer.
        return 300
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        this.noMoreData = noMoreData
        progress.visibility = GONE
        status.text = if (noMoreData) "没有更多数据了" else "上拉加载更多"
        // Returning true tells SmartRefreshLayout this footer handles the no-more-data state
        // itself.
        return true
    }
}
