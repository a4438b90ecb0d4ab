/*
 * Bottom-aligned dialog that lists action labels and shows a CourseActionFragment for the chosen
 * label. The presenter loads the labels once the view exists, then calls showActionDetail and
 * showLabelList. Tapping a label moves the selected flag to it, swaps in a new detail fragment and
 * redraws the list. A child-fragment lifecycle callback passes selectedBean to each new detail
 * fragment once its view is created, so selectedBean must be set before the fragment is replaced.
 * Items picked inside the detail fragment go out through listener.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionDetailItemBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionLabelBean
import com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.course_action.CourseActionFragment

class CourseTemplateSheet : DialogFragment(), CourseTemplateSheetContract.View {

    lateinit var presenter: CourseTemplateSheetPresenter

    lateinit var recyclerViewMenu: RecyclerView
    lateinit var adapter: CourseTemplateAdapter
    lateinit var actionContainer: FrameLayout

    /**
     * Read by the lifecycle callback when the detail fragment's view is created, not when the
     * fragment is committed.
     */
    private var selectedBean: CourseActionLabelBean? = null // 当前已选动作标签

    /** 当前展示的详细动作界面 */
    private var currentFragment: CourseActionFragment? = null

    /**
     * Receives items chosen in the current detail fragment; while it is null, those choices are
     * dropped.
     */
    var listener: Listener? = null

    override fun onStart() {
        super.onStart()

        // Color 0 is fully transparent, so only the inflated layout's own background shows. The
        // dialog is full width (-1 is MATCH_PARENT) and 474 dp tall, converted to pixels.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.window?.setGravity(Gravity.BOTTOM)
        dialog?.window?.setLayout(-1, CommonUtil.dp2px(context, 474f))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context)
            .inflate(R.layout.lt_bottom_sheet_course_template,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerViewMenu = view.findViewById(R.id.menu)
        actionContainer = view.findViewById(R.id.action_container)

        adapter = CourseTemplateAdapter(arrayListOf())
        recyclerViewMenu.adapter = adapter

        // Created after the adapter because the presenter's callbacks reach adapter.resetData
        // through showLabelList.
        presenter = CourseTemplateSheetPresenter(requireContext(), this)

        // presenter.labelList is the same list the adapter holds, so flags changed here show up
        // once showLabelList forces a redraw.
        adapter.listener = { position, _ ->

            presenter.labelList.forEach { it.selected = false }

            presenter.labelList[position].selected = true

            selectedBean = presenter.labelList[position]

            showActionDetail(presenter.labelList[position])

            showLabelList(presenter.labelList)
        }

        // Not recursive (false), so only direct children of this sheet trigger it. Because commit
        // runs later, showDetail reaches the fragment after its view exists.
        childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                super.onFragmentViewCreated(fm, f, v, savedInstanceState)
                // 当前展示的详细动作界面
                selectedBean?.let {
                    if (f is CourseActionFragment) {
                        f.showDetail(it)
                    }
                }
            }
        }, false)

        // Started last, so the click listener and lifecycle callback are in place before any
        // result arrives.
        presenter.getActionCategory()
    }

    /**
     * The host activity must be an MvcBaseActivity, which owns the loading indicator.
     */
    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            (requireActivity() as MvcBaseActivity).showLoading()
        } else {
            (requireActivity() as MvcBaseActivity).hideLoading()
        }
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    /**
     * Ties the presenter's network observer to this sheet's lifecycle.
     */
    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun showLabelList(labelList: ArrayList<CourseActionLabelBean>) {
        adapter.resetData(labelList)
    }

    override fun showActionDetail(menuBean: CourseActionLabelBean) {
        // Set before the commit below, so the lifecycle callback hands this label to the new
        // fragment.
        selectedBean = menuBean

        val fragment = CourseActionFragment()
        currentFragment = fragment

        fragment.listener = object : CourseActionFragment.Listener {
            override fun templateSelected(item: CourseActionDetailItemBean) {
                listener?.itemSelected(item)
            }
        }

        // replace drops the previous detail fragment, so only one is ever attached to the
        // container.
        childFragmentManager.beginTransaction().replace(R.id.action_container, fragment).commit()
    }

    interface Listener {
        fun itemSelected(item: CourseActionDetailItemBean)
    }

}
