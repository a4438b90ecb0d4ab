/*
 * Shows an expandable list whose parent rows are either category headers or clickable action rows,
 * with action items as child rows. Each parent's `type` picks its layout, and a missing type falls
 * back to TYPE_TEMPLATE. Clicks on normal parent rows go to `listener` with the parent position.
 * `resetData` replaces both the backing list and the customer-template flag before handing the
 * list to the base adapter, so later binds and view-type lookups read the new data.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.course_action

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import com.prinero.commonlib.application.BaseApplication
import com.prinero.commonlib.widget.expandable_recyclerview.ExpandableRecyclerAdapter
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionParentBean

/**
 * `list` is the same data the base adapter receives, and the bind and view-type methods index into
 * it by parent position.
 */
class CourseActionContentAdapter(
    val context: Context,
    var list: ArrayList<CourseActionParentBean>
) : ExpandableRecyclerAdapter<CourseActionParentBean, ActionItemBean, CourseTemplateActionParentHolder, CourseTemplateActionChildHolder>(
    list
) {

    companion object {
        const val TYPE_TEMPLATE = 10
        const val TYPE_CHILD_NORMAL = 20
    }

    /**
     * Loaded once per adapter from the application's assets and passed to every child bind, so
     * children do not reload the font.
     */
    var formAsset =
        Typeface.createFromAsset(BaseApplication.getInstance().assets, "fonts/DINCond-Black.otf")

    var isCustomerTemplate = false

    interface Listener {
        fun itemClick(pos: Int)
    }

    var listener: Listener? = null

    /**
     * `list` and the flag are assigned before `setParentList` so any rebind it triggers already
     * sees the new values.
     */
    fun resetData(_list: ArrayList<CourseActionParentBean>, isCustomerTemplate_: Boolean) {
        list = _list
        isCustomerTemplate = isCustomerTemplate_
        setParentList(list, false)
    }

    override fun onCreateParentViewHolder(
        parentViewGroup: ViewGroup, viewType: Int
    ): CourseTemplateActionParentHolder {
        // Any type other than TYPE_CHILD_NORMAL gets the category layout, including unexpected values.
        return when (viewType) {
            TYPE_TEMPLATE -> {
                val view =
                    LayoutInflater.from(context)
                        .inflate(
                            R.layout.lt_item_course_action_category,
                            parentViewGroup,
                            false
                        )
                CourseTemplateActionCategoryHolder(view)
            }
            TYPE_CHILD_NORMAL -> {
                val view =
                    LayoutInflater.from(context)
                        .inflate(R.layout.lt_item_course_action_normal, parentViewGroup, false)
                CourseTemplateActionNormalHolder(view)
            }
            else -> {
                val view =
                    LayoutInflater.from(context)
                        .inflate(
                            R.layout.lt_item_course_action_category,
                            parentViewGroup,
                            false
                        )
                CourseTemplateActionCategoryHolder(view)
            }
        }
    }

    override fun onCreateChildViewHolder(
        childViewGroup: ViewGroup,
        viewType: Int
    ): CourseTemplateActionChildHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.lt_item_course_action_child, childViewGroup, false)
        return CourseTemplateActionChildHolder(view)
    }

    /**
     * The flag is forwarded to every parent holder, but only normal rows get a click handler;
     * category headers stay non-clickable.
     */
    override fun onBindParentViewHolder(
        parentViewHolder: CourseTemplateActionParentHolder,
        parentPosition: Int,
        parent: CourseActionParentBean
    ) {
        parentViewHolder.bind(parent, parentPosition, isCustomerTemplate)
        if (parentViewHolder is CourseTemplateActionNormalHolder) {
            // The listener is looked up when the click happens, not when the row is bound, so a
            // listener set after binding still receives clicks.
            parentViewHolder.itemView_.setOnClickListener {
                listener?.itemClick(parentPosition)
            }
        }
    }

    /**
     * `isLast` is true only for the final entry of the parent's `actionLibList`; a null or empty
     * list gives false.
     */
    override fun onBindChildViewHolder(
        childViewHolder: CourseTemplateActionChildHolder,
        parentPosition: Int,
        childPosition: Int,
        child: ActionItemBean
    ) {
        // Example: with 3 entries in `actionLibList`, childPosition 2 gives 3 - 1 == 2, so the row
        // is marked last.
        val isLast = if (list[parentPosition].actionLibList.isNullOrEmpty()) {
            false
        } else {
            list[parentPosition].actionLibList!!.size - 1 == childPosition
        }
        childViewHolder.bind(child, childPosition, formAsset, isLast)
    }

    /**
     * A parent with a null type is shown as a category header, so only an explicit
     * TYPE_CHILD_NORMAL produces a clickable row.
     */
    override fun getParentViewType(parentPosition: Int): Int {
        return list[parentPosition].type ?: TYPE_TEMPLATE
    }

    /**
     * Only the two declared constants are reported as parent view types.
     */
    override fun isParentViewType(viewType: Int): Boolean {
        return viewType == TYPE_TEMPLATE || viewType == TYPE_CHILD_NORMAL
    }
}
