/*
 * Lists performance source channels and acts as the View for PerformanceSettingPresenter. The
 * presenter and an empty adapter are created in onCreate. onViewCreated wires the list, the row
 * callbacks and an item decoration, then asks the presenter for channels, which come back through
 * showPerformanceChannelList. Toggles, deletions and additions go to the presenter by position or
 * text. The decoration reads presenter.getFirstCustomerChannelIndex() to leave a 12dp gap above
 * the first custom channel and to paint curved edges on either side of that gap.
 */
package com.prinero.single_coach_module.ui.main.performance_report.setting.sourse_performance

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.InputDialogFragment
import com.prinero.commonlib.widget.NormalPopupWindow
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.setting.PerformanceSettingContract
import com.prinero.single_coach_module.ui.main.performance_report.setting.PerformanceSettingPresenter
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.PerformanceChannelBean
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.TargetCourseMonthWrapBean
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.TargetPerformanceBean

class SourcePerformanceFragment : Fragment(), PerformanceSettingContract.View {

    lateinit var presenter: PerformanceSettingPresenter
    lateinit var adapter: SourcePerformanceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = PerformanceSettingPresenter(requireContext(), this)
        // The adapter starts with an empty list so it can be attached before any data arrives, and
        // resetData later swaps the rows in.
        adapter = SourcePerformanceAdapter(requireContext(), arrayListOf())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_source_performance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        this.requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(this.requireContext())
        this.requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        // A Handler created without a Looper is bound to the calling thread's looper, which here
        // is the thread running onViewCreated.
        val handler = Handler()
        adapter.listener = object : SourcePerformanceAdapter.Listener {
            override fun itemChecked(v: Switch, position: Int) {
                // The switch state is read when the posted runnable runs, 50 ms after the toggle,
                // together with the position captured when the row was bound.
                handler.postDelayed({
                    presenter.changePerformanceChannel(position, v.isChecked)
                }, 50L)
            }

            override fun itemLongClick(v: View, pos: Int) {
                // Rows whose isAdd is 0 get no popup, so only other rows can be deleted.
                if (presenter.performanceChannelList[pos].isAdd == 0) {
                    return
                }
                val list: ArrayList<NormalPopupWindow.Item> = arrayListOf()
                // The popup holds this single entry, and itemClick ignores which item was chosen,
                // so any click deletes the long-pressed row.
                list.add(NormalPopupWindow.Item("删除", -201))
                val popupWindow =
                    NormalPopupWindow(this@SourcePerformanceFragment.requireContext(), list, true)
                popupWindow.setWidth(CommonUtil.dp2px(this@SourcePerformanceFragment.requireContext(), 80F))
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                popupWindow.listener = object : NormalPopupWindow.ArrowPopupWindowListener {
                    override fun itemClick(
                        itemPosition: Int,
                        item: NormalPopupWindow.Item,
                        mOutPosition: Int
                    ) {
                        // The position used is the one captured at the long press, not one looked
                        // up again when the popup is clicked.
                        presenter.deletePerformanceChannel(pos)
                    }
                }
                popupWindow.showAsDropDown(v)
            }
        }


        this.requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(
            object : RecyclerView.ItemDecoration() {
                private val paint = Paint()
                private val arcPaint = Paint()

                private var path: Path = Path()
                // A value of -1 means the index is not known yet, and it is asked for again only
                // while it is -1 or the adapter is empty.
                private var firstCustomChannel = -1

                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Without an adapter the row gets no extra offset.
                    val itemCount = parent.adapter?.itemCount ?: return
                    if (firstCustomChannel == -1 || itemCount == 0) {
                        firstCustomChannel = presenter.getFirstCustomerChannelIndex()
                    }

                    // Only the first custom channel row gets the 12dp top gap that onDrawOver
                    // later fills in.
                    if (parent.getChildAdapterPosition(view) == firstCustomChannel) {
                        outRect.top = CommonUtil.dp2px(requireContext(), 12F)
                    }
                }


                override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                    super.onDrawOver(c, parent, state)
                    // Any exception raised while drawing is caught and ignored, so the decoration
                    // simply stops drawing for that frame.
                    try {
                        val itemCount = parent.adapter?.itemCount ?: return
                        // The bg0 colour fills the gap and the corner strips, and bg1 is used for
                        // the curved shapes drawn over them.
                        paint.color = CommonUtil.getColorByTheme(requireContext(), R.attr.bg0)
                        if (firstCustomChannel == -1 || itemCount == 0) {
                            firstCustomChannel = presenter.getFirstCustomerChannelIndex()
                        }
                        val childCount = parent.childCount
                        // Drawing stops when there is no custom channel index.
                        if (firstCustomChannel == -1 || childCount <= firstCustomChannel - 1) {
                            return
                        }
                        Log.e("onDrawOver", "onDrawOver: $firstCustomChannel")
                        // Each child is matched by adapter position against two rows: the one just
                        // before the first custom channel, and the first custom channel itself.
                        for (i in 0 until itemCount) {
                            val child = parent.getChildAt(i)
                            val adapterPosition = parent.getChildAdapterPosition(child)
                            // On the row above the gap, a bg0 strip one radius tall is painted at
                            // its bottom, and then a bg1 shape with curved lower corners is drawn
                            // over it.
                            if (adapterPosition == firstCustomChannel - 1) {
                                val right = child.width
                                val childBottom = child.bottom
                                // For example, at a density of 2 the radius is 16 px, so with
                                // childBottom = 200 the strip runs from 184 to 200 and the arc
                                // oval spans 168 to 200.
                                val radius = CommonUtil.dp2px(requireContext(), 8F)
                                val top = childBottom - radius
                                c.drawRect(
                                    0F,
                                    top.toFloat(),
                                    right.toFloat(),
                                    childBottom.toFloat(),
                                    paint
                                )
                                // The oval, two radii tall, is centred on the strip's top edge,
                                // and only its lower quarter arcs fall inside the strip.
                                val arcTop = top - radius
                                val diameter = radius * 2
                                val arcBottom = (arcTop + diameter).toFloat()

                                path.reset()
                                arcPaint.style = Paint.Style.FILL
                                arcPaint.color =
                                    CommonUtil.getColorByTheme(requireContext(), R.attr.bg1)

                                // Rounded bottom edge of the last built-in channel
                                path.moveTo(0F, top.toFloat())
                                // Because the start is 90° and the sweep is 90°, this is the
                                // lower-left quarter of the oval, and forceMoveTo true makes the
                                // arc begin a new contour.
                                path.arcTo(
                                    0F,
                                    arcTop.toFloat(),
                                    radius.toFloat() * 2,
                                    arcBottom,
                                    90f, 90f, true
                                )
                                path.lineTo(right.toFloat(), top.toFloat())
                                // Because the start is 0° and the sweep is 90°, this is the
                                // lower-right quarter, at the row's right edge.
                                path.arcTo(
                                    (right - diameter).toFloat(),
                                    arcTop.toFloat(),
                                    right.toFloat(),
                                    arcBottom,
                                    0f, 90f, true
                                )
                                path.lineTo(radius.toFloat(), arcBottom)

                                c.drawPath(path, arcPaint)
                            }
                            // On the first custom row, the 12dp gap above it and a strip one
                            // radius tall at its top are painted bg0, and then a bg1 shape with
                            // curved upper corners is drawn over them.
                            if (adapterPosition == firstCustomChannel) {
                                val right = child.width
                                val childTop = child.top
                                // For example, at a density of 2 with childTop = 300, the gap
                                // rectangle runs from 276 to 300.
                                var top = childTop - CommonUtil.dp2px(requireContext(), 12F)

                                c.drawRect(
                                    0F,
                                    top.toFloat(),
                                    right.toFloat(),
                                    childTop.toFloat(),
                                    paint
                                )

                                val radius = CommonUtil.dp2px(requireContext(), 8F)
                                top = child.top
                                val bottom = child.top + radius
                                c.drawRect(
                                    0F,
                                    top.toFloat(),
                                    right.toFloat(),
                                    bottom.toFloat(),
                                    paint
                                )

                                val diameter = radius * 2
                                // The oval spans from the row's top down two radii, so with top =
                                // 300 and a radius of 16 px it ends at 332.
                                val arcBottom = diameter + top.toFloat()

                                path.reset()
                                arcPaint.style = Paint.Style.FILL
                                arcPaint.color =
                                    CommonUtil.getColorByTheme(requireContext(), R.attr.bg1)

                                // Rounded top edge of the first custom channel
                                path.moveTo(0F, top.toFloat() + radius)
                                // The upper-left quarter runs from 180° to 270°, and forceMoveTo
                                // false joins each arc to the lines into one contour.
                                path.arcTo(
                                    0F,
                                    top.toFloat(),
                                    radius.toFloat() * 2,
                                    arcBottom,
                                    180f, 90f, false
                                )
                                path.lineTo(right.toFloat() - radius, top.toFloat())
                                // The upper-right quarter runs from 270° to 360° at the row's
                                // right edge.
                                path.arcTo(
                                    (right - diameter).toFloat(),
                                    top.toFloat(),
                                    right.toFloat(),
                                    arcBottom,
                                    270f, 90f, false
                                )
                                path.lineTo(0F, arcBottom)

                                c.drawPath(path, arcPaint)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        )

        // The list is requested only after the adapter, the listener and the decoration are in
        // place, and the rows arrive through showPerformanceChannelList.
        presenter.getPerformanceChannel()
    }

    /**
     * 添加新的业绩来源
     */
    fun addItem() {
        val inputDialogFragment = InputDialogFragment()
        val bundle = Bundle()
        // InputDialogFragment reads these argument keys for its title and input hint.
        bundle.putString("title", "业绩来源")
        bundle.putString("edit_hint", "请输入业绩来源")
        inputDialogFragment.arguments = bundle
        inputDialogFragment.setListener(object : InputDialogFragment.InputListener {
            // Confirmed text goes unchanged to the presenter, and cancelling does nothing.
            override fun confirm(msg: String) {
                presenter.addPerformanceChannel(msg)
            }

            override fun cancel() {
            }
        })
        // Showing the dialog through childFragmentManager ties it to this fragment rather than to
        // the activity.
        inputDialogFragment.show(childFragmentManager, "InputDialogFragment")
    }

    override fun showPerformanceChannelList(list: ArrayList<PerformanceChannelBean>?) {
        // A null list leaves the rows already shown unchanged.
        if (list == null) {
            return
        }
        adapter.resetData(list)
    }

    /**
     * This gives the presenter this fragment's lifecycle.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        // The loading indicator is shown or hidden only when the host is an MvcBaseActivity; with
        // any other host the call does nothing.
        if (activity is MvcBaseActivity) {
            if (show) {
                (activity as MvcBaseActivity).showLoading()
            } else {
                (activity as MvcBaseActivity).hideLoading()
            }
        }
    }

    /**
     * The target-performance, target-course and commit callbacks of the contract have empty bodies
     * here.
     */
    override fun showTargetPerformance(targetPerformanceBean: TargetPerformanceBean?) {

    }

    override fun showTargetCourse(targetCourseWrapBean: TargetCourseMonthWrapBean?) {
    }

    override fun showCommitSucceed(i: Int?) {
    }
}
