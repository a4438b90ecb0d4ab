/*
 * Shows a bottom sheet that lists course-hour entries and reports the tapped index to a listener.
 * getInstance hands in the list, and onViewCreated wraps it in an AddCourseAdapter. That adapter's
 * click forwards the position to the outer Listener and then dismisses the sheet. setListener has
 * to be called before a tap for the position to reach anyone, because a null listener is skipped.
 */
package com.prinero.single_coach_module.ui.main.appointment.bottom_sheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseHourInformationBean

/**
 * 约课选择课别：列出会员可约的课程，点击一项交给监听者后关闭。
 */
class AddCourseBottomSheet : BottomSheetDialogFragment() {
    /**
     * Starts empty, so a sheet made without getInstance shows no rows.
     */
    private var list = ArrayList<CourseHourInformationBean>()
    private var listener: Listener? = null

    interface Listener {
        fun itemClick(pos: Int)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run here in onCreate, before the dialog is built, for the custom
        // bottom-sheet theme to apply.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottom_sheet_add_course, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_bottom_back).setOnClickListener { dismiss() }
        val adapter = AddCourseAdapter(requireContext(), list)
        adapter.listener = object : AddCourseAdapter.Listener {
            override fun itemClick(pos: Int) {
                // The position is the adapter's index into list, which is the caller's own list
                // from getInstance; the sheet closes after every pick.
                listener?.itemClick(pos)
                dismiss()
            }
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
    }

    companion object {
        /**
         * The sheet shows the caller's own list, so the selected marks set there show here.
         */
        fun getInstance(list: ArrayList<CourseHourInformationBean>): AddCourseBottomSheet {
            val sheet = AddCourseBottomSheet()
            sheet.list = list
            return sheet
        }
    }
}
