/*
 * Shows a paged list of sport receipt orders, filtered by a status code picked in a radio group.
 * loadData fetches the first page and loadMore appends later pages, both through the same list
 * request and the shared pageNum, currentStatus and pageSize fields. Adapter callbacks open
 * confirmation dialogs that accept or ignore an order and then reload, or open a navigation
 * dialog. Each resume sends a one-row probe of the same list, then reads the profile score to
 * choose the empty-view text and whether the complete-information link shows. A
 * RefreshMainOrderListEvent on RxBus also reloads the first page.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RadioGroup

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SportReceiptOrderBean
import com.prinero.single_coach_module.event.RefreshMainOrderListEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.mine.userinfo.UserInfoActivity
import com.prinero.single_coach_module.widget.NavigationLocatoinDialog

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_sport_receipt_order.*

import org.json.JSONException
import org.json.JSONObject

import java.util.HashMap

class SportReceiptOrderFragment : MvcBaseFragment(), View.OnClickListener{
    override fun getLayoutId(): Int {
       return R.layout.fragment_sport_receipt_order
    }
    /**
     * Page last requested; onLoadMore increments it before loadMore reads it, and loadData always
     * resets it to 1.
     */
    var pageNum: Int = 1
    var pageSize: Int = 10
    /**
     * Status code sent as "type": "0" for the all button, "1" and "2" for the two other buttons.
     */
    var currentStatus: String = "0"
    var adapter: SportReceiptOrderAdapter? = null

    fun setRefreshListEvent() {
        // The subscription is tied to this fragment's lifecycle, so the reload stops with it.
        RxBus.getDefault().toDefaultFlowable(RefreshMainOrderListEvent::class.java, lifecycle, Consumer {
            pageNum = 1
            loadData()
        })
    }

    /**
     * Wires the filter, adapter, scroll, click and refresh listeners, then loads the first page
     * once.
     */
    override fun initView() {
        setRefreshListEvent()
        tag_group.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup?, i: Int) {
                pageNum = 1
                // An unrecognised button id keeps the current status, but the list is still
                // reloaded.
                currentStatus = when (i) {
                    rb_all.id -> {
                        "0"
                    }
                    rb_wait_receipt.id -> {
                        "1"
                    }
                    rb_wait_sure.id -> {
                        "2"
                    }
                    else -> {
                        currentStatus
                    }
                }
                loadData()
            }

        })
        adapter = SportReceiptOrderAdapter(activity!!, object : SportReceiptOrderAdapter.ItemClickListener{
            override fun grabSheet(bean: SportReceiptOrderBean) {
                // The request is sent only after the user confirms this dialog; cancel does
                // nothing.
                CommenDialog(mContext, "是否确认接单？", "接单后开始前2小时内不能取消，否则将影响您的接单权益",
                    object : CommenDialog.CommenDialogCallBack {
                        override fun confirm(dialog: CommenDialog) {
                            val map = HashMap<String, Any>()
                            map["ids"] = bean.ids
                            HttpManager.postSportReceiptOrderWait(map, object :
                                ResultJSONObjectObserver(lifecycle){
                                override fun onSuccess(result: JSONObject?) {
                                    if(result != null){
                                        // A failType of -1 does not reload; it offers a second
                                        // dialog whose confirm opens ReceiptOrderSettingActivity.
                                        // Any other value shows the returned msg and reloads. A
                                        // null result does neither.
                                        if (result.getInt("failType") == -1) {
                                            CommenDialog(mContext, "是否确认接单？", "设置基础设置",
                                                object : CommenDialog.CommenDialogCallBack {
                                                    override fun confirm(dialog: CommenDialog) {
                                                        IntentUtils().skipAnotherActivity(mContext!!, ReceiptOrderSettingActivity::class.java)
                                                    }
                                                    override fun cancel(dialog: CommenDialog) {
                                                    }
                                            }).showDialog()
                                        } else {
                                            val msg = result.getString("msg")
                                            ToastUtil.showText(mContext, msg)
                                            loadData()
                                        }
                                    }
                                }
                                override fun onFail(msg: String?) {
                                    ToastUtil.showText(mContext, msg)
                                }
                            })
                        }

                        override fun cancel(dialog: CommenDialog) {

                        }

                    }
                ).showDialog()
            }

            override fun ignore(bean: SportReceiptOrderBean) {
                // Unlike accepting, ignoring also sends the coach id, and its dialog hides the
                // title.
                val dialog = CommenDialog(mContext, "", "是否确认忽略？", object : CommenDialog.CommenDialogCallBack {
                    override fun confirm(dialog: CommenDialog) {
                        val map = HashMap<String, Any?>()
                        map["ids"] = bean.ids
                        map["ydydCoachId"] = bean.ydydCoachId
                        HttpManager.postSportReceiptOrderIgnore(map, object : ResultBooleanObserver(lifecycle) {
                            override fun onSuccess(result: Boolean?) {
                                // The Boolean result is not read: any success reloads the first
                                // page.
                                loadData()
                            }
                            override fun onFail(msg: String?) {
                                ToastUtil.showText(mContext, msg)
                            }
                        })
                    }
                    override fun cancel(dialog: CommenDialog) {
                    }
                }).setTitleVisible(View.GONE)
                dialog?.showDialog()
            }

            override fun navigation(bean: SportReceiptOrderBean) {
                val mapType = bean.mapType
                // mContext must be an Activity for this cast, and mapType must convert to an Int;
                // the dialog gets the order's coordinates.
                NavigationLocatoinDialog(mContext as Activity, R.style.DialogTheme,
                    bean.lat,bean.lng,mapType.toInt()).showDialog()
            }

        })
        rv_sportorder.layoutManager = LinearLayoutManager(mContext)
        rv_sportorder.adapter = adapter
        rv_sportorder.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // The parent must be a ReceiptOrderListFragment or these casts throw. An idle
                    // list passes true; dragging or settling passes false.
                    RecyclerView.SCROLL_STATE_IDLE -> (parentFragment as ReceiptOrderListFragment).startReceiptOrdernumAnimation(true)
                    RecyclerView.SCROLL_STATE_DRAGGING -> (parentFragment as ReceiptOrderListFragment).startReceiptOrdernumAnimation(false)
                    RecyclerView.SCROLL_STATE_SETTLING -> (parentFragment as ReceiptOrderListFragment).startReceiptOrdernumAnimation(false)
                }
            }
        })
        tv_perfectinformation.setOnClickListener(this)
        refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // Both paths reset paging: a pull reloads page 1, and loading more requests the next
            // page.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum += 1
                loadMore()
            }

        })

        loadData()
    }

    override fun onClick(v: View) {
        when (v.id) {
            tv_perfectinformation.id -> {
                //完善信息
                val intent = Intent(context, UserInfoActivity::class.java)
                // Opens the user info screen with the supplement flag set to false.
                intent.putExtra("isSupplementInformation", false)
                startActivity(intent)
            }
        }
    }

    /**
     * Always requests page 1, so the pageNum == 1 test below always holds for this call.
     */
    fun loadData() {
        pageNum = 1
        val hashMap = HashMap<String, Any>()
        hashMap["type"] = currentStatus
        hashMap["pageNum"] = pageNum.toString()
        hashMap["pageSize"] = pageSize.toString()
        HttpManager.postSportReceiptOrderList(hashMap, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // SmartRefreshLayout closes the refresh indicator after a 2000 ms delay and marks
                // it as succeeded.
                refreshLayout?.finishRefresh(2000, true)
                if (result != null) {
                    lin_empty.visibility = View.GONE
                    // A result without "records" makes optJSONArray return null, so the parsed
                    // text is "null".
                    val list = JSONArray.parseArray(result.optJSONArray("records").toString(), SportReceiptOrderBean::class.java)
                    // An empty first page shows the empty view and turns off load-more. Any other
                    // page turns load-more back on. With pageSize 10, three records still enable
                    // it.
                    if (pageNum == 1 && list != null && list.size <= 0) {
                        lin_empty.visibility = View.VISIBLE
                        refreshLayout.setEnableLoadMore(false)
                    } else {
                        refreshLayout.setEnableLoadMore(true)
                    }
                    // Hands the list to the adapter with false; loadMore passes true.
                    adapter?.notifyData(list, false)
                }
            }

            override fun onFail(msg: String) {
                ToastUtil.showText(activity, msg)
                refreshLayout?.finishRefresh(2000, false)
            }
        })
    }

    fun loadMore() {
        val hashMap = HashMap<String, Any>()
        hashMap["type"] = currentStatus
        hashMap["pageNum"] = pageNum.toString()
        hashMap["pageSize"] = pageSize.toString()
        HttpManager.postSportReceiptOrderList(hashMap, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // Passes noMoreData = false on success and failure, so load-more stays available.
                refreshLayout?.finishLoadMore(2000, true, false)
                if (result != null) {
                    val list = JSONArray.parseArray(result.optJSONArray("records").toString(), SportReceiptOrderBean::class.java)
                    // Empty or null pages are dropped, leaving the adapter unchanged; pageNum
                    // keeps its incremented value.
                    if (list != null && list.size > 0) {
                        adapter?.notifyData(list, true)
                    }
                }
            }

            override fun onFail(msg: String) {
                ToastUtil.showText(mContext, msg)
                refreshLayout?.finishLoadMore(2000, true, false)
            }
        })
    }

    /**
     * Refreshes the empty-view text on each resume, for example after returning from the user info
     * screen.
     */
    override fun onResume() {
        super.onResume()
        setEmptyContent()
    }

    //设置空布局的提示文字
    fun setEmptyContent() {
        // Asks for page 1 with a page size of 1, so only the request's outcome matters, not the
        // rows.
        val hashMap = HashMap<String, Any>()
        hashMap["type"] = currentStatus
        hashMap["pageNum"] = "1"
        hashMap["pageSize"] = "1"
        HttpManager.postSportReceiptOrderList(hashMap, object : ResultJSONObjectObserver(lifecycle) {

            override fun onSuccess(result: JSONObject?) {
                // Any success, even with a null result, goes on to the profile check.
                checkPerfect()
            }

            override fun onFail(msg: String?) {
                // On failure, the link is hidden and the empty view shows the failure message.
                tv_perfectinformation.visibility = View.GONE
                empty_view.setMsg(msg)
            }


        })
    }

    /**
     * Reads perfectScore from the profile page to decide the empty-view text and whether the link
     * shows.
     */
    fun checkPerfect() {
        HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                try {
                    // A score of 99 shows the link and the longer hint; 100 or more hides it. A
                    // missing key throws JSONException, which is only logged and leaves both views
                    // unchanged.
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

            // A failed profile request leaves the link and empty-view text as they were.
            override fun onFail(msg: String) {
            }
        })
    }

}
