/*
 * Shows a paged list of orders the signed-in coach can take from the club, filtered by a status
 * tab, and lets the coach grab an order, pay or cancel its deposit, ignore it, or open navigation
 * to it. Every list request is built from the same fields: currentStatus, pageNum, pageSize and
 * the stored user's sex mapped to a code. loadData always restarts at page 1, while loadMore sends
 * whatever pageNum the load-more listener has just advanced to. Grab and pay actions first fetch
 * the deposit amount, confirm it in a dialog, then post to the server and hand the returned fields
 * to weixinPay. Results come back through RxBus events (PayResult, RefreshMainOrderListEvent), and
 * each of them reloads the list.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSONArray
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.mm.opensdk.modelbase.BaseResp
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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.ClubReceiptOrderBean
import com.prinero.lotto_module.event.RefreshMainOrderListEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.mine.userinfo.UserInfoActivity
import com.prinero.lotto_module.widget.NavigationLocatoinDialog

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.lt_fragment_club_receipt_order.*

import org.json.JSONException
import org.json.JSONObject

/**
 * @desc     : 俱乐部接单页面
 */
class ClubReceiptOrderFragment : MvcBaseFragment(), View.OnClickListener {
    /**
     * Set once in initView; loadData and loadMore hand their parsed records to it with a false or
     * true flag.
     */
    var adapter: ClubReceiptOrderAdapter? = null
    /**
     * Page sent to the server; only the load-more listener raises it, and every loadData call
     * forces it back to 1, e.g. after two load-mores it is 3 and a pull-to-refresh makes it 1
     * again.
     */
    var pageNum = 1
    /**
     * Rows per request for loadData and loadMore; setEmptyContent ignores it and asks for a single
     * row.
     */
    var pageSize = 10
    /**
     * Order status filter sent as orderStatus; the tab listener sets "-1" for all, "2" for waiting
     * to be taken and "0" for waiting for payment.
     */
    var currentStatus = "-1" //默认全部

    /**
     * Only the complete-information prompt is handled; it opens the user info screen with
     * isSupplementInformation set to false.
     */
    override fun onClick(v: View) {
        when (v.id) {
            tv_perfectinformation.id -> {
                val intent = Intent(context, UserInfoActivity::class.java)
                intent.putExtra("isSupplementInformation", false)
                startActivity(intent)
            }
        }
    }

    //订单状态变更也刷新列表
    fun setRefreshListEvent() {
        // Any RefreshMainOrderListEvent posted on RxBus reloads the first page with the current
        // status filter.
        RxBus.getDefault().toDefaultFlowable(
            RefreshMainOrderListEvent::class.java,
            lifecycle,
            object : Consumer<RefreshMainOrderListEvent> {
                override fun accept(event: RefreshMainOrderListEvent) {
                    pageNum = 1
                    loadData()
                }
            })
    }


    /**
     * 处理支付结果
     */
    fun setPayEvent() {
        // Reacts to PayResult events; the check on isResumed below keeps a hidden fragment from
        // showing toasts.
        RxBus.getDefault().toDefaultFlowable(
            PayResult::class.java,
            lifecycle,
            object : Consumer<PayResult> {
                override fun accept(result: PayResult) {
                    // When the fragment is not resumed the event is dropped entirely, so the list
                    // is not reloaded either.
                    if (!isResumed) return
                    // All three handled codes report the order as grabbed; a user cancel or a
                    // common error only adds a reminder to pay the deposit, and other codes show
                    // no toast.
                    when (result.payRespStatus) {
                        BaseResp.ErrCode.ERR_OK -> {//成功
                            ToastUtil.showText(mContext, "抢单成功，请在我的约单中查看")
                        }
                        BaseResp.ErrCode.ERR_COMM -> {//普通错误
                            ToastUtil.showText(mContext, "抢单成功，请尽快支付保证金")
                        }
                        BaseResp.ErrCode.ERR_USER_CANCEL -> {//取消
                            ToastUtil.showText(mContext, "抢单成功，请尽快支付保证金")
                        }
                    }
                    // Runs for every code that gets past the resumed check, so the list reflects
                    // the new order state even when payment did not finish.
                    loadData()
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_club_receipt_order
    }

    /**
     * Registers both RxBus listeners before wiring the views, then ends with the first loadData.
     */
    override fun initView() {
        setPayEvent()
        setRefreshListEvent()
        // Refresh restarts at page 1; load-more increments pageNum before loadMore reads it, so
        // the request asks for the next page.
        refreshLayout!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNum = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNum++
                loadMore()
            }
        })
        /* 设置选中状态监听 */
        tag_group.setOnCheckedChangeListener { radioGroup, checked ->
            pageNum = 1
            // A checked id outside the three buttons leaves currentStatus unchanged, but the list
            // is still reloaded from page 1.
            when (checked) {
                rb_all.id -> {
                    currentStatus = "-1"
                }
                rb_wait_receipt.id -> {
                    currentStatus = "2"
                }
                rb_wait_pay.id -> {
                    currentStatus = "0"
                }
            }
            loadData()
        }
        val itemClickListener = object : ClubReceiptOrderAdapter.ItemClickListener {
            /**
             * 抢单
             */
            override fun grabSheet(bean: ClubReceiptOrderBean) {
                // Grabbing needs the deposit config first: its "first" field is the price config
                // id and "second" the amount that the dialog shows.
                HttpManager.getDepositamtinfo(object :
                    ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        if (result == null) return
                        //获取参数
                        val priceConfigId = result.getString("first")//id
                        val deposit = result.getDouble("second")//金额
                        // The fixed Chinese prefix is 12 characters long, so the deposit number
                        // starts at index 12; a deposit of 200.0 prints as "200.0", five
                        // characters, which fills the 12 to 17 range that setContentAppointColor
                        // colors red.
                        val content = "接单前需要缴纳履约保证金" + deposit + "元！完成履约后将返还保证金"

                        CommenDialog(mContext, "是否确认接单", content,
                            object : CommenDialog.CommenDialogCallBack {
                                override fun confirm(dialog: CommenDialog) {
                                    // The deposit is sent as its Kotlin string form, e.g. 200.0
                                    // becomes "200.0", and payType "1" marks a deposit payment.
                                    val params = HashMap<String, Any>()
                                    params["configPriceAmt"] = deposit.toString()//保证金金额
                                    params["orgOrderCode"] = bean.orderCode //订单code
                                    params["payType"] = "1" //1保证金支付
                                    params["priceConfigId"] = priceConfigId
                                    HttpManager.postGrabSheet(
                                        params,
                                        object : ResultJSONObjectObserver(
                                            lifecycle
                                        ) {
                                            override fun onSuccess(result: JSONObject?) {
                                                // failType may arrive as a JSON string or a number;
                                                // a string such as "-1" is parsed to Int so that the
                                                // comparison below matches either form. A null
                                                // result throws here because of the non-null
                                                // assertion.
                                                var failType = result!!["failType"]
                                                if (failType is String) {
                                                    failType = Integer.parseInt(failType)
                                                }
                                                // -1 sends the coach to ReceiptOrderSettingActivity
                                                // through a second dialog; any other value is
                                                // treated as a successful grab whose response
                                                // carries the WeChat payment fields.
                                                if (failType == -1) {//调弹窗引导教练去设置基础设置
                                                    CommenDialog(
                                                        mContext,
                                                        "是否确认接单？",
                                                        "设置基础设置",
                                                        object :
                                                            CommenDialog.CommenDialogCallBack {
                                                            override fun confirm(dialog: CommenDialog) {
                                                                IntentUtils().skipAnotherActivity(
                                                                    mContext!!,
                                                                    ReceiptOrderSettingActivity::class.java
                                                                )
                                                            }

                                                            override fun cancel(dialog: CommenDialog) {
                                                            }
                                                        }).showDialog()
                                                } else {
                                                    // The whole grab response is passed on, so it must
                                                    // contain the appId, paySign, partnerId, prepayId,
                                                    // packageStr, nonceStr and timeStamp keys that
                                                    // weixinPay reads.
                                                    weixinPay(result)
                                                }
                                            }

                                            override fun onFail(msg: String?) {
                                                ToastUtil.showText(mContext!!, msg)
                                            }
                                        })
                                }

                                override fun cancel(dialog: CommenDialog) {

                                }
                            })
                            .setContentAppointColor(content, 12, 17, R.color.red)
                            ?.showDialog()
                    }

                    override fun onFail(msg: String?) {
                        ToastUtil.showText(mContext, msg)

                    }

                })
            }

            // Pays the deposit for an order that was already grabbed; it shows the same deposit
            // dialog as grabSheet but posts to postContinuePay with the order id, code and
            // coachRecordId.
            override fun payOrder(bean: ClubReceiptOrderBean) {
                HttpManager.getDepositamtinfo(object :
                    ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        if (result == null) return
                        //获取参数
                        result.getString("first")
                        val deposit = result.getDouble("second")//金额
                        val content = "接单前需要缴纳履约保证金" + deposit + "元！完成履约后将返还保证金"

                        CommenDialog(mContext, "是否确认接单", content,
                            object : CommenDialog.CommenDialogCallBack {
                                override fun confirm(dialog: CommenDialog) {
                                    val params = HashMap<String, String>()
                                    params["reqOrderId"] = bean.orderId //订单id
                                    params["reqOrderCode"] = bean.orderCode //订单code
                                    params["coachRecordId"] = bean.coachRecordId//教练推单id
                                    HttpManager.postContinuePay(
                                        params,
                                        object : ResultJSONObjectObserver(
                                            lifecycle
                                        ) {
                                            override fun onSuccess(result: JSONObject?) {
                                                // Unlike grabSheet there is no failType check; the
                                                // response goes straight to weixinPay, and a null
                                                // result throws.
                                                weixinPay(result!!)

                                            }

                                            override fun onFail(msg: String?) {
                                                ToastUtil.showText(mContext!!, msg)
                                            }
                                        })
                                }

                                override fun cancel(dialog: CommenDialog) {

                                }
                            })
                            .setContentAppointColor(content, 12, 17, R.color.red)
                            ?.showDialog()
                    }

                    override fun onFail(msg: String?) {
                        ToastUtil.showText(mContext, msg)

                    }

                })

            }

            /**
             * 忽略订单
             */
            override fun ingnoreOrder(bean: ClubReceiptOrderBean) {
                // The title is hidden, so only the question is shown; on confirm the order id and
                // code are posted, and the list is reloaded once the server accepts.
                CommenDialog(mContext, "", "是否确认忽略？",
                    object : CommenDialog.CommenDialogCallBack {
                        override fun confirm(dialog: CommenDialog) {
                            val params = HashMap<String, String>()
                            params["reqOrderId"] = bean.orderId //订单id
                            params["reqOrderCode"] = bean.orderCode //订单code
                            HttpManager.postIgnoreOrder(params,
                                object : ResultJSONObjectObserver(lifecycle) {
                                    override fun onSuccess(result: JSONObject?) {
                                        loadData()
                                    }

                                    override fun onFail(msg: String?) {
                                        ToastUtil.showText(mContext!!, msg)
                                    }
                                })
                        }

                        override fun cancel(dialog: CommenDialog) {

                        }
                    }).setTitleVisible(View.GONE)?.showDialog()
            }

            /**
             * 取消支付
             */
            override fun cancelPayOrder(bean: ClubReceiptOrderBean) {
                // Cancelling payment sends coachRecordId, orderCode and orderId; the list is
                // reloaded only when the server answers true, and a false or null answer changes
                // nothing on screen.
                CommenDialog(mContext, "", "是否取消支付",
                    object : CommenDialog.CommenDialogCallBack {
                        override fun confirm(dialog: CommenDialog) {
                            val params = HashMap<String, Any>()
                            params["coachRecordId"] = bean.coachRecordId//教练推单id
                            params["orderCode"] = bean.orderCode //订单code
                            params["orderId"] = bean.orderId //订单id
                            HttpManager.postCancelPayOrder(params, object :
                                ResultBooleanObserver(lifecycle) {
                                override fun onSuccess(result: Boolean?) {
                                    if (result != null && result) loadData()
                                }

                                override fun onFail(msg: String?) {
                                    ToastUtil.showText(mContext, msg)
                                }
                            })
                        }

                        override fun cancel(dialog: CommenDialog) {

                        }
                    }).setTitleVisible(View.GONE)?.showDialog()
            }

            /**
             * 导航
             */
            override fun navigation(bean: ClubReceiptOrderBean) {
                TextUtils.equals(bean.mapType, "2")
                // mapType must be numeric text, because toInt throws NumberFormatException
                // otherwise; the dialog gets the order's coordinates and that map type.
                NavigationLocatoinDialog(
                    mContext!!, R.style.DialogTheme,
                    bean.latitude, bean.longitude, bean.mapType.toInt()
                ).showDialog()
            }
        }

        // Each row action in the adapter calls back into the listener built above.
        adapter = ClubReceiptOrderAdapter(itemClickListener)
        tv_perfectinformation.setOnClickListener(this)
        rv_cluborder.layoutManager = LinearLayoutManager(mContext!!)
        rv_cluborder.adapter = adapter
        // Hides the parent's grab-count view while the list is dragged or settling and shows it
        // again when scrolling stops.
        rv_cluborder.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // parentFragment is cast without a check, so this fragment must be hosted in
                    // ReceiptOrderListFragment or the cast throws ClassCastException.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        //显示抢单数量View
                        (parentFragment as ReceiptOrderListFragment).startReceiptOrdernumAnimation(
                            true
                        )

                    }
                    RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                        //隐藏抢单数量View
                        (parentFragment as ReceiptOrderListFragment).startReceiptOrdernumAnimation(
                            false
                        )
                    }
                }
            }
        })
        // First load of the page happens here, after the adapter and listeners are in place.
        loadData()
    }


    /**
     * Sends a WeChat pay request built from a server response; the outcome is handled later by the
     * PayResult listener set up in setPayEvent.
     */
    fun weixinPay(info: JSONObject) {
        // Without WeChat installed the user is told to install it and the list is reloaded, so the
        // order row shows its current state.
        if (!UmengUtils.isWeChatAppInstalled(mContext)) {
            ToastUtil.showText(mContext, "未安装微信,请前往应用商店下载安装")
            loadData()
            return
        }
        // The API object is created with the app's constant key, but it is registered with the
        // appId from the response, and that same appId goes into the request.
        val msgApi = WXAPIFactory.createWXAPI(mContext, Constant.WECHAT_API_KEY)
        // 将该app注册到微信
        try {
            // Every field is read with getString, so a single missing key throws JSONException;
            // the catch only prints it, and no request is sent.
            msgApi.registerApp(info.getString("appId"))
            val request = PayReq()
            request.appId = info.getString("appId")
            request.sign = info.getString("paySign")
            request.partnerId = info.getString("partnerId")
            request.prepayId = info.getString("prepayId")
            request.packageValue = info.getString("packageStr")
            request.nonceStr = info.getString("nonceStr")
            request.timeStamp = info.getString("timeStamp")
            msgApi.sendReq(request)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * 获取订单列表
     */
    fun loadData() {
        // queryUser must return a stored user; the non-null assertion on it below throws when none
        // is saved.
        val user = DBManager.getInstance().queryUser()
        // Resetting here makes every caller (refresh, tab change, events, actions) fetch the first
        // page, whatever pageNum held before.
        pageNum = 1
        val params = HashMap<String, String>()
        params["orderStatus"] = currentStatus
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()

        // Maps the stored sex text to the server code: the Chinese word for male gives "1", the
        // word for female gives "2", and anything else, including an empty value, gives "0".
        val sex = when (user!!.sex) {
            "男" -> "1"
            "女" -> "2"
            else -> "0"
        }
        params["coachSex"] = sex
        HttpManager.getClubReceiptOrderList(
            params,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // Ends the pull-to-refresh animation after a 2000 ms delay, marked as
                    // successful, before the result is checked.
                    refreshLayout!!.finishRefresh(2000, true)
                    if (result != null) {
                        lin_empty.visibility = View.GONE
                        // A missing records array is turned into the text "null" by Kotlin's
                        // toString before fastjson parses it.
                        val receiptOrders = JSONArray.parseArray(
                            result.optJSONArray("records").toString(),
                            ClubReceiptOrderBean::class.java
                        )

                        // An empty first page shows the empty view and turns off load-more; any
                        // other result turns load-more back on.
                        if (pageNum == 1 && receiptOrders != null && receiptOrders.size <= 0) {
                            lin_empty.visibility = View.VISIBLE
                            refreshLayout.setEnableLoadMore(false)
                        } else {
                            refreshLayout.setEnableLoadMore(true)
                        }
                        adapter?.notifyData(receiptOrders, false)
                    }
                }

                // A failed request shows the message and ends the refresh as unsuccessful; the
                // list and empty view keep their previous state.
                override fun onFail(msg: String) {
                    ToastUtil.showText(activity, msg)
                    refreshLayout!!.finishRefresh(2000, false)
                }
            })
    }

    /**
     * 加载更多订单
     *
     */
    fun loadMore() {
        // Builds the same parameters as loadData but keeps pageNum as the load-more listener left
        // it.
        val user = DBManager.getInstance().queryUser()
        val params = HashMap<String, String>()
        params["orderStatus"] = currentStatus
        params["pageNum"] = pageNum.toString()
        params["pageSize"] = pageSize.toString()

        val sex = when (user!!.sex) {
            "男" -> "1"
            "女" -> "2"
            else -> "0"
        }
        params["coachSex"] = sex

        HttpManager.getClubReceiptOrderList(
            params,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // The 2000 ms delay and the false noMoreData flag are used on both success and
                    // failure, so load-more stays available.
                    refreshLayout!!.finishLoadMore(2000, true, false)
                    if (result != null) {
                        val receiptOrders = JSONArray.parseArray(
                            result.optJSONArray("records").toString(),
                            ClubReceiptOrderBean::class.java
                        )
                        // Only a non-empty page is passed to the adapter, with true for appending;
                        // an empty or null page leaves the rows unchanged.
                        if (receiptOrders != null && receiptOrders.size > 0)
                            adapter?.notifyData(receiptOrders, true)
                    }
                }

                override fun onFail(msg: String) {
                    ToastUtil.showText(mContext, msg)
                    refreshLayout!!.finishLoadMore(2000, true, false)
                }
            })
    }

    /**
     * Refreshes the empty-page message on every resume and pairs the analytics page start with the
     * page end in onPause.
     */
    override fun onResume() {
        super.onResume()
        setEmptyContent()
        MobclickAgent.onPageStart("俱乐部接单")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("俱乐部接单")

    }


    //判断资料是否完善
    fun checkPerfect() {
        // Reads the user's profile; a perfectScore below 100 shows the complete-information button
        // and a longer empty message urging the coach to complete the profile.
        HttpManager.getMyDetailPage(object : ResultJSONObjectObserver(lifecycle) {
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

            // A failed profile request changes nothing on screen.
            override fun onFail(msg: String) {}
        })
    }

    /**
     * 无内容页面配置
     */
    fun setEmptyContent() {
        val user = DBManager.getInstance().queryUser()
        val params = HashMap<String, String>()
        params["orderStatus"] = currentStatus
        params["pageNum"] = "1"
        params["pageSize"] = "1"

        val sex = when (user!!.sex) {
            "男" -> "1"
            "女" -> "2"
            else -> "0"
        }
        params["coachSex"] = sex
        HttpManager.getClubReceiptOrderList(
            params,
            object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject?) {
                    // On success the empty-view text depends only on the profile score, which
                    // checkPerfect fetches next.
                    checkPerfect()
                }

                override fun onFail(msg: String?) {
                    // On failure the prompt button is hidden and the server's message is shown in
                    // the empty view.
                    tv_perfectinformation.visibility = View.GONE
                    empty_view.setMsg(msg)
                }
            })
    }


}
