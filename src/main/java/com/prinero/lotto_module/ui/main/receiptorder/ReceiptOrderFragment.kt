/*
 * Shows either the order list or an authorization screen inside one child container, and picks
 * between them from a server status request made on every resume. A StartToReceiptOrderEvent on
 * the RxBus also switches to the list. The list fragment is created once and reused. Before each
 * swap, the host's arguments (red-point flags, tab index) are copied into it. Every swap goes
 * through changeFragment.
 */
package com.prinero.lotto_module.ui.main.receiptorder

import androidx.fragment.app.Fragment
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.event.StartToReceiptOrderEvent
import com.prinero.lotto_module.net.httpmanager.HttpManager
import io.reactivex.functions.Consumer
import org.json.JSONObject

//接单
class ReceiptOrderFragment: MvcBaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.lt_fragment_receiptorder
    }

    override fun initView() {
        addStartToReceiptOrderFragment()
    }

    /**
     * Created lazily on the first list request and kept, so later swaps reuse the same instance
     * and its state.
     */
    var receiptOrderListFragment: ReceiptOrderListFragment? = null
    private fun addStartToReceiptOrderFragment(){

        // The subscription is bound to this fragment's lifecycle, and each event shows the list.
        RxBus.getDefault().toDefaultFlowable(StartToReceiptOrderEvent::class.java,lifecycle,
            Consumer {
                receiptOrderListFragment()
            })
    }

    private fun changeFragment(fragment: Fragment) {
        // A child transaction needs the fragment to be attached, so a swap while detached is
        // dropped.
        if (!isAdded) {
            return
        }
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.disallowAddToBackStack()
        // commitAllowingStateLoss lets swaps coming from network or bus callbacks go through even
        // after the state is saved.
        fragmentTransaction.replace(
            com.prinero.pos.R.id.fragment_content,
            fragment
        ).commitAllowingStateLoss()
    }

    fun receiptOrderAuthorFragment(authorStatus:Int){
        changeFragment(ReceiptOrderAuthorFragment.newInstance(authorStatus))
    }

    fun receiptOrderListFragment(){
        if(receiptOrderListFragment == null){
            // The tab index is 0 when there are no arguments or the key is absent.
            receiptOrderListFragment = ReceiptOrderListFragment.newInstance(arguments?.getInt("orderReceiptMainIndex",0) ?: 0)
        }

        if (arguments != null){
            if (arguments!!.containsKey("sportRedpointHideFlag")){
                // Each flag is copied only when the host's arguments contain it.
                receiptOrderListFragment?.arguments!!.putBoolean("sportRedpointHideFlag",arguments!!.getBoolean("sportRedpointHideFlag",true))
            }

            if (arguments!!.containsKey("clubRedpointHideFlag")){
                receiptOrderListFragment?.arguments!!.putBoolean("clubRedpointHideFlag",arguments!!.getBoolean("clubRedpointHideFlag",true))
            }

            // If the list is already showing, a given index jumps to that tab; otherwise only the
            // red points refresh.
            if (receiptOrderListFragment!!.isAdded) {//界面已显示
                if (arguments!!.containsKey("orderReceiptMainIndex")) {//处理跳转逻辑
                    receiptOrderListFragment?.setTabPosition(arguments!!.getInt("orderReceiptMainIndex", 0))
                } else {//收到新消息更新红点
                    receiptOrderListFragment!!.updateTabRedpoint()
                }
            }
        }
        // Clears the host activity's parameters afterwards, so later calls don't apply the same
        // index again.
        changeFragment(receiptOrderListFragment!!)
        (activity as SingleReceipOrderActivity).clearReceiptOrderParam()
    }

    override fun onResume() {
        super.onResume()
        checkStatus()
    }

    fun checkStatus(){
        HttpManager.getReceiptAuthorStatus(object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result?.let {
                    // A receiptType of 1 shows the list; any other value shows the authorization
                    // screen built from status.
                    val receiptType = result.getInt("receiptType")//1 全部显示，其余进入审核界面，此时才用到status
                    val status = result.getInt("status")

                    if (receiptType == 1) {
                        receiptOrderListFragment()
                    } else {
                        receiptOrderAuthorFragment(status)
                    }
                }

            }
            override fun onFail(msg: String?) {
                ToastUtil.showText(activity, msg)
            }
        })
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the first child is checked, and its hidden flag is synced with this fragment's.
        if(childFragmentManager.fragments.size > 0){
           if(childFragmentManager.fragments[0] is ReceiptOrderListFragment){
                (childFragmentManager.fragments[0] as ReceiptOrderListFragment).fragmentHidden = hidden
            }
        }
    }

}
