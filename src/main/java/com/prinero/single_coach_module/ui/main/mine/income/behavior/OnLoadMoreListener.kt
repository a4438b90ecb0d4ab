package com.prinero.single_coach_module.ui.main.mine.income.behavior

/**
 * Called once the footer has been pulled up fully and released.
 */
interface OnLoadMoreListener {
    fun onLoadMore()
}
