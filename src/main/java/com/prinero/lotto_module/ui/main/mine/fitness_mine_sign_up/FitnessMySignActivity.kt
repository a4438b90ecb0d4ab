/*
 * Shows the user's match sign-ups in a pull-to-refresh list and sends each row action either to
 * FitnessMySignPresenter or to another screen. The presenter holds signList, and every adapter
 * callback uses its row position as an index into that list. The presenter answers through the
 * FitnessMySignConstract.View methods below: showSignUpList fills the adapter, and
 * showSignUpChanged triggers a full reload. Payment starts at payClick, comes back as order
 * parameters in showWechatParams, and returns as a PayResult on RxBus, which setPayEvent handles.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_mine_sign_up

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.constant.Constant
import com.prinero.commonlib.pay.PayResult
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.umeng.UmengUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommenDialog
import com.prinero.commonlib.widget.NormalPopupWindow
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.ToMainActivityEvent
import com.prinero.lotto_module.ui.main.LottoMainActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.MatchActivity
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean
import com.prinero.lotto_module.ui.main.mine.fitness_match_result.TeammateMatchActivity
import com.prinero.lotto_module.ui.main.mine.fitness_sign_up.FitnessSignUpActivity
import com.prinero.lotto_module.ui.main.mine.fitness_team.FitnessTeamActivity

import io.reactivex.functions.Consumer

import org.json.JSONException
import org.json.JSONObject

import java.net.URLDecoder

class FitnessMySignActivity : MvcBaseActivity(), FitnessMySignConstract.View {


    companion object {

        /**
         * Intent extra key under which a FitnessSignBean row is passed to TeammateMatchActivity
         * and FitnessTeamActivity.
         */
        const val FITNESS_SIGN_INFO = "fitness_sign_info"
        /**
         * Used for both the sign-up form and the team screen, so a RESULT_OK return from either
         * one reloads the list in onActivityResult.
         */
        const val REQUEST_CODE_SIGN_UP = 205
    }

    override fun getLayoutID() = R.layout.lt_acitity_fitness_my_sign_up

    /**
     * Both lateinit fields are set in initializeData, so reading either before initView runs
     * throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: FitnessMySignAdapter
    lateinit var presenter: FitnessMySignPresenter
    override fun initView(savedInstanceState: Bundle?) {

        // Must run first, because the listener, the adapter assignment and getMySignList below all
        // read the lateinit fields.
        initializeData()

        findViewById<TextView>(R.id.title_tv).apply {
            val tp = paint
            tp.isFakeBoldText = true
            text = "我的赛事"
        }

        // Posts ToMainActivityEvent with menu_mine, opens LottoMainActivity and then finishes, in
        // the same order as onBackPressed.
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                run {
                    val event = ToMainActivityEvent()
                    event.position = R.id.menu_mine
                    RxBus.getDefault().post(event)
                    IntentUtils().skipAnotherActivity(this@FitnessMySignActivity, LottoMainActivity::class.java)
                    finish()
                }
            }
        })

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(this@FitnessMySignActivity, LinearLayoutManager.VERTICAL, false)
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            // The qualified reference is needed because inside apply a bare adapter would resolve
            // to the RecyclerView's own adapter property.
            adapter = this@FitnessMySignActivity.adapter
        }
        adapter.listener = object : FitnessMySignAdapter.Listener {
            override fun itemClick(v: View, pos: Int) {
                presenter.signList[pos].run {
                    // Maps the server status to match_status: 100 gives 1, 202 gives 0 and 203
                    // gives 2. A null or any other status leaves -1, so the tap does nothing. For
                    // example, status 202 opens TeammateMatchActivity with match_status 0.
                    var status = -1
                    if (this.status != null) {
                        when (this.status) {
                            100 -> status = 1
                            202 -> status = 0
                            203 -> status = 2
                        }
                    }
                    if (status != -1) {
                        val intent = Intent(this@FitnessMySignActivity, TeammateMatchActivity::class.java)
                        intent.putExtra(FITNESS_SIGN_INFO, this)
                        intent.putExtra("match_status", status)
                        startActivity(intent)
                    }
                }
            }

            override fun refundClick(v: View, pos: Int) {
                presenter.fitnessRefund(presenter.signList[pos])
            }

            override fun deleteClick(v: View, pos: Int) {
                // Status value 0 is sent for delete, and 2 is sent for exit in exitGameClick.
                presenter.changSignItemStatus(presenter.signList[pos], 0)
            }

            override fun payClick(v: View, pos: Int) {
                // Only enterId is sent here; the payment parameters arrive later in
                // showWechatParams.
                presenter.orderPay(presenter.signList[pos].enterId)
            }


            override fun reviewDivisionClick(v: View, pos: Int) {
                presenter.signList[pos].also {
                    // Builds a relative H5 path from the row's promotionId, areaId, its areaName
                    // decoded as UTF-8, and its raw status.
                    MatchActivity.startToMatchActivity(mContext, "h5app/#/games/division/detail?pid=${it.promotionId}&aid=${it.areaId}&name=${URLDecoder.decode(it.areaName, "UTF-8")}&status=${it.status}")
                }
            }

            override fun completeMaterialClick(v: View, pos: Int) {
                val sign = presenter.signList[pos]

                // completeMaterialClick and resubmitClick launch the same form with the same two
                // extras.
                val intent = Intent(this@FitnessMySignActivity,FitnessSignUpActivity::class.java)
                intent.putExtra("memberId", sign.memberId)
                intent.putExtra("enterId", sign.enterId)
                startActivityForResult(intent, REQUEST_CODE_SIGN_UP)
            }

            override fun resubmitClick(v: View, pos: Int) {
                val sign = presenter.signList[pos]

                val intent = Intent(this@FitnessMySignActivity,FitnessSignUpActivity::class.java)
                intent.putExtra("memberId", sign.memberId)
                intent.putExtra("enterId", sign.enterId)
                startActivityForResult(intent, REQUEST_CODE_SIGN_UP)
            }

            override fun gotoTeamClick(v: View, pos: Int) {
                val intent = Intent(this@FitnessMySignActivity,FitnessTeamActivity::class.java)
                intent.putExtra(FITNESS_SIGN_INFO, presenter.signList[pos])
                startActivityForResult(intent, REQUEST_CODE_SIGN_UP)
            }

            override fun exitGameClick(v: View, pos: Int) {
                // A one-item popup. Choosing the item opens a confirm dialog, and only confirm
                // sends status 2; cancel does nothing.
                val pop = NormalPopupWindow(this@FitnessMySignActivity,
                        arrayListOf<NormalPopupWindow.Item>(
                                NormalPopupWindow.Item("退出比赛", 0)
                        ))
                // Converts 80dp to pixels for the popup width.
                pop.width = CommonUtil.dp2px(this@FitnessMySignActivity, 80f)
                pop.height = ViewGroup.LayoutParams.WRAP_CONTENT
                pop.listener = object : NormalPopupWindow.ArrowPopupWindowListener {
                    override fun itemClick(itemPosition: Int, item: NormalPopupWindow.Item, mOutPosition: Int) {
                        val dialog = CommenDialog(this@FitnessMySignActivity, "", "是否确认退出比赛?\n退赛后，报名费是不能退还的哟～", object : CommenDialog.CommenDialogCallBack {
                            override fun confirm(dialog: CommenDialog) {
                                presenter.changSignItemStatus(presenter.signList[pos], 2)
                            }

                            override fun cancel(dialog: CommenDialog) {
                            }

                        })
                        dialog.showDialog()
                    }
                }
                // Anchors the popup below the tapped row view.
                pop.showAsDropDown(v)
            }
        }


        findViewById<Button>(R.id.btn_review_fitness).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                MatchActivity.startToMatchActivity(this@FitnessMySignActivity, "h5app/#/games")
            }
        })

        findViewById<SmartRefreshLayout>(R.id.refresh_layout).apply {

            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(it: RefreshLayout) {
                    // Pull-to-refresh reloads the whole list; the presenter ends the spinner
                    // through finishReFreshLayout.
                    presenter.getMySignList()
                }
            })
        }
        // Subscribes to pay results before the first load, for as long as the activity's lifecycle
        // keeps the subscription.
        setPayEvent()

        presenter.getMySignList()
    }

    private fun initializeData() {
        presenter = FitnessMySignPresenter(this, this)
        adapter = FitnessMySignAdapter(this, arrayListOf())
    }

    /**
     * Exposes the activity's Lifecycle through the View contract.
     */
    override val mLifecycle: Lifecycle get() {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    override fun finishReFreshLayout() {
        // Passing true marks the refresh as succeeded.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(true)
    }

    override fun showSignUpList(signList: ArrayList<FitnessSignBean>) {
        adapter.resetData(signList)
        // Shows the empty view only when the new list has no items.
        findViewById<ConstraintLayout>(R.id.empty_view).visibility = if (signList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun showSignUpChanged() {
        // Any change re-fetches the full list instead of updating single rows.
        presenter.getMySignList()
    }

    override fun onBackPressed() {
        // Posts the same event and opens LottoMainActivity as the back arrow does, then lets super
        // finish the activity.
        run {
            val event = ToMainActivityEvent()
            event.position = R.id.menu_mine
            RxBus.getDefault().post(event)
            IntentUtils().skipAnotherActivity(this, LottoMainActivity::class.java)
            super.onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks are needed: a cancelled form, or a result for another request code, leaves
        // the list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SIGN_UP) {
            presenter.getMySignList()
        }
    }

    /**
     * Reloads when an existing instance receives a new intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (presenter != null) {
            presenter.getMySignList()
        }
    }

    override fun showWechatParams(result: JSONObject?) {
        // A null result or a missing or null preOrderResponseDto shows the order-parameter error,
        // and no request is sent.
        if (result != null && !result.isNull("preOrderResponseDto")) {
            if (!UmengUtils.isWeChatAppInstalled(this)) {
                ToastUtil.showText("未安装微信,请前往应用商店下载安装")
            } else {
                // The API object is created with Constant.WECHAT_API_KEY but registered with the
                // appId that the server returns.
                val wxApi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_API_KEY)
                try {
                    // If any of the seven fields is missing, getString throws JSONException before
                    // sendReq, so nothing is sent and the exception text is shown.
                    val jsonObject = result.getJSONObject("preOrderResponseDto")
                    wxApi.registerApp(jsonObject.getString("appId"))
                    val request = PayReq()

                    request.appId = jsonObject.getString("appId")
                    request.sign = jsonObject.getString("paySign")
                    request.partnerId = jsonObject.getString("partnerId")
                    request.prepayId = jsonObject.getString("prepayId")
                    request.packageValue = jsonObject.getString("packageStr")
                    request.nonceStr = jsonObject.getString("nonceStr")
                    request.timeStamp = jsonObject.getString("timeStamp")
                    wxApi.sendReq(request)
                } catch (e: JSONException) {
                    ToastUtil.showText(e.toString())
                    e.printStackTrace()
                }
            }
        } else {
            showMessage("获取微信订单参数异常")
        }
    }

    /**
     * payRespStatus 0 shows success and reloads the list, -1 shows failure, and any other value is
     * ignored.
     */
    fun setPayEvent() {
        RxBus.getDefault().toDefaultFlowable(PayResult::class.java,
                lifecycle,
                object : Consumer<PayResult> {
                    override fun accept(result: PayResult) {
                        if (result.payRespStatus == 0) {
                            showMessage("支付成功")
                            presenter.getMySignList()
                        } else if (result.payRespStatus == -1) {
                            showMessage("支付失败")
                        }
                    }
                })
    }


}
