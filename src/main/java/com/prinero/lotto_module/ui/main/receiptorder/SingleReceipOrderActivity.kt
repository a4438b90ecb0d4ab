/*
 * Hosts the receipt-order screen in the fl_receipt container, showing a blank fragment when the
 * stored user has no mobile number and the order fragment otherwise. Two red-point flags live in
 * the activity. Bus events and new intents update them, and each selectFragment call copies them
 * into the order fragment's arguments. The bus subscriptions are registered before the first
 * selectFragment call and are bound to the activity lifecycle, and a phone-binding event runs the
 * selection again.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.event.OrderReceiptMainEvent
import com.prinero.commonlib.event.OrderReceiptPushEvent
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.LoginUtils
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.BindWxPhoneEvent
import com.prinero.lotto_module.util.AdvertisingUtils

import io.reactivex.functions.Consumer

class SingleReceipOrderActivity : MvcBaseActivity() {

    private var receiptOrderFragment: ReceiptOrderFragment? = null
    private var receipOrderBlankFragment: ReceipOrderBlankFragment? = null
    /**
     * Both flags start true and reach the fragment only when selectFragment next runs.
     */
    private var sportRedpointHideFlag = true
    private var clubRedpointHideFlag = true

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_single_receip_order
    }

    override fun initView(savedInstanceState: Bundle?) {
        addReceiptOrderMainRedpointEvent()
        addReceiptOrderPushEvent()
        selectFragment()
        AdvertisingUtils().showDialogByActivity(lifecycle, this)
        addBindWxPhoneEventEvent()
    }

    private fun addBindWxPhoneEventEvent() {
        RxBus.getDefault().toDefaultFlowable(BindWxPhoneEvent::class.java, lifecycle, Consumer {
            selectFragment()
        })
    }

    private fun addReceiptOrderMainRedpointEvent() {
        RxBus.getDefault().toDefaultFlowable(OrderReceiptMainEvent::class.java, lifecycle, Consumer {
            // The !! throws if the event carries a null for either flag.
            sportRedpointHideFlag = it.isSportFlag!!
            clubRedpointHideFlag = it.isClubFlag!!
        })
    }

    private fun addReceiptOrderPushEvent() {
        RxBus.getDefault().toDefaultFlowable(OrderReceiptPushEvent::class.java, lifecycle, Consumer {
            // Nothing happens while the order fragment is null, and the push is ignored once the
            // fragment has been added.
            receiptOrderFragment?.apply {
                if (this.isAdded) {
                    return@Consumer
                }
                // A moduleCode of "org_order" clears the club flag, and any other value, null
                // included, clears the sport flag.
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
        val user = DBManager.getInstance().queryUser()
        // A null, empty or whitespace-only mobile number selects the blank fragment.
        if (user.mobile.isNullOrEmpty() || user.mobile.trim().isEmpty()) {
            if (receipOrderBlankFragment == null) {
                receipOrderBlankFragment = ReceipOrderBlankFragment()
            }
            if (!receipOrderBlankFragment!!.isAdded) {
                ft.add(R.id.fl_receipt, receipOrderBlankFragment!!, "receiptOrderFragment")
                ft.show(receipOrderBlankFragment!!)
            } else {
                ft.show(receipOrderBlankFragment!!)
            }
            // commitAllowingStateLoss lets this run after the state is saved, for example from
            // onNewIntent, at the cost of the change possibly not surviving a restore.
            ft.commitAllowingStateLoss()
            return
        }

        if (receiptOrderFragment == null) {
            receiptOrderFragment = ReceiptOrderFragment()
        }
        // A fresh Bundle replaces the old arguments on every call, so an earlier
        // orderReceiptMainIndex survives only while the intent still says pushToRectipOrderMain.
        receiptOrderFragment?.arguments = Bundle()
        receiptOrderFragment!!.arguments!!.putBoolean("sportRedpointHideFlag", sportRedpointHideFlag)
        receiptOrderFragment!!.arguments!!.putBoolean("clubRedpointHideFlag", clubRedpointHideFlag)

        // The tab index defaults to 0 when the push extra is set without an index.
        if (intent.getBooleanExtra("pushToRectipOrderMain", false)) {
            receiptOrderFragment!!.arguments!!.putInt("orderReceiptMainIndex", intent.getIntExtra("orderReceiptMainIndex", 0))
        }
        // Hiding the blank fragment lets the order fragment take its place after a phone is bound.
        receipOrderBlankFragment?.takeIf { it.isAdded }?.let { ft.hide(it) }
        if (!receiptOrderFragment!!.isAdded) {
            ft.add(R.id.fl_receipt, receiptOrderFragment!!, "receiptOrderFragment")
            ft.show(receiptOrderFragment!!)
        } else {
            receiptOrderFragment!!.checkStatus()
            ft.show(receiptOrderFragment!!)
        }
        ft.commitAllowingStateLoss()
    }

    override fun onNewIntent(itent: Intent) {
        super.onNewIntent(itent)
        // The extras are copied onto the activity's existing intent, which selectFragment reads.
        // Intents without the push key change nothing.
        if (!itent.hasExtra("pushToRectipOrderMain")) {
            return
        }
        intent.putExtra("orderReceiptMainIndex", itent.getIntExtra("orderReceiptMainIndex", 0))
        intent.putExtra("pushToRectipOrderMain", itent.getBooleanExtra("pushToRectipOrderMain", true))
        if (itent.hasExtra("clubRedpointHideFlag")) {
            // Flags are overwritten only when the new intent carries them, defaulting to true.
            clubRedpointHideFlag = itent.getBooleanExtra("clubRedpointHideFlag", true)
            intent.putExtra("clubRedpointHideFlag", itent.getBooleanExtra("clubRedpointHideFlag", true))
        }
        if (itent.hasExtra("sportRedpointHideFlag")) {
            sportRedpointHideFlag = itent.getBooleanExtra("sportRedpointHideFlag", true)
            intent.putExtra("sportRedpointHideFlag", itent.getBooleanExtra("sportRedpointHideFlag", true))
        }
        selectFragment()
    }

    /**
     * 用完及时清除掉，不影响下次启动
     */
    fun clearReceiptOrderParam() {
        // Both !! calls throw unless selectFragment has already created the order fragment and its
        // arguments. Clearing the push extra stops later selections from reapplying the index.
        if (receiptOrderFragment?.arguments!!.containsKey("orderReceiptMainIndex")) {
            receiptOrderFragment?.arguments!!.remove("orderReceiptMainIndex")
        }
        if (intent.hasExtra("pushToRectipOrderMain")) {
            intent.removeExtra("pushToRectipOrderMain")
        }
    }

    override fun finish() {
        // The main screen is started before this one finishes, so leaving here always lands on it.
        LoginUtils().startToMain(this)
        super.finish()
    }
}
