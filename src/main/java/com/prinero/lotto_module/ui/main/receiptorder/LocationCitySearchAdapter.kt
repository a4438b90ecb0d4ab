/*
 * Shows a list of city beans, one row per bean, with the city name as the row text. updateData
 * swaps in a whole new list and redraws every row. A tap on a row's name is passed to the listener
 * with that row's bean.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.lotto_module.R

class LocationCitySearchAdapter(callBack: ItemClickListener): RecyclerView.Adapter<LocationCitySearchAdapter.ViewHolder>() {

    var dataList: List<CitySelectBean> = ArrayList()
    /**
     * Nullable even though the constructor requires a listener. bind checks it before calling.
     */
    var listener:ItemClickListener? = callBack

    fun updateData(data:List<CitySelectBean>){
        // Keeps the caller's list reference. notifyDataSetChanged redraws all rows because no
        // item-level diff is computed.
        dataList = data
        this.notifyDataSetChanged()
    }
    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var tv_cityname: TextView = itemView.findViewById(R.id.tv_cityname)
        var lin_item: LinearLayout = itemView.findViewById(R.id.lin_item)
        fun bind(bean: CitySelectBean) {
            tv_cityname.text = bean.cityName
            // Set again on each bind, so a recycled row reports the bean it shows now. Only the
            // text view is clickable, not lin_item.
            tv_cityname.setOnClickListener {
                if (listener != null) {
                    listener!!.clickCallBack(bean)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationCitySearchAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lt_single_item_cityselect,parent,false))
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: LocationCitySearchAdapter.ViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    interface ItemClickListener{
        fun clickCallBack(bean:CitySelectBean)
    }
}
