/*
 * Shows a course action picker with a row of top tabs above an expandable content list, both fed
 * by `CourseActionPresenter` through the contract callbacks. The presenter is created in
 * `onCreate`, but the views and adapters are set up in `onViewCreated`, so `showDetail` must not
 * run before the view exists. Tapping a tab marks only that source item as selected and scrolls
 * the content so the matching row is at the top. Tapping a normal content row passes the
 * presenter's matching item to `listener`. For customer templates, the tab row is hidden and an
 * empty state is shown when there are no rows.
 */
package com.prinero.lotto_module.ui.main.prepare.course.bottom_sheet.course_action

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionDetailBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionDetailItemBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionLabelBean
import com.prinero.lotto_module.ui.main.prepare.course.bean.CourseActionParentBean

class CourseActionFragment : Fragment(), CourseActionContract.View {

    interface Listener {
        fun templateSelected(item: CourseActionDetailItemBean)
    }

    var listener: Listener? = null

    /**
     * Built with this fragment as its view, so presenter callbacks land in `showList`,
     * `showHeadList` and the loading and message methods.
     */
    lateinit var presenter: CourseActionPresenter

    lateinit var recyclerViewTop: RecyclerView
    lateinit var recyclerViewContent: RecyclerView
    lateinit var clEmpty: ConstraintLayout

    lateinit var topAdapter: CourseActionTopAdapter
    lateinit var contentAdapter: CourseActionContentAdapter
    var isCustomerTemplate = false

    /**
     * Calls the contract's default implementation directly.
     */
    override fun loadFinish(finished: Boolean) {
        super<CourseActionContract.View>.loadFinish(finished)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CourseActionPresenter(requireContext(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): android.view.View? {
        return inflater.inflate(R.layout.lt_fragment_course_action, container, false)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerViewTop = view.findViewById(R.id.rv_top)
        recyclerViewContent = view.findViewById(R.id.rv_content)
        clEmpty = view.findViewById(R.id.cl_empty)
        topAdapter = CourseActionTopAdapter(arrayListOf())

        recyclerViewTop.adapter = topAdapter
        contentAdapter = CourseActionContentAdapter(requireContext(), arrayListOf())
        recyclerViewContent.adapter = contentAdapter

        // Every item is deselected first, even when `pos` is out of range. Example: with 3 source
        // items and pos 3, nothing ends up selected and the tab adapter is not notified.
        topAdapter.listener = { pos ->
            presenter.sourceList?.forEach {
                it.selected = false
            }
            if (presenter.sourceList.isNullOrEmpty() || presenter.sourceList!!.size <= pos) {
                // nothing to select
            } else {
                presenter.sourceList!![pos].selected = true
                topAdapter.notifyDataSetChanged()
                // The cast requires the content list to use a LinearLayoutManager. An offset of 0
                // places the found row at the top, and a null index leaves the scroll position
                // unchanged.
                presenter.findItemIndexByTopItemId(presenter.sourceList!![pos].id)?.let {
                    (recyclerViewContent.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                        it, 0
                    )
                }
            }
        }

        contentAdapter.listener = object : CourseActionContentAdapter.Listener {
            override fun itemClick(pos: Int) {
                // `pos` is the parent position reported by the content adapter, so the presenter
                // resolves it against the same parent list.
                val item = presenter.getSourceActionItem(pos)
                if (item != null) {
                    listener?.templateSelected(item)
                }
            }
        }
    }

    fun showDetail(bean: CourseActionLabelBean) {
        // An id of -1 marks a customer template. Any other id sets the flag back to
        // false.
        isCustomerTemplate = bean.id == -1
        // The flag is set before the request because the resulting `showList` and `showHeadList`
        // callbacks read it.
        presenter.getCourseActionDetail(bean.id)
    }


    /**
     * An empty customer list shows the empty view but leaves the adapter's previous rows in place.
     * An empty non-customer list hides the empty view and clears the adapter.
     */
    override fun showList(list: ArrayList<CourseActionParentBean>) {
        if (list.isEmpty() && isCustomerTemplate) {
            clEmpty.visibility = android.view.View.VISIBLE
        } else {
            clEmpty.visibility = android.view.View.GONE
            contentAdapter.resetData(list, isCustomerTemplate)
        }
    }

    /**
     * A null or empty non-customer source list returns early, so the tab row keeps its earlier
     * visibility and data.
     */
    override fun showHeadList(sourceList: ArrayList<CourseActionDetailBean>?) {
        if (isCustomerTemplate) {
            recyclerViewTop.visibility = android.view.View.GONE
        } else {
            if (sourceList.isNullOrEmpty()) {
                return
            }
            recyclerViewTop.visibility = android.view.View.VISIBLE
            topAdapter.resetData(sourceList)
        }
    }

    /**
     * The cast requires the host activity to be an MvcBaseActivity.
     */
    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            (requireActivity() as MvcBaseActivity).showLoading()
        } else {
            (requireActivity() as MvcBaseActivity).hideLoading()
        }
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

}
