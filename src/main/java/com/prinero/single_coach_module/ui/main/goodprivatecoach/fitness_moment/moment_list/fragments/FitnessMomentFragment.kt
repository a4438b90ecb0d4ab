/*
 * Shows a paged, pull-to-refresh list of fitness moments. FitnessMomentPresenter owns momentList
 * and does the loading, liking, following, deleting and privacy changes, then calls back through
 * the View methods here. The adapter only gets data through showMomentList and hears about
 * single-row updates through showMomentItemChangde. onCreate must run before onViewCreated because
 * it builds the presenter and adapter and reads the listType and member_id arguments.
 * onViewCreated then wires the rows, click callbacks, refresh handlers and the MomentEvent
 * subscription, and asks for the first page.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragments

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NormalPopupWindow
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseBannerBean
import com.prinero.single_coach_module.event.MomentEvent
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentConstract
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentPresenter
import com.prinero.single_coach_module.ui.main.mine.image_video_player.VActivity
import com.prinero.single_coach_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_fitness_moment.*

import org.json.JSONArray
import org.json.JSONObject

class FitnessMomentFragment : Fragment(), FitnessMomentConstract.View {

    lateinit var adapter: FitnessMomentFragmentAdapter
    lateinit var presenter: FitnessMomentPresenter
    /**
     * Sent unchanged with every list request; nothing in this class assigns it.
     */
    private var fitnessAreaId = ""
    /**
     * Falls back to 2 when the fragment has no arguments or no "listType" key, as the chain in
     * onCreate does.
     */
    private var momentListType = 2
    private var memberId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = FitnessMomentPresenter(requireContext(), this)
        adapter = FitnessMomentFragmentAdapter(requireContext(), arrayListOf())
        momentListType = arguments?.getInt("listType", 2) ?: 2
        memberId = arguments?.getString("member_id", "") ?: ""

    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_fitness_moment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subscription is bound to viewLifecycleOwner, which only exists once the view is
        // created, so it is registered here rather than in onCreate.
        addMomentEventListener()
        recycler_view.layoutManager = LinearLayoutManager(
            requireContext(),
            RecyclerView.VERTICAL, false
        )
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // The first row gets no top offset, the last row gets an 8dp bottom offset, and
                // every other row gets an 8dp top offset. For example, with itemCount 3, position
                // 0 gets top 0, position 1 gets top 8dp, and position 2 gets only bottom 8dp. With
                // a single item, position 0 takes the first branch and gets no bottom offset.
                when (parent.getChildAdapterPosition(view)) {
                    0 -> {
                        outRect.top = CommonUtil.dp2px(requireContext(), 0f)
                    }
                    else -> {
                        if (parent.getChildAdapterPosition(view) + 1 == parent.adapter?.itemCount) {
                            outRect.bottom = CommonUtil.dp2px(requireContext(), 8f)
                        } else {
                            outRect.top = CommonUtil.dp2px(requireContext(), 8f)
                        }
                    }
                }
            }
        })
        recycler_view.adapter = adapter
        // Every callback uses the adapter position to index presenter.momentList directly, so the
        // adapter's rows must stay in the same order as the presenter's list.
        adapter.listener = object : FitnessMomentFragmentAdapter.Listener {
            override fun toUserHome(v: View, position: Int) {
                val target = presenter.momentList[position]
                val intent = Intent(
                    requireContext(),
                    FitnessCoachHomeAcitivity::class.java
                )
                intent.putExtra("user_id", target.userId)
                startActivity(intent)
            }

            override fun itemClick(v: View, position: Int) {
                val target = presenter.momentList[position]
                val intent = Intent(
                    requireContext(),
                    FitnessMomentDetailActivity::class.java
                )
                intent.putExtra("moment_id", target.clockId)
                startActivity(intent)
            }

            override fun watchClick(v: View, position: Int) {
                presenter.attention(position)
            }

            // The popup always lists delete first with id -201. Its second entry offers the
            // opposite privacy state: open 0 offers the item with id 1, and any other value offers
            // the item with id 0. That id is later sent as the new value.
            override fun moreClick(v: View, position: Int) {
                val target = presenter.momentList[position]
                val momentPopList = arrayListOf<NormalPopupWindow.Item>().apply {
                    add(NormalPopupWindow.Item("删除", -201))
                    when (target.open) {
                        0 -> add(NormalPopupWindow.Item("设为公开", 1))
                        else -> add(NormalPopupWindow.Item("设为私密", 0))
                    }
                }
                val window = NormalPopupWindow(requireContext(), momentPopList, true).apply {
                    width = CommonUtil.dp2px(requireContext(), 80f)
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                    listener = object : NormalPopupWindow.ArrowPopupWindowListener {
                        override fun itemClick(
                            itemPosition: Int,
                            item: NormalPopupWindow.Item,
                            mOutPosition: Int
                        ) {
                            // Delete is chosen by its slot 0 in the popup, not by its id. The
                            // privacy entry passes item.id, which holds the target open value.
                            if (itemPosition == 0) {
                                presenter.deleteMomentItem(position, target.clockId)
                            } else {
                                presenter.setMomentPrivacy(position, target.clockId, item.id)
                            }
                        }
                    }
                }
                // Anchors the popup below the tapped "more" view.
                window.showAsDropDown(v)
            }

            override fun likesClick(v: View, position: Int) {
                presenter.praise(position)
            }

            override fun commentClick(v: View, position: Int) {


            }

            override fun iamgeClick(v: View, childPosition: Int, parentPosition: Int) {
                val target = presenter.momentList[parentPosition]
                val intent =
                    Intent(requireContext(), VActivity::class.java)
                // Passes the images and videos (types 0 and 1) the grid shows plus the tapped grid
                // index, so the player can start at that file.
                intent.putParcelableArrayListExtra("files_data", target.fileList?.filterTo(ArrayList()) { it.type == 0 || it.type == 1 })
                intent.putExtra("item_position", childPosition)
                startActivity(intent)
            }

        }

        refresh_layout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Requests the next page with the refresh flag false. The presenter's
            // finishReFreshLayout callback then stops the load-more indicator.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getMomentListByType(
                    false,
                    fitnessAreaId,
                    momentListType,
                    false,
                    memberId
                )
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Requests the first page again with the refresh flag true. The fourth argument
                // stays false, unlike the initial load below.
                presenter.getMomentListByType(true, fitnessAreaId, momentListType, false, memberId)

            }
        })
        // The first page is loaded as soon as the view is ready. This call differs from
        // pull-to-refresh only in its fourth argument, which is true here.
        presenter.getMomentListByType(true, fitnessAreaId, momentListType, true, memberId)
    }

    /**
     * Gives the presenter the fragment's own lifecycle, not the view lifecycle used for the event
     * subscription.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    /**
     * Loading feedback only appears when the host activity is an MvcBaseActivity. Under any other
     * host, the call does nothing.
     */
    override fun showLoadingDialog(show: Boolean) {
        val mvcActivity = activity
        if (mvcActivity is MvcBaseActivity) {
            if (show) {
                mvcActivity.showLoading()
            } else {
                mvcActivity.hideLoading()
            }
        }
    }

    override fun showAttention() {

    }

    /**
     * Replaces the whole adapter content with the given list. The empty placeholder shows only
     * when that list has no items. The safe call on empty_view keeps a reply that arrives after
     * the view is gone from throwing.
     */
    override fun showMomentList(momentList: ArrayList<FitnessMomentBean>) {
        adapter.resetData(momentList)
        empty_view?.visibility = if (momentList.isEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Refreshes one row after the presenter changes the item at that position, for example after a
     * like, a follow or a privacy change.
     */
    override fun showMomentItemChangde(position: Int) {
        adapter.notifyItemChanged(position)
    }


    /**
     * isRefresh decides which indicator to stop: the pull-down refresh or the load-more footer.
     * succeed is passed through so the layout can show success or failure. The safe call covers
     * replies that arrive after the view is destroyed.
     */
    override fun finishReFreshLayout(succeed: Boolean, isRefresh: Boolean) {
        if (isRefresh) {
            refresh_layout?.finishRefresh(succeed)
        } else {
            refresh_layout?.finishLoadMore(succeed)
        }
    }

    override fun showAdvertising(result: JSONArray?) {

    }

    override fun showAdvertisingBannerStatus(result: JSONObject?, data: CourseBannerBean) {
    }

    private fun addMomentEventListener() {
        // Events posted elsewhere name a moment by clockId with an operation code and a new value.
        // The presenter finds the matching item in its list and applies the change, so this screen
        // stays in sync without reloading.
        RxBus.getDefault().toDefaultFlowable(MomentEvent::class.java, viewLifecycleOwner.lifecycle, Consumer {
            presenter.changeItemAttributesById(it.clockId, it.operateCode, it.changeValue)
        })
    }

    fun refreshData() {

        // Lets a host screen trigger the same first-page request as pull-to-refresh, using the
        // stored area, type and member values.
        presenter.getMomentListByType(true, fitnessAreaId, momentListType, false, memberId)
    }
}
