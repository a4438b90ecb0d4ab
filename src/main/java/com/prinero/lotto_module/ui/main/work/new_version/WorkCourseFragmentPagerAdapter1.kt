/*
 * Turns each WorkCalendarBean in list into a pager page. Each page is a WorkCourseFragment1 that
 * gets the bean's dateSource as its "course_date" argument. Callbacks from every fragment are
 * passed on to the adapter's single listener. The page the ViewPager currently shows is kept in
 * currentFragment. getItemPosition marks every page as changed whenever notifyDataSetChanged runs.
 */
package com.prinero.lotto_module.ui.main.work.new_version

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.prinero.lotto_module.bean.WorkCalendarBean

class WorkCourseFragmentPagerAdapter1(
    var list: ArrayList<WorkCalendarBean>,
    fm: FragmentManager
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    var currentFragment: WorkCourseFragment1? = null
    override fun getCount(): Int {
        return list.size
    }

    /**
     * FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for this
     * position yet. The position must lie within list.
     */
    override fun getItem(position: Int): Fragment {
        val workCalendarDayBean = list[position]
        val workCourseFragment1 = WorkCourseFragment1()
        val bundle = Bundle()
        bundle.putString("course_date", workCalendarDayBean.dateSource)
        workCourseFragment1.arguments = bundle
        // The adapter's listener is read when each callback fires, not when the fragment is made,
        // so it can be set after the pages exist. While it is null, callbacks are dropped.
        workCourseFragment1.setListener(object : WorkCourseFragment1.Listener {
            override fun setParentHeight(hasData: Boolean) {
                listener?.setParentHeight(hasData)
            }

            override fun reShowCalendarPoint() {
                listener?.reShowCalendarPoint()
            }
        })
        return workCourseFragment1
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        // The safe cast leaves currentFragment null if the primary page is not a
        // WorkCourseFragment1.
        currentFragment = obj as? WorkCourseFragment1
        super.setPrimaryItem(container, position, obj)
    }

    override fun getItemPosition(obj: Any): Int {
        // POSITION_NONE makes the ViewPager re-check every page after the list changes.
        return PagerAdapter.POSITION_NONE
    }

    interface Listener{
        fun reShowCalendarPoint()
        fun setParentHeight(hasData: Boolean)
    }

    var listener: Listener? = null

}
