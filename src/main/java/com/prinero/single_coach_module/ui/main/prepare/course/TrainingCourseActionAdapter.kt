/*
 * Feeds an expandable list where each TrainingCourseActionBean is a group row and its
 * ActionItemBean entries are child rows. Group and child rows are inflated from separate layouts
 * and bound by their own holders. Child rows also get their index within the group and one shared
 * typeface.
 */
package com.prinero.single_coach_module.ui.main.prepare.course

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.widget.expandable_recyclerview.ExpandableRecyclerAdapter
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean
import com.prinero.single_coach_module.ui.main.prepare.course.bean.TrainingCourseActionBean

class TrainingCourseActionAdapter(val context: Context, var list: ArrayList<TrainingCourseActionBean>) :
        ExpandableRecyclerAdapter<TrainingCourseActionBean, ActionItemBean, CourseActionParentHolder, CourseActionChildHolder>(list) {

    /**
     * Loaded from the app's assets once per adapter and passed to every child row instead of being
     * created on each bind.
     */
    var formAsset = Typeface.createFromAsset(BaseApplication.getInstance().assets, "fonts/DINCond-Black.otf")

    fun resetData(_list: ArrayList<TrainingCourseActionBean>) {
        list = _list
        // The base adapter keeps its own list reference from construction, so the new list must be
        // handed to it as well as stored here.
        setParentList(list, true)
    }

    override fun onCreateParentViewHolder(parentViewGroup: ViewGroup, viewType: Int): CourseActionParentHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view: View = layoutInflater.inflate(R.layout.item_training_action_parent, parentViewGroup, false)
        return CourseActionParentHolder(view)
    }

    override fun onCreateChildViewHolder(childViewGroup: ViewGroup, viewType: Int): CourseActionChildHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view: View = layoutInflater.inflate(R.layout.item_training_action_child, childViewGroup, false)
        return CourseActionChildHolder(view)
    }

    override fun onBindParentViewHolder(parentViewHolder: CourseActionParentHolder, parentPosition: Int, parent: TrainingCourseActionBean) {
        parentViewHolder.bind(parent)
    }

    override fun onBindChildViewHolder(childViewHolder: CourseActionChildHolder, parentPosition: Int, childPosition: Int, child: ActionItemBean) {
        childViewHolder.bind(child, childPosition, formAsset)
    }


}
