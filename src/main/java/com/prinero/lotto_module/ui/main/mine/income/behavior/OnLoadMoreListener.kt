package com.prinero.lotto_module.ui.main.mine.income.behavior

/**
 * Called once the footer has been pulled up fully and released.
 */
interface OnLoadMoreListener {
    fun onLoadMore()
}
