/*
 * A dialog that sizes its container from the screen width and shows a list of team rows, each with
 * coach and student avatars, names and a checkbox. The size is set once in init, right after the
 * content view is inflated. The list uses an inner adapter that inflates its rows with the
 * dialog's context.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.util.DensityUtil
import com.prinero.lotto_module.R

class SelectCpTeamDialog(context: Context) : Dialog(context) {

    lateinit var mContext: Context

    init {
        this.mContext = context
        setContentView(R.layout.lt_dialog_select_cpteam)
        findViewById<LinearLayout>(R.id.lin_container).apply {
            val layoutParams = layoutParams
            // Integer math multiplies before dividing, so a 1080-pixel screen gives 3240 / 4 =
            // 810.
            layoutParams.width = DensityUtil.getScreenWidth(context) * 3 / 4  //宽度为屏幕的3/4
            // With a width of 810, dividing by 0.9310344827586207 gives 870 after toInt truncates.
            layoutParams.height = ((layoutParams.width / 0.9310344827586207).toInt())  //高度为宽度的比例
            // Assigning the params back is what applies the new size to the view.
            this.layoutParams = layoutParams
        }
        findViewById<RecyclerView>(R.id.rv_select_team).adapter = SelectTeamAdapter()
        findViewById<RecyclerView>(R.id.rv_select_team).layoutManager =
            LinearLayoutManager(mContext)
    }

    inner class SelectTeamAdapter : RecyclerView.Adapter<SelectTeamAdapter.TeamViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamViewHolder {
            return TeamViewHolder(
                LayoutInflater.from(mContext).inflate(
                    R.layout.lt_item_select_team,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            // Always reports ten rows, whatever data exists.
            return 10
        }

        override fun onBindViewHolder(holder: TeamViewHolder, position: Int) {

        }

        inner class TeamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Each view is looked up once, when its holder is created.
             */
            var iv_header_coach: ImageView = itemView.findViewById(R.id.iv_header_coach)
            var tv_name_coach: TextView = itemView.findViewById(R.id.tv_name_coach)
            var iv_header_stu: ImageView = itemView.findViewById(R.id.iv_header_stu)
            var tv_name_stu: TextView = itemView.findViewById(R.id.tv_name_stu)
            var ck_select: CheckBox = itemView.findViewById(R.id.ck_select)
        }
    }
}
