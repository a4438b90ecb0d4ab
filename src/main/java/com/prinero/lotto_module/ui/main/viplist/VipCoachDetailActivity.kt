/*
 * Shows one member's details to a coach. The member id comes from the bundle that ARouter injects,
 * and the member record is fetched from the server. The record fills the name, gender icon, phone,
 * birthday, avatar and fitness-type tags. The query runs on creation, on every resume and on every
 * new intent. vipBean holds the last record fetched and is shared by the click handlers that dial,
 * open the record report, edit or start a test; the dial, report and test handlers do nothing or
 * show a toast until a record has loaded. Any PosVipBean posted on the RxBus closes the screen.
 */
package com.prinero.lotto_module.ui.main.viplist

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSON
import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.DensityUtil
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipDetailBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.pos.bean.PosVipBean

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.lt_activity_vip_coach_detail_coach_pos.*

import org.json.JSONObject

/**
 * 教练管理 单个会员详情
 */
class VipCoachDetailActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Exposed as a plain field so the generated injector can assign it; it is filled by
     * ARouter.inject from the "singleBundle" intent extra.
     */
    @JvmField
    var singleBundle: Bundle? = null
    /**
     * Last record parsed in queryInfo. It stays null until the first successful response, and a
     * later response replaces it.
     */
    var vipBean: SingleVipDetailBean? = null
    /**
     * Read once from singleBundle in initView. onNewIntent does not re-inject, so later queries
     * reuse this same id.
     */
    var memberId: String? = null
    var disposable: Disposable? = null
    // separator between the entries of fitnessType
    var spliterator: Char = '\u0001'

    private fun listenerFinishEvent() {
        // Any PosVipBean event on the bus finishes this activity. The subscription is kept so
        // onDestroy can dispose it.
        disposable = RxBus.getDefault().toDefaultFlowable(PosVipBean::class.java,
                Consumer<PosVipBean> {
                    finish()
                })
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_vip_coach_detail_coach_pos
    }

    override fun onClick(v: View) {
        when (v.id) {
            rel_phone.id -> {
                callPhone()
            }
            ll_detailback.id -> {
                finish()
            }
            rel_jumptotest.id -> {
                jumpToTest()
            }
            rel_jumptorecord.id -> {
                if (vipBean != null) {
                    // Opens the report screen only after a record has loaded, passing the member
                    // id and the loaded name.
                    ARouter.getInstance().build("/pos/reportresult")
                            .withString("memberId", memberId)
                            .withString("memberName", vipBean!!.name)
                            .withInt("type", 99)
                            .navigation()
                }
            }
            ll_detailedit.id -> {
                var bundle = Bundle()
                // The record is passed as a Serializable to the edit screen; when nothing has
                // loaded yet, vipBean is null here.
                bundle.putSerializable("vipBean", vipBean)
                ARouter.getInstance().build("/lotto/siglevipedit").withBundle("detailBundle", bundle).navigation()
            }

        }

    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        listenerFinishEvent()
        ARouter.getInstance().inject(this)
        ll_detailedit.setOnClickListener(this)
        rel_jumptotest.setOnClickListener(this)
        rel_jumptorecord.setOnClickListener(this)
        ll_detailback.setOnClickListener(this)
        rel_phone.setOnClickListener(this)
        if (singleBundle != null) {
            memberId = singleBundle!!.getString("id")
        }
        // With an empty id, this shows a toast instead of sending a request.
        queryInfo()
    }

    fun callPhone() {
        if (vipBean == null) {
            return
        }
        if (!TextUtils.isEmpty(vipBean!!.phone)) {
            // The CALL_PHONE permission is requested first. Granted opens the dialer with a "tel:"
            // URI built from the phone, and denied shows a toast. An empty phone does nothing.
            RxPermissions(this).request(Manifest.permission.CALL_PHONE)
                    .subscribe(Consumer<Boolean> {
                        if (it) {
                            var intent = Intent(Intent.ACTION_DIAL)
                            var data = Uri.parse("tel:" + vipBean!!.phone)
                            intent.data = data
                            startActivity(intent)
                        } else {
                            ToastUtil.showText("请到手机设置里给应用分配拨打电话权限,否则无法使用此功能")
                        }
                    })
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-queries on each resume, so changes made on the edit screen appear when this screen is
        // shown again.
        queryInfo()
    }

    fun queryInfo() {
        if (!TextUtils.isEmpty(memberId)) {
            showLoading()
            HttpManager.getVipInfoById(memberId, object : ResultJSONObjectObserver(lifecycle) {
                override fun onSuccess(result: JSONObject) {
                    hideLoading()
                    // The response JSON is re-parsed into the bean with fastjson before the views
                    // are filled.
                    vipBean = JSON.parseObject(result.toString(), SingleVipDetailBean::class.java)
                    updateUi()
                }

                override fun onFail(msg: String) {
                    hideLoading()
                    showToast(msg)
                }

            })
        } else {
            showToast("用户信息不存在")
        }
    }

    fun updateUi() {
        var item: SingleVipDetailBean? = vipBean
        if (item == null) {
            showToast("该用户信息不存在")
            return
        }
        // A non-empty reserve1 becomes the main name and pushes name to the nickname line:
        // reserve1 "A" and name "B" show "A" over "B". Otherwise name is shown and the nickname is
        // cleared.
        if (TextUtils.isEmpty(item.reserve1)) {
            tv_name.text = item.name
            tv_nickaName.text = ""
        } else {
            tv_name.text = item.reserve1
            tv_nickaName.text = item.name
        }
        // Only gender 1 gets the man icon; any other value gets the women icon.
        iv_gender.setImageResource(if (1 == item.gender) R.mipmap.lt_lg_man else R.mipmap.lt_lg_women)
        tv_phone.text = item.phone
        tv_birthday.text = item.birthday
        // The phone text and the placeholder view are toggled opposite to each other on the same
        // emptiness check.
        tv_phone.visibility = if (TextUtils.isEmpty(item.phone)) View.GONE else View.VISIBLE
        tv_phonenull.visibility = if (TextUtils.isEmpty(item.phone)) View.VISIBLE else View.GONE

        // The avatar URL is the stored image prefix followed by headPath.
        ImageLoader.setHeadImageResource(SharePreferenceUtil.getImageUrl() + item.headPath, mContext, iv_header)
        // Old tags are removed first, so repeated queries do not pile up duplicate tags.
        tag_group_fittype.cleanTags()

        if (TextUtils.isEmpty(item.fitnessType) || item.fitnessType.isEmpty()) {
            //显示无标签控件
            rel_fit_type.visibility = View.GONE
            rel_fit_typenull.visibility = View.VISIBLE
        } else {
            val strList = item.fitnessType.split(spliterator)
            rel_fit_type.visibility = View.VISIBLE
            rel_fit_typenull.visibility = View.GONE

            tag_group_fittype.setTagTextColor(Color.parseColor("#FFFFFF"))
            tag_group_fittype.setTagBgBorderColor(ContextCompat.getColor(this, R.color.color_main))
            tag_group_fittype.setTagBgColor(ContextCompat.getColor(this, R.color.color_main))
            tag_group_fittype.setTagMode(1)
            // Paddings and border width are converted from dp to pixels for the current screen
            // density.
            tag_group_fittype.setTagHorizontalPadding(DensityUtil.dip2px(mContext, 12f))
            tag_group_fittype.setTagVerticalPadding(DensityUtil.dip2px(mContext, 7f))
            tag_group_fittype.setTagBorderWidth(DensityUtil.dip2px(mContext, 1f))
            tag_group_fittype.setTagTextSize(14)
            tag_group_fittype.setTags(strList)
        }
    }

    fun jumpToTest() {
        if (vipBean == null) {
            showToast("该用户信息不存在")
            return
        }
        // Copies the loaded record into a PosVipBean, with height and weight turned into strings,
        // and sends it as a Parcelable to the test screen.
        var posBean = PosVipBean()
        posBean.age = vipBean!!.age
        posBean.memberId = vipBean!!.memberId
        posBean.birthday = vipBean!!.birthday
        posBean.height = vipBean!!.height.toString()
        posBean.weight = vipBean!!.weight.toString()
        posBean.name = vipBean!!.name
        posBean.headPath = vipBean!!.headPath
        posBean.gender = vipBean!!.gender
        posBean.memberId = vipBean!!.sideUserId
        var bundle = Bundle()
        bundle.putParcelable("resultBean", posBean)
        ARouter.getInstance().build("/lotto/singleTest").withBundle("posBundle",bundle).navigation()
    }

    override fun onDestroy() {
        // Disposes the RxBus subscription created in initView.
        if (!disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Refreshes with the existing memberId; the new intent's extras are not read.
        queryInfo()
    }
}
