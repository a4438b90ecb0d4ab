/*
 * Shows a dialog that lists ten coach and student rows with checkboxes, inside a panel sized from
 * the screen. The init block sets the layout, sizes the container from the screen width and
 * attaches the inner SelectTeamAdapter with a vertical layout manager.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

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
import com.prinero.single_coach_module.R

class SelectCpTeamDialog(context: Context):Dialog(context) {
    var mContext=context
    init {
        setContentView(R.layout.dialog_select_cpteam)
        findViewById<LinearLayout>(R.id.lin_container).let {
            val layoutParams=it.layoutParams
            // This is integer math. A 1080 px screen gives 1080*3/4 = 810, and the next line gives
            // 810/0.9310344827586207 = 870 after truncation.
            layoutParams.width=DensityUtil.getScreenWidth(context)*3/4
            layoutParams.height=(layoutParams.width/0.9310344827586207).toInt()
            // Assigning the params back makes the view use the changed size.
            findViewById<LinearLayout>(R.id.lin_container).layoutParams=layoutParams
        }
        findViewById<RecyclerView>(R.id.rv_select_team).adapter=SelectTeamAdapter()
        findViewById<RecyclerView>(R.id.rv_select_team).layoutManager=LinearLayoutManager(mContext)
    }
    inner class SelectTeamAdapter:RecyclerView.Adapter<SelectTeamAdapter.TeamViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeamViewHolder {
          // Inflates with the dialog's context rather than the parent's.
          return TeamViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_select_team,parent,false))
        }

        /**
         * The row count is fixed at ten, and onBindViewHolder sets nothing, so every row shows the
         * layout's default content.
         */
        override fun getItemCount()=10

        override fun onBindViewHolder(holder: TeamViewHolder, position: Int) {
        }
        inner class TeamViewHolder(itemView: View):RecyclerView.ViewHolder(itemView){
            var iv_header_coach: ImageView = itemView.findViewById(R.id.iv_header_coach)
            var tv_name_coach: TextView = itemView.findViewById(R.id.tv_name_coach)
            var iv_header_stu: ImageView = itemView.findViewById(R.id.iv_header_stu)
            var tv_name_stu: TextView = itemView.findViewById(R.id.tv_name_stu)
            var ck_select: CheckBox = itemView.findViewById(R.id.ck_select)

        }
    }
}
