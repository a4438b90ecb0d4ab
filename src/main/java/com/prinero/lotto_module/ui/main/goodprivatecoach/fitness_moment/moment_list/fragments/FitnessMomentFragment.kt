/*
 * Shows a pull-to-refresh, load-more list of fitness moments and hands taps and list requests to
 * FitnessMomentPresenter, whose momentList the click handlers read by adapter position. The
 * listType and member_id arguments read in onCreate choose which list is requested. onViewCreated
 * wires the RecyclerView, the adapter's listener and the refresh layout, then issues the first
 * request. Results return through the FitnessMomentConstract.View methods, which refresh the
 * adapter, the empty view and the refresh state. While the view exists, MomentEvent broadcasts on
 * RxBus are passed to the presenter by clockId.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.fragments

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
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.EmptyView
import com.prinero.commonlib.widget.NormalPopupWindow
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseBannerBean
import com.prinero.lotto_module.event.MomentEvent
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessMomentBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_detail.FitnessMomentDetailActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentConstract
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.moment_list.FitnessMomentPresenter
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity
import com.prinero.lotto_module.ui.main.mine.user_home.FitnessCoachHomeAcitivity
import io.reactivex.functions.Consumer
import org.json.JSONArray
import org.json.JSONObject

class FitnessMomentFragment : Fragment(), FitnessMomentConstract.View {

    lateinit var presenter: FitnessMomentPresenter
    lateinit var adapter: FitnessMomentFragmentAdapter
    private var fitnessAreaId = ""
    /**
     * Defaults to 2 when no "listType" argument is given; onCreate overwrites it from the
     * arguments.
     */
    private var momentListType = 2
    private var memberId = ""

    /**
     * Must run only once the view exists, because viewLifecycleOwner throws before onCreateView
     * returns a view; onViewCreated calls it for that reason.
     */
    private fun addMomentEventListener() {
        // Bound to the view's lifecycle; events raised elsewhere update the matching item by
        // clockId so this list stays in step without a reload.
        RxBus.getDefault().toDefaultFlowable<MomentEvent>(MomentEvent::class.java,viewLifecycleOwner.lifecycle,object : Consumer<MomentEvent> {
            override fun accept(event: MomentEvent) {
                presenter.changeItemAttributesById(event.clockId,event.operateCode,event.changeValue)
            }
        })
    }

    /**
     * The presenter and adapter are built here, not in onViewCreated, so they live as long as the
     * fragment and the same adapter is reattached if the view is recreated.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = FitnessMomentPresenter(requireContext(), this)
        adapter = FitnessMomentFragmentAdapter(requireContext(), ArrayList<FitnessMomentBean>())
        momentListType = arguments?.getInt("listType",2) ?: 2
        memberId = arguments?.getString("member_id","") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lt_fragment_fitness_moment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addMomentEventListener()
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // Spacing by adapter position: with 3 items, item 0 gets a top of 0, item 1 a top of 8dp
        // and item 2 only a bottom of 8dp. The first branch is checked first, so a list with one
        // item gets no bottom offset.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                val itemPosition = parent.getChildAdapterPosition(view)

                if (itemPosition == 0) {
                    outRect.top = CommonUtil.dp2px(requireContext(), 0f)
                } else if (itemPosition + 1 == parent.adapter?.itemCount) {
                    outRect.bottom = CommonUtil.dp2px(requireContext(), 8f)
                } else {
                    outRect.top = CommonUtil.dp2px(requireContext(), 8f)
                }
            }
        })
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // Every handler receives an adapter position and indexes presenter.momentList with it, so
        // the adapter and the presenter's list must hold the same rows in the same order.
        adapter.listener = object : FitnessMomentFragmentAdapter.Listener{
            override fun commentClick(v: View, position: Int) {

            }

            override fun likesClick(v: View, position: Int) {
                presenter.praise(position)
            }

            // The menu always has the delete entry first, followed by exactly one privacy entry
            // whose id is the new open value. A null open counts as public, so it offers id 0.
            override fun moreClick(v: View, position: Int) {
                val momentItem = presenter.momentList[position]
                val dataList = ArrayList<NormalPopupWindow.Item>()
                val itemDelete = NormalPopupWindow.Item("删除",-201)
                dataList.add(itemDelete)
                if (momentItem.open!=null && momentItem.open == 0){
                    // 当前是私密
                    val itemPRIVACY_OPEN = NormalPopupWindow.Item("设为公开",1)
                    dataList.add(itemPRIVACY_OPEN)
                }else{
                    // 公开
                    val itemPRIVACY_PRIVATE = NormalPopupWindow.Item("设为私密",0)
                    dataList.add(itemPRIVACY_PRIVATE)
                }

                // The popup callback captures this position and momentItem, so a choice acts on
                // the row that was tapped when the menu opened.
                NormalPopupWindow(requireContext(), dataList, true).apply {
                    setWidth(CommonUtil.dp2px(requireContext(), 80f))
                    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    listener = object : NormalPopupWindow.ArrowPopupWindowListener {
                        override fun itemClick(itemPosition: Int, item: NormalPopupWindow.Item
                                               , mOutPosition: Int) {
                            // Dispatch goes by the entry's place in the list, not its id. Index 0
                            // is delete; any other index sends item.id, e.g. open == 0 gives
                            // [delete, id 1] and the second tap passes 1.
                            if (itemPosition ==0){
                                presenter.deleteMomentItem(position,momentItem.clockId)
                            }else{
                                presenter.setMomentPrivacy(position,momentItem.clockId,item.id)
                            }
                        }
                    }
                    showAsDropDown(v)
                }
            }

            override fun watchClick(v: View, position: Int) {
                presenter.attention(position)
            }

            // The detail screen receives only the moment's clockId under "moment_id", not the
            // whole item.
            override fun itemClick(v: View, position: Int) {
                // 打开详情
                val item = presenter.momentList[position]
                val momentId = item.clockId
                val intent = Intent(requireContext(), FitnessMomentDetailActivity::class.java)
                intent.putExtra("moment_id", momentId)
                startActivity(intent)
            }

            override fun toUserHome(v: View, position: Int) {
                val momentItem = presenter.momentList[position]
                val intent = Intent(requireContext(), FitnessCoachHomeAcitivity::class.java)
                intent.putExtra("user_id", momentItem.userId)
                startActivity(intent)
            }

            override fun iamgeClick(v: View,childPosition: Int, parentPosition: Int) {
                // 打开图片 和 视频
                // files_data  item_position
                val momentItem = presenter.momentList[parentPosition]
                // Only the images and videos (types 0 and 1) the grid shows, so that childPosition,
                // an index into the grid, picks the tapped file.
                val offLineList = momentItem.fileList?.filterTo(ArrayList()) { it.type == 0 || it.type == 1 }
                val intent = Intent(requireContext(), VActivity::class.java)
                // The list is passed and item_position picks the start, so the viewer can page
                // through every image or video of this moment.
                intent.putParcelableArrayListExtra("files_data", offLineList)
                intent.putExtra("item_position", childPosition)
                startActivity(intent)
            }

        }
        // Both callbacks issue the same request; the first argument is true for a pull-to-refresh
        // and false for loading the next page. The fourth argument is true only in the initial
        // request below.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                presenter.getMomentListByType(false,fitnessAreaId,momentListType,false, memberId)

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                presenter.getMomentListByType(true,fitnessAreaId,momentListType,false, memberId)
            }

        })

        // First load when the view is created, marked as a refresh so it starts from the top.
        presenter.getMomentListByType(true,fitnessAreaId,momentListType,true, memberId)

    }



    /**
     * This is the fragment's lifecycle, not viewLifecycleOwner's, so it outlasts a destroyed view.
     */
    override val mLifecycle: Lifecycle get() = lifecycle

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    /**
     * Does nothing when the host activity is not an MvcBaseActivity, so the fragment can be hosted
     * elsewhere without a loading indicator.
     */
    override fun showLoadingDialog(show: Boolean) {
        if (activity is MvcBaseActivity) {
            val mvcActivty: MvcBaseActivity = activity as MvcBaseActivity
            if (show) {
                mvcActivty.showLoading()
            } else {
                mvcActivty.hideLoading()
            }
        }
    }

    override fun showAttention() {

    }

    /**
     * The adapter is reset even when the view is gone. Only the empty-view update is skipped when
     * view is null, and an empty list shows the empty view.
     */
    override fun showMomentList(momentList: ArrayList<FitnessMomentBean>) {
        adapter.resetData(momentList)
        // EmptyView
        val emptyView = view?.findViewById<EmptyView>(R.id.empty_view) ?: return
        if (momentList.isEmpty()){
            emptyView.visibility = View.VISIBLE
        }else{
            emptyView.visibility = View.GONE
        }
    }

    /**
     * Redraws one row after the presenter changes that item in place, e.g. after a like, follow or
     * privacy change.
     */
    override fun showMomentItemChangde(position: Int) {
        adapter.notifyItemChanged(position)
    }

    /**
     * The isRefresh flag picks which SmartRefreshLayout indicator to stop, matching the request
     * that finished. Nothing happens if the view has already been destroyed.
     */
    override fun finishReFreshLayout(succeed: Boolean,isRefresh:Boolean) {
        if (isRefresh){
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishRefresh(succeed)
        }else{
            view?.findViewById<SmartRefreshLayout>(R.id.refresh_layout)?.finishLoadMore(succeed)
        }
    }

    /**
     * Public entry for the host to reload the list from the top. It passes the same arguments as a
     * pull-to-refresh but never starts the layout's refresh animation itself.
     */
    fun refreshData() {
        presenter.getMomentListByType(true,fitnessAreaId,momentListType,false, memberId)
    }


    override fun showAdvertising(result: JSONArray?) {
    }
    override fun showAdvertisingBannerStatus(result: JSONObject?, data: CourseBannerBean) {

    }

}
