/*
 * Shows the signed-in user's list of fitness competition entries and the actions available on each
 * entry. FitnessMySignPresenter loads the list, and FitnessMySignAdapter displays it. Row clicks
 * come back through the adapter listener and are turned into presenter calls or screen launches.
 * Every row position indexes presenter.signList. The list reloads after a pull-to-refresh, a
 * successful payment, an OK result from a launched screen, or a new intent. Payments use WeChat:
 * the presenter supplies the order JSON through showWechatParams, and the outcome comes back as a
 * PayResult event on RxBus.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_mine_sign_up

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.ToMainActivityEvent
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.MatchActivity
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessSignBean
import com.prinero.single_coach_module.ui.main.mine.fitness_match_result.TeammateMatchActivity
import com.prinero.single_coach_module.ui.main.mine.fitness_sign_up.FitnessSignUpActivity
import com.prinero.single_coach_module.ui.main.mine.fitness_team.FitnessTeamActivity

import io.reactivex.functions.Consumer

import java.net.URLDecoder

import org.json.JSONException
import org.json.JSONObject

/**
 * 我的赛事列表页
 *
 */
class FitnessMySignActivity : MvcBaseActivity(), FitnessMySignConstract.View {
    /**
     * Assigned in initializeData, which must run before anything else in initView. Its signList
     * holds the rows the listener callbacks index into.
     */
    lateinit var presenter: FitnessMySignPresenter
    /**
     * Starts with an empty list and is filled through resetData whenever the presenter calls
     * showSignUpList.
     */
    lateinit var adapter: FitnessMySignAdapter

    companion object {
        /**
         * Intent extra key used to pass one FitnessSignBean to the team screen and the match
         * detail screen.
         */
        const val FITNESS_SIGN_INFO = "fitness_sign_info"
        /**
         * Shared by the sign-up and team launches, so onActivityResult reloads the list after
         * either returns RESULT_OK.
         */
        const val REQUEST_CODE_SIGN_UP = 205
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must come first, because presenter and adapter are lateinit and are read below; reading
        // them earlier would throw UninitializedPropertyAccessException.
        initializeData()
        val title = findViewById<TextView>(R.id.title_tv)
        val tp = title.paint
        tp.isFakeBoldText = true
        title.text = "我的赛事"
        // Does the same as onBackPressed: it posts the menu_mine event, opens the main activity,
        // then finishes this one.
        findViewById<LinearLayout>(R.id.ll_back).setOnClickListener {
            val menu=ToMainActivityEvent()
            menu.position = R.id.menu_mine
            RxBus.getDefault().post(menu)
            IntentUtils().skipAnotherActivity(this,SingleCoachMainActivity::class.java)
            finish()
        }
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
                LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        adapter.setListener(object : FitnessMySignAdapter.Listener {
            // pos indexes presenter.signList, so the adapter rows must stay in the same order
            // as the presenter's list.
            override fun payClick(v: View, pos: Int) {
                // 立即支付
                presenter.orderPay(presenter.signList[pos].enterId)
            }

            // Passes status 0 for the entry, with no confirmation step.
            override fun deleteClick(v: View, pos: Int) {
                // 删除
                presenter.changSignItemStatus(presenter.signList[pos], 0)
            }

            override fun exitGameClick(v: View, pos: Int) {
                // 退出比赛

                var dataList = ArrayList<NormalPopupWindow.Item>()
                // The menu has a single item, so itemClick does not check which item was picked.
                var item1 = NormalPopupWindow.Item("退出比赛", 0)
                dataList.add(item1)

                // 菜单弹窗
                var mMenuPop = NormalPopupWindow(this@FitnessMySignActivity, dataList)
                mMenuPop.setWidth(CommonUtil.dp2px(this@FitnessMySignActivity, 80f))
                mMenuPop.height = ViewGroup.LayoutParams.WRAP_CONTENT
                mMenuPop.listener = object : NormalPopupWindow.ArrowPopupWindowListener {
                    override fun itemClick(
                        itemPosition: Int,
                        item: NormalPopupWindow.Item,
                        mOutPosition: Int
                    ) {

                        // The status only changes to 2 on confirm; cancel does nothing.
                        CommenDialog(
                            this@FitnessMySignActivity,
                            "",
                            "是否确认退出比赛?\n退赛后，报名费是不能退还的哟～",
                            object : CommenDialog.CommenDialogCallBack {
                                override fun confirm(dialog: CommenDialog) {
                                    // 退出比赛
                                    presenter.changSignItemStatus(presenter.signList[pos], 2)
                                }

                                override fun cancel(dialog: CommenDialog) {
                                }
                            }).showDialog()

                    }

                }
                // Shows the one-item menu anchored just below the clicked row view.
                mMenuPop.showAsDropDown(v)
            }

            // Builds a relative H5 route from the row's promotionId, areaId, areaName and status
            // as the query parameters pid, aid, name and status.
            override fun reviewDivisionClick(v: View, pos: Int) {
                // 查看赛区详情
                MatchActivity.startToMatchActivity(
                    mContext,
                    "h5app/#/games/division/detail?pid=" +
                            presenter.signList[pos].promotionId +
                            "&aid=" + presenter.signList[pos].areaId +
                            "&name=" +
                            URLDecoder.decode(presenter.signList[pos].areaName, "UTF-8") +
                            "&status=" +
                            presenter.signList[pos].status
                )
            }

            override fun completeMaterialClick(v: View, pos: Int) {
                // 继续完善资料
                val intent = Intent(
                    this@FitnessMySignActivity,
                    FitnessSignUpActivity::class.java
                )
                intent.putExtra("memberId", presenter.signList[pos].memberId)
                intent.putExtra("enterId", presenter.signList[pos].enterId)
                startActivityForResult(intent, REQUEST_CODE_SIGN_UP)
            }

            // Opens the same screen with the same extras as completeMaterialClick; the two differ
            // only in which button triggers them.
            override fun resubmitClick(v: View, pos: Int) {
                // 重新提交
                val intent = Intent(
                    this@FitnessMySignActivity,
                    FitnessSignUpActivity::class.java
                )
                intent.putExtra("memberId", presenter.signList[pos].memberId)
                intent.putExtra("enterId", presenter.signList[pos].enterId)
                startActivityForResult(intent, REQUEST_CODE_SIGN_UP)
            }


            override fun gotoTeamClick(v: View, pos: Int) {
                // 查看我的团队
                val intent = Intent(
                    this@FitnessMySignActivity,
                    FitnessTeamActivity::class.java
                )
                intent.putExtra(FITNESS_SIGN_INFO, presenter.signList[pos])
                startActivityForResult(intent, REQUEST_CODE_SIGN_UP)
            }

            // Hands the whole bean to the presenter, with no confirmation step here.
            override fun refundClick(v: View, pos: Int) {
                // 申请退款
                presenter.fitnessRefund(presenter.signList[pos])
            }

            override fun itemClick(v: View, pos: Int) {
                val item = presenter.signList[pos]
                // -1 marks a status with no detail screen. For example, status 202 maps to
                // match_status 0, and status 150 stays -1 and returns early.
                var tag = -1
                // 仅状态 100、202、203 可进入比赛详情
                when (item.status) {
                    100 -> {
                        tag = 1
                    }
                    202 -> {
                        tag = 0
                    }
                    203 -> {
                        tag = 2
                    }
                }
                if (tag == -1)
                    return
                val intent = Intent(
                    this@FitnessMySignActivity,
                    TeammateMatchActivity::class.java
                )
                intent.putExtra(FITNESS_SIGN_INFO, item)
                intent.putExtra("match_status", tag)
                startActivity(intent)
            }
        })
        findViewById<Button>(R.id.btn_review_fitness).setOnClickListener {
            MatchActivity.startToMatchActivity(this, "h5app/#/games")

        }
        // Pull-to-refresh reloads the list; finishReFreshLayout closes the header once the
        // presenter has finished.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).setOnRefreshListener { presenter.getMySignList() }
        // Subscribes to payment results before the first load, so any result from a payment
        // started here is received.
        setPayEvent()
        presenter.getMySignList()
    }

    private fun initializeData() {
        presenter = FitnessMySignPresenter(this, this)
        adapter = FitnessMySignAdapter(this, arrayListOf())
    }

    /**
     * Called by the presenter after a status change, such as delete or exit, so the rows match the
     * server again.
     */
    override fun showSignUpChanged() {
        // 刷新报名列表
        presenter.getMySignList()
    }

    /**
     * Gives the presenter the activity's lifecycle so it can tie its work to this screen.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show)
            showLoading()
        else
            hideLoading()
    }

    override fun finishReFreshLayout() {
        // Passes true, so the header closes as a successful refresh even when the presenter
        // reports an error.
        findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishRefresh(true)
    }

    /**
     * Replaces the rows completely and shows the empty view only when the new list has no entries.
     */
    override fun showSignUpList(signList: ArrayList<FitnessSignBean>) {
        adapter.resetData(signList)
        val emptyLayout = findViewById<ConstraintLayout>(R.id.empty_view)
        emptyLayout.visibility = if (signList.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * 显示微信支付请求参数
     * @param info 返回参数信息
     */
    override fun showWechatParams(info: JSONObject?) {
        // Stops when the whole object is missing or when preOrderResponseDto is absent or JSON
        // null.
        if (info == null || info.isNull("preOrderResponseDto")) {
            showMessage("获取微信订单参数异常")
            return
        }
        if (!UmengUtils.isWeChatAppInstalled(this)) {
            ToastUtil.showText("未安装微信,请前往应用商店下载安装")
            return
        }
        // Creates the API object with a constant key, then registers the appId that the server
        // returned in the order.
        val iwxApi = WXAPIFactory.createWXAPI(this, Constant.WECHAT_API_KEY)
        try {
            // Any missing field makes getString throw JSONException, so the catch below is reached
            // and no request is sent.
            val order = info.getJSONObject("preOrderResponseDto")
            iwxApi.registerApp(order.getString("appId"))
            val request = PayReq()
            request.appId = order.getString("appId")
            request.sign = order.getString("paySign")
            request.partnerId = order.getString("partnerId")
            request.prepayId = order.getString("prepayId")
            request.packageValue = order.getString("packageStr")
            request.nonceStr = order.getString("nonceStr")
            request.timeStamp = order.getString("timeStamp")
            iwxApi.sendReq(request)
        } catch (e: JSONException) {
            ToastUtil.showText(e.toString())
            e.printStackTrace()
        }
    }


    fun setPayEvent() {
        // The subscription is bound to this activity's lifecycle. Status 0 shows a message and
        // reloads the list, -1 shows a failure message, and any other status is ignored.
        RxBus.getDefault().toDefaultFlowable(
            PayResult::class.java,
            lifecycle,
            Consumer { payResult ->
                if (payResult.payRespStatus == 0) {
                    showMessage("支付成功")
                    presenter.getMySignList()
                } else if (payResult.payRespStatus == -1) {
                    showMessage("支付失败")
                }
            }
        )
    }

    override fun getLayoutID(): Int {
        return R.layout.acitity_fitness_my_sign_up
    }

    /**
     * Repeats the back-button steps, except that super.onBackPressed does the finishing.
     */
    override fun onBackPressed() {
        val menu=ToMainActivityEvent()
        menu.position = R.id.menu_mine
        RxBus.getDefault().post(menu)
        IntentUtils().skipAnotherActivity(this,SingleCoachMainActivity::class.java)
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when both conditions hold, so a cancelled sign-up or team screen leaves the
        // list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SIGN_UP) {
            // 刷新报名列表
            presenter.getMySignList()
        }
    }

    /**
     * Reloads when the activity is brought back with a new intent instead of being recreated.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // 刷新报名列表
        presenter?.getMySignList()
    }

}
