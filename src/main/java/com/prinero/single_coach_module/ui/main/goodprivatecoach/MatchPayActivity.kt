/*
 * Shows the outcome of a paid match registration and, after a success, lets a coach enter
 * identity, club and bank details plus up to six certificate images, then claim a registration
 * gift. Callers enter through startMatchPayActivity, whose extras initView reads before
 * showReusltLayout picks the success or failure layout; on success, getSignInfo fills the form and
 * the shared images list from the server. Later payment outcomes arrive through the RxBus
 * PayResult subscription from setPayEvent, which redraws the same layout. Claiming runs
 * submitData, which posts the form and then calls takeGift, or calls takeGift directly; takeGift
 * builds the gift dialog once and afterwards only refreshes it.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach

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
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.MatchGifBean
import com.prinero.single_coach_module.net.httpmanager.HttpManager
import com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean.FitnessCoachAndMemberInfo
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.single_coach_module.ui.main.mine.fitness_mine_sign_up.FitnessMySignActivity
import com.prinero.single_coach_module.util.PvUvUtils
import io.reactivex.functions.Consumer
import org.json.JSONArray
import org.json.JSONObject

class MatchPayActivity: MvcBaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Handled in onActivityResult, where a RESULT_OK with this request code reloads the gift
         * list through takeGift.
         */
        var MATCH_TAKE_GIFT_REQUEST_CODE = 121

        /**
         * Packs the arguments into a map under the same keys that initView reads back with
         * getBooleanExtra and getStringExtra, so a key renamed here must be renamed there too.
         */
        fun startMatchPayActivity(context: Context, resultFlag: Boolean, appId: String, promotionId: String, enterId: String , promotionName: String){
            val data =  HashMap<String, Any>()
            data["resultFlag"] = resultFlag
            data["appId"] = appId
            data["enterId"] = enterId
            data["promotionId"] = promotionId
            // Adds the "赛区" suffix only when it is missing, so the title never doubles it: "A"
            // becomes "A赛区", and "A赛区" stays as it is.
            val name =  if (promotionName.endsWith("赛区")) promotionName else promotionName+"赛区"
            data["name"] = name
            IntentUtils().skipAnotherActivity(context, MatchPayActivity::class.java, data)
        }
    }

    lateinit var navigationBar: NavigationBar
    /**
     * appId and enterId start from the intent, but the repay response overwrites both, so later
     * requests (sychornizeData, getSignInfo, submitData, takeGift) use the values from the latest
     * payment order.
     */
    var appId = ""
    var enterId = ""
    var promotionId = ""
    var promotionName = ""

    lateinit var adapter:MatchCoachCertificateAdapter
    /**
     * Certificate image paths for the form. It is filled from the server's picGroupList and from
     * gallery picks, trimmed by deleteItem, and sent by submitData. showImage copies it into the
     * adapter, so changes show only after showImage runs.
     */
    var images = arrayListOf<String>()
    lateinit var fitnessCoachAndMemberInfo: FitnessCoachAndMemberInfo
    /**
     * When true the image grid is read-only, with no delete icons and no add cell; set only in
     * getSignInfo from cpShStatus or shStatus.
     */
    var hasCertified = false

    override fun getLayoutID(): Int {
       return R.layout.activity_match_pay
    }

    /**
     * Kept after the first takeGift so later gift-list reloads update the open dialog instead of
     * stacking a new one.
     */
    var matchGifDialog: MatchGifDialog? = null

    override fun initView(savedInstanceState: Bundle?) {
        // Subscribes before any view lookups; PayResult events arrive asynchronously after a
        // payment, by which time navigationBar has been assigned.
        setPayEvent()
        navigationBar = findViewById<View>(R.id.viewNavigation) as NavigationBar
        // Back leads to the sign-up list and finishes this screen rather than returning to
        // whatever opened it; onBackPressed does the same.
        navigationBar.setBackOnClickListener(object: View.OnClickListener{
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
        // Defaults to false, so a start without the flag shows the failure layout and skips
        // loading sign-up info.
        val result = intent.getBooleanExtra("resultFlag", false)
        appId = intent.getStringExtra("appId")
        enterId = intent.getStringExtra("enterId")
        promotionId = intent.getStringExtra("promotionId")
        promotionName = intent.getStringExtra("name")

        // The adapter must exist before showReusltLayout, which sets its listener and attaches it
        // to the grid.
        adapter = MatchCoachCertificateAdapter(this@MatchPayActivity, images)
        findViewById<TextView>(R.id.tv_result).text = promotionName+"报名支付成功！"
        showReusltLayout(result)

        val etIdCard = findViewById<EditText>(R.id.et_idcard)
        // 最多21位字母、数字或下划线
        etIdCard.addFilter("^([a-zA-Z0-9_]{0,21})?$")


        // One span object is set on four different builders, each coloring the one character at a
        // fixed index red, e.g. index 5 to 6 is the sixth character. setSpan throws if a label's
        // text is shorter than the end index, so label texts in the layout must stay long enough.
        var redSpan = ForegroundColorSpan(Color.RED)
        var ssbName: SpannableStringBuilder = SpannableStringBuilder(findViewById<TextView>(R.id.tv_name_label).text.toString())
        ssbName.setSpan(redSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_name_label).text = ssbName

        var ssbIdCard: SpannableStringBuilder = SpannableStringBuilder(findViewById<TextView>(R.id.tv_idcard_label).text.toString())
        ssbIdCard.setSpan(redSpan, 4, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_idcard_label).text = ssbIdCard
        var ssbPhone: SpannableStringBuilder = SpannableStringBuilder(findViewById<TextView>(R.id.tv_phone_label).text.toString())
        ssbPhone.setSpan(redSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_phone_label).text = ssbPhone
        var ssbCertificate: SpannableStringBuilder = SpannableStringBuilder(findViewById<TextView>(R.id.tv_certificate).text.toString())
        ssbCertificate.setSpan(redSpan, 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tv_certificate).text = ssbCertificate

    }

    /**
     * Can run more than once: from initView and again from each PayResult event. Each run
     * reassigns the listener, layout manager and adapter, and a success run also reloads the
     * sign-up info.
     */
    fun showReusltLayout(result: Boolean) {
        navigationBar.title = if (result) "支付成功" else "支付失败"
        findViewById<View>(R.id.layout_success).visibility = if (result) View.VISIBLE else View.GONE
        findViewById<View>(R.id.layout_fail).visibility = if (result) View.GONE else View.VISIBLE
        adapter.listener = object : MatchCoachCertificateAdapter.Listener {
            override fun addImage(pos: Int) {
                // Caps the total at six images. With 4 already chosen the gallery may return at
                // most 2; at 6 or more the tap does nothing.
                val num = 6 - images.size
                if (num > 0) {
                    val intent = Intent(this@MatchPayActivity, UserAlbumGalleryActivity::class.java)
                    intent.putExtra("max_selected_num", num) //最多选择图片
                    intent.putExtra("upload_file_type", 0)
                    // Chosen images come back in onActivityResult under REQUST_CODE.
                    startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                }
            }

            override fun showItem(pos: Int, view: View) {

            }

            override fun deleteItem(pos: Int) {
                // pos indexes the adapter's list, whose leading entries mirror images in order and
                // whose only extra entry, "image_add", comes last, so the positions line up.
                images.removeAt(pos)
                showImage()
            }
        }
        findViewById<RecyclerView>(R.id.rv_img).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv_img).adapter = adapter
        if (result) {
            getSignInfo()
        }
    }

    fun showImage() {
        // Editable mode appends the "image_add" marker as the last cell, used as the add button,
        // and enables delete icons; certified mode shows only the real images.
        if (!hasCertified) {
            val imageList =  ArrayList<String>()
            imageList.addAll(images)
            imageList.add("image_add")
            adapter.showDeleteIconFlag = true
            adapter.resetData(imageList)
        } else {
            adapter.showDeleteIconFlag = false
            adapter.resetData(images)
        }

    }

    fun getSignInfo() {
        DBManager.getInstance().queryUser()
        // Queries the record matching this registration and match, always with status "1".
        val data = mapOf("enterId" to enterId, "promotionId" to promotionId, "status" to "1")
        val requestBody = RequestBodyUtil.getJsonRequestBody(data)
        HttpManager.postHasHeaderHasParamOfObject(HttpManager.FITNESS_COACH_AND_MEMBER_INFO, requestBody, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                result?.apply {
                    val gson = Gson()
                    fitnessCoachAndMemberInfo = gson.fromJson(result.toString(), FitnessCoachAndMemberInfo::class.java)
                    if (fitnessCoachAndMemberInfo == null) {
                        return
                    }
                    val coachInfo = fitnessCoachAndMemberInfo.enterQualityCoachVo
                    coachInfo?.apply {
                        // Null server values become empty text, so every field is always reset,
                        // not left with earlier input.
                        findViewById<EditText>(R.id.et_name).text = Editable.Factory.getInstance().newEditable(coachInfo.cpName?:"")

                        val phone = if (coachInfo.cpPhone.isNullOrBlank()) "" else coachInfo.cpPhone
                        findViewById<EditText>(R.id.et_phone).text = Editable.Factory.getInstance().newEditable(phone?:"")

                        findViewById<EditText>(R.id.et_idcard).text = Editable.Factory.getInstance().newEditable(coachInfo.cpIdcard?:"")
                        findViewById<EditText>(R.id.et_clubName).text = Editable.Factory.getInstance().newEditable(coachInfo.clubName?:"")
                        findViewById<EditText>(R.id.et_clubAccount).text = Editable.Factory.getInstance().newEditable(coachInfo.clubAccount?:"")
                        findViewById<EditText>(R.id.et_accountName).text = Editable.Factory.getInstance().newEditable(coachInfo.accountName?:"")
                        findViewById<EditText>(R.id.et_accountBank).text = Editable.Factory.getInstance().newEditable(coachInfo.accountBank?:"")

                        // cpShStatus 1 or 2 means certified: the gift area replaces the submit
                        // buttons and name, phone and id card are locked. Only for 2 do the club
                        // and bank fields stay editable and the button reads "提交领取大礼包", and a tap
                        // on it then resubmits the form before the gift is claimed.
                        if (coachInfo.cpShStatus==1 || coachInfo.cpShStatus==2) {
                            val gifNotTaken = coachInfo.cpShStatus == 2
                            findViewById<LinearLayout>(R.id.tv_noalready).visibility = View.GONE
                            findViewById<TextView>(R.id.tv_already).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.lin_btn_noready).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.lin_getgift).visibility = View.VISIBLE
                            findViewById<EditText>(R.id.et_name).isEnabled = false
                            findViewById<EditText>(R.id.et_phone).isEnabled = false
                            findViewById<EditText>(R.id.et_idcard).isEnabled = false
                            findViewById<EditText>(R.id.et_clubName).isEnabled = gifNotTaken
                            findViewById<EditText>(R.id.et_clubAccount).isEnabled = gifNotTaken
                            findViewById<EditText>(R.id.et_accountName).isEnabled = gifNotTaken
                            findViewById<EditText>(R.id.et_accountBank).isEnabled = gifNotTaken
                            hasCertified = true
                            findViewById<TextView>(R.id.tv_getgift).text = if(gifNotTaken) "提交领取大礼包" else "领取报名大礼包"
                        } else {
                            // Here the form is fully editable, but shStatus 1 or 2 still makes the
                            // image grid read-only through hasCertified.
                            hasCertified = if (coachInfo.shStatus == 2 || coachInfo.shStatus == 1) true else false;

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
                        }
                        val picList = coachInfo.picGroupList
                        // Flattens the nested groups in order and appends them to images, e.g.
                        // [[a, b], [c]] adds a, b, c; a null list adds nothing.
                        for(item in picList?: arrayListOf()) {
                            for(image in item) {
                                images.add(image)
                            }
                        }
                        // Runs after hasCertified is set above, so the grid mode matches the
                        // status just read.
                        showImage()
                    }
                }
            }

            override fun onFail(msg: String) {
                showToast(msg)
            }
        })
    }

    fun setPayEvent() {
        RxBus.getDefault().toDefaultFlowable(PayResult::class.java, lifecycle, Consumer {
            // Status 0 is a success; -1 and -2 both show the failure layout; any other status is
            // ignored and leaves the screen unchanged.
            when (it.payRespStatus){
                0 ->{
                    ToastUtil.showText(mContext, "支付成功")
                    // On success the gift data sync is sent, the success layout is drawn (which
                    // reloads sign-up info) and a statistic with code 7 is recorded.
                    sychornizeData()
                    showReusltLayout(true)
                    PvUvUtils.statisticPvUv(7, lifecycle)
                }
                -2, -1 ->{
                    ToastUtil.showText(mContext, "取消支付")
                    showReusltLayout(false)

                }
            }

        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each branch compares the clicked view's id with the resource id of the button found
            // by that lookup.
            findViewById<TextView>(R.id.tv_repay).id -> {
                //重新支付
                val data = HashMap<String, String>()
                data.put("appId", appId)
                data.put("enterId", enterId)
                HttpManager.postRepay(data, object : ResultJSONObjectObserver(lifecycle) {
                    override fun onSuccess(result: JSONObject?) {
                        result?.apply {
                            // The new enterId and appId are stored before the WeChat payment
                            // starts, so the PayResult handler that follows works with the new
                            // registration.
                            val enterId = result.getString("enterId")
                            this@MatchPayActivity.enterId = enterId
                            val preOrderResponseDto = result.getJSONObject("preOrderResponseDto")
                            appId = preOrderResponseDto.getString("appId")
                            WXUtil().wxPay(this@MatchPayActivity, preOrderResponseDto)
                        }
                    }

                    override fun onFail(msg: String) {
                        showToast(msg)
                    }
                })
            }
            findViewById<TextView>(R.id.tv_look).id -> {
                // 查看报名信息
                startActivity(Intent(this@MatchPayActivity, FitnessMySignActivity::class.java))
            }
            findViewById<TextView>(R.id.tv_submit).id -> {
                // 领取报名大礼包
                submitData()
            }
            findViewById<TextView>(R.id.tv_share_popularize2).id -> {
                // 分享参赛推广
                val dialog = MatchSharePopularizeDialog(this, object : MatchSharePopularizeDialog.DialogCallBack{
                    override fun saveToCamera(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {

                    }

                    override fun shareTowx(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {

                    }
                })
                dialog.showDialog()
            }
            findViewById<TextView>(R.id.tv_getgift).id -> {
                // 领取大礼包
                val coachInfo = fitnessCoachAndMemberInfo.enterQualityCoachVo ?: return
                // Status 2 leaves bank and club fields open, so the current form is posted first
                // and submitData then claims the gift; any other status claims directly.
                if (coachInfo.cpShStatus!=null && coachInfo.cpShStatus==2) {
                    submitData()
                } else {
                    takeGift()
                }

            }
            findViewById<TextView>(R.id.tv_share_popularize).id -> {
                // 分享参赛推广
                val dialog = MatchSharePopularizeDialog(this, object : MatchSharePopularizeDialog.DialogCallBack{
                    override fun saveToCamera(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {

                    }

                    override fun shareTowx(bitmap: Bitmap, dialog: MatchSharePopularizeDialog) {

                    }
                })
                dialog.showDialog()
            }
        }
    }

    /**
     * Checks id card, name, phone and at least one image, in that order; the first failure shows a
     * toast and nothing is sent.
     */
    fun submitData() {
        val user = DBManager.getInstance().queryUser()
        val data = HashMap<String, Any>()
        val idCard = findViewById<EditText>(R.id.et_idcard).text.toString()
        if (idCard.isEmpty()) {
            showToast("身份证号码不能为空")
            return
        }
        val coachName = findViewById<EditText>(R.id.et_name).text.toString()
        if (coachName.isEmpty()) {
            showToast("教练姓名不能为空")
            return
        }
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        if (phone.isEmpty()) {
            showToast("手机号码不能为空")
            return
        }
        if (images.isEmpty()) {
            showToast("请添加资质证书，提交审核不成功")
            return
        }
        data["enterId"] = enterId
        data["idcard"] = findViewById<EditText>(R.id.et_idcard).text.toString()
        // memberId comes from the user stored in the local database.
        data["memberId"] = user.userId
        data["name"] = findViewById<EditText>(R.id.et_name).text.toString()
        data["phone"] = findViewById<EditText>(R.id.et_phone).text.toString()
        // picGroupList is sent as a list holding the one images list, the same nested shape
        // getSignInfo flattens when reading it back.
        data["picGroupList"] = arrayListOf<Any>(images)
        data["status"] = "1"
        data["accountBank"] = findViewById<EditText>(R.id.et_accountBank).text.toString()
        data["accountName"] = findViewById<EditText>(R.id.et_accountName).text.toString()
        data["clubAccount"] = findViewById<EditText>(R.id.et_clubAccount).text.toString()
        data["clubName"] = findViewById<EditText>(R.id.et_clubName).text.toString()
        HttpManager.postCoachQuality(data, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {
                // The response body is not read; a successful post opens the gift selection.
                takeGift()
            }

            override fun onFail(msg: String) {
                showToast(msg)
            }
        })
    }

    /**
     * Sent on each successful PayResult. Success needs no handling; only failures show a toast.
     */
    fun sychornizeData() {
        val data = HashMap<String, Any>()
        data["promotionId"] = promotionId
        data["enterId"] = enterId
        HttpManager.sychornizedGiftData(data, object : ResultJSONObjectObserver(lifecycle) {
            override fun onSuccess(result: JSONObject?) {

            }

            override fun onFail(msg: String) {
                ToastUtil.showText(msg)
            }

        })
    }

    /**
     * promotionId	string	赛区id
     * enterId	string	报名id
     */
    fun takeGift() {
        // Fetches the selectable gifts for this match and registration and parses them into
        // MatchGifBean items.
        val data = HashMap<String, String>()
        data["promotionId"] = promotionId
        data["enterId"] = enterId
        HttpManager.getMatchSelectGif(data, object: ResultJSONArrayObserver(lifecycle){
            override fun onSuccess(result: JSONArray?) {
                val list = com.alibaba.fastjson.JSONArray.parseArray(result.toString(), MatchGifBean::class.java)
                // The first call builds and shows the dialog; later calls, from updateGiftList or
                // a MATCH_TAKE_GIFT_REQUEST_CODE result, only pass the new list to
                // updateGiftState.
                if (matchGifDialog == null) {
                    matchGifDialog = MatchGifDialog(this@MatchPayActivity, list, object : MatchGifDialog.MatchGifListener{
                        override fun confirm() {
                            // Confirming opens the sign-up list but does not finish this activity.
                            startActivity(Intent(this@MatchPayActivity, FitnessMySignActivity::class.java))
                        }

                        override fun updateGiftList() {
                            takeGift()
                        }

                    })
                    matchGifDialog?.show()
                } else {
                    matchGifDialog!!.updateGiftState(list)
                }
            }

            override fun onFail(msg: String) {
                showToast(msg)
            }

        })
    }

    override fun onBackPressed() {
        startActivity(Intent(this@MatchPayActivity, FitnessMySignActivity::class.java))
        finish()
    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as a cancelled gallery, is ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                UserAlbumGalleryActivity.REQUST_CODE -> {
                    val listImage = data?.extras?.getStringArrayList("image_list")
                    // An empty or missing "image_list" leaves images and the grid untouched.
                    if (listImage == null || listImage.isEmpty()) {
                        return
                    }
                    // Picks are appended after existing images. The six-image cap holds only
                    // because addImage limits how many the gallery may return.
                    for (image in listImage) {
                        images.add(image)
                    }
                    showImage()
                }
                MATCH_TAKE_GIFT_REQUEST_CODE -> {
                    takeGift()
                }
            }
        }

    }
}
