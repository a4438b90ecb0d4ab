/*
 * Shows a heat calculation result in a RecyclerView. The first bean drives a header pie chart, and
 * each later bean drives a per-meal card with carb, protein and fat grams, their equivalents, the
 * meal's kcal and its own pie chart. Because getItemViewType returns the position itself, position
 * 0 gets a HeaderViewHolder and every other position gets a DetailViewHolder of a view type unique
 * to it. context is captured from the parent in onCreateViewHolder and read by both holders' bind
 * methods, so binding relies on a holder having been created first. updateData appends rather than
 * replaces.
 */
package com.prinero.lotto_module.ui.main.dietaryplan

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.HeatCaculationResultBean
import com.prinero.lotto_module.widget.KcalStatisticsPieChartView

class HeatCaculationQuestionAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for every row. Index 0 is drawn as the header rather than added as an extra
     * row, so getItemCount equals the bean count.
     */
    var dataList = ArrayList<HeatCaculationResultBean>()

    lateinit var context: Context

    /**
     * Appends to the existing rows instead of replacing them, so calling this twice with the same
     * list shows each bean twice; the whole list is then redrawn.
     */
    fun updateData(data: List<HeatCaculationResultBean>) {
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.lt_item_header_heatcaculationresult, parent, false)
                HeaderViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.lt_item_heatcaculationresult, parent, false)
                DetailViewHolder(view)
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> {
                val headerViewHolder = holder as HeaderViewHolder
                headerViewHolder.bind(dataList[position])
            }
            else -> {
                val detailViewHolder = holder as DetailViewHolder
                detailViewHolder.bind(dataList[position])
            }
        }
    }

    /**
     * Each position is its own view type, so a recycled holder is only handed back to the same
     * position. Types 1 and up all take the else branch in onCreateViewHolder and
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var kcalpiechartview: KcalStatisticsPieChartView =
            itemView.findViewById(R.id.kcalpiechartview)

        fun bind(bean: HeatCaculationResultBean) {
            kcalpiechartview.setCenterTxtColor(CommonUtil.getColorByTheme(
                context,
                R.attr.textColor0
            ))
            kcalpiechartview.setBackGroundColor(CommonUtil.getColorByTheme(
                context,
                R.attr.bg0
            ))
            // Secondary colour for every header slice: the theme's textColor0 at 60% alpha.
            val noColor = CommonUtil.getColorWithAlpha(
                0.6f,
                CommonUtil.getColorByTheme(
                    context,
                    R.attr.textColor0
                )
            )
            // Theme colours are reapplied on every bind, but slices are added only while the chart
            // has none. A rebind of position 0 therefore keeps the slices from the first bind,
            // even if the bean at index 0 has changed.
            if (kcalpiechartview.itemTypeList != null && kcalpiechartview.itemTypeList.size > 0) return
            // Slices go in as fat, protein, then carbs. Each gram value must be a non-null integer
            // string. A null throws a NullPointerException at !!, and a value such as "12.5" makes
            // parseInt throw NumberFormatException; either one aborts the bind.
            kcalpiechartview.addItemType(
                KcalStatisticsPieChartView.ItemType(
                    "脂肪", Integer.parseInt(bean.foodZfV!!),
                    Color.parseColor("#FC2954"),
                    intArrayOf(Color.parseColor("#FC2954"), Color.parseColor("#FC2954")),
                    noColor
                )
            )
            kcalpiechartview.addItemType(
                KcalStatisticsPieChartView.ItemType(
                    "蛋白质", Integer.parseInt(bean.foodDbzV!!),
                    Color.parseColor("#2BA9FF"),
                    intArrayOf(Color.parseColor("#2BA9FF"), Color.parseColor("#2BA9FF")),
                    noColor
                )
            )
            kcalpiechartview.addItemType(
                KcalStatisticsPieChartView.ItemType(
                    "碳水", Integer.parseInt(bean.foodTsV!!), Color.parseColor("#FEC400"),
                    intArrayOf(Color.parseColor("#FEC400"), Color.parseColor("#FEC400")),
                    noColor
                )
            )
            kcalpiechartview.setCell(5)
            kcalpiechartview.setInnerRadius(0.6f)
        }

    }

    inner class DetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tv_timemeal: TextView = itemView.findViewById(R.id.tv_timemeal)
        var tv_ts: TextView = itemView.findViewById(R.id.tv_ts)
        var tv_ts_equal: TextView = itemView.findViewById(R.id.tv_ts_equal)
        var tv_dbz: TextView = itemView.findViewById(R.id.tv_dbz)
        var tv_dbz_equal: TextView = itemView.findViewById(R.id.tv_dbz_equal)
        var tv_zf: TextView = itemView.findViewById(R.id.tv_zf)
        var tv_zf_equal: TextView = itemView.findViewById(R.id.tv_zf_equal)
        var tv_day_total: TextView = itemView.findViewById(R.id.tv_day_total)
        var view_staticsview: KcalStatisticsPieChartView =
            itemView.findViewById(R.id.view_staticsview)

        fun bind(bean: HeatCaculationResultBean) {
            // If timeName is null, toString() shows it as the text "null" instead of failing.
            tv_timemeal.text = bean.timeName.toString()
            tv_ts.text = "碳水：${bean.foodTsV}g"
            tv_ts_equal.text = bean.foodTsBz
            tv_dbz.text = "蛋白质：${bean.foodDbzV}g"
            tv_dbz_equal.text = bean.foodDbzBz
            tv_zf.text = "脂肪：${bean.foodZfV}g"
            tv_zf_equal.text = bean.foodZfBz
            tv_day_total.text = "${bean.timeV}kcal"
            // The same rules apply as in the header: integer strings only. The secondary colour
            // here is a fixed grey rather than a theme colour. Slices from an earlier bind are
            // cleared first so each bind shows exactly three.
            view_staticsview.itemTypeList?.clear()
            view_staticsview.addItemType(
                KcalStatisticsPieChartView.ItemType(
                    "脂肪",
                    Integer.parseInt(bean.foodZfV!!),
                    Color.parseColor("#FC2954"),
                    intArrayOf(Color.parseColor("#FC2954"), Color.parseColor("#FC2954")),
                    Color.parseColor("#eaeaea")
                )
            )
            view_staticsview.addItemType(
                KcalStatisticsPieChartView.ItemType(
                    "蛋白质",
                    Integer.parseInt(bean.foodDbzV!!),
                    Color.parseColor("#2BA9FF"),
                    intArrayOf(Color.parseColor("#2BA9FF"), Color.parseColor("#2BA9FF")),
                    Color.parseColor("#eaeaea")
                )
            )
            view_staticsview.addItemType(
                KcalStatisticsPieChartView.ItemType(
                    "碳水", Integer.parseInt(bean.foodTsV!!), Color.parseColor("#FEC400"),
                    intArrayOf(Color.parseColor("#FEC400"), Color.parseColor("#FEC400")),
                    Color.parseColor("#eaeaea")
                )
            )
            view_staticsview.setCell(5)
            view_staticsview.setInnerRadius(0.6f)
            // The description is hidden on these per-meal charts, while the header chart never
            // calls setShowDescription.
            view_staticsview.setShowDescription(false)
            // Background uses the theme's bg1 here, while the header chart uses bg0.
            view_staticsview.setBackGroundColor(CommonUtil.getColorByTheme(
                context,
                R.attr.bg1
            ))
        }

    }
}
