/*
 * Shows one member's details, fetched from the server by id, and links from them to dialing,
 * editing, a report screen and a test screen. initView subscribes to a bus event that closes the
 * page, runs ARouter injection, takes memberId from the injected bundle and calls queryInfo.
 * queryInfo also runs on every onResume and onNewIntent. On success it parses the JSON into
 * vipBean and calls updateUi to render it. The click handlers read vipBean, so until a fetch
 * succeeds they either do nothing or show a toast.
 */
package com.prinero.single_coach_module.ui.main.viplist

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.prinero.commonlib.widget.TagGroup
import com.prinero.pos.bean.PosVipBean
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipDetailBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.io.Serializable

import org.json.JSONObject

class VipCoachDetailActivity : MvcBaseActivity(), View.OnClickListener{

    @JvmField
    var singleBundle: Bundle? = null
    /**
     * Holds the result of the last successful fetch; it is null before then, and each handler
     * checks it before use.
     */
    var vipBean: SingleVipDetailBean? = null
    /**
     * If this is null or empty, queryInfo shows a toast and makes no request.
     */
    var memberId: String? = null
    var disposable: Disposable? = null
    var spliterator = '\u0001'

    /**
     * 收到 PosVipBean 事件时关闭页面
     */
    private fun listenerFinishEvent(){
        // The subscription is kept in disposable so that onDestroy can release it.
        disposable =  RxBus.getDefault().toDefaultFlowable(PosVipBean::class.java, object :
            Consumer<PosVipBean> {
            override fun accept(bean: PosVipBean) {
                finish()
            }
        })
    }
    override fun getLayoutID(): Int {
        return R.layout.activity_vip_coach_detail_coach_pos
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rel_phone -> {
                callPhone()
            }
            R.id.ll_detailback -> {
                finish()
            }
            R.id.rel_jumptotest -> {
                jumpToTest()
            }
            R.id.rel_jumptorecord -> {
                // Until the member has loaded, this click does nothing.
                if (vipBean!=null){
                    ARouter.getInstance().build("/pos/reportresult")
                        .withString("memberId", memberId)
                        .withString("memberName",vipBean!!.name)
                        .withInt("type", 99).navigation()
                }
            }
            R.id.ll_detailedit -> {
                // The edit screen receives the current vipBean as a Serializable under "vipBean"
                // inside "detailBundle".
                ARouter.getInstance().build("/singlecoach/siglevipedit")
                    .withBundle("detailBundle",Bundle().apply { putSerializable("vipBean",vipBean as Serializable?) }).navigation()
            }

        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        listenerFinishEvent()
        // This must run before singleBundle is read below; otherwise singleBundle is still null
        // and memberId is never set.
        ARouter.getInstance().inject(this)
        findViewById<LinearLayout>(R.id.ll_detailedit).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rel_jumptotest).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rel_jumptorecord).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_detailback).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rel_phone).setOnClickListener(this)
        singleBundle?.let {
            memberId = it.getString("id")
        }
        queryInfo()
    }

    fun callPhone() {
        vipBean?.let {
            // Nothing happens when the member has not loaded or has no phone number.
            if (!TextUtils.isEmpty(it.phone)) {
                RxPermissions(this).request(android.Manifest.permission.CALL_PHONE)
                    .subscribe(object :
                        io.reactivex.functions.Consumer<Boolean> {
                        override fun accept( b: Boolean) {
                            if (b) {
                                // ACTION_DIAL only opens the dialer with the number filled in. The
                                // number is read from vipBean again when the permission result
                                // arrives.
                                val intent = Intent(Intent.ACTION_DIAL)
                                    val data = Uri.parse("tel:" + vipBean!!.phone)
                                    intent.setData(data)
                                    startActivity(intent)
                            } else {
                                ToastUtil.showText("请到手机设置里给应用分配拨打电话权限,否则无法使用此功能")
                            }
                        }
                    })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each return to the foreground reloads the member, so changes made on other screens are
        // shown.
        queryInfo()
    }

    fun queryInfo(){
        if (!TextUtils.isEmpty(memberId)) {
            showLoading()
            // Both callbacks hide the loading indicator, so it is dismissed on success and on
            // failure.
            HttpManager.getVipInfoById(memberId,object : ResultJSONObjectObserver(lifecycle){
                override fun onSuccess(result: JSONObject) {
                    hideLoading()
                    // The org.json result goes through its string form to fastjson, which maps it
                    // onto SingleVipDetailBean.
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
        if (vipBean == null) {
            showToast("该用户信息不存在")
            return
        }
        vipBean?.let {
            // When reserve1 is empty, the name is the main title and the nickname line is blank.
            // Otherwise reserve1 becomes the title and the name moves to the second line.
            if (TextUtils.isEmpty(it.reserve1)) {
                findViewById<TextView>(R.id.tv_name).setText(it.name)
                findViewById<TextView>(R.id.tv_nickaName).setText("")
            } else {
                findViewById<TextView>(R.id.tv_name).setText(it.reserve1)
                findViewById<TextView>(R.id.tv_nickaName).setText(it.name)
            }
            // A gender of 1 shows the man icon; any other value, 0 included, shows the women icon.
            findViewById<ImageView>(R.id.iv_gender).setImageResource(if (1 == it.gender) R.mipmap.lg_man else R.mipmap.lg_women)
            findViewById<TextView>(R.id.tv_phone).setText(it.phone)
            findViewById<TextView>(R.id.tv_birthday).setText(it.birthday)
            // The phone text and its placeholder are toggled together, so exactly one of them is
            // visible.
            findViewById<TextView>(R.id.tv_phone).visibility =
                if (TextUtils.isEmpty(it.phone)) View.GONE else View.VISIBLE
            findViewById<TextView>(R.id.tv_phonenull).visibility =
                if (TextUtils.isEmpty(it.phone)) View.VISIBLE else View.GONE
            // The avatar URL is the stored image base URL followed by headPath.
            ImageLoader.setHeadImageResource(SharePreferenceUtil.getImageUrl() + it.headPath,mContext,findViewById<ImageView>(R.id.iv_header))
            // Tags are cleared first, so if fitnessType is now empty, no tags remain from an
            // earlier load.
            findViewById<TagGroup>(R.id.tag_group_fittype).cleanTags()
            if (!TextUtils.isEmpty(it.fitnessType) && it.fitnessType.isNotEmpty()) {

                var list = it.fitnessType.split(spliterator)
                findViewById<LinearLayout>(R.id.rel_fit_type).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rel_fit_typenull).visibility = View.GONE
                findViewById<TagGroup>(R.id.tag_group_fittype).setTagTextColor(Color.parseColor("#FFFFFF"))
                findViewById<TagGroup>(R.id.tag_group_fittype).setTagBgBorderColor(ContextCompat.getColor(this, R.color.color_main))
                findViewById<TagGroup>(R.id.tag_group_fittype).setTagBgColor(ContextCompat.getColor(this, R.color.color_main))
                findViewById<TagGroup>(R.id.tag_group_fittype).setTagMode(1)
                // Padding and border sizes are given in dp and converted to pixels for this
                // device.
                findViewById<TagGroup>(R.id.tag_group_fittype).tagHorizontalPadding = DensityUtil.dip2px(mContext,12f)
                findViewById<TagGroup>(R.id.tag_group_fittype).tagVerticalPadding = DensityUtil.dip2px(mContext,7f)
                findViewById<TagGroup>(R.id.tag_group_fittype).tagBorderWidth = DensityUtil.dip2px(mContext,1f)
                findViewById<TagGroup>(R.id.tag_group_fittype).setTagTextSize(14)

                findViewById<TagGroup>(R.id.tag_group_fittype).setTags(list)
            } else {
                findViewById<LinearLayout>(R.id.rel_fit_type).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rel_fit_typenull).visibility = View.VISIBLE
            }
        }

    }

    fun jumpToTest(){
        // This guard stops the !! reads below from throwing before the member loads.
        if (vipBean==null){
            showToast("该用户信息不存在")
            return
        }
        val bean = PosVipBean()
        bean.age = vipBean!!.age
        bean.memberId = vipBean!!.memberId
        bean.birthday = vipBean!!.birthday
        // height and weight are passed to PosVipBean as strings.
        bean.height = vipBean!!.height.toString()
        bean.weight = vipBean!!.weight.toString()
        bean.name = vipBean!!.name
        bean.headPath = vipBean!!.headPath
        bean.gender = vipBean!!.gender
        // This assignment replaces the memberId set above, so the test screen receives sideUserId
        // as memberId.
        bean.memberId = vipBean!!.sideUserId
        // The test screen reads the bean from "resultBean" inside "posBundle".
        ARouter.getInstance().build("/singlecoach/singleTest").withBundle("posBundle", Bundle().apply { putParcelable(
            "resultBean",bean) }).navigation()
    }

    override fun onDestroy() {
        // The !! assumes initView has already set disposable.
        if (!disposable!!.isDisposed){
            disposable!!.dispose()
        }
        super.onDestroy()
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // This method does not re-read the new intent's extras, so it reloads the member with the
        // memberId already held.
        queryInfo()
    }

}
