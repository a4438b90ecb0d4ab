package com.prinero.commonlib.umeng

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder that binds one item of type T; BaseRvAdapter calls bindData for each position.
 */
abstract class BaseRvViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bindData(t: T, position: Int)

    fun <V : View> findView(id: Int): V = itemView.findViewById(id)
}
