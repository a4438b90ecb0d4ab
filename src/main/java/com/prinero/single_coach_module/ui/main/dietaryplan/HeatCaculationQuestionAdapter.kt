/*
 * Lists a heat calculation result as a summary ring chart followed by one row per meal time. Each
 * row shows its fat, protein and carb grams as text and as a ring chart. Callers add beans through
 * updateData. getItemViewType gives each position its own type, and onCreateViewHolder turns type
 * 0 into the header holder and any other type into a detail holder. Position 0 is itself a bean,
 * so the first element of the list feeds the summary chart. Both holders read theme colors through
 * the context captured when a holder is created.
 */
package com.prinero.single_coach_module.ui.main.dietaryplan

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.HeatCaculationResultBean
import com.prinero.single_coach_module.widget.KcalStatisticsPieChartView

class HeatCaculationQuestionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set in onCreateViewHolder from the parent. The inner holders read it only in bind, which
     * runs after a holder exists, so it is always initialized by then.
     */
    lateinit var context: Context;
    var dataList = ArrayList<HeatCaculationResultBean>()

    /**
     * Appends rather than replaces, so rows already held stay. Calling twice with the same data
     * shows every row twice, and all rows are then rebound.
     */
    fun updateData(data: List<HeatCaculationResultBean>) {
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        var viewHolder: RecyclerView.ViewHolder
        // the first position is the header, every other position a detail item
        viewHolder = if (viewType != 0) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_heatcaculationresult, parent, false)

            DetailViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_header_heatcaculationresult, parent, false)

            HeaderViewHolder(itemView)

        }
        return viewHolder
    }

    /**
     * The count includes the header, because the header row is the first bean in dataList.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            0 -> {
                val holder = holder as HeaderViewHolder
                holder.bind(dataList.get(position))
            }
            else -> {
                val holder = holder as DetailViewHolder
                holder.bind(dataList.get(position))
            }
        }
    }

    /**
     * RecyclerView reuses holders by view type, and each position has its own type. So a holder is
     * only ever rebound at the position it was made for.
     */
    override fun getItemViewType(position: Int): Int {
        return position;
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

        /**
         * Each macro is shown as its value plus a unit. For example, a foodTsV of 120 reads
         * 碳水：120g and a timeV of 650 reads 650kcal. The paired equal views show the bean's own
         * strings unchanged.
         */
        fun bind(bean: HeatCaculationResultBean) {
            tv_timemeal.text = bean.timeName.toString()
            tv_ts.text = "碳水：${bean.foodTsV}" + "g"
            tv_ts_equal.text = bean.foodTsBz
            tv_dbz.text = "蛋白质：${bean.foodDbzV}" + "g"
            tv_dbz_equal.text = bean.foodDbzBz
            tv_zf.text = "脂肪：${bean.foodZfV}" + "g"
            tv_zf_equal.text = bean.foodZfBz
            tv_day_total.text = "${bean.timeV}" + "kcal"

            // Fat, protein and carb values must be non-null, or the !! throws. They are added in
            // the same order and colors as the header chart, after the slices of an earlier bind
            // are cleared.
            view_staticsview.itemTypeList?.clear()
            // Slice sizes are the macro values after toInt, so each slice is a whole number. Every
            // slice in a detail row uses the fixed gray #eaeaea as its unchecked color.
            val num1 = bean.foodZfV!!.toInt()
            val color1 = Color.parseColor("#FC2954")
            val shaderColors1 = intArrayOf(
                Color.parseColor("#FC2954"),
                Color.parseColor("#FC2954")
            )
            val unCheckColor = Color.parseColor("#eaeaea")
            val itemType1 =
                KcalStatisticsPieChartView.ItemType("脂肪", num1, color1, shaderColors1, unCheckColor)
            view_staticsview.addItemType(itemType1)


            val num = bean.foodDbzV!!.toInt()
            val color = Color.parseColor("#2BA9FF")
            val shaderColors = intArrayOf(
                Color.parseColor("#2BA9FF"),
                Color.parseColor("#2BA9FF")
            )
            val unCheckColor2 = Color.parseColor("#eaeaea")

            val itemType = KcalStatisticsPieChartView.ItemType("蛋白质", num, color, shaderColors,unCheckColor2)
            view_staticsview.addItemType(itemType)

            val num3 = bean.foodTsV!!.toInt()
            val color3 = Color.parseColor("#FEC400")
            val shaderColors3 = intArrayOf(
                Color.parseColor("#FEC400"),
                Color.parseColor("#FEC400")
            )
            val unCheckColor3 = Color.parseColor("#eaeaea")

            val itemType3 =
                KcalStatisticsPieChartView.ItemType("碳水", num3, color3, shaderColors3,unCheckColor3)
            view_staticsview.addItemType(itemType3)
            // The shape settings are reapplied after the three slices on every bind. The
            // description labels are turned off only for detail rows, never for the header.
            view_staticsview.setCell(5)
            view_staticsview.setInnerRadius(0.6f)
            view_staticsview.setShowDescription(false)
            // Detail rows take their chart background from the theme attribute bg1, while the
            // header uses bg0.
            view_staticsview.setBackGroundColor(CommonUtil.getColorByTheme(context, R.attr.bg1))


        }


    }


    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var kcalpiechartview: KcalStatisticsPieChartView =
            itemView.findViewById(R.id.kcalpiechartview)


        fun bind(bean: HeatCaculationResultBean) {
            // The center text color and background are set on every bind, before the early return.
            // They follow the current theme even when the slices are kept.
            kcalpiechartview.setCenterTxtColor(CommonUtil.getColorByTheme(context,R.attr.textColor0))
            kcalpiechartview.setBackGroundColor(CommonUtil.getColorByTheme(context,R.attr.bg0))
            // Header slices use the theme's textColor0 at 0.6 alpha when unchecked, unlike the
            // detail rows' fixed gray.
            var unCheckedColor = CommonUtil.getColorWithAlpha(0.6f,CommonUtil.getColorByTheme(context,R.attr.textColor0))

            // items are added only once
            if (kcalpiechartview.itemTypeList != null && kcalpiechartview.itemTypeList.size > 0) {
                return
            }

            // Slices come from the first bean's values only on this holder's first bind. A later
            // rebind keeps the slices already drawn, even if dataList has changed since.
            val num1 = bean.foodZfV!!.toInt()
            val color1 = Color.parseColor("#FC2954")
            val shaderColors1 = intArrayOf(
                Color.parseColor("#FC2954"),
                Color.parseColor("#FC2954")
            )
            val itemType1 =
                KcalStatisticsPieChartView.ItemType("脂肪", num1, color1, shaderColors1, unCheckedColor)
            kcalpiechartview.addItemType(itemType1)


            val num = bean.foodDbzV!!.toInt()
            val color = Color.parseColor("#2BA9FF")
            val shaderColors = intArrayOf(
                Color.parseColor("#2BA9FF"),
                Color.parseColor("#2BA9FF")
            )
            val itemType = KcalStatisticsPieChartView.ItemType("蛋白质", num, color, shaderColors,unCheckedColor)
            kcalpiechartview.addItemType(itemType)

            val num3 = bean.foodTsV!!.toInt()
            val color3 = Color.parseColor("#FEC400")
            val shaderColors3 = intArrayOf(
                Color.parseColor("#FEC400"),
                Color.parseColor("#FEC400")
            )
            val itemType3 =
                KcalStatisticsPieChartView.ItemType("碳水", num3, color3, shaderColors3,unCheckedColor)
            kcalpiechartview.addItemType(itemType3)
            // These values are the same as the detail rows' settings, so the header and row rings
            // share one shape.
            kcalpiechartview.setCell(5)
            kcalpiechartview.setInnerRadius(0.6f)



        }

    }

}
