/*
 * Feeds a RecyclerView with nutrient-deficiency test records. The owner hands it record lists
 * through notifyData or notifyDataAppend, each row is inflated from lt_item_nutritionmember and
 * filled by DataViewHolder.bind, and tapping a row opens NutritionResultActivity for that record.
 * The Context taken in onCreateViewHolder is shared by every later bind.
 */
package com.prinero.lotto_module.ui.main.dietaryplan

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.NutritionMemberBean

/**
 *  des：营养素缺乏评测适配器
 **/
class NutritionAdapter : RecyclerView.Adapter<NutritionAdapter.DataViewHolder>() {
    /**
     * Set from the parent in onCreateViewHolder; bind dereferences it with !!, which holds because
     * RecyclerView always creates a holder before binding it.
     */
    var context: Context? = null
    var dataList = ArrayList<NutritionMemberBean>()
    /**
     * Clears first when isAppend is false, otherwise adds to the end; the list is only grown and
     * redrawn when data has items.
     */
    fun notifyData(data: List<NutritionMemberBean>, isAppend: Boolean) {
        if (!isAppend)
            dataList.clear()
        if (data.isNotEmpty()) {
            dataList.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Unlike notifyData, an empty data leaves the list untouched even when isAppend is false; a
     * non-empty data with isAppend false clears the list and replaces it.
     */
    fun notifyDataAppend(data: List<NutritionMemberBean>, isAppend: Boolean) {
        if (data.isNotEmpty()) {
            if (!isAppend)
                dataList.clear()
            dataList.addAll(data)
            notifyDataSetChanged()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        context = parent.context
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.lt_item_nutritionmember, parent, false)
        return DataViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    inner class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lin_item: LinearLayout = itemView.findViewById(R.id.lin_item)
        private val iv_header: ImageOrTxtCircleView = itemView.findViewById(R.id.iv_header)
        private val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        private val tv_testtime: TextView = itemView.findViewById(R.id.tv_testtime)
        private val tv_remark: TextView = itemView.findViewById(R.id.tv_remark)
        fun bind(bean: NutritionMemberBean) {
            // The listener is set again on every bind, so a recycled row opens the record it
            // currently shows.
            lin_item.setOnClickListener {
                NutritionResultActivity.startActivity(context!!, bean.id, bean.userType)
            }
            // userType picks the name and avatar source: "0" uses nickName and "1" uses userName,
            // both with the record's headImgPath, while "2" shows the user row that DBManager
            // returns from the local database.
            when (bean.userType) {
                "0" -> {
                    ImageLoader.loadCircleOrTxt(context!!,bean.headImgPath, iv_header, bean.nickName)
                    tv_name.text = bean.nickName
                }
                "1" -> {
                    tv_name.text = bean.userName
                    ImageLoader.loadCircleOrTxt(context!!,bean.headImgPath, iv_header, bean.userName)
                }
                "2" -> {
                    val userBean = DBManager.getInstance().queryUser()
                    ImageLoader.loadCircleOrTxt(context!!,userBean.headImg, iv_header, userBean.name)
                    tv_name.text = userBean.name
                }
            }

            tv_testtime.text = bean.createTime
            tv_remark.text = bean.remarks

        }
    }
}
