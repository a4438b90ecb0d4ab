/*
 * Supplies one course fragment per calendar day in list and hands each fragment that day's
 * dateSource as its "course_date" argument. Each fragment's height and calendar-point callbacks
 * are forwarded to the adapter's listener, which is read at callback time, so it can be set after
 * pages exist. setPrimaryItem tracks the visible page in currentFragment.
 */
package com.prinero.single_coach_module.ui.main.work.new_version

import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.prinero.single_coach_module.bean.WorkCalendarBean

/**
 * Only the visible page's fragment is resumed; the other pages stay at most started.
 */
class WorkCourseFragmentPagerAdapter1(
        var list: ArrayList<WorkCalendarBean>,
        fm: FragmentManager
) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Set to null when the primary page is not a WorkCourseFragment1.
     */
    var currentFragment: WorkCourseFragment1? = null
    var listener: Listener? = null

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        val workCalendarBean = list[position]
        val workCourseFragment = WorkCourseFragment1()
        val bundle = Bundle()
        bundle.putString("course_date", workCalendarBean.dateSource)
        workCourseFragment.arguments = bundle
        workCourseFragment.setListener(object : WorkCourseFragment1.Listener {
            override fun setParentHeight(hasData: Boolean) {
                listener?.setParentHeight(hasData)
            }

            override fun reShowCalendarPoint() {
                listener?.reShowCalendarPoint()
            }
        })

        return workCourseFragment

    }

    override fun setPrimaryItem(
        container: ViewGroup,
        position: Int,
        `object`: Any
    ) {
        currentFragment = if (`object` is WorkCourseFragment1) `object` else null
        super.setPrimaryItem(container, position, `object`)
    }

    override fun getItemPosition(`object`: Any): Int {
        // Every page counts as changed on notifyDataSetChanged, so the pager destroys and
        // re-instantiates each page instead of keeping it in place.
        return POSITION_NONE
    }

    interface Listener {
        fun reShowCalendarPoint()
        fun setParentHeight(hasData: Boolean)
    }

}
