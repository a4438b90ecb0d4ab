/*
 * Generic RecyclerView adapter base: subclasses give one layout id and bind each position, while
 * the base inflates rows into BaseViewHolder and owns the backing list. Each mutator changes that
 * list first, then sends the matching notification.
 */
package com.prinero.lotto_module.ui.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseRvAdapter<T>(protected var mContext: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    protected var mDataList: MutableList<T> = ArrayList<T>()
    private val mInflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    abstract fun getLayoutId(): Int
    abstract fun onBindItemHolder(holder: BaseViewHolder?, position: Int)

    /**
     * Returns the same list object, not a copy, so it shows later changes.
     */
    val dataList: List<T>
        get() = mDataList
    

    
    /**
     * Every row uses one layout whatever the viewType; false leaves attaching to the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view: View = mInflater.inflate(getLayoutId(), parent, false)
        return BaseViewHolder(view)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        onBindItemHolder(holder, position)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    fun setDataList(list: Collection<T>) {
        mDataList.clear()
        mDataList.addAll(list)
        notifyDataSetChanged()
    }

    fun addAll(list: Collection<T>) {
        val size: Int = mDataList.size
        // An empty collection makes addAll return false, so nothing is notified; e.g. 3 items plus
        // 2 notifies start 3, count 2.
        if (mDataList.addAll(list)) {
            notifyItemRangeInserted(size, list.size)
        }
    }

    fun remove(position: Int) {
        mDataList.removeAt(position)
        notifyItemRemoved(position)
        // Rebinds the rows after the removed one; e.g. removing position 1 of 5 leaves 4 and
        // refreshes positions 1 to 3. Skipped when the last row was removed.
        if (position != dataList.size) {
            notifyItemRangeChanged(position, mDataList.size - position)
        }
    }

    fun clear() {
        mDataList.clear()
        notifyDataSetChanged()
    }
}
