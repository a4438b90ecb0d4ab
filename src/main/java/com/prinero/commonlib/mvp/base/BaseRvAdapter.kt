/*
 * Base RecyclerView adapter that keeps items in a mutable list, inflates every row from the
 * subclass's single layout into a BaseViewHolder, and leaves binding to the subclass. Each list
 * change is followed by the matching notify call so the view stays in step.
 */
package com.prinero.commonlib.mvp.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRvAdapter<T>(mContext: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    protected var mDataList: MutableList<T> = ArrayList()
    protected var mContext: Context = mContext
    private val mInflater: LayoutInflater =
        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Returns the adapter's own list, not a copy.
     */
    fun getDataList(): List<T> = mDataList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = mInflater.inflate(getLayoutId(), parent, false)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        onBindItemHolder(holder, position)
    }

    abstract fun onBindItemHolder(holder: BaseViewHolder, position: Int)

    override fun getItemCount(): Int = mDataList.size


    fun setDataList(list: Collection<T>) {
        mDataList.clear()
        mDataList.addAll(list)
        this.notifyDataSetChanged()
    }

    fun addAll(list: Collection<T>) {
        // The old size is where new rows start: 5 items plus 3 gives an insert at position 5 of 3
        // rows; an empty collection notifies nothing.
        val lastIndex = this.mDataList.size
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size)
        }
    }


    fun remove(position: Int) {
        mDataList.removeAt(position)
        notifyItemRemoved(position)
        // Later rows shift up, so they are rebound: removing position 2 from 5 items leaves 4 and
        // refreshes positions 2 and 3.
        if (position != getDataList().size) { // 如果移除的是最后一个，忽略
            notifyItemRangeChanged(position, mDataList.size - position)
        }
    }

    fun clear() {
        mDataList.clear()
        notifyDataSetChanged()
    }
}
