/*
 * Supplies the default load-more footer for every SmartRefreshLayout, building a new
 * MyLoadingMoreFooter on each call.
 */
package com.prinero.commonlib.application

import android.content.Context

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.prinero.commonlib.widget.MyLoadingMoreFooter

internal object BaseRefreshFooterCreator : DefaultRefreshFooterCreator {
    override fun createRefreshFooter(context: Context, layout: RefreshLayout): MyLoadingMoreFooter {
        return MyLoadingMoreFooter(context)
    }
}
