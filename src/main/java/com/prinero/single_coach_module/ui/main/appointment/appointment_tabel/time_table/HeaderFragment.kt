/*
 * A fragment that draws one page of a weekly timetable header. getInstance stores a LongArray of
 * timestamps in the arguments bundle, and onCreate reads it back. onViewCreated then fills a
 * title/subtitle TextView pair for each of the first seven entries. setSubTitle writes each
 * entry's "MM/dd" text and colours the pair whose date matches today's with the theme's brand
 * colour. HeaderViewPagerAdapter creates one instance per pager page.
 */
package com.prinero.single_coach_module.ui.main.appointment.appointment_tabel.time_table

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.prinero.commonlib.util.CommonUtil
import com.prinero.single_coach_module.R

import java.util.Date

class HeaderFragment : Fragment() {
    /**
     * Timestamps for this page, one per weekday column. It is only valid once onCreate has run, so
     * onViewCreated can index it.
     */
    lateinit var longArray: LongArray

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give an empty array, so onViewCreated leaves every label untouched
        // instead of failing.
        longArray = arguments?.getLongArray(TIME_ARRAY) ?: longArrayOf()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_time_table_head, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the first seven entries (one per weekday column) are shown
        longArray.forEachIndexed { index, l ->
            when (index) {
                // Each index picks its own pair of view ids. Any index above 6 matches no branch
                // and is skipped.
                0 -> {
                    // requireView() is non-null here because onViewCreated runs after onCreateView
                    // has returned the inflated layout.
                    val tvSubtitle0 = requireView().findViewById<TextView>(R.id.tv_subtitle0)
                    val tvTitle0 = requireView().findViewById<TextView>(R.id.tv_title0)
                    setSubTitle(index, tvSubtitle0, tvTitle0)
                }
                1 -> {
                    val tvSubtitle1 = requireView().findViewById<TextView>(R.id.tv_subtitle1)
                    val tvTitle1 = requireView().findViewById<TextView>(R.id.tv_title1)
                    setSubTitle(index, tvSubtitle1, tvTitle1)
                }
                2 -> {
                    val tvSubtitle2 = requireView().findViewById<TextView>(R.id.tv_subtitle2)
                    val tvTitle2 = requireView().findViewById<TextView>(R.id.tv_title2)
                    setSubTitle(index, tvSubtitle2, tvTitle2)
                }
                3 -> {
                    val tvSubtitle3 = requireView().findViewById<TextView>(R.id.tv_subtitle3)
                    val tvTitle3 = requireView().findViewById<TextView>(R.id.tv_title3)
                    setSubTitle(index, tvSubtitle3, tvTitle3)
                }
                4 -> {
                    val tvSubtitle4 = requireView().findViewById<TextView>(R.id.tv_subtitle4)
                    val tvTitle4 = requireView().findViewById<TextView>(R.id.tv_title4)
                    setSubTitle(index, tvSubtitle4, tvTitle4)
                }
                5 -> {
                    val tvSubtitle5 = requireView().findViewById<TextView>(R.id.tv_subtitle5)
                    val tvTitle5 = requireView().findViewById<TextView>(R.id.tv_title5)
                    setSubTitle(index, tvSubtitle5, tvTitle5)
                }
                6 -> {
                    val tvSubtitle6 = requireView().findViewById<TextView>(R.id.tv_subtitle6)
                    val tvTitle6 = requireView().findViewById<TextView>(R.id.tv_title6)
                    setSubTitle(index, tvSubtitle6, tvTitle6)
                }
            }
        }
    }

    // Shows the date and highlights both labels when it is today
    private fun setSubTitle(i: Int, view: TextView, tvTitle: TextView) {
        // The entry is formatted the same way as the current time below, so the comparison is
        // between two "MM/dd" strings.
        val date = CommonUtil.timeStamp2Date(longArray[i], "MM/dd")
        view.text = date
        // Only month and day are compared. With no else branch, colours stay as the layout set
        // them, because each view is freshly inflated.
        if (CommonUtil.timeStamp2Date(Date().time, "MM/dd") == date) {
            view.setTextColor(CommonUtil.getColorByTheme(requireContext(), R.attr.brandColor))
            tvTitle.setTextColor(CommonUtil.getColorByTheme(requireContext(), R.attr.brandColor))
        }
    }

    companion object {
        /**
         * Bundle key shared by getInstance, which writes the array, and onCreate, which reads it.
         */
        const val TIME_ARRAY = "time_array"


        /**
         * The array goes into arguments rather than a field, because the framework restores
         * arguments when it recreates the fragment.
         */
        fun getInstance(pos: Int, arrayList: LongArray): HeaderFragment {
            val headFragment = HeaderFragment()
            val args = Bundle()
            args.putLongArray(TIME_ARRAY, arrayList)
            headFragment.arguments = args
            return headFragment
        }

    }

}
