/*
 * Shows the performance channels, lets the user toggle each one with a switch, delete a custom
 * channel from a long-press popup, and add a channel through an input dialog. The fragment is the
 * View for PerformanceSettingPresenter. onViewCreated asks the presenter for the channels, and the
 * presenter's showPerformanceChannelList hands them to the adapter. Adapter events go back to the
 * presenter by position. An item decoration puts a 12dp gap before the first custom channel and
 * paints rounded corners on both sides of it, so the list reads as two separate blocks. presenter
 * and adapter are built in onCreate, which must run before onViewCreated wires them.
 */
package com.prinero.lotto_module.ui.main.performance_report.setting.sourse_performance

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.setting.PerformanceSettingContract
import com.prinero.lotto_module.ui.main.performance_report.setting.PerformanceSettingPresenter
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.PerformanceChannelBean
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.TargetCourseMonthWrapBean
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.TargetPerformanceBean

class SourcePerformanceFragment : Fragment(), PerformanceSettingContract.View {
    lateinit var presenter: PerformanceSettingPresenter
    lateinit var adapter: SourcePerformanceAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = PerformanceSettingPresenter(requireContext(), this)
        adapter = SourcePerformanceAdapter(requireContext(), ArrayList())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lt_fragment_source_performance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter


        // Handler() with no looper uses the looper of the current thread, here the main thread
        // that runs onViewCreated.
        val handler = Handler()
        adapter.listener = object : SourcePerformanceAdapter.Listener {
            override fun itemChecked(v: Switch, position: Int) {
                // The switch's state is read 50 ms after the event, when the runnable runs, so the
                // presenter gets whatever state the switch holds at that moment.
                handler.postDelayed(object : Runnable {
                    override fun run() {
                        presenter.changePerformanceChannel(position, v.isChecked())
                    }
                }, 50)
            }

            override fun itemLongClick(v: View, pos: Int) {
                //自定义可删除
                if (presenter.performanceChannelList[pos].isAdd == 0)
                    return

                // Reached only when isAdd is nonzero; built-in channels (isAdd 0) get no delete
                // popup.
                val list = ArrayList<NormalPopupWindow.Item>()
                list.add(NormalPopupWindow.Item("删除", -201))
                val popupWindow = NormalPopupWindow(requireContext(), list, true)

                // The popup is a fixed 80dp wide, and its height wraps its single item.
                popupWindow.setWidth(CommonUtil.dp2px(requireContext(), 80f))
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                popupWindow.listener = object : NormalPopupWindow.ArrowPopupWindowListener {
                    override fun itemClick(itemPosition: Int, item: NormalPopupWindow.Item, mOutPosition: Int) {
                        // The menu has only one item, so any click deletes the row that was
                        // long-pressed.
                        presenter.deletePerformanceChannel(pos)
                    }
                }

                // The popup opens just below the long-pressed row.
                popupWindow.showAsDropDown(v)


            }
        }

        //第一个自定义来源前添加12dp的间隔
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val paint = Paint()
            // Cached index, with -1 meaning not yet known. It is fetched again only while it is -1
            // or the adapter is empty; otherwise the cached value is reused on later layouts.
            private var firstCustomChannel = -1
            private val path = Path()
            private val arcPaint: Paint = Paint()

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // When there is no adapter, no offset is added.
                val adapter = parent.adapter ?: return
                val itemCount = adapter.itemCount
                if (firstCustomChannel == -1 || itemCount == 0) {
                    firstCustomChannel = presenter.getFirstCustomerChannelIndex()
                }

                val index = parent.getChildAdapterPosition(view)
                // If firstCustomChannel is 3, the row at adapter position 3 gets a 12dp top
                // offset, which is the gap that onDrawOver fills.
                if (index == firstCustomChannel) {
                    outRect.top = (CommonUtil.dp2px(requireContext(), 12f))
                }
            }

            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                // onDrawOver runs after the children are drawn, so the shapes below are painted
                // over the rows.
                super.onDrawOver(c, parent, state)
                try {
                    val adapter = parent.adapter ?: return
                    val itemCount = adapter.itemCount

                    // The gap and corner backgrounds use bg0; the rounded row shapes use bg1.
                    paint.color = CommonUtil.getColorByTheme(requireContext(), R.attr.bg0)
                    if (firstCustomChannel == -1 || itemCount == 0) {
                        firstCustomChannel = presenter.getFirstCustomerChannelIndex()
                    }

                    // A value of -1 means there are no custom channels, so nothing is drawn.
                    if (firstCustomChannel != -1) {
                        val childCount = parent.childCount
                        // If firstCustomChannel is 3, at least 3 children must be attached before
                        // any drawing is tried.
                        if (childCount > firstCustomChannel - 1) {
                            Log.e("onDrawOver", "onDrawOver: ${firstCustomChannel}");
                            // getChildAt takes an index among attached views, not an adapter
                            // position. Each child's adapter position is therefore looked up to
                            // find the two rows on either side of the gap.
                            for (i in 0 until itemCount) {
                                val child = parent.getChildAt(i)
                                val index = parent.getChildAdapterPosition(child)
                                // This is the row just above the gap. Its bottom d-high band is
                                // filled with bg0, then a bg1 shape with rounded bottom corners is
                                // drawn over it. For bottom 300 and d 24 the band is 276–300, and
                                // only the outside of each corner stays bg0.
                                if (index == firstCustomChannel - 1) {
                                    val containerW = child.width.toFloat()
                                    val containerB = child.bottom.toFloat()

                                    val dif = CommonUtil.dp2px(requireContext(), 8f).toFloat()

                                    c.drawRect(0f, containerB - dif, containerW, containerB, paint)

                                    // r is the diameter 2d of each corner oval, so the corner
                                    // radius is d.
                                    val r = 2 * dif
                                    val rectTop = containerB - dif - dif
                                    val rectBottom = rectTop + r
                                    path.reset()
                                    arcPaint.style = Paint.Style.FILL
                                    arcPaint.color = CommonUtil.getColorByTheme(requireContext(), R.attr.bg1)
                                    path.moveTo(0f, containerB - dif)//p0
                                    // A sweep from 90° to 180° on the left oval traces the
                                    // bottom-left quarter, from (d, bottom) up to (0, bottom-d).
                                    path.arcTo(0f, rectTop, 2 * dif, rectBottom, 90f, 90f, true)
                                    path.lineTo(containerW, containerB - dif)//p1
                                    // A sweep from 0° to 90° on the right oval traces the
                                    // bottom-right corner, from (W, bottom-d) down to (W-d,
                                    // bottom).
                                    path.arcTo(containerW - r, rectTop, containerW, rectBottom, 0f, 90f, true)
                                    path.lineTo(dif, rectBottom)//p2
                                    c.drawPath(path, arcPaint)
                                }


                                // This is the first custom row. The 12dp gap above it and its top
                                // d band are filled with bg0. Then a bg1 shape with rounded top
                                // corners is drawn, using arcs from 180° to 270° (top-left) and
                                // from 270° to 360° (top-right).
                                if (index == firstCustomChannel) {
                                    val containerW = child.width.toFloat()
                                    // This band runs from child.top-12dp to child.top, which is
                                    // exactly the offset added in getItemOffsets.
                                    c.drawRect(0f, (child.top - CommonUtil.dp2px(requireContext(), 12f)).toFloat(), containerW, (child.top).toFloat(), paint)

                                    val dif = CommonUtil.dp2px(requireContext(), 8f)
                                    c.drawRect(0f, (child.top).toFloat(), containerW, (child.top + dif).toFloat(), paint)


                                    val r = 2 * dif

                                    val rectTop = child.top.toFloat()
                                    val rectBottom = rectTop + r
                                    path.reset()
                                    arcPaint.style = Paint.Style.FILL
                                    arcPaint.color = CommonUtil.getColorByTheme(requireContext(), R.attr.bg1)
                                    path.moveTo(0f, rectTop + dif)//p0
                                    path.arcTo(0f, rectTop, 2 * dif.toFloat(), rectBottom, 180f, 90f, false)
                                    path.lineTo(containerW - dif, rectTop)//p1
                                    path.arcTo(containerW - r, rectTop, containerW, rectBottom, 270f, 90f, false)
                                    path.lineTo(0f, rectBottom)//p2
                                    c.drawPath(path, arcPaint)
                                }
                            }
                        }
                    }
                } catch (ex: Exception) {
                }
            }
        })

        // The channels are requested only after the adapter, listener and decoration are attached
        // to the RecyclerView.
        presenter.getPerformanceChannel()
    }

    fun addItem() {
        // The dialog asks for a new channel name. Confirmed text goes to
        // presenter.addPerformanceChannel, and cancel does nothing.
        val dialog = InputDialogFragment()
        val args = Bundle()
        args.putString("title", "业绩来源")
        args.putString("edit_hint", "请输入业绩来源")
        dialog.arguments = args
        dialog.setListener(object : InputDialogFragment.InputListener {
            override fun confirm(msg: String) {
                presenter.addPerformanceChannel(msg)
            }

            override fun cancel() {

            }
        })
        // childFragmentManager ties the dialog to this fragment rather than to the activity.
        dialog.show(childFragmentManager, "InputDialogFragment")
    }

    /**
     * This screen shows only channel lists, so the contract's target callbacks do nothing.
     */
    override fun showTargetCourse(targetCourseWrapBean: TargetCourseMonthWrapBean?) {
    }

    override fun showTargetPerformance(targetPerformanceBean: TargetPerformanceBean?) {
    }

    override fun showPerformanceChannelList(list: ArrayList<PerformanceChannelBean>?) {
        // A null list leaves the rows already shown unchanged.
        if (list == null)
            return

        adapter.resetData(list)
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        (activity as? MvcBaseActivity)?.apply {
            if (show)
                showLoading()
            else
                hideLoading()
        }
    }

    override fun showCommitSucceed(commitType: Int?) {

    }
}
