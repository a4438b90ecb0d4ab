package com.prinero.commonlib.umeng

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Subclasses create the holders; holders that are BaseRvViewHolder get their item bound, and a
 * tap on any item goes to the OnItemClickListener.
 */
abstract class BaseRvAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val mDataList: MutableList<T> = ArrayList()
    private var onItemClickListener: OnItemClickListener<T>? = null

    fun addDataList(list: Collection<T>) {
        val start = mDataList.size
        mDataList.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        onItemClickListener = listener
    }

    /**
     * Inflates layoutId for a holder, attached to parent's layout params but not added to it.
     */
    fun getRootView(parent: ViewGroup, @LayoutRes layoutId: Int): View =
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mDataList[position]
        (holder as? BaseRvViewHolder<T>)?.bindData(item, position)
        holder.itemView.setOnClickListener {
            onItemClickListener?.onClick(it, item, holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int = mDataList.size

    interface OnItemClickListener<T> {
        fun onClick(view: View?, t: T?, position: Int)
    }
}
