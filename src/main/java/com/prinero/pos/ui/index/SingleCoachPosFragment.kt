/*
 * Shows the single-coach POS screen. It refreshes stored payment permissions from the server, then
 * picks a child fragment by whether the test record query returns any records, and shows the
 * selected member's avatar. initView first registers bus subscribers, so later pay results, tab
 * changes and member selections rerun checkPay or updateUi, then it runs checkPay and updateUi
 * once. checkTest is reached only through a successful checkPay with a non-null result, so a
 * failed permission check leaves the current child fragment in place.
 */
package com.prinero.pos.ui.index

import android.view.View

import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.db.bean.PayPermissionBean
import com.prinero.commonlib.net.httpmanager.response.ResponseObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.pay.PayResult
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.ActivityUtils
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.JsonUtil
import com.prinero.pos.R
import com.prinero.pos.bean.PosPayStateBean
import com.prinero.pos.bean.PosVipBean
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.bean.SelectOprationEnum
import com.prinero.pos.eventBus.PosTabChangeEvent
import com.prinero.pos.eventBus.SelectVipEventState
import com.prinero.pos.net.HttpManager
import com.prinero.pos.ui.addvip.NewVipListActivity
import com.prinero.pos.ui.index.norecord.WithOutTestRecordFragment
import com.prinero.pos.ui.index.withrecord.WithRecordFragment

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_single_coach_pos.*

import org.json.JSONObject

class SingleCoachPosFragment : MvcBaseFragment(), View.OnClickListener {

    /**
     * Handles returned by the three bus subscriptions, assigned in initView's helpers; each
     * subscription is also given the lifecycle.
     */
    private lateinit var payDisposable: Disposable
    private lateinit var addVipDisposable: Disposable
    private lateinit var posTabChangeDisposable: Disposable
    var resultVipBean: PosVipBean? = null

    override fun getLayoutId(): Int =R.layout.fragment_single_coach_pos

    override fun initView() {
        ReportPoolFactory.newInstance().addLifeObserver(lifecycle)

        iv_addmember.setOnClickListener(this)
        lin_member.setOnClickListener(this)
        ll_back.setOnClickListener(this)
        //接收当前选中的vip
        setAddVipBeanEvent()

        //添加PosTab的切换监听
        addPosTabChangeEvent()
        //添加购买结果监听
        setPayEvent()

        checkPay()

        updateUi()

    }

    fun addPosTabChangeEvent() {
        // A tab change repeats the whole chain: the permission refresh, then the record query.
        this.posTabChangeDisposable = RxBus.getDefault().toDefaultFlowable(PosTabChangeEvent::class.java, lifecycle, Consumer {
            checkPay()
        })
    }

    fun  setAddVipBeanEvent(){
        this.addVipDisposable = RxBus.getDefault().toDefaultFlowable(SelectVipEventState::class.java, lifecycle, Consumer {
            updateUi()
        })
    }

    /**
     * With a selected member, hides the add icon and shows the member block; with none, nothing
     * changes.
     */
    fun updateUi(){
        resultVipBean = ReportPoolFactory.builder().create().addVipBean
        if (resultVipBean != null) {
            if (iv_addmember != null) {
                iv_addmember.visibility = View.GONE
            }
            if (iv_member != null) {
                lin_member.visibility = View.VISIBLE
                // When the activity is destroyed, the member block is already visible before this
                // early return, so only the avatar load is skipped.
                if (ActivityUtils.Factory.isDestroy(activity)){
                    return
                }
                ImageLoader.loadCircleOrTxt(activity, resultVipBean!!.getHeadPath(), iv_member, resultVipBean!!.getName())

            }
        }
    }

    private fun setPayEvent() {
        this.payDisposable = RxBus.getDefault().toDefaultFlowable(PayResult::class.java, lifecycle, Consumer { t ->
            if (t.payRespStatus == 0) {
                checkPay()
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Every login type opens NewVipListActivity here, unlike the type-based split in
            // PosFragment.
            iv_addmember.id,lin_member.id ->  NewVipListActivity.startToVipListActivity(SelectOprationEnum.SELECTED)
            ll_back.id -> {
                activity?.finish()
            }
        }
    }


    //是否加载支付权限
    fun checkPay() {
        // On a non-null result, updates the stored PayPermissionBean, or a new one when the
        // database has none. It copies the six status fields, saves the bean with insertOrReplace
        // and moves on to checkTest. A null result ends the chain with no message.
        HttpManager.checkPosPay(object : ResponseObserver<PosPayStateBean?>(lifecycle) {
            override fun onSuccess(result: PosPayStateBean?) {
                if (result != null) {
                    var bean = DBManager.getInstance().queryPayPermission()
                    if (bean == null) {
                        bean = PayPermissionBean()
                    }
                    bean.setPerfectDimeStatus(result.perfectDimeStatus)
                    bean.setSportPerfStatus(result.sportPerfStatus)
                    bean.setStaticAsseStatus(result.staticAsseStatus)
                    bean.setActionEvalStatus(result.actionEvalStatus)
                    bean.setPhysFitnEvalStatus(result.physFitnEvalStatus)
                    bean.setBodyCompositionStatus(result.bodyCompositionStatus)
                    // This value comes from the stored preference, not from this response, so it
                    // reflects whatever record length was saved earlier.
                    bean.setIsTestList(SharePreferenceUtil.getPosTestRecordLength())
                    DBManager.getInstance().insertOrReplacePayPermission(bean)
                    checkTest()
                }
            }

            override fun onFail(msg: String) {
                showToast(msg)
            }
        })
    }


    /**
     * Same query as in PosFragment: page 1, 10 entries, types "99" and an empty memberId. Empty
     * records show WithOutTestRecordFragment, otherwise WithRecordFragment, committed allowing
     * state loss because the response can arrive after state is saved.
     */
    private fun checkTest() {
        val map = HashMap<String, String>()
        map["pageNum"] = "" +1
        map["pageSize"] = "" +10
        map["types"] = "99"
        map["memberId"] = ""
        HttpManager.getTestRecord(HttpManager.QUERY_RESULT_LIST__URL, map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                if(JsonUtil.getJsonArray(result,"records").length()==0){
                childFragmentManager.beginTransaction().disallowAddToBackStack().replace(R.id.pos_content, WithOutTestRecordFragment()).commitAllowingStateLoss()
            }else{
                childFragmentManager.beginTransaction().disallowAddToBackStack().replace(R.id.pos_content, WithRecordFragment()).commitAllowingStateLoss()

            }
            }

            override fun onFail(msg: String) {

                showToast(msg)
            }
        })
    }


    override fun lazzyLoad() {
    }
}
