/*
 * Feeds a RecyclerView of mixed rows for choosing a city. A list element that is a CitySelectBean
 * becomes a single city row, and any other element is bound as a list of hot city names shown as
 * tags. getItemViewType picks the kind from the element's type, and onCreateViewHolder inflates
 * the matching holder. Both holders report the tapped city name through the same CallBackListener,
 * and refreshData swaps the whole list and redraws every row.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.widget.TagGroup
import com.prinero.commonlib.widget.TagView
import com.prinero.single_coach_module.R

/**
 *@describe 城市选择adapter
 */
class CitySelectAdapter(data: ArrayList<Any>, callback: CallBackListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type for non-CitySelectBean elements. onCreateViewHolder inflates the tag layout for
     * this type and for any type other than TYPE_ITEM_ALLCITY.
     */
    var TYPE_ITEM_HOTCITY = 1
    var TYPE_ITEM_ALLCITY = 0
    var dataList: ArrayList<Any>? = data
    var listener: CallBackListener? = callback
    /**
     * Set from the parent each time a holder is created.
     */
    var mContext: Context? = null

    fun refreshData(list: ArrayList<Any>) {
        this.dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        //根据不同的type类型返回不同的viewholder
        if (viewType == TYPE_ITEM_ALLCITY) {
            val view: View =
                LayoutInflater.from(parent.context).inflate(R.layout.single_item_cityselect, parent, false)
            return ContentViewHolder(view)
        }

        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.single_item_hotcityselect, parent, false)
        return HeaderViewHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a list holding [list of hot names, bean A, bean B] gives types 1, 0, 0.
        return if (!dataList.isNullOrEmpty()) {
            if (dataList!![position] is CitySelectBean) {
                TYPE_ITEM_ALLCITY
            } else {
                TYPE_ITEM_HOTCITY
            }
        } else super.getItemViewType(position)
    }

    /**
     * A null or empty list gives zero rows.
     */
    override fun getItemCount(): Int = if (dataList != null && dataList!!.size > 0) dataList!!.size else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (!dataList.isNullOrEmpty()) {
            if (holder.itemViewType == TYPE_ITEM_ALLCITY) {
                holder as ContentViewHolder
                holder.bind(dataList!![position] as CitySelectBean)
            } else {
                holder as HeaderViewHolder
                // Any non-bean element is cast to ArrayList<String>, so the data list is expected
                // to hold only CitySelectBean objects and string lists.
                holder.bind(dataList!![position] as ArrayList<String>)
            }
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tag_group_hotcity = itemView.findViewById<View>(R.id.tag_group_hotcity) as TagGroup

        fun bind(hotCityList: ArrayList<String>) {
            // Holders are reused, so old tags are removed before this list is added, and the tag
            // listener is set again on each bind.
            tag_group_hotcity.cleanTags()
            tag_group_hotcity.setFlagClick(true)
            tag_group_hotcity.setmTagClickListener(object : TagView.OnTagClickListener {
                override fun onTagClick(text: String) {
                    // Tag taps go to the same callback as plain city rows, with the tag text as
                    // the city name.
                    listener?.clickItem(text)
                }

                override fun onTagLongClick(text: String) {

                }
            })
            tag_group_hotcity.addTags(hotCityList)
        }
    }

    inner class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_cityname = itemView.findViewById<View>(R.id.tv_cityname) as TextView
        var lin_item = itemView.findViewById<View>(R.id.lin_item) as LinearLayout

        fun bind(bean: CitySelectBean) {
            tv_cityname.text = bean.cityName
            // A new listener on each bind captures this row's bean, so a reused holder reports its
            // current city.
            lin_item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    //通知点击事件
                    listener?.clickItem(bean.cityName)
                }
            })
        }
    }

    /**
     * Receives the chosen city name from either kind of row.
     */
    interface CallBackListener {
        fun clickItem(cityName: String)
    }
}
