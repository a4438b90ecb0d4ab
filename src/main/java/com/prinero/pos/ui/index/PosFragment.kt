/*
 * Shows the POS screen with a header styled by login type, the selected member's avatar, and a
 * child fragment chosen by whether the test record query returns any records. initView styles the
 * header through distinguishLoginMode, which then runs initData to query records and refresh the
 * member view. It also subscribes to bus events, so a member selection refreshes the avatar and a
 * tab change re-queries records. observeShopBean reruns initView only when the shop changes.
 */
package com.prinero.pos.ui.index

import android.view.View

import com.umeng.analytics.MobclickAgent
import com.prinero.commonlib.base.mvc.MvcBaseFragment
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.net.responsebody.PhoneLoginResponseBody
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.JsonUtil
import com.prinero.pos.R
import com.prinero.pos.bean.PosVipBean
import com.prinero.pos.bean.ReportPoolFactory
import com.prinero.pos.bean.SelectOprationEnum
import com.prinero.pos.eventBus.PosTabChangeEvent
import com.prinero.pos.eventBus.SelectVipEventState
import com.prinero.pos.net.HttpManager
import com.prinero.pos.ui.addvip.NewVipListActivity
import com.prinero.pos.ui.index.norecord.WithOutTestRecordFragment
import com.prinero.pos.ui.index.withrecord.WithRecordFragment
import com.prinero.pos.ui.selectvip.PosSelectVipActivity

import io.reactivex.functions.Consumer

import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_pos.*

import org.json.JSONObject

class PosFragment : MvcBaseFragment(), View.OnClickListener {
    /**
     * Last shop given to observeShopBean; it is null until the first call, and that first call
     * always runs initView.
     */
    private var shopBean: PhoneLoginResponseBody.AlternativeShopListBean? = null
    var resultVipBean: PosVipBean? = null

    override fun getLayoutId(): Int =R.layout.fragment_pos

    /**
     * A first shop or one that differs (compareTo not zero) reruns initView; an equal shop is
     * ignored, so repeated updates with the same shop do not re-query records.
     */
    fun observeShopBean(bean: PhoneLoginResponseBody.AlternativeShopListBean) {
        if (shopBean != null) {
            if (bean.compareTo(shopBean!!) != 0) {
                shopBean = bean
                initView()
            }
        } else {
            shopBean = bean

            initView()
        }
    }

    override fun initView() {
        distinguishLoginMode()
        ReportPoolFactory.newInstance().addLifeObserver(lifecycle)

        iv_addmember.setOnClickListener(this)
        lin_member.setOnClickListener(this)
        ll_back.setOnClickListener(this)
        //接收当前选中的vip
           setAddVipBeanEvent()
        //接收Tab切换事件
        addPosTabChangeEvent()
    }

    fun initData() {
        checkTest()
        updateUi()
    }

    /**
     * Reads the selected member from ReportPoolFactory. When one exists, it swaps the add icon for
     * the member block with a circular avatar, or the name as text. With no member the views are
     * left unchanged, so a member shown earlier stays visible.
     */
    fun updateUi(){
        resultVipBean = ReportPoolFactory.builder().create().addVipBean
        if (resultVipBean != null) {
            if (iv_addmember != null) {
                iv_addmember.visibility = View.GONE
            }
            if (iv_member != null) {
                lin_member.visibility = View.VISIBLE
                //显示头像
                ImageLoader.loadCircleOrTxt(mContext, resultVipBean!!.getHeadPath(), iv_member,  resultVipBean!!.getName())
            }
        }
    }

    /**
     * Asks for page 1 with 10 entries, types "99" and an empty memberId; only whether the returned
     * records array is empty is used.
     */
    private fun checkTest() {
        val map = HashMap<String, String>()
        map["pageNum"] = "" +1
        map["pageSize"] = "" +10
        map["types"] = "99"
        map["memberId"] = ""
        HttpManager.getTestRecord(HttpManager.QUERY_RESULT_LIST__URL, map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject) {
                // Empty records show WithOutTestRecordFragment and any records show
                // WithRecordFragment; commitAllowingStateLoss avoids the exception a plain commit
                // throws if the response arrives after state is saved.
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

    /**
     * Types 3 and 6 get a 45dp header with the second title and back button; others get a 120dp
     * header with 50dp top padding and the first title. initData runs last, so styling always
     * precedes the record query.
     */
    fun distinguishLoginMode() {
        when(SharePreferenceUtil.getLoginType()){
            3, 6 -> {
                //教练的头部样式
                var layoutParams = rel_pos_header_container.layoutParams
                layoutParams.height = DensityUtil.dip2px(requireContext(),45f)
                rel_pos_header_container.layoutParams =layoutParams
                tv_pos_title2.visibility= View.VISIBLE
                ll_back.visibility= View.VISIBLE
            }else ->{
                //默认的头部样式
                var layoutParams = rel_pos_header_container.layoutParams
                layoutParams.height = DensityUtil.dip2px(requireContext(),120f)
                rel_pos_header_container.layoutParams =layoutParams
                rel_pos_header_container.setPadding(0,DensityUtil.dip2px(requireContext(),50f),0,0)

                tv_pos_title.visibility= View.VISIBLE
            }
        }
        initData()
    }

    fun  addPosTabChangeEvent(){
        // Each PosTabChangeEvent reruns only the record query, not header styling or the member
        // refresh.
        RxBus.getDefault().toDefaultFlowable(PosTabChangeEvent::class.java, lifecycle, Consumer {
            checkTest()
        })
    }

    fun  setAddVipBeanEvent(){
        RxBus.getDefault().toDefaultFlowable(SelectVipEventState::class.java, lifecycle, Consumer {
           updateUi()
        })
    }

    override fun onClick(v:View) {
        when (v.id) {
            // Both the add icon and the member block open a member list with SELECTED; types 3 and
            // 6 go to PosSelectVipActivity, others to NewVipListActivity.
            iv_addmember.id, lin_member.id -> when (SharePreferenceUtil.getLoginType()) {
                3 -> PosSelectVipActivity.startToVipListActivity(requireContext(), SelectOprationEnum.SELECTED)
                6 -> PosSelectVipActivity.startToVipListActivity(requireContext(), SelectOprationEnum.SELECTED)
                else -> NewVipListActivity.startToVipListActivity(SelectOprationEnum.SELECTED)
            }
            ll_back.id -> {
                activity?.finish()
            }
        }
    }

    override fun lazzyLoad() {
    }

    override fun onResume() {
        super.onResume()
        // Start and end use the same page name, so the analytics page view is paired across resume
        // and pause.
        MobclickAgent.onPageStart("Pos体测") //统计页面
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("Pos体测")
    }
}
