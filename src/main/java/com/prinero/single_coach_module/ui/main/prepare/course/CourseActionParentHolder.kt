package com.prinero.single_coach_module.ui.main.prepare.course

import android.view.View
import android.widget.TextView

import com.prinero.commonlib.widget.expandable_recyclerview.ParentViewHolder
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.prepare.course.bean.TrainingCourseActionBean

/**
 * Parent ViewHolder showing the title of a course action group.
 */
class CourseActionParentHolder    /**
 * @param itemView The [View] inflated in onCreateViewHolder
 */
(itemView: View) : ParentViewHolder<TrainingCourseActionBean, ActionItemBean>(itemView) {
    val tv_title = itemView.findViewById<TextView>(R.id.tv_title)

    // Only the title is bound here; expansion state is left unchanged.
    fun bind(parent: TrainingCourseActionBean) {
        tv_title.text = parent.title
    }

    //点击事件不影响其展开或关闭
    override fun shouldItemViewClickToggleExpansion(): Boolean {
        // Since a row tap never toggles it, expansion has to be driven by code elsewhere.
        return false
    }
}
