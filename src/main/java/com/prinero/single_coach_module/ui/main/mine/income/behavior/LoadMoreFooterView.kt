package com.prinero.single_coach_module.ui.main.mine.income.behavior

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Pull-up footer for a CoordinatorLayout; it brings its own LoadMoreBehavior. The host calls
 * stopLoadMore when the load has finished.
 */
class LoadMoreFooterView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), CoordinatorLayout.AttachedBehavior {

    private var listener: OnLoadMoreListener? = null
    private var loading = false

    init {
        gravity = Gravity.CENTER
        text = TEXT_PULL
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        this.listener = listener
    }

    fun isLoading(): Boolean = loading

    /**
     * Called by the behavior when the footer is released fully shown.
     */
    fun startLoadMore() {
        loading = true
        text = TEXT_LOADING
        listener?.onLoadMore()
    }

    fun stopLoadMore() {
        loading = false
        text = TEXT_PULL
        animate().translationY(0f).start()
    }

    override fun getBehavior(): CoordinatorLayout.Behavior<*> {
        return LoadMoreBehavior(context, null)
    }

    companion object {
        private const val TEXT_PULL = "上拉加载更多"
        private const val TEXT_LOADING = "正在加载…"
    }
}
