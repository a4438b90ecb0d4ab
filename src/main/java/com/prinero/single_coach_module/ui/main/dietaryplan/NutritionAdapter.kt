/*
 * Shows a vertical list of nutrition test records, one row per NutritionMemberBean, with avatar,
 * name, test time and remarks. The owning screen feeds pages of records through notifyData or
 * notifyDataAppend. Both either replace or extend dataList and then redraw the whole list. Each
 * row takes its name and avatar from a field picked by userType, or for type "2" from the
 * logged-in user stored in DBManager, and tapping a row opens NutritionResultActivity for that
 * record.
 */
package com.prinero.single_coach_module.ui.main.dietaryplan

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.NutritionMemberBean

class NutritionAdapter : RecyclerView.Adapter<NutritionAdapter.DataViewHolder>() {

    var dataList = ArrayList<NutritionMemberBean>()
    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any bind call dereferences
     * it with !!.
     */
    var context: Context? = null

    fun notifyData(data: List<NutritionMemberBean>, isAppend: Boolean) {
        if (!isAppend) {
            dataList.clear()
        }
        if (data.isNotEmpty()) {
            dataList.addAll(data)
            notifyDataSetChanged()
        }
    }
    /**
     * Unlike notifyData, an empty data list here leaves dataList and the screen untouched, even
     * when isAppend is false.
     */
    fun notifyDataAppend(data: List<NutritionMemberBean>, isAppend: Boolean) {
        if (data.isNotEmpty()) {
            if (!isAppend) {
                dataList.clear()
            }

            dataList.addAll(data)
            notifyDataSetChanged()
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DataViewHolder {
        context = parent.context
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nutritionmember, parent, false)
        return DataViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (dataList == null) {
            0
        } else dataList!!.size
    }

    override fun onBindViewHolder(holder: DataViewHolder, position: Int) {
        holder.bind(dataList!![position])
    }

    inner class DataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var lin_item: LinearLayout = itemView.findViewById(R.id.lin_item)
        private val iv_header = itemView.findViewById<ImageOrTxtCircleView>(R.id.iv_header)
        private val tv_name = itemView.findViewById<TextView>(R.id.tv_name)
        private val tv_testtime = itemView.findViewById<TextView>(R.id.tv_testtime)
        private val tv_remark = itemView.findViewById<TextView>(R.id.tv_remark)

        fun bind(bean: NutritionMemberBean) {
            // The click hands the record's id and its userType to NutritionResultActivity, using
            // the context captured when the view holder was created.
            lin_item.setOnClickListener { NutritionResultActivity.startActivity(context!!, bean.id, bean.userType) }
            // Type "0" shows nickName and type "1" shows userName. Any other userType besides "2"
            // leaves the avatar and name views as they already were.
            when (bean.userType) {
                "0" -> {
                    ImageLoader.loadCircleOrTxt(context!!, bean.headImgPath, iv_header, bean.nickName)
                    tv_name.text = bean.nickName
                }
                "1" -> {
                    tv_name.text = bean.userName
                    ImageLoader.loadCircleOrTxt(context!!, bean.headImgPath, iv_header, bean.userName)
                }
                "2" -> {// 显示当前登录用户的头像和名字

                    // Type "2" ignores the bean's own name and image and reads the stored user
                    // again each time such a row binds.
                    val user = DBManager.getInstance().queryUser()
                    ImageLoader.loadCircleOrTxt(context!!, user.headImg, iv_header, user.name)
                    tv_name.text = user.name
                }
            }
            tv_testtime.text = bean.createTime
            tv_remark.text = bean.remarks
        }
    }
}
