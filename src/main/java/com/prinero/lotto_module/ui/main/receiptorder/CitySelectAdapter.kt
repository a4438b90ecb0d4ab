/*
 * A RecyclerView adapter that shows two kinds of row from one list of Any. CitySelectBean elements
 * become single-city rows, and ArrayList<String> elements become a tag group of hot cities.
 * getItemViewType picks the kind from each element's runtime class, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder casts on that same type. Both kinds of row report the
 * chosen city name through CallBackListener.clickItem, and refreshData swaps the whole list and
 * rebinds everything.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.widget.TagGroup
import com.prinero.commonlib.widget.TagView
import com.prinero.lotto_module.R

/**
 * The constructor arguments are copied into the nullable fields in init.
 */
class CitySelectAdapter(data: ArrayList<Any>, callback: CallBackListener) :RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mContext: Context? = null
    var dataList:ArrayList<Any>? = null
    var listener: CallBackListener? = null
    /**
     * View-type codes used by onCreateViewHolder, getItemViewType and onBindViewHolder.
     */
    var TYPE_ITEM_ALLCITY = 0//全部城市
    var TYPE_ITEM_HOTCITY = 1//热门城市

    init {
        this.dataList = data
        this.listener = callback
    }

    /**
     * Stores the given list reference and redraws every row.
     */
    fun refreshData(list: ArrayList<Any>){
        dataList = list
        notifyDataSetChanged()
    }

    /**
     * Any viewType other than TYPE_ITEM_ALLCITY inflates the hot-city layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        return if (viewType == TYPE_ITEM_ALLCITY){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_single_item_cityselect, parent, false)
            return ContentViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_single_item_hotcityselect, parent, false)
            return HeaderViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (dataList != null && !dataList!!.isEmpty()){
            // Every element that is not a CitySelectBean counts as a hot-city row, so it must be
            // an ArrayList<String> for the cast in onBindViewHolder to work.
            return if (dataList!![position] is CitySelectBean) TYPE_ITEM_ALLCITY else TYPE_ITEM_HOTCITY
        }
        // Only reached for a null or empty list, where getItemCount is 0.
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return if (dataList != null && dataList!!.size > 0) dataList!!.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (dataList != null && !dataList!!.isEmpty()){
            if (holder.itemViewType == TYPE_ITEM_ALLCITY){
                val realHolder = holder as ContentViewHolder
                val bean = dataList!![position] as CitySelectBean
                realHolder.bind(bean)
            } else {
                val realHolder = holder as HeaderViewHolder
                // Unchecked cast that relies on the type rule in getItemViewType.
                val list = dataList!![position] as ArrayList<String>
                realHolder.bind(list)
            }
        }
    }

    /**
     * 城市列表<br></br>
     */
    inner class ContentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var tv_cityname: TextView
        var lin_item: LinearLayout

        init {
            tv_cityname = itemView.findViewById(R.id.tv_cityname)
            lin_item = itemView.findViewById(R.id.lin_item)
        }

        /**
         * The click listener is set again on each bind and captures the current bean, so a
         * recycled row reports the city it now shows.
         */
        fun bind(bean: CitySelectBean){
            tv_cityname.text = bean.getCityName()
            lin_item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (listener != null){
                        listener!!.clickItem(bean.getCityName())
                    }
                }

            })
        }

    }

    /**
     * 选择城市的数据回掉<br></br>
     */
    interface CallBackListener {
        /**
         * Gets the city name from a single-city row or a hot-city tag alike.
         */
        fun clickItem(cityName: String)
    }

    inner class HeaderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        var tag_group_hotcity: TagGroup

        init {
            tag_group_hotcity = itemView.findViewById(R.id.tag_group_hotcity)
        }

        fun bind(hotCityList: ArrayList<String>){
            // Old tags are cleared before new ones are added, so rebinding a recycled row does not
            // repeat tags.
            tag_group_hotcity.cleanTags()
            tag_group_hotcity.setFlagClick(true)
            tag_group_hotcity.setmTagClickListener(object : TagView.OnTagClickListener {
                override fun onTagClick(tag: String) {
                    if (listener != null){
                        listener!!.clickItem(tag)
                    }
                }

                // Long presses on tags are ignored.
                override fun onTagLongClick(tag: String?) {
                }
            })
            tag_group_hotcity.addTags(hotCityList)
        }
    }
}
