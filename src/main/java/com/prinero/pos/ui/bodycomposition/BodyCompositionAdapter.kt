/*
 * RecyclerView adapter that shows a list of PosTestBean rows, each with a title and either its
 * extra value or an add control. setData swaps in the list and refreshes every row.
 * onCreateViewHolder saves the parent context, which bind then uses to load the value font. A tap
 * on a row's rel_add area passes that row's bean to the listener given to the constructor.
 */
package com.prinero.pos.ui.bodycomposition

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prinero.pos.R
import com.prinero.pos.bean.PosTestBean

class BodyCompositionAdapter(var listener: OnAddDataClickListener) :RecyclerView.Adapter<BodyCompositionAdapter.ViewHolder>() {

    /**
     * Set in onCreateViewHolder and read in bind. A holder is always created before it is bound,
     * so the value is there by then.
     */
    var mContext: Context? = null
    var dataList = mutableListOf<PosTestBean>()

    /**
     * 填充数据
     */
    fun setData(list: MutableList<PosTestBean>) {
        // The caller's list object is kept as is, not copied, so later changes made through that
        // reference also reach the adapter.
        dataList = list
        this.notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BodyCompositionAdapter.ViewHolder {
        mContext = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_bodycomposition,null,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: BodyCompositionAdapter.ViewHolder, position: Int) {
        val item = dataList[position]
        holder.bind(item)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_title:TextView = itemView.findViewById(R.id.tv_title)
        var tv_value:TextView = itemView.findViewById(R.id.tv_value)
        var lin_add:LinearLayout = itemView.findViewById(R.id.lin_add)
        var rel_add:RelativeLayout = itemView.findViewById(R.id.rel_add)
        fun bind(bean: PosTestBean) {
            // A new Typeface is built from the asset file every time a row is bound.
            val type = Typeface.createFromAsset(mContext?.assets, "fonts/DINCond-Black.otf")
            tv_value.setTypeface(type)
            tv_title.text = bean.title

            // The two views switch on the same test. A null or empty extra hides tv_value and
            // shows lin_add. A value such as "72.5" does the reverse.
            tv_value.visibility = if(bean.optionModelValueExtra.isNullOrEmpty()) View.GONE else View.VISIBLE
            lin_add.visibility = if(bean.optionModelValueExtra.isNullOrEmpty())View.VISIBLE else View.GONE
            tv_value.text = bean.optionModelValueExtra

            // The listener is attached whatever the row's state. A rebind replaces it, so it
            // always passes the bean bound last.
            rel_add.setOnClickListener {
                listener.callBack(bean)
            }

        }

    }

    interface OnAddDataClickListener{
        /**
         * recyclerView条目添加了数据
         */
        fun callBack(bean: PosTestBean)
    }

}
