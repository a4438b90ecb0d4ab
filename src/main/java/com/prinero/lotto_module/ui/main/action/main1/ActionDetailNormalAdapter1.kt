/*
 * Shows a flat list of ActionItemBean rows, numbered from 1, in a single layout. Each bind picks
 * one click action by mode. seletedMode reports selected; otherwise singleSelected reports
 * singleSelected; otherwise the click goes to toDetail. resetData swaps in a new list and
 * refreshes every row.
 */
package com.prinero.lotto_module.ui.main.action.main1

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.application.BaseApplication
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean

class ActionDetailNormalAdapter1(var list: ArrayList<ActionItemBean>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    private var itemListener: ActionDetailListener? = null

    /**
     * Read only in onBindViewHolder, so after changing this or singleSelected the rows need a
     * rebind, such as resetData or a notify call, before clicks behave differently.
     */
    var seletedMode: Boolean = false
    var singleSelected: Boolean = false
    var formAsset: Typeface? = Typeface.createFromAsset(BaseApplication.instance.assets, "fonts/DINCond-Black.otf")

    fun resetData(_list: ArrayList<ActionItemBean>) {
        list = _list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val inflater: LayoutInflater = LayoutInflater.from(context)

        val holder: RecyclerView.ViewHolder

        val view = inflater.inflate(R.layout.lt_item_detail_action_normal, parent,
                false)

        holder = NormalTypeViewHolder1(view)

        return holder

    }

    override fun getItemCount(): Int {

        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val o: ActionItemBean = list.get(position)

        // onCreateViewHolder only creates NormalTypeViewHolder1, so this check always passes for
        // holders from this adapter.
        if ( holder is NormalTypeViewHolder1) {
            holder.ivCheck.isSelected = o.selected
            // Position 0 is labelled "1.", so labels follow list order.
            holder.tvActionName.text = ("" + (position + 1) + "." + o.name)

            //点击事件
            if (seletedMode){
                holder.itemView_.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // The position captured here is the one from this bind call.
                        itemListener?.selected(v!!,position)
                    }
                })
            }else{
                if (singleSelected){
                    holder.itemView_.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            itemListener?.singleSelected(v!!,position)
                        }
                    })
                }else{
                    holder.itemView_.setOnClickListener(object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            itemListener?.toDetail(v!!,position)
                        }
                    })
                }


            }

            holder.ivCheck.visibility = if (seletedMode) View.VISIBLE else View.GONE

            // The tips view is shown only when isLt equals 1; any other value hides it.
            holder.tv_tips.visibility = if (o.isLt == 1) View.VISIBLE else View.GONE

        }
    }



    fun getItemListener(): ActionDetailListener? {
        return itemListener
    }

    fun setItemListener(itemDetailListener: ActionDetailListener?) {

        this.itemListener = itemDetailListener
    }


    interface ActionDetailListener {
        fun toDetail(v: View, pos: Int)
        fun selected(v: View, pos: Int)
        fun singleSelected(v: View, pos: Int)
    }



}
