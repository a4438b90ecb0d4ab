/*
 * Shows the page that follows paying a match sign-up fee and switches between a success layout and
 * a failure layout. Payment outcomes arrive as RxBus PayResult events, subscribed in initView. A
 * success syncs gift data and reloads the entrant's coach information into the certification form.
 * A failure offers a repay button that requests a fresh WeChat pre-order. Gift collection runs
 * through submitData when the form must be sent first, then takeGift, which opens one
 * MatchGifDialog or refreshes the one already open. The images list is shared state: picker
 * results add to it, delete taps remove from it, and showImage renders it.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.extend.addFilter
import com.prinero.commonlib.net.httpmanager.response.ResultJSONArrayObserver
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver
import com.prinero.commonlib.pay.PayResult
import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.IntentUtils
import com.prinero.commonlib.util.RequestBodyUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.wechat.WXUtil
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.MatchGifBean
import com.prinero.lotto_module.net.httpmanager.HttpManager
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachInfo
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.lotto_module.ui.main.mine.fitness_mine_sign_up.FitnessMySignActivity
import com.prinero.lotto_module.util.PvUvUtils

import io.reactivex.functions.Consumer

import org.json.JSONArray
import org.json.JSONObject

/**
 * @des 报名支付完成页
 */
public class MatchPayActivity : MvcBaseActivity(), View.OnClickListener {

    /**
     * Assigned in initView before showReusltLayout runs, because that method sets the title on it.
     */
    lateinit var navigationBar: NavigationBar

    /**
     * Created in initView before the first showReusltLayout call, which attaches its listener and
     * binds it to the grid. It holds a reference to images.
     */
    lateinit var adapter: MatchCoachCertificateAdapter

    /**
     * Set only when the getSignInfo request succeeds; the tv_getgift handler reads it.
     */
    lateinit var fitnessCoachAndMemberInfo: FitnessCoachAndMemberInfo

    /**
     * Read by showImage: when false, the grid gets an add tile and delete icons. getSignInfo sets
     * it true for cpShStatus 1 or 2, and otherwise only when shStatus is 1 or 2.
     */
    var hasCertified = false

    /**
     * Created by the first successful takeGift and kept afterwards, so later calls only update its
     * gift list.
     */
    var matchGifDialog: MatchGifDialog? = null

    //微信支付
    var appId = ""
    /**
     * Start out as the intent extras. A successful repay replaces appId and enterId with the
     * values the server returns, so later requests use the new order.
     */
    var enterId = ""
    var promotionId = ""
    var promotionName = ""


    /**
     * Subscribes to PayResult events bound to this lifecycle. Status 0 syncs gift data, shows the
     * success layout and records a PV/UV hit. Statuses -1 and -2 show the failure layout. Any
     * other status is ignored.
     */
    fun setPayEvent() {
        RxBus.getDefault().toDefaultFlowable(PayResult::class.java, lifecycle, Consumer { t ->
            when(t.payRespStatus) {
                0 -> {
                    ToastUtil.showText(mContext, "支付成功")
                    sychornizeData()
                    // showReusltLayout(true) also calls getSignInfo, so the form reloads after a
                    // successful payment.
                    showReusltLayout(true)

                    //PVUV统计
                    PvUvUtils.statisticPvUv(7, lifecycle)
                }
                -1, -2 -> {
                    ToastUtil.showText(mContext, "取消支付")
                    showReusltLayout(false)
                }
            }
        })
    }


    companion object {

        /**
         * Matched in onActivityResult, where a RESULT_OK for this code triggers takeGift.
         */
        var MATCH_TAKE_GIFT_REQUEST_CODE = 121

        /**
         * Puts the arguments into a map that IntentUtils turns into extras for this activity;
         * initView reads them back under the same keys.
         */
        fun startMatchPayActivity(context: Context, resultFlag: Boolean, appId : String, promotionId : String, enterId : String, promotionName : String) {
            val objectMap: HashMap<String, Any> = HashMap()
            objectMap["resultFlag"] = resultFlag
            objectMap["appId"] = appId
            objectMap["enterId"] = enterId
            objectMap["promotionId"] = promotionId
            // Appends the zone suffix only when it is missing, e.g. "杭州" becomes "杭州赛区", while
            // "杭州赛区" stays unchanged.
            objectMap["name"] = if (!promotionName.endsWith("赛区")) promotionName+"赛区" else promotionName
            IntentUtils().skipAnotherActivity(context, MatchPayActivity::class.java, objectMap)

        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Sends the current appId and enterId. On success it stores the returned enterId and
            // pre-order appId, then starts WeChat pay with the pre-order object. The outcome comes
            // back through the PayResult subscription, not this callback. A null result does
            // nothing.
            R.id.tv_repay -> { //重新支付
                val params: MutableMap<String, String> = HashMap()
                params.put("appId", appId)
                params.put("enterId", enterId)
                HttpManager.postRepay(params, object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        if (result != null) {
                            enterId = result.getString("enterId")
                            val preOrderResponseDto = result.getJSONObject("preOrderResponseDto")
                            appId = preOrderResponseDto.getString("appId")
                            val wxUtil = WXUtil()
                            wxUtil.wxPay(this@MatchPayActivity, preOrderResponseDto)

                        }
                    }

                    override fun onFail(msg: String) {
                        showToast(msg)
                    }
                })
            }
            R.id.tv_look -> { //查看我的报名页
                startActivity(Intent(this, FitnessMySignActivity::class.java))
            }
            R.id.tv_submit -> { //认证提交审核
                submitData()
            }
            R.id.tv_share_popularize2 -> {//分享推广
                MatchSharePopularizeDialog(this, object : MatchSharePopularizeDialog.DialogCallBack {

                    override fun saveToCamera(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {

                    }

                    override fun shareTowx(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {

                    }
                }).showDialog()
            }
            R.id.tv_getgift -> { //提交或领取礼品
                // If the response has no coach record, the tap does nothing.
                val enterQualityCoachVo: FitnessCoachInfo = fitnessCoachAndMemberInfo.enterQualityCoachVo ?: return
                // Status 2 first sends the form through submitData, which calls takeGift only if
                // the server accepts it. Other statuses open the gift dialog at once.
                if (enterQualityCoachVo.cpShStatus != null && 2 == enterQualityCoachVo.cpShStatus) {
                    //cpShStatus为2时先提交教练信息再领取
                    submitData()
                } else {
                    //其他状态直接领取大礼包
                    takeGift()
                }
            }
            R.id.tv_share_popularize -> { //分享推广
                MatchSharePopularizeDialog(this, object : MatchSharePopularizeDialog.DialogCallBack {

                    override fun saveToCamera(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {

                    }

                    override fun shareTowx(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {

                    }
                }).showDialog()
            }
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_match_pay
    }

    /**
     * Order matters here. The pay subscription starts first, and navigationBar and adapter must
     * both exist before showReusltLayout uses them.
     */
    override fun initView(savedInstanceState: Bundle?) {

        setPayEvent()

        navigationBar = findViewById<View>(R.id.viewNavigation) as NavigationBar
        // Both this button and onBackPressed go to the sign-up list and finish, so the user never
        // returns to the screen that launched this page.
        navigationBar.setBackOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@MatchPayActivity, FitnessMySignActivity::class.java))
                finish()
            }

        })

        findViewById<TextView>(R.id.tv_repay).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_look).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share_popularize2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_getgift).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share_popularize).setOnClickListener(this)

        // A missing extra counts as a failure and shows the failure layout.
        val resultFlag = intent.getBooleanExtra("resultFlag", false)
        appId = intent.getStringExtra("appId")
        enterId = intent.getStringExtra("enterId")
        promotionId = intent.getStringExtra("promotionId")
        promotionName = intent.getStringExtra("name")

        adapter = MatchCoachCertificateAdapter(this, images)

        findViewById<TextView>(R.id.tv_result).text = "${promotionName}报名支付成功！"
        showReusltLayout(resultFlag)

        //设置验证格式
        findViewById<EditText>(R.id.et_idcard).addFilter("^([a-zA-Z0-9_]{0,21})?$")

        //设置红颜色
        val colorSpan = ForegroundColorSpan(Color.RED)
        // Colors the single character at index 5 (end index 6 is exclusive). The label from the
        // layout must be at least 6 characters long, or setSpan throws IndexOutOfBoundsException.
        // The other three labels use indices 4, 3 and 5 in the same way.
        val spannable1 = SpannableStringBuilder(findViewById<TextView>(R.id.tv_name_label).text.toString())
        spannable1.setSpan(colorSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_name_label).setText(spannable1)

        val spannable2 = SpannableStringBuilder(findViewById<TextView>(R.id.tv_idcard_label).text.toString())
        spannable2.setSpan(colorSpan, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_idcard_label).setText(spannable2)

        val spannable3 = SpannableStringBuilder(findViewById<TextView>(R.id.tv_phone_label).text.toString())
        spannable3.setSpan(colorSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_phone_label).setText(spannable3)

        val spannable4 = SpannableStringBuilder(findViewById<TextView>(R.id.tv_certificate).text.toString())
        spannable4.setSpan(colorSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_certificate).setText(spannable4)
    }

    /**
     * Called from initView and again on every pay event, so the adapter listener and grid layout
     * manager are set again each time. Only a success loads sign-up info from the server.
     */
    fun showReusltLayout(resultFlag: Boolean) {

        navigationBar.setTitle(if (resultFlag) "支付成功" else "支付失败")
        findViewById<View>(R.id.layout_success).visibility = if (resultFlag) View.VISIBLE else View.GONE
        findViewById<View>(R.id.layout_fail).visibility = if (resultFlag) View.GONE else View.VISIBLE

        adapter.listener = object : MatchCoachCertificateAdapter.Listener {
            override fun addImage(pos: Int) {
                this@MatchPayActivity.let {
                    // Counts the free slots out of 6; for example, 4 images leave 2 to pick. At 6
                    // or more the picker does not open. The chosen paths come back in
                    // onActivityResult.
                    val apply = 6 - images.size
                    if (apply > 0) {
                        val intent = Intent(it, UserAlbumGalleryActivity::class.java)
                        intent.putExtra("max_selected_num", apply)
                        intent.putExtra("upload_file_type", 0)
                        startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                    }
                }

            }

            override fun deleteItem(pos: Int) {

                // pos indexes images directly. This holds because the add tile, when present, is
                // always the last item.
                images.removeAt(pos)
                showImage()
            }

            override fun showItem(pos: Int, view: View) {

            }

        }

        // Three images per row.
        findViewById<RecyclerView>(R.id.rv_img).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_img).adapter = adapter

        if (resultFlag)
            // getSignInfo appends to images without clearing it first.
            getSignInfo()


    }


    /**
     * When not certified, renders a copy of images with the "image_add" marker added at the end,
     * so 2 images become 3 items with delete icons. When certified, renders images itself with no
     * add tile and no delete icons.
     */
    fun showImage() {

        if (!hasCertified) {
            val tempList = ArrayList<String>()
            tempList.addAll(images)
            tempList.add("image_add")
            adapter.showDeleteIconFlag = true
            adapter.resetData(tempList)
        } else {
            adapter.showDeleteIconFlag = false
            adapter.resetData(images)
        }

    }

    /**
     * Certificate image paths. getSignInfo fills it from the server, the picker adds to it and
     * delete taps remove from it. The 6-image cap is checked only before the picker opens.
     */
    var images = ArrayList<String>()

    /**
     * Posts enterId, promotionId and status "1" as a JSON body. On success it parses the reply
     * with Gson, fills the form, sets which fields can be edited and which buttons show according
     * to the review status, and then renders the images.
     */
    fun getSignInfo(){

        var userBean = DBManager.getInstance().queryUser()

        var map = mutableMapOf<String, String>()
        map.put("enterId", enterId)
        map.put("promotionId", promotionId)
        map.put("status", "1")
        var mRequestBody = RequestBodyUtil.getJsonRequestBody(map)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_COACH_AND_MEMBER_INFO, mRequestBody, object : ResultJSONObjectObserver(lifecycle){
            override fun onSuccess(result: JSONObject?) {
                result?.let {
                    val gson = Gson()
                    fitnessCoachAndMemberInfo = gson.fromJson(result.toString(), FitnessCoachAndMemberInfo::class.java)
                    if(fitnessCoachAndMemberInfo == null)
                        return

                    fitnessCoachAndMemberInfo.enterQualityCoachVo?.let {
                        findViewById<EditText>(R.id.et_name).text = Editable.Factory.getInstance().newEditable(it.cpName ?: "")
                        // A blank phone number is shown as an empty field.
                        findViewById<EditText>(R.id.et_phone).text = Editable.Factory.getInstance().newEditable(if (it.cpPhone.isNullOrBlank()) "" else it.cpPhone)
                        findViewById<EditText>(R.id.et_idcard).text = Editable.Factory.getInstance().newEditable(it.cpIdcard ?: "")
                        findViewById<EditText>(R.id.et_clubName).text = Editable.Factory.getInstance().newEditable(it.clubName ?: "")
                        findViewById<EditText>(R.id.et_clubAccount).text = Editable.Factory.getInstance().newEditable(it.clubAccount ?: "")
                        findViewById<EditText>(R.id.et_accountName).text = Editable.Factory.getInstance().newEditable(it.accountName ?: "")
                        findViewById<EditText>(R.id.et_accountBank).text = Editable.Factory.getInstance().newEditable(it.accountBank ?: "")

                        // Statuses 1 and 2 lock the identity fields and show the gift button row.
                        // Status 2 also leaves the club and bank fields editable and changes the
                        // button to submit and collect. Any other value, null included, unlocks
                        // every field and shows the original submit row.
                        when (it.cpShStatus) {
                            1,2 -> {
                                var isRelCoachInfo = it.cpShStatus != null && 2 == it.cpShStatus
                                findViewById<LinearLayout>(R.id.tv_noalready).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_already).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.lin_btn_noready).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.lin_getgift).visibility = View.VISIBLE
                                findViewById<EditText>(R.id.et_name).isEnabled = false
                                findViewById<EditText>(R.id.et_phone).isEnabled = false
                                findViewById<EditText>(R.id.et_idcard).isEnabled = false

                                //cpShStatus为2时可编辑教练信息
                                findViewById<EditText>(R.id.et_clubName).isEnabled = isRelCoachInfo
                                findViewById<EditText>(R.id.et_clubAccount).isEnabled = isRelCoachInfo
                                findViewById<EditText>(R.id.et_accountName).isEnabled = isRelCoachInfo
                                findViewById<EditText>(R.id.et_accountBank).isEnabled = isRelCoachInfo
                                hasCertified = true

                                //按钮的显示变换
                                findViewById<TextView>(R.id.tv_getgift).text = if (isRelCoachInfo) "提交领取大礼包" else "领取报名大礼包"
                            }
                            else -> {
                                findViewById<LinearLayout>(R.id.tv_noalready).visibility = View.GONE
                                findViewById<TextView>(R.id.tv_already).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.lin_btn_noready).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.lin_getgift).visibility = View.GONE
                                findViewById<EditText>(R.id.et_name).isEnabled = true
                                findViewById<EditText>(R.id.et_phone).isEnabled = true
                                findViewById<EditText>(R.id.et_idcard).isEnabled = true
                                findViewById<EditText>(R.id.et_clubName).isEnabled = true
                                findViewById<EditText>(R.id.et_clubAccount).isEnabled = true
                                findViewById<EditText>(R.id.et_accountName).isEnabled = true
                                findViewById<EditText>(R.id.et_accountBank).isEnabled = true
                                hasCertified = it.shStatus != null && (2 == it.shStatus || 1 == it.shStatus)
                            }
                        }

                        // Flattens the nested groups in order, so [[a, b], [c]] adds a, b and c. A
                        // null list adds nothing.
                        for (t in it.picGroupList ?: arrayListOf()) {
                            for(result in t)
                                images.add(result)
                        }

                        showImage()
                    }
                }
            }

            override fun onFail(msg: String) {
                showToast(msg)
            }

        })

    }


    /**
     * 提交报名教练信息
     */
    fun submitData() {

        var userBean = DBManager.getInstance().queryUser()

        var map = HashMap<String, Any>()
        // Checks ID card, name, phone and images in that order. The first empty one shows its
        // toast and stops the submit; return works here because showToast returns Unit.
        if (findViewById<EditText>(R.id.et_idcard).text.toString().isEmpty())
            return showToast("身份证号码不能为空")

        if (findViewById<EditText>(R.id.et_name).text.toString().isEmpty())
            return showToast("教练姓名不能为空")

        if (findViewById<EditText>(R.id.et_phone).text.toString().isEmpty())
            return showToast("手机号码不能为空")

        if (images.isEmpty())
            return  showToast("请添加资质证书，提交审核不成功")

        map.put("enterId", enterId)
        map.put("idcard", findViewById<EditText>(R.id.et_idcard).text.toString())
        // memberId comes from the user stored in the local database.
        map.put("memberId", userBean.getUserId())
        map.put("name", findViewById<EditText>(R.id.et_name).text.toString())
        map.put("phone", findViewById<EditText>(R.id.et_phone).text.toString())
        // Wraps all images in one group, the same nested shape that getSignInfo flattens.
        map.put("picGroupList", arrayListOf(images))
        map.put("status", "1")

        //选填项
        map.put("accountBank", findViewById<EditText>(R.id.et_accountBank).text.toString())
        map.put("accountName", findViewById<EditText>(R.id.et_accountName).text.toString())
        map.put("clubAccount", findViewById<EditText>(R.id.et_clubAccount).text.toString())
        map.put("clubName", findViewById<EditText>(R.id.et_clubName).text.toString())

        HttpManager.postCoachQuality(map, object : ResultJSONObjectObserver(lifecycle) {

            override fun onSuccess(result: JSONObject?) {
                // A successful submit goes straight on to gift collection.
                takeGift()
            }

            override fun onFail(msg: String) {
                showToast(msg)
            }
        })


    }


    /**
     * 同步礼品数据
     */
    fun sychornizeData() {

        // Runs after a successful payment. A successful reply is ignored, and only a failure shows
        // a toast.
        val map = HashMap<String, Any>()
        map.put("promotionId", promotionId)
        map.put("enterId", enterId)

        HttpManager.sychornizedGiftData(map, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                //不作操作
            }

            override fun onFail(msg: String) {
                ToastUtil.showText(msg)
            }
        })
    }

    /**
     * Fetches the selectable gifts and parses them with fastjson. The first call creates and shows
     * the dialog. Later calls, including the dialog's own updateGiftList callback, only pass the
     * new list to updateGiftState. Confirm opens the sign-up list without finishing this page.
     */
    fun takeGift() {

        val map = HashMap<String, String>()
        map.put("promotionId", promotionId)
        map.put("enterId", enterId)

        HttpManager.getMatchSelectGif(map, object : ResultJSONArrayObserver(lifecycle){

            override fun onSuccess(result: JSONArray?) {
                var list = com.alibaba.fastjson.JSONArray.parseArray(result.toString(), MatchGifBean::class.java)
                if (null == matchGifDialog) {
                    matchGifDialog = MatchGifDialog(this@MatchPayActivity, list, object : MatchGifDialog.MatchGifListener{
                        override fun confirm() {
                            startActivity(Intent(this@MatchPayActivity, FitnessMySignActivity::class.java))
                        }

                        override fun updateGiftList() {
                            takeGift()
                        }
                    })
                    matchGifDialog?.show()
                } else {
                    matchGifDialog ?: throw NullPointerException()
                    matchGifDialog?.updateGiftState(list)
                }
            }

            override fun onFail(msg: String) {
                showToast(msg)
            }
        })
    }

    /**
     * Same as the navigation back button: it opens the sign-up list and closes this page instead
     * of going back.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, FitnessMySignActivity::class.java))
        finish()
    }

    /**
     * Handles only RESULT_OK. Picker paths are appended to images and redrawn, and a missing or
     * empty list is ignored. The gift request code triggers takeGift again.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                UserAlbumGalleryActivity.REQUST_CODE -> {
                    val returnPics: ArrayList<String>? = data?.extras?.getStringArrayList("image_list")
                    if (null == returnPics || returnPics.isEmpty())
                        return

                    for (imgUrl in returnPics) {
                        images.add(imgUrl)
                    }

                    showImage()

                }
                MATCH_TAKE_GIFT_REQUEST_CODE -> { takeGift() }
            }
        }
    }
}
