/*
 * Fills a header of up to seven day columns from the timestamps passed in its arguments, showing
 * each as "MM/dd". The column whose date matches today's month and day has its title and subtitle
 * tinted with the theme's `brandColor`. `onCreate` reads the array, and `onViewCreated` maps each
 * index 0–6 onto a fixed pair of view ids and hands them to `setSubTitle`. Entries past index 6
 * have no views and are ignored. With fewer than seven entries, the remaining columns keep their
 * layout text.
 */
package com.prinero.lotto_module.ui.main.appointment.appointment_tabel.time_table

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.prinero.commonlib.util.CommonUtil
import com.prinero.lotto_module.R

import java.util.Date

class HeaderFragment : Fragment() {

    lateinit var longArray: LongArray
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments give an empty array, so no column is filled.
        longArray = arguments?.getLongArray(TIME_ARRAY) ?: longArrayOf()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.lt_fragment_time_table_head,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Index i selects `tv_subtitle{i}` and `tv_title{i}`. Indices of 7 or more fall through
        // the `when` with no branch.
        for (i in longArray.indices) {
            when (i) {
                0 -> {
                    setSubTitle(
                        i, requireView().findViewById(R.id.tv_subtitle0),
                        requireView().findViewById(R.id.tv_title0)
                    )
                }
                1 -> {
                    setSubTitle(
                        i, requireView().findViewById(R.id.tv_subtitle1),
                        requireView().findViewById(R.id.tv_title1)
                    )
                }
                2 -> {
                    setSubTitle(
                        i, requireView().findViewById(R.id.tv_subtitle2),
                        requireView().findViewById(R.id.tv_title2)
                    )
                }
                3 -> {
                    setSubTitle(
                        i, requireView().findViewById(R.id.tv_subtitle3),
                        requireView().findViewById(R.id.tv_title3)
                    )
                }
                4 -> {
                    setSubTitle(
                        i, requireView().findViewById(R.id.tv_subtitle4),
                        requireView().findViewById(R.id.tv_title4)
                    )
                }
                5 -> {
                    setSubTitle(
                        i, requireView().findViewById(R.id.tv_subtitle5),
                        requireView().findViewById(R.id.tv_title5)
                    )
                }
                6 -> {
                    setSubTitle(
                        i, requireView().findViewById(R.id.tv_subtitle6),
                        requireView().findViewById(R.id.tv_title6)
                    )
                }
            }
        }
    }

    private fun setSubTitle(i: Int, view: TextView, tvTitle: TextView) {
        // `setSubTitle` formats the timestamp and today's time with the same "MM/dd" pattern and
        // compares the two strings, so only month and day decide the highlight.
        val timeStamp2Date = CommonUtil.timeStamp2Date(longArray[i], "MM/dd")
        view.text = timeStamp2Date
        if (CommonUtil.timeStamp2Date(Date().time, "MM/dd")
            == timeStamp2Date
        ) {
            // Color is set only on a match, and other columns keep their layout color.
            view.setTextColor(CommonUtil.getColorByTheme(requireContext(), R.attr.brandColor))
            tvTitle.setTextColor(CommonUtil.getColorByTheme(requireContext(), R.attr.brandColor))
        }
    }

    companion object {

        const val TIME_ARRAY = "time_array"
        /**
         * `getInstance` builds a new fragment whose arguments hold the column timestamps under
         * `TIME_ARRAY`.
         */
        fun getInstance(pos: Int, arrayList: LongArray): HeaderFragment {
            val fragment = HeaderFragment()
            val args = Bundle()
            args.putLongArray(TIME_ARRAY, arrayList)
            fragment.arguments = args
            return fragment
        }
    }
}
