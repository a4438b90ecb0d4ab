/*
 * Shows the receipt-order screen by putting either ReceiptOrderFragment or
 * ReceipOrderBlankFragment into one container, depending on whether the stored user has a
 * non-blank mobile number. RxBus subscriptions tied to the lifecycle update two red-dot flags, or
 * re-run the fragment choice. selectFragment copies those flags, plus any push target index from
 * the activity's intent, into the order fragment's arguments. onNewIntent merges push extras into
 * that intent before choosing again. clearReceiptOrderParam removes the index so it is not applied
 * twice.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.event.OrderReceiptMainEvent
import com.prinero.commonlib.event.OrderReceiptPushEvent
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.LoginUtils
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.BindWxPhoneEvent
import com.prinero.single_coach_module.util.AdvertisingUtils
import io.reactivex.functions.Consumer

class SingleReceipOrderActivity : MvcBaseActivity() {

    private var receiptOrderFragment: ReceiptOrderFragment? = null
    private var receipOrderBlankFragment: ReceipOrderBlankFragment? = null
    /**
     * true means the dot stays hidden. Events or pushes can set it false, and the fragment only
     * receives the value when selectFragment rebuilds its arguments.
     */
    private var sportRedpointHideFlag: Boolean=true//运动训练的红点显示标志
    private var clubRedpointHideFlag: Boolean=true//俱乐部收单的红点显示标志

    override fun getLayoutID(): Int {
        return R.layout.activity_single_receip_order
    }

    override fun initView(savedInstanceState: Bundle?) {
        addReceiptOrderMainRedpointEvent()
        addReceiptOrderPushEvent()
        selectFragment()
        AdvertisingUtils().showDialogByActivity(lifecycle, this)
        addBindWxPhoneEventEvent()
    }

    /**
     * 绑定微信事件
     */
    private fun addBindWxPhoneEventEvent() {
        RxBus.getDefault().toDefaultFlowable(BindWxPhoneEvent::class.java,
                lifecycle, Consumer {
            // Re-evaluates the stored mobile number, so the screen can switch from the blank
            // fragment to the order fragment after this event.
            selectFragment()
        })
    }

    /**
     * 接收订单主界面红点事件
     */
    private fun addReceiptOrderMainRedpointEvent() {
        RxBus.getDefault().toDefaultFlowable(OrderReceiptMainEvent::class.java,
                lifecycle, Consumer {
            // Only the fields change here; the order fragment sees the new values the next time
            // selectFragment runs.
            sportRedpointHideFlag = it.isSportFlag
            clubRedpointHideFlag = it.isClubFlag
        })
    }

    /**
     * 接唱订单推送事件
     */
    private fun addReceiptOrderPushEvent() {
        RxBus.getDefault().toDefaultFlowable(OrderReceiptPushEvent::class.java,
                lifecycle, Consumer { it ->
            if (receiptOrderFragment != null && !receiptOrderFragment!!.isAdded) {
                if (TextUtils.equals("org_order", it.moduleCode)) {
                    clubRedpointHideFlag = false
                } else {
                    sportRedpointHideFlag = false
                }
            }

        })
    }

    fun selectFragment() {
        val ft = supportFragmentManager.beginTransaction()
        val coachNum = DBManager.getInstance().queryUser().mobile
        // A number made only of spaces, such as "  ", counts as missing and leads to the blank
        // fragment.
        if (!coachNum.isNullOrEmpty() && coachNum.trim().isNotEmpty()) {
            if (receipOrderBlankFragment != null && receipOrderBlankFragment!!.isAdded) {
                ft.remove(receipOrderBlankFragment!!)
            }
            if (receiptOrderFragment == null) {
                receiptOrderFragment = ReceiptOrderFragment()
            }
            // A new Bundle replaces earlier arguments on every call. An index from an older push
            // is therefore dropped unless the intent still carries pushToRectipOrderMain.
            receiptOrderFragment!!.arguments = Bundle()
            receiptOrderFragment!!.arguments!!.putBoolean("sportRedpointHideFlag", sportRedpointHideFlag)
            receiptOrderFragment!!.arguments!!.putBoolean("clubRedpointHideFlag", clubRedpointHideFlag)
            if (intent.getBooleanExtra("pushToRectipOrderMain", false)) {
                // If the extra is absent, the index defaults to 0.
                receiptOrderFragment!!.arguments!!.putInt("orderReceiptMainIndex", intent.getIntExtra("orderReceiptMainIndex", 0))
            }
            receipOrderBlankFragment?.takeIf { it.isAdded }?.let { ft.hide(it) }
            // On first display the fragment is added with a tag. Once it is attached, checkStatus
            // is called on it instead before showing it again.
            if (!receiptOrderFragment!!.isAdded) {
                ft.add(R.id.fl_receipt, receiptOrderFragment!!, "receiptOrderFragment")
                ft.show(receiptOrderFragment!!)
                ft.commitAllowingStateLoss()
            } else {
                receiptOrderFragment!!.checkStatus()
                ft.show(receiptOrderFragment!!)
                ft.commitAllowingStateLoss()
            }
        } else {
            if (receipOrderBlankFragment == null) {
                receipOrderBlankFragment = ReceipOrderBlankFragment()
            }
            if (!receipOrderBlankFragment!!.isAdded) {
                ft.add(R.id.fl_receipt, receipOrderBlankFragment!!, "receiptOrderFragment")
                ft.show(receipOrderBlankFragment!!)
            } else {
                ft.show(receipOrderBlankFragment!!)
            }
            ft.commitAllowingStateLoss()
        }
    }

    override fun onNewIntent(itent: Intent) {
        super.onNewIntent(itent)
        if (itent.hasExtra("pushToRectipOrderMain")) {
            // Writes into the activity's own intent, because selectFragment reads getIntent rather
            // than the new one. A missing index becomes 0, and the push flag defaults to true
            // because its presence was already checked.
            intent.putExtra("orderReceiptMainIndex", itent.getIntExtra("orderReceiptMainIndex", 0))
            intent.putExtra("pushToRectipOrderMain", itent.getBooleanExtra("pushToRectipOrderMain", true))
            if (itent.hasExtra("clubRedpointHideFlag")) {
                clubRedpointHideFlag = itent.getBooleanExtra("clubRedpointHideFlag", true)
                intent.putExtra("clubRedpointHideFlag", itent.getBooleanExtra("clubRedpointHideFlag", true))
            }
            if (itent.hasExtra("sportRedpointHideFlag")) {
                sportRedpointHideFlag = itent.getBooleanExtra("sportRedpointHideFlag", true)
                intent.putExtra("sportRedpointHideFlag", itent.getBooleanExtra("sportRedpointHideFlag", true))
            }
            selectFragment()
        }
    }

    /**
     * 清空传递过来的参数
     */
    fun clearReceiptOrderParam() {
        // Uses !! on the fragment and its arguments, so this must only be called after
        // selectFragment has created the order fragment.
        if (receiptOrderFragment!!.arguments!!.containsKey("orderReceiptMainIndex")) {
            receiptOrderFragment!!.arguments!!.remove("orderReceiptMainIndex")
        }
        if (intent.hasExtra("pushToRectipOrderMain")) {
            intent.removeExtra("pushToRectipOrderMain")
        }
    }

    override fun finish() {
        // Opens the main screen before this activity closes, so closing here leads there instead
        // of to whatever screen was underneath.
        LoginUtils().startToMain(this)
        super.finish()
    }
}
