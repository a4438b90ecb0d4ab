/*
 * Binds each MatchSecondBean to a card row with its text fields, a status label, a cancel icon and
 * one operation button. The button's label and action come from buttonStatus. Every click is
 * passed to the ItemClickCallBack given by the activity, which decides what to open or confirm;
 * the adapter starts nothing itself. Data enters only through replaceAllData, which redraws every
 * row.
 */
package com.prinero.lotto_module.ui.main.mine.match_sencond

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MatchSecondBean

class MatchSecondAdapter(var list:ArrayList<MatchSecondBean>, var listener :ItemClickCallBack): RecyclerView.Adapter<MatchSecondAdapter.ItemViewHolder>() {
    /**
     * Keeps the passed list by reference, and notifyDataSetChanged rebinds every visible row,
     * which also refreshes the positions captured by the click listeners.
     */
    fun replaceAllData(dataList:ArrayList<MatchSecondBean>){
        this.list=dataList
        notifyDataSetChanged()
    }
    interface ItemClickCallBack{
        fun toPerfectUserInfo()//完善信息
        fun toSelectMatchArea()//选择赛区
        fun toCurrentMatchArea()//前往赛区
        /**
         * bean is nullable here, but bindData always passes the bound item, which is non-null.
         */
        fun cancelMatch(bean: MatchSecondBean?,position: Int)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lt_item_match_second, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.bindData(list[position],position)
    }

    inner class ItemViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){

        var tv_fitness_name=itemView.findViewById<TextView>(R.id.tv_fitness_name)//健身名称
        var tv_signing_time=itemView.findViewById<TextView>(R.id.tv_signing_time)//报名时间
        var tv_sign_address=itemView.findViewById<TextView>(R.id.tv_sign_address)//报名地点
        var tv_sign_time=itemView.findViewById<TextView>(R.id.tv_sign_time)//比赛时间
        var tv_sign_fee=itemView.findViewById<TextView>(R.id.tv_sign_fee)//报名费用
        var iv_cancel=itemView.findViewById<ImageView>(R.id.iv_cancel)//退出赛事
        var tv_sign_status=itemView.findViewById<TextView>(R.id.tv_sign_status)//状态 （参赛成功/完善信息/已退赛）
        var btn_operation_1=itemView.findViewById<Button>(R.id.btn_operation_1)//操作按钮 （前往填写/查看赛事）


        /**
         * Each call sets all text fields and the cancel listener, so a recycled row keeps none of
         * the previous item's text.
         */
        fun bindData(bean: MatchSecondBean, position: Int){
            tv_fitness_name.text=bean.name?:""
            tv_signing_time.text="报名时间："+(bean.entryTime?:"")
            tv_sign_address.text="比赛赛区："+(bean.areaName?:"")
            // Null parts become empty; for example, a begin time of 10:00 with a null end time
            // shows "比赛时间：10:00 / ".
            tv_sign_time.text="比赛时间："+(bean.gameBeginTime?:"")+" / "+(bean.gameEndTime?:"")
            // A null price shows as 0元.
            tv_sign_fee.text="报名费用："+(bean.entryPrice?:"0")+"元"
            // Only withdrawn entries (status 3) hide the cancel icon; any other status, including
            // unknown ones, shows it.
            iv_cancel.visibility= if(bean.status==3) View.GONE else View.VISIBLE
            iv_cancel.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    listener.cancelMatch(bean,position)
                }
            })

            // Status 1 and unknown values leave the label empty; for example, status 2 shows 参赛成功
            // with the cancel icon visible, and status 3 shows 已退赛 with the icon hidden.
            tv_sign_status.text=when(bean.status){
                0->"完善信息"
                1->""
                2->"参赛成功"
                3->"已退赛"
                else -> ""
            }

            // For any other value the button's text and listener stay as they were, even if
            // the view was recycled.
            when(bean.buttonStatus) {
                // The label and callback change together: 0 leads to filling in user info, 1 to
                // choosing an area, and 2 to the current area.
                0 -> {
                    btn_operation_1.setText("前往填写")
                    btn_operation_1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            listener.toPerfectUserInfo()
                        }
                    })
                }
                1->{
                    btn_operation_1.setText("选择赛区")
                    btn_operation_1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            listener.toSelectMatchArea()
                        }
                    })
                }
                2 -> {
                    btn_operation_1.setText("查看赛事")
                    btn_operation_1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            listener.toCurrentMatchArea()
                        }
                    })
                }
                else->{

                }
            }



        }
    }
}
