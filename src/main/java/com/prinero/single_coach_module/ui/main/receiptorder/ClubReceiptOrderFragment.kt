/*
 * Shows a paged list of club orders the coach can take, filtered by a status tab, and runs the
 * actions on each row: grab, pay deposit, cancel payment, ignore and navigate. loadData and
 * loadMore both call getClubReceiptOrderList with orderStatus, pageNum, pageSize and a coachSex
 * code taken from the stored user. loadData replaces the adapter's contents and loadMore appends
 * to them. The grab and pay flows first fetch the deposit info, ask for confirmation in a dialog,
 * post to the server and pass the returned payment fields to weixinPay. The WeChat result comes
 * back as an RxBus PayResult, which reloads the list; onResume runs setEmptyContent and then
 * checkPerfect to set the empty-view text and the profile prompt.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONArray
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.analytics.MobclickAgent
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.net.httpmanager.response.ResultBooleanObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.pay.PayResult
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.ClubReceiptOrderBean
import com.prinero.single_coach_module.event.RefreshMainOrderListEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.mine.userinfo.UserInfoActivity
import com.prinero.single_coach_module.widget.NavigationLocatoinDialog
import io.reactivex.functions.Consumer
import java.util.HashMap
import kotlinx.android.synthetic.main.fragment_club_receipt_order.*
import org.json.JSONException
import org.json.JSONObject

/**
 * The RxBus subscriptions below pass the fragment's lifecycle and do not keep the value they
 * return, hence the suppression.
 */
@SuppressLint("CheckResult")
class ClubReceiptOrderFragment : MvcBaseFragment(), View.OnClickListener {

    /**
     * Created in initView; accessed with ?. because it is null until then.
     */
    var adapter: ClubReceiptOrderAdapter? = null

    /**
     * 1-based page index. loadData forces it back to 1, and onLoadMore increments it before
     * loadMore runs, so the first load-more asks for page 2.
     */
    var pageNum = 1
    var pageSize = 10
    /**
     * orderStatus filter sent with every list request: "-1" for all, "2" for awaiting receipt, "0"
     * for awaiting payment, as set by the tag_group listener.
     */
    var currentStatus = "-1"

    override fun onClick(v: View) {
        when (v.id) {
            // Only the profile-completion prompt is routed here; it opens UserInfoActivity with
            // isSupplementInformation set to false.
            tv_perfectinformation.id -> {
                val intent = Intent(context, UserInfoActivity::class.java)
                intent.putExtra("isSupplementInformation", false)
                startActivity(intent)
            }
        }
    }

    @SuppressLint("CheckResult")
    fun setRefreshListEvent() {
        // Any RefreshMainOrderListEvent posted elsewhere reloads the first page; initView
        // subscribes once.
        RxBus.getDefault().toDefaultFlowable(RefreshMainOrderListEvent::class.java, lifecycle,
                Consumer<RefreshMainOrderListEvent> { refreshMyOrderListEvent ->
                    pageNum = 1
                    loadData()
                })
    }

    //支付消息回调
    @SuppressLint("CheckResult")
    fun setPayEvent() {
        // Receives the payment outcome after weixinPay has sent a request to WeChat.
        RxBus.getDefault().toDefaultFlowable(PayResult::class.java, lifecycle,
                Consumer<PayResult> {
                    // A result that arrives while this fragment is not resumed produces neither a
                    // toast nor a reload.
                    if (!isResumed) return@Consumer
                    val status = it.payRespStatus
                    // These follow WeChat's errCode values: 0 means the payment succeeded, -1 is
                    // an error and -2 is a user cancel. In both failure cases the order was
                    // grabbed but the deposit is still owed.
                    when (status) {
                        -2, -1 -> ToastUtil.showText(mContext, "抢单成功，请尽快支付保证金")
                        0 -> ToastUtil.showText(mContext, "抢单成功，请在我的约单中查看")
                    }
                    // Reloads for every status, including codes that match neither branch.
                    loadData()
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_club_receipt_order
    }

    /**
     * The event subscriptions are set up before the listeners and the adapter, and the first
     * loadData runs last.
     */
    override fun initView() {
        setPayEvent()
        setRefreshListEvent()
        // Pull-to-refresh restarts at page 1; load-more advances the page and appends.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                loadMore()
            }
        })

        // Any tab change resets the page and reloads. An id outside the three buttons leaves
        // currentStatus unchanged but still reloads.
        tag_group.setOnCheckedChangeListener { _, checkedId ->
            pageNum = 1
            when (checkedId) {
                rb_all.id -> currentStatus = "-1"
                rb_wait_receipt.id -> currentStatus = "2"
                rb_wait_pay.id -> currentStatus = "0"
            }
            loadData()
        }

        // Row callbacks handed to the adapter; each action confirms with a CommenDialog before
        // calling the server.
        val itemClickListener = object : ClubReceiptOrderAdapter.ItemClickListener {
            override fun cancelPayOrder(bean: ClubReceiptOrderBean) {
                // On confirm, posts the cancel with coachRecordId, orderCode and orderId. The list
                // reloads only when the server returns true; false or null changes nothing.
                val commenDialog = CommenDialog(mContext, "", "是否取消支付", object : CommenDialog.CommenDialogCallBack {
                    override fun cancel(dialog: CommenDialog) { }

                    override fun confirm(dialog: CommenDialog) {
                        val reqMap = HashMap<String, Any>()
                        reqMap["coachRecordId"] = bean.coachRecordId
                        reqMap["orderCode"] = bean.orderCode
                        reqMap["orderId"] = bean.orderId
                        HttpManager.postCancelPayOrder(reqMap, object : ResultBooleanObserver(lifecycle) {
                            override fun onSuccess(flag: Boolean?) {
                                if (flag == true) {
                                    loadData()
                                }
                            }

                            override fun onFail(errorMsg: String?) {
                                ToastUtil.showText(mContext, errorMsg)
                            }
                        })
                    }

                }).setTitleVisible(View.GONE)
                commenDialog?.showDialog()
            }

            // Fetches the current deposit, shows it for confirmation, then posts postContinuePay
            // with the order's ids and sends the reply to weixinPay.
            override fun payOrder(bean: ClubReceiptOrderBean) {
                //获取当前缴纳保证金
                HttpManager.getDepositamtinfo(object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(data: JSONObject?) {
                        data?.let { json ->
                            val first: String = json.getString("first")
                            val second: Double = json.getDouble("second")
                            // Builds the message from the Double's string form; a deposit of 200
                            // reads "…保证金200.0元！…".
                            val content = "接单前需要缴纳履约保证金" + second + "元！完成履约后将返还保证金"
                            CommenDialog(mContext, "是否确认接单", content, object : CommenDialog.CommenDialogCallBack {
                                override fun cancel(dialog: CommenDialog) { }
                                override fun confirm(dialog: CommenDialog) {
                                    val reqMap = HashMap<String, String>()
                                    reqMap["reqOrderId"] = bean.orderId
                                    reqMap["reqOrderCode"] = bean.orderCode
                                    reqMap["coachRecordId"] = bean.coachRecordId
                                    HttpManager.postContinuePay(reqMap, object : ResultJSONObjectObserver(lifecycle) {
                                        override fun onSuccess(data: JSONObject?) {
                                            // Requires a non-null payment body on success; a null
                                            // one would throw at the !!.
                                            weixinPay(data!!)
                                        }
                                        override fun onFail(errorMsg: String?) {
                                            ToastUtil.showText(mContext, errorMsg)
                                        }
                                    })
                                }
                            })?.setContentAppointColor(content, 12, 17, R.color.red)?.showDialog()
                        }
                    }
                    override fun onFail(errorMsg: String?) {
                        ToastUtil.showText(mContext, errorMsg)
                    }
                })
            }

            //忽略
            override fun ingnoreOrder(bean: ClubReceiptOrderBean) {
                // On confirm, posts reqOrderId and reqOrderCode. Any success reloads the list
                // whatever its body holds; a failure only shows a toast.
                val commenDialog = CommenDialog(mContext, "", "是否确认忽略？", object : CommenDialog.CommenDialogCallBack {
                    override fun cancel(dialog: CommenDialog) { }

                    override fun confirm(dialog: CommenDialog) {
                        val reqMap = HashMap<String, String>()
                        reqMap["reqOrderId"] = bean.orderId
                        reqMap["reqOrderCode"] = bean.orderCode
                        HttpManager.postIgnoreOrder(reqMap, object : ResultJSONObjectObserver(lifecycle) {
                            override fun onSuccess(data: JSONObject?) {
                                loadData()
                            }
                            override fun onFail(errorMsg: String?) {
                                ToastUtil.showText(mContext, errorMsg)
                            }
                        })
                    }

                }).setTitleVisible(View.GONE)
                commenDialog?.showDialog()
            }

            // Same confirmation flow as payOrder, but it posts a new grab with priceConfigId =
            // first, the amount as a string and payType "1".
            override fun grabSheet(bean: ClubReceiptOrderBean) {
                //获取当前缴纳保证金
                HttpManager.getDepositamtinfo(object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(data: JSONObject?) {
                        data?.let { json ->
                            val first: String = json.getString("first")
                            val second: Double = json.getDouble("second")
                            val content = "接单前需要缴纳履约保证金" + second + "元！完成履约后将返还保证金"
                            CommenDialog(mContext, "是否确认接单", content, object : CommenDialog.CommenDialogCallBack {
                                override fun cancel(dialog: CommenDialog) { }
                                override fun confirm(dialog: CommenDialog) {
                                    val reqMap = HashMap<String, Any>()
                                    reqMap["configPriceAmt"] = second.toString()
                                    reqMap["orgOrderCode"] = bean.orderCode
                                    reqMap["payType"] = "1"
                                    reqMap["priceConfigId"] = first

                                    HttpManager.postGrabSheet(reqMap, object : ResultJSONObjectObserver(lifecycle) {
                                        override fun onSuccess(data: JSONObject?) {
                                            // failType may arrive as a string or a number; strings
                                            // are converted to Int. For example, "-1" becomes -1
                                            // and opens the settings dialog, while 0 sends the
                                            // body to weixinPay.
                                            val failType = data!!.get("failType")
                                            val failNum = if (failType is String) failType.toInt() else failType
                                            if (failNum == -1) {
                                                CommenDialog(mContext, "是否确认接单？", "设置基础设置", object : CommenDialog.CommenDialogCallBack {
                                                    override fun cancel(dialog: CommenDialog) { }
                                                    override fun confirm(dialog: CommenDialog) {
                                                        // Confirming sends the coach to
                                                        // ReceiptOrderSettingActivity; the grab is not
                                                        // retried from here.
                                                        IntentUtils().skipAnotherActivity(mContext!!, ReceiptOrderSettingActivity::class.java)
                                                    }
                                                }).showDialog()
                                            } else {
                                                weixinPay(data)
                                            }
                                        }

                                        override fun onFail(errorMsg: String?) {
                                            ToastUtil.showText(mContext, errorMsg)
                                        }
                                    })
                                }
                            })?.setContentAppointColor(content, 12, 17, R.color.red)?.showDialog()
                        }
                    }
                    override fun onFail(errorMsg: String?) {
                        ToastUtil.showText(mContext, errorMsg)
                    }
                })
            }

            // Opens the navigation dialog with the order's coordinates and mapType converted to
            // Int, so a non-numeric mapType throws.
            override fun navigation(bean: ClubReceiptOrderBean) {
                TextUtils.equals(bean.mapType, "2")
                NavigationLocatoinDialog(mContext, R.style.DialogTheme, bean.latitude, bean.longitude,
                        bean.mapType.toInt()).showDialog()
            }
        }

        // The adapter dispatches row actions to itemClickListener above.
        adapter = ClubReceiptOrderAdapter(itemClickListener)

        //去完善
        tv_perfectinformation.setOnClickListener(this)

        // Requires mContext to be set by the time initView runs; otherwise the !! throws.
        rv_cluborder.layoutManager = LinearLayoutManager(mContext!!)
        rv_cluborder.adapter = adapter

        //rv滚动监听->顶部添加约单数动画的平移
        rv_cluborder.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Hides the parent's order-count banner while the list is dragged or settling, and
            // shows it again when idle. The casts require this fragment to be hosted inside
            // ReceiptOrderListFragment.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING ->
                        //隐藏
                        (parentFragment as ReceiptOrderListFragment).startReceiptOrdernumAnimation(false)
                    RecyclerView.SCROLL_STATE_IDLE ->
                        //显示
                        (parentFragment as ReceiptOrderListFragment).startReceiptOrdernumAnimation(true)
                }
            }
        })

        //初始化
        loadData()
    }

    /**
     * 微信支付
     * @param info JSONObject
     */
    fun weixinPay(info: JSONObject) {
        // Without WeChat no request is sent, so no PayResult will arrive to trigger the refresh;
        // the list is reloaded here instead.
        if (!UmengUtils.isWeChatAppInstalled(mContext)) {
            ToastUtil.showText(mContext, "未安装微信,请前往应用商店下载安装")
            loadData()
        } else {
            // The API object is created with the app's constant key and then registered with the
            // appId from the server response.
            val wxapi = WXAPIFactory.createWXAPI(mContext, Constant.WECHAT_API_KEY)
            try {
                // Any missing key throws JSONException, which is caught. In that case no payment
                // request is sent and the list is not reloaded.
                wxapi.registerApp(info.getString("appId"))
                val payReq = PayReq()
                payReq.appId = info.getString("appId")
                // Maps the server field names onto PayReq: paySign goes to sign and packageStr
                // goes to packageValue.
                payReq.sign = info.getString("paySign")
                payReq.partnerId = info.getString("partnerId")
                payReq.prepayId = info.getString("prepayId")
                payReq.packageValue = info.getString("packageStr")
                payReq.nonceStr = info.getString("nonceStr")
                payReq.timeStamp = info.getString("timeStamp")
                wxapi.sendReq(payReq)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    @SuppressLint("CheckResult")
    fun loadData() {
        // Reads the locally stored user only to derive coachSex: "男" maps to "1", "女" to "2" and
        // anything else to "0".
        val userInfoBean = DBManager.getInstance().queryUser()
        // Always fetches the first page, whatever pageNum callers had set; loadMore then relies on
        // onLoadMore raising it to 2 or more.
        pageNum = 1
        val reqMap = HashMap<String, String>()
        reqMap["orderStatus"] = currentStatus
        reqMap["pageNum"] = pageNum.toString()
        reqMap["pageSize"] = pageSize.toString()
        val coachSex = when (userInfoBean.sex) {
            "男" -> "1"
            "女" -> "2"
            else -> "0"
        }
        reqMap["coachSex"] = coachSex
        HttpManager.getClubReceiptOrderList(reqMap, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(data: JSONObject?) {
                // Ends the refresh animation after 2000 ms as a success.
                refreshLayout.finishRefresh(2000, true)
                data?.let { json ->
                    lin_empty.visibility = View.GONE
                    // Re-parses the records array with fastjson into ClubReceiptOrderBean objects.
                    val dataList = JSONArray.parseArray(json.optJSONArray("records").toString(), ClubReceiptOrderBean::class.java)
                    // pageNum is always 1 here. An empty first page shows lin_empty and disables
                    // load-more; any other result re-enables it.
                    if (pageNum == 1 && dataList != null && dataList.size <= 0) {
                        lin_empty.visibility = View.VISIBLE
                        refreshLayout.setEnableLoadMore(false)
                    } else {
                        refreshLayout.setEnableLoadMore(true)
                    }
                    // false replaces the adapter's list, while loadMore passes true to append.
                    adapter?.notifyData(dataList, false)
                }
            }
            // On failure the current list stays as it was and the refresh ends as unsuccessful.
            override fun onFail(errorMsg: String) {
                ToastUtil.showText(activity, errorMsg)
                refreshLayout.finishRefresh(2000, false)
            }
        })
    }

    @SuppressLint("CheckResult")
    fun loadMore() {
        // Uses pageNum as already incremented by onLoadMore.
        val userInfoBean = DBManager.getInstance().queryUser()

        val reqMap = HashMap<String, String>()
        reqMap["orderStatus"] = currentStatus
        reqMap["pageNum"] = pageNum.toString()
        reqMap["pageSize"] = pageSize.toString()
        val coachSex = when (userInfoBean.sex) {
            "男" -> "1"
            "女" -> "2"
            else -> "0"
        }
        reqMap["coachSex"] = coachSex
        HttpManager.getClubReceiptOrderList(reqMap, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(data: JSONObject?) {
                // Finishes as a success with noMoreData false, so load-more stays available even
                // after an empty page.
                refreshLayout.finishLoadMore(2000, true, false)
                data?.let { json ->
                    val list = JSONArray.parseArray(json.optJSONArray("records").toString(), ClubReceiptOrderBean::class.java)
                    // Only a non-empty page is appended; an empty or unparsable one leaves the
                    // list untouched.
                    if (list != null && list.size > 0) {
                        adapter?.notifyData(list, true)
                    }
                }
            }

            // A failed page still ends the loading animation the same way, with the error shown as
            // a toast.
            override fun onFail(errorMsg: String) {
                ToastUtil.showText(mContext, errorMsg)
                refreshLayout.finishLoadMore(2000, true, false)
            }
        })
    }

    /**
     * Each time the fragment resumes, it re-checks what the empty view should say.
     */
    override fun onResume() {
        super.onResume()
        //友盟页面统计
        setEmptyContent()
        // Starts page analytics, paired with onPageEnd in onPause under the same label.
        MobclickAgent.onPageStart("俱乐部接单")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("俱乐部接单")
    }

    /**
     * A perfectScore below 100 shows the completion prompt and the longer empty message. For
     * example, 80 shows the prompt and 100 hides it. A missing key leaves both views as they were,
     * and a failure is ignored.
     */
    fun checkPerfect() {
        HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(data: JSONObject) {
                try {
                    val per = data.getInt("perfectScore")
                    if (per < 100) {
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

            override fun onFail(errorMsg: String) {

            }
        })
    }

    @SuppressLint("CheckResult")
    fun setEmptyContent() {
        val userInfoBean = DBManager.getInstance().queryUser()
        val reqMap = HashMap<String, String>()
        reqMap["orderStatus"] = currentStatus
        reqMap["pageNum"] = "1"
        reqMap["pageSize"] = "1"
        val coachSex = when (userInfoBean.sex) {
            "男" -> "1"
            "女" -> "2"
            else -> "0"
        }
        reqMap["coachSex"] = coachSex
        HttpManager.getClubReceiptOrderList(reqMap, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(data: JSONObject?) {
                checkPerfect()
            }

            override fun onFail(errorMsg: String?) {
                tv_perfectinformation.visibility = View.GONE
                empty_view.setMsg(errorMsg)
            }
        })
    }

}
