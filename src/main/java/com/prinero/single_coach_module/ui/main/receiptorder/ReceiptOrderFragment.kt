/*
 * Shows either a receipt order list or an authorization screen in one child container, chosen from
 * a server status check. Each resume calls checkStatus, and its reply picks the list when
 * receiptType is 1, otherwise the authorization fragment for the returned status. The list
 * fragment is kept in a field and reused, and this fragment's arguments are copied into it on each
 * switch. A StartToReceiptOrderEvent on the bus, subscribed in initView, also switches to the
 * list.
 */
package com.prinero.single_coach_module.ui.main.receiptorder

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R.id.fragment_content
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.event.StartToReceiptOrderEvent
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import io.reactivex.functions.Consumer
import org.json.JSONObject

class ReceiptOrderFragment : MvcBaseFragment() {

    var receiptOrderListFragment: ReceiptOrderListFragment? = null;

    private fun addStartToReceiptOrderFragment() {
        RxBus.getDefault().toDefaultFlowable(StartToReceiptOrderEvent::class.java, lifecycle,
            Consumer<StartToReceiptOrderEvent> {
                receiptOrderListFragment()
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_receiptorder
    }

    override fun initView() {
        addStartToReceiptOrderFragment()
    }

    private fun changeFragment(fragment: Fragment) {
        // Network replies and bus events can arrive while this fragment is not added, so switching
        // is skipped then.
        if (!isAdded) return
        var transaction = childFragmentManager.beginTransaction()
        transaction.disallowAddToBackStack();
        // With no back stack entry, only one child stays in the container.
        transaction.replace(fragment_content, fragment).commitAllowingStateLoss()
    }

    fun receiptOrderAuthorFragment(authorStatus: Int) {
        changeFragment(ReceiptOrderAuthorFragment.newInstance(authorStatus))
    }

    fun receiptOrderListFragment() {
        if(receiptOrderListFragment==null) {
            // The list fragment is created once and reused on later calls. Missing arguments or a
            // missing index default to tab 0.
            receiptOrderListFragment = ReceiptOrderListFragment.newInstance(arguments?.getInt("orderReceiptMainIndex",0) ?: 0)
        }

        // Red point flags are copied only when present, so a list's earlier flag stays otherwise.
        if(arguments!=null) {
            if (arguments!!.containsKey("sportRedpointHideFlag")) {
                receiptOrderListFragment?.arguments!!.putBoolean("sportRedpointHideFlag",arguments!!.getBoolean("sportRedpointHideFlag",true))
            }

            if (arguments!!.containsKey("clubRedpointHideFlag")) {
                receiptOrderListFragment?.arguments!!.putBoolean("clubRedpointHideFlag",arguments!!.getBoolean("clubRedpointHideFlag",true))
            }

            // An already added list is updated in place: a given index moves it to that tab,
            // otherwise only its red points refresh.
            if (receiptOrderListFragment!!.isAdded) {
                if(arguments!!.containsKey("orderReceiptMainIndex")) {
                    receiptOrderListFragment?.setTabPosition(arguments!!.getInt("orderReceiptMainIndex",0))
                }else {
                    receiptOrderListFragment!!.updateTabRedpoint()
                }
            }

        }
        // After switching, the host activity clears its receipt order parameters.
        changeFragment(receiptOrderListFragment!!)
        (activity as SingleReceipOrderActivity).clearReceiptOrderParam()
    }

    override fun onResume() {
        super.onResume()
        checkStatus()
    }

    fun checkStatus(){
        HttpManager.getReceiptAuthorStatus(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(obj: JSONObject?) {
                obj?.let {
                    val receiptType = it.getInt("receiptType")
                    val status = it.getInt("status")
                    // For example, receiptType 1 shows the list whatever the status, while
                    // receiptType 2 with status 0 shows the authorization fragment with 0.
                    if(receiptType == 1) {
                        receiptOrderListFragment()
                    }else {
                        receiptOrderAuthorFragment(status)
                    }
                }
            }

            override fun onFail(msg: String?) {
                ToastUtil.showText(activity,msg)
            }

        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val fragmentManager: FragmentManager = childFragmentManager
        val size: Int = fragmentManager.fragments.size
        if (size > 0) {
            // Only the first child is checked, and it is told whether this host is hidden.
            if (fragmentManager.fragments.get(0) is ReceiptOrderListFragment) {
                (fragmentManager.fragments.get(0) as ReceiptOrderListFragment).fragmentHidden = hidden;
            }
        }

    }
}
