/*
 * Shows a list of CitySelectBean city names, one row per item. It passes taps on a name to the
 * ItemClickListener given to the constructor. updateData swaps in a whole new list and redraws
 * every row, so rows stay in the order of the list passed in.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.single_coach_module.R

class LocationCitySearchAdapter(callBack: ItemClickListener) :
    RecyclerView.Adapter<LocationCitySearchAdapter.ViewHolder>() {
    var listener: ItemClickListener? = callBack
    var dataList: List<CitySelectBean> = ArrayList<CitySelectBean>()
    fun updateData(data: List<CitySelectBean>) {
        // Keeps a reference to the caller's list instead of a copy. notifyDataSetChanged rebinds
        // all rows without comparing items.
        dataList = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.single_item_cityselect, parent, false
        )
        return ViewHolder(view);
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(dataList.get(position))
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_cityname: TextView = itemView.findViewById(R.id.tv_cityname)
        var lin_item: LinearLayout = itemView.findViewById(R.id.lin_item)
        fun bind(bean: CitySelectBean) {
            tv_cityname.text = bean.cityName
            // The listener is on the name text, not on lin_item, so taps elsewhere in the row do
            // nothing. It is set again on each bind, so a recycled holder reports its current
            // bean.
            tv_cityname.setOnClickListener {
                listener?.clickCallBack(bean)
            }
        }
    }


    interface ItemClickListener {
        fun clickCallBack(bean: CitySelectBean)
    }
}
