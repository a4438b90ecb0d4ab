/*
 * Shows a paged list of sport receipt orders filtered by a status tab, and lets the user ignore,
 * accept or navigate to an order. initView wires the tab group, adapter callbacks, scroll listener
 * and pull-to-refresh, then calls loadData. loadData always fetches page 1 and toggles the empty
 * view, while loadMore fetches the page that onLoadMore has just incremented. Both read the shared
 * pageNum, pageSize and currentStatus, so the status must be set before either request. Each
 * resume probes the list with a one-item request and then, through checkPerfect, picks the
 * empty-state message and whether the profile-completion link shows.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultBooleanObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SportReceiptOrderBean
import com.prinero.lotto_module.event.RefreshMainOrderListEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.mine.userinfo.UserInfoActivity
import com.prinero.lotto_module.widget.NavigationLocatoinDialog

import io.reactivex.functions.Consumer

import java.util.HashMap

import kotlinx.android.synthetic.main.lt_fragment_sport_receipt_order.*

import org.json.JSONException
import org.json.JSONObject

class SportReceiptOrderFragment : MvcBaseFragment(),View.OnClickListener {
    /**
     * Page counter sent as pageNum: loadData resets it to 1, and onLoadMore increments it before
     * loadMore reads it, so the first pull-up requests page 2.
     */
    var pageNum = 1
    /**
     * Rows per page for both loadData and loadMore; setEmptyContent sends its own size of 1.
     */
    var pageSize = 10
    var adapter : SportReceiptOrderAdapter ? = null
    var currentStatus : String = "0" //0全部 1待接单 2待确定

    /**
     * Subscribes with the fragment's lifecycle so that any posted RefreshMainOrderListEvent
     * reloads the first page of the current tab.
     */
    fun setRefreshListEvent(){
        RxBus.getDefault().toDefaultFlowable(RefreshMainOrderListEvent::class.java, lifecycle, Consumer {
            pageNum =1
            loadData()
        })
    }

    override fun onClick(v: View) {
        when(v.id){
            // The profile-completion link opens UserInfoActivity with isSupplementInformation set
            // to false.
            tv_perfectinformation.id->{
                var intent = Intent(context,UserInfoActivity::class.java)
                intent.putExtra("isSupplementInformation",false)
                startActivity(intent)
            }

        }
    }


    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_sport_receipt_order
    }

    /**
     * The event subscription, adapter and refresh listener are set up before the closing loadData
     * call, whose callbacks use refreshLayout and adapter.
     */
    override fun initView() {
        setRefreshListEvent()

        // Maps the checked radio button to the status code sent as type, e.g. rb_wait_receipt
        // gives "1"; an unmatched id keeps the previous status but still reloads.
        tag_group.setOnCheckedChangeListener { radioGroup, i ->
            pageNum =1
            if (i == rb_all.id){
                currentStatus = "0"
            }else if(i == rb_wait_receipt.id){
                currentStatus = "1"
            }else if(i == rb_wait_sure.id){
                currentStatus = "2"
            }
            loadData()
        }
        // Each row action except navigation waits for a confirm in a CommenDialog before any
        // request, and cancel does nothing.
        adapter = SportReceiptOrderAdapter(activity!!,object :SportReceiptOrderAdapter.ItemClickListener{
            override fun ignore(bean: SportReceiptOrderBean) {
                var dlg = CommenDialog(getMContext(), "", "是否确认忽略？", object : CommenDialog.CommenDialogCallBack {
                    override fun confirm(dialog: CommenDialog) {
                        // Ignoring sends both the order ids and the coach id; on success the list
                        // is reloaded from page 1.
                        var map = HashMap<String, Any>()
                        map["ids"] = bean.ids
                        map["ydydCoachId"] = bean.ydydCoachId
                        HttpManager.postSportReceiptOrderIgnore(map,object : ResultBooleanObserver(lifecycle){
                            override fun onSuccess(result: Boolean?) {
                                loadData()
                            }

                            override fun onFail(msg: String?) {
                                ToastUtil.showText(getMContext(), msg)
                            }
                        })
                    }

                    override fun cancel(dialog: CommenDialog) {

                    }
                }).setTitleVisible(View.GONE)
                dlg?.showDialog()
            }

            override fun grabSheet(bean: SportReceiptOrderBean) {
                var dlg  = CommenDialog(getMContext(), "是否确认接单？", "接单后开始前2小时内不能取消，否则将影响您的接单权益", object : CommenDialog.CommenDialogCallBack {
                    override fun confirm(dialog: CommenDialog) {
                        var map = HashMap<String, Any>()
                        var ids = bean.ids
                        map["ids"] = ids
                        // Accepting sends only the ids; the fields of the reply decide the next
                        // step.
                        HttpManager.postSportReceiptOrderWait(map,object :ResultJSONObjectObserver(lifecycle){
                            override fun onSuccess(result: JSONObject?) {
                                if(result!=null){
                                    // A failType of -1 opens a second dialog offering
                                    // ReceiptOrderSettingActivity, with no reload. Any other value
                                    // shows the reply's msg and reloads page 1, so every other
                                    // failType value takes that same path.
                                    if (result.getInt("failType")==-1){
                                        CommenDialog(getMContext(), "是否确认接单？", "设置基础设置", object : CommenDialog.CommenDialogCallBack {
                                            override fun confirm(dialog: CommenDialog) {
                                                IntentUtils().skipAnotherActivity(getMContext()!!,ReceiptOrderSettingActivity::class.java)
                                            }

                                            override fun cancel(dialog: CommenDialog) {

                                            }
                                        }).showDialog()

                                    }else{
                                        var msg = result.getString("msg")
                                        ToastUtil.showText(getMContext(),msg)
                                        loadData()
                                    }
                                }
                            }

                            override fun onFail(msg: String?) {
                                ToastUtil.showText(getMContext(), msg)
                            }

                        })

                    }

                    override fun cancel(dialog: CommenDialog) {

                    }

                })
                dlg.showDialog()

            }

            override fun navigation(bean: SportReceiptOrderBean) {
                // Passes the order's coordinates and its mapType, converted with toInt, to the
                // navigation dialog; the cast requires getMContext to be an Activity.
                NavigationLocatoinDialog(getMContext() as Activity, R.style.DialogTheme,bean.lat,bean.lng,bean.mapType.toInt()).showDialog()
            }

        })
        rv_sportorder.layoutManager = LinearLayoutManager(getMContext())
        rv_sportorder.adapter = adapter
        // Tells the parent fragment whether to run its order-count animation: true once scrolling
        // stops, false while dragging or settling. The hard cast requires this fragment to sit
        // inside a ReceiptOrderListFragment.
        rv_sportorder.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        (parentFragment as ReceiptOrderListFragment)?.startReceiptOrdernumAnimation(true)
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                        (parentFragment as ReceiptOrderListFragment)?.startReceiptOrdernumAnimation(false)
                    }
                }
            }
        })
        tv_perfectinformation.setOnClickListener(this)
        // Pull-down reloads page 1; pull-up advances pageNum first, so loadMore requests the next
        // page.
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                loadMore()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                loadData()
            }

        })
        loadData()

    }


    fun loadData() {
        // Every call restarts at page 1, so the event, tab, pull-down and post-action paths all
        // reset pagination here.
        pageNum =1
        var map = HashMap<String , Any>()
        map["type"] = currentStatus
        map["pageNum"] = pageNum.toString()
        map["pageSize"] = pageSize.toString()
        HttpManager.postSportReceiptOrderList(map,object :ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject?) {
                // Ends the pull-down spinner with a 2000 ms delay before the result is checked, so
                // a null body still stops it.
                refreshLayout?.finishRefresh(2000, true);
                if(result!=null){
                    lin_empty.visibility = View.GONE
                    var list = JSONArray.parseArray(result.optJSONArray("records").toString() , SportReceiptOrderBean::class.java)
                    // pageNum is 1 at this point, so an empty records array shows the empty view
                    // and turns off load-more; any non-empty page turns load-more back on.
                    if (pageNum ==1 && list!=null&& list.size<=0){
                        lin_empty.visibility = View.VISIBLE
                        refreshLayout.isEnableLoadMore = false
                    }else{
                        refreshLayout.isEnableLoadMore = true
                    }
                    // Passes false here, whereas loadMore passes true, so the adapter can tell a
                    // first-page result from a further page.
                    adapter?.notifyData(list,false)
                }
            }

            override fun onFail(msg: String) {
                ToastUtil.showText(activity, msg)
                // A failure reports an unsuccessful refresh and leaves the adapter's rows as they
                // were.
                refreshLayout?.finishRefresh(2000, false);
            }

        })
    }

    fun loadMore() {
        var map = HashMap<String , Any>()
        map["type"] = currentStatus
        map["pageNum"] = pageNum.toString()
        map["pageSize"] = pageSize.toString()
        HttpManager.postSportReceiptOrderList(map,object :ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject?) {
                // Finishes load-more as successful with noMoreData false, so pull-up stays
                // available even when the page came back empty.
                refreshLayout?.finishLoadMore(2000, true, false)
                if(result!=null){
                    var list = JSONArray.parseArray(result.optJSONArray("records").toString() , SportReceiptOrderBean::class.java)
                    // An empty page leaves the adapter untouched, while pageNum keeps its advanced
                    // value.
                    if (list!=null&& list.size>0) {
                        adapter?.notifyData(list, true)
                    }
                }
            }

            override fun onFail(msg: String) {
                ToastUtil.showText(getMContext(), msg)
                // Shows the error and ends the load-more spinner; pageNum keeps its advanced
                // value.
                refreshLayout?.finishLoadMore(2000, true, false)

            }

        })
    }

    /**
     * Each return to the screen re-checks the empty-state text and the profile link.
     */
    override fun onResume() {
        super.onResume()
        setEmptyContent()
    }


    /**
     * Reads perfectScore from the user's detail page: below 100 shows the profile link and a
     * longer empty message, 100 or more hides it, so a score of 80 shows the link. A missing or
     * non-integer score raises JSONException, which is caught and leaves the views as they were; a
     * failed request changes nothing.
     */
    fun checkPerfect() {

        HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject) {
                try {
                    if (result.getInt("perfectScore") < 100) {
                        tv_perfectinformation.visibility = View.VISIBLE
                        empty_view.setMsg("暂无任何订单\n完善资料会让您的接单几率更大哦！")
                    } else {
                        tv_perfectinformation.visibility = View.GONE
                        empty_view.setMsg("暂无任何订单")
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFail(msg: String) {

            }

        })
    }

    /**
     * Requests one row of the current tab: any success, even with no rows, goes on to
     * checkPerfect, while a failure hides the link and puts the error text in the empty view.
     */
    fun setEmptyContent(){
        var map = HashMap<String , Any>()
        map["type"] = currentStatus
        map["pageNum"] = "1"
        map["pageSize"] = "1"
        HttpManager.postSportReceiptOrderList(map,object :ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject?) {
                checkPerfect()
            }

            override fun onFail(msg: String?) {
                tv_perfectinformation.visibility = View.GONE
                empty_view.setMsg(msg)
            }

        })
    }
}
