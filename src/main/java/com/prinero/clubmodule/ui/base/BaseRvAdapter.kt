/*
 * Base RecyclerView adapter that keeps its items in an internal mutable list and inflates one
 * subclass-chosen layout for every row. Binding is handed to onBindItemHolder, and each mutator
 * changes the list first, then sends the matching change notification.
 */
package com.prinero.clubmodule.ui.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRvAdapter<T>(mContext: Context)  : RecyclerView.Adapter<BaseViewHolder>() {
    protected var mContext: Context = mContext
    private val mInflater: LayoutInflater = mContext
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    protected var mDataList: MutableList<T> = mutableListOf();

    val dataList: List<T>
        get() = mDataList

    /**
     * Used for every view type, since onCreateViewHolder ignores viewType.
     */
    abstract val layoutId: Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = mInflater.inflate(layoutId, parent, false)
        return BaseViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        onBindItemHolder(holder, position)
    }

    abstract fun onBindItemHolder(holder: BaseViewHolder, position: Int)

    override fun getItemCount(): Int {
        return mDataList.size
    }
    fun setDataList(list: Collection<T>) {
        mDataList.clear()
        mDataList.addAll(list)
        notifyDataSetChanged()
    }
    fun addAll(list: Collection<T>) {
        // The old size is the index where the new items start, e.g. 3 existing plus 2 added
        // notifies positions 3 and 4.
        val lastIndex = mDataList.size
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size)
        }
    }

    fun remove(position: Int) {//删除数据
        mDataList.removeAt(position)
        notifyItemRemoved(position)
        if (position != dataList.size) { // 如果移除的是最后一个，忽略
            // Rebinds the rows that shifted up so their positions match again, e.g. removing index
            // 1 of 5 leaves 4 items and refreshes positions 1 to 3.
            notifyItemRangeChanged(position, mDataList.size - position)
        }
    }

    fun clear() {
        mDataList.clear()
        notifyDataSetChanged()
    }
}
