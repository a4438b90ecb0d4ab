/*
 * Shows a list of ItemBean entries as fixed-width tool cells, each with a name and an icon chosen
 * by the entry's code, and passes taps to an optional Listener as that code. The cell width is
 * computed once at construction from the window width, so the context must be an Activity.
 * resetData replaces the whole list and redraws every cell.
 */
package com.prinero.lotto_module.ui.main.work.new_version

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.work.new_version.popup.ItemBean

class WorkToolsAdapter (val context: Context, var list: List<ItemBean>)
    : RecyclerView.Adapter<WorkToolsAdapter.Holder>(){
    // 条目宽度
    private var itemWidth = ((getWindowWidth() - CommonUtil.dp2px(context,68f))*0.25f).toInt()

    var listener : Listener? = null

    fun resetData(list_ : List<ItemBean>){
        list = list_
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view  = LayoutInflater.from(context).inflate(R.layout.lt_item_work_tools,parent,false)
        val holder = Holder(view)
        val layoutParams = holder.itemView.layoutParams
        // Each new cell is forced to itemWidth, overriding the width from the inflated layout.
        layoutParams.width = itemWidth
        holder.itemView.layoutParams = layoutParams
        return holder
    }
    override fun getItemCount(): Int {
        return list.size
    }
    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(list[position])
    }
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val _view = itemView
        val iv_menu_icon = _view.findViewById<ImageView>(R.id.icon)
        val tv_text = _view.findViewById<TextView>(R.id.tv_name)

        fun bind(bean: ItemBean){
            tv_text.text = bean.name
            // A code not listed here, including null, leaves the ImageView with whatever drawable
            // it already holds.
            when(bean.code){
                "action"-> iv_menu_icon.setImageResource(R.drawable.ic_svg_action)
                "marketing"-> iv_menu_icon.setImageResource(R.drawable.ic_svg_marketing)
                "lesson_statistics"-> iv_menu_icon.setImageResource(R.drawable.ic_svg_lesson_statistics)
                "diet"-> iv_menu_icon.setImageResource(R.drawable.ic_svg_diet)
                "body_test"->iv_menu_icon.setImageResource(R.drawable.ic_svg_body_test)
                "training"-> iv_menu_icon.setImageResource(R.drawable.ic_svg_trainning)
                "coach_qr_code"-> iv_menu_icon.setImageResource(R.drawable.ic_svg_qr_code)
                "lesson_preparation"->iv_menu_icon.setImageResource(R.drawable.ic_svg_preparation_lesson)
            }
            _view.setOnClickListener{
                // A null code is reported as an empty string.
                listener?.itemClick(bean.code ?: "")
            }
        }
    }
    private  fun  getWindowWidth() :Int{
        val dm = DisplayMetrics()
        // The cast throws if context is not an Activity.
        val windowManager = (context as Activity).windowManager
        windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }
    interface Listener{
        fun itemClick(code:String)
    }
}
