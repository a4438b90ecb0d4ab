/*
 * Supplies the default pull-to-refresh header, applying the shared colours to each layout before
 * returning a new MyRefreshHeader.
 */
package com.prinero.commonlib.application

import android.content.Context

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.prinero.commonlib.R
import com.prinero.commonlib.widget.MyRefreshHeader

internal object BaseRefreshHeaderCreator : DefaultRefreshHeaderCreator {
    override fun createRefreshHeader(context: Context, layout: RefreshLayout): MyRefreshHeader {
        // Called once for each layout, so every refresh layout gets these primary colours.
        layout.setPrimaryColorsId(R.color.colorLoading, R.color.loading) //全局设置主题颜色
        return MyRefreshHeader(context)
    }
}
