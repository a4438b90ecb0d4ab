/*
 * Screen that collects a user's qualification details and submits them through
 * QualificationPresenter. It gathers name, ID card number and both ID card photos, gender,
 * birthday, district, working years, a "how did you hear" option, an entry certificate, profession
 * certificate photos and an emergency contact. The activity owns the widgets and pickers, while
 * the presenter holds the shared lists, region data and upload paths, and calls back through
 * QualificationContract.View methods such as showInfo, showCardImg, showEntry and
 * showCommitSucceed. photoType is set before any picture picker opens and is passed along with the
 * chosen paths to presenter.dealIdCardPhoto, so it decides which slot a picture fills. Every exit
 * sets RESULT_OK with a COMPLETED extra of NOT_FILLED_IN or FILLED_IN, and IS_IN_GAME switches
 * between the match form and a coach form without contact and sign-up sections.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.qualification

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NormalTipsDialog
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.bean.IdCardInfoBean
import com.prinero.lotto_module.ui.main.goodprivatecoach.qualification.bean.QualificationDetailBean
import com.prinero.lotto_module.ui.main.mine.album.AlbumPhotoDialog
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity
import com.prinero.lotto_module.widget.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.lt_acitity_match_qualification.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * 赛事资格审核
 */
class QualificationActivity : MvcBaseActivity(), View.OnClickListener, QualificationContract.View {

    /**
     * Shows presenter.optionList; the listener set in initView keeps at most one option checked.
     */
    lateinit var adapter: QualificationAdapter
    lateinit var adapterProfession: QualificationProfessionAdapter
    lateinit var requestoptions: RequestOptions
    lateinit var presenter: QualificationPresenter
    /**
     * Each picker is built on its first show and reused afterwards, so its option lists and
     * initial date are fixed at that first build.
     */
    private var workePickerView: OptionsPickerView<Any>? = null
    private var cityPickerView: OptionsPickerView<Any>? = null
    private var birthdayPickerView: TimePickerView? = null
    private var sexPickerView: OptionsPickerView<Any>? = null

    /**
     * 1 means 男 and 2 means 女; both the sex picker (index + 1) and showInfo use this mapping, and
     * the value is sent as a string.
     */
    private var gender = 1
    /**
     * Stays empty until a working year is picked or loaded, and is sent as it stands.
     */
    private var workyear = ""
    /**
     * Holds a yyyy-MM-dd string, or is empty when nothing is set.
     */
    private var birthday = ""
    /**
     * Holds a district id, not a city id: it comes from the picker's third column or from reginId.
     * 0 means none, and findCityNameByCityId skips it.
     */
    var currenCityId = 0

    /**
     * Defaults to true and is overwritten in initializeData only when the launching intent carries
     * IS_IN_GAME.
     */
    private var isGame = true

    companion object {
        /**
         * Values 0 to 3 are photoType codes, and 4 and 5 are the values returned under the
         * COMPLETED key.
         */
        const val SIDE_FRONT = 0
        const val SIDE_BACK = 1
        const val ENTRY_CERTIFICATE = 2
        const val PROFESSION_CERTIFICATE = 3
        const val NOT_FILLED_IN = 4 //未填写
        const val FILLED_IN = 5 //已填写

        const val COMPLETED = "completed"
        const val IS_IN_GAME = "is_in_game"

        /**
         * Starts the screen without expecting a result, so the COMPLETED extra set on exit reaches
         * no caller.
         */
        fun toQualificationActivity(context: Context,isGame:Boolean){
            val intent = Intent(context, QualificationActivity::class.java)
            intent.putExtra(IS_IN_GAME,isGame)
            context.startActivity(intent)
        }
        /**
         * For-result variant: the caller receives code together with a COMPLETED value of
         * NOT_FILLED_IN or FILLED_IN.
         */
        fun toQualificationActivity(activity: Activity,isGame:Boolean, code: Int){
            val intent = Intent(activity, QualificationActivity::class.java)
            intent.putExtra(IS_IN_GAME,isGame)
            activity.startActivityForResult(intent, code)
        }

    }


    override fun getLayoutID(): Int {
        return R.layout.lt_acitity_match_qualification
    }

    override fun initView(savedInstanceState: Bundle?) {

        super.initView(savedInstanceState)
        // Must run first because it assigns the lateinit presenter and adapters and reads isGame,
        // which the branch at the end of this method depends on.
        initializeData()
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        adapter.listener = object : QualificationAdapter.Listener {
            // Tapping the already checked item does nothing. Otherwise every item is cleared and
            // only the tapped one takes isChecked, e.g. with A checked, tapping B leaves only B
            // checked.
            override fun checkChanged(pos: Int, isChecked: Boolean) {
                val clickItem = presenter.optionList[pos]
                if (clickItem.checked) {
                    return
                }
                presenter.optionList.forEach { item ->
                    item.checked = false
                }
                clickItem.checked = isChecked
                adapter.resetData(presenter.optionList)
            }
        }

        // Three-column grid with 4dp spacing that also includes the outer edges.
        recycler_view_certificate.layoutManager = GridLayoutManager(this, 3)
        recycler_view_certificate.addItemDecoration(GridSpacingItemDecoration(3, CommonUtil.dp2px(this, 4f), true))
        recycler_view_certificate.adapter = adapterProfession
        adapterProfession.listener = object : QualificationProfessionAdapter.Listener {
            override fun addImage(pos: Int) {
                photoType = PROFESSION_CERTIFICATE
                selectedPhoto()
            }
            override fun showItem(pos: Int, view: View) {
                photoType = PROFESSION_CERTIFICATE
                // Opens VActivity at the tapped position; nothing happens if the presenter returns
                // null.
                presenter.getProfessionCertificationFileBean()?.let {
                    val intent = Intent(this@QualificationActivity, VActivity::class.java)
                    intent.putParcelableArrayListExtra("files_data", it)
                    intent.putExtra("item_position", pos)
                    startActivity(intent)
                }
            }

            override fun deleteItem(pos: Int) {
                photoType = PROFESSION_CERTIFICATE
                // Removes the entry from the presenter's list and then rebinds the adapter; pos
                // must index that list.
                presenter.professionPhotoList.removeAt(pos)
                adapterProfession.resetData(presenter.professionPhotoList)
            }
        }

        iv_id_card_1.setOnClickListener(this)
        iv_id_card_2.setOnClickListener(this)
        tv_gender.setOnClickListener(this)
        tv_birthday.setOnClickListener(this)
        tv_city.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        btn_cancel.setOnClickListener(this)
        btn_confirm.setOnClickListener(this)
        iv_entry_certificate.setOnClickListener(this)
        iv_entry_certificate_cancel.setOnClickListener(this)
        tv_working_year.setOnClickListener(this)
        et_phone.setOnClickListener(this)

        // Colours indices 4 to 7 (exclusive), i.e. the last three characters "人像面", and likewise
        // "国徽像" on the next line.
        setSpannalble("点击上传人像面", 4, 7, tv_id_card_front, R.color.red)
        setSpannalble("点击上传国徽像", 4, 7, tv_id_card_back, R.color.red)
        // Colours indices 49 inclusive to 57 exclusive of the warning text; changing the wording
        // means recounting these offsets.
        setSpannalble("报名信息为必须填写，若不填写，则无法正常为您购买线下商业保险，也无法正常参与比赛；\n如不填写，请在 我的-我的赛事 中补充填写；若不符合报名条件，将由客服自动与您联系。", 49, 57, tv_warn, R.color.color_txt_main1)

        // The region list was requested in initializeData; findCityNameByCityId is also a View
        // method, so the presenter can call it again when regions arrive.
        presenter.getQualificationDetail()
        //教练端进来 隐藏联系方式
        if (!isGame) {
            tv_tip.visibility = View.VISIBLE
            tv_title.visibility = View.VISIBLE
            cl_contact.visibility = View.GONE
            cl_sign_up.visibility = View.GONE
            tv_coach_info_label.text = "请填写教练信息"
            tv_coach_info_label_tip.visibility = View.GONE
        } else {
            // Match mode hides the coach tip and title and shows the contact and sign-up sections.
            tv_tip.visibility = View.GONE
            tv_title.visibility = View.GONE
            cl_contact.visibility = View.VISIBLE
            cl_sign_up.visibility = View.VISIBLE
        }
    }

    /**
     * Applies the colour resource to [spannableStart, spannableEnd) of content; both offsets must
     * lie within content or setSpan throws IndexOutOfBoundsException.
     */
    private fun setSpannalble(content: String, spannableStart: Int, spannableEnd: Int, tv: TextView, colorRes: Int) {
        val spannable = SpannableString(content)
        val fcs = ForegroundColorSpan(ContextCompat.getColor(this, colorRes))
        spannable.setSpan(fcs, spannableStart, spannableEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv.text = spannable
    }

    private fun initializeData() {
        presenter = QualificationPresenter(this, this)
        adapter = QualificationAdapter(this, arrayListOf())
        // The adapter is given the presenter's own professionPhotoList, which later code changes
        // through the presenter and then passes back to resetData.
        adapterProfession = QualificationProfessionAdapter(this, presenter.professionPhotoList)
        // The 8dp rounded corners are applied by every Glide load on this screen.
        val options = RequestOptions()
                .transform(MultiTransformation(RoundedCorners(CommonUtil.dp2px(this, 8f))))
        requestoptions = options
        // Started early so the region data can already be present for the city picker and the
        // district name lookup.
        presenter.getRegionList()
        if(intent.hasExtra(IS_IN_GAME)){
            isGame =   intent.getBooleanExtra(IS_IN_GAME,true)
        }
    }

    /**
     * Remembered across the photo dialog and the gallery round trip, because onActivityResult and
     * photosSelected read it to route the result.
     */
    private var photoType = 0
    override fun onClick(v: View?) {
        when (v?.id) {
            iv_id_card_1.id -> {
                photoType = SIDE_FRONT
                selectedPhoto()
            }

            iv_id_card_2.id -> {
                photoType = SIDE_BACK
                selectedPhoto()
            }
            tv_gender.id -> {
                showSelectSexView()
            }
            tv_birthday.id -> {
                showPickerDataView()
            }
            tv_city.id -> {
                showPickerCityView()
            }
            tv_working_year.id -> {
                showWorkYear()
            }

            iv_entry_certificate.id -> {
                photoType = ENTRY_CERTIFICATE
                // With no entry path yet, a tap opens the picker; otherwise it previews the single
                // uploaded file at position 0.
                if(presenter.entryPath.isNullOrEmpty()){
                    selectedPhoto()
                }else{
                    presenter.getEntryCertificateFileBean()?.let { fileBean ->
                        val intent = Intent(this, VActivity::class.java)
                        intent.putParcelableArrayListExtra("files_data", arrayListOf(fileBean))
                        intent.putExtra("item_position", 0)
                        startActivity(intent)
                    }
                }
            }
            iv_back.id -> {
                onBackPressed()
            }
            btn_cancel.id -> {
                // Reports NOT_FILLED_IN, the same as onBackPressed.
                val intent = Intent()
                intent.putExtra(COMPLETED, NOT_FILLED_IN)
                setResult(RESULT_OK, intent)
                finish()
            }
            btn_confirm.id -> {
                val idcard = et_id_card.text.toString()
                val name = et_name.text.toString()
                val contactName = et_contact_name.text.toString()
                val contactMobile = et_contact_phone.text.toString()
               // All validation is left to the presenter; success comes back through
               // showCommitSucceed.
               presenter.postUserQualificationInfo(birthday, gender.toString(), idcard, presenter.idcardPicBack, presenter.idcardPicFront, presenter.getSelectedItemId(), name, currenCityId.toString(), workyear, contactName, contactMobile,isGame)
            }

            et_phone.id -> {

                // The phone field is display only and is filled from detailBean.mobile.
                ToastUtil.showText("手机不能编辑")
            }

            iv_entry_certificate_cancel.id ->{
                iv_entry_certificate_cancel.visibility = View.GONE
                iv_entry_certificate_add.visibility = View.VISIBLE
                // Clearing entryPath makes the next tap on iv_entry_certificate open the picker
                // instead of the preview.
                presenter.entryPath = ""
                iv_entry_certificate.setImageResource(R.drawable.color_rs_bg1)
            }

        }
    }

    /**
     * Both ways out of the dialog end in presenter.dealIdCardPhoto with the current photoType:
     * photosSelected does so directly, and toGallery does so later through onActivityResult. File
     * type 200 is used for ID card sides and 0 for certificates.
     */
    private fun selectedPhoto() {
        val fg = AlbumPhotoDialog()
        val bundle = Bundle()
        bundle.putBoolean("need_upload", true)
        when (photoType) {
            SIDE_FRONT,
            SIDE_BACK -> {
                fg.setFileType(200)
            }
            ENTRY_CERTIFICATE,
            PROFESSION_CERTIFICATE -> {
                fg.setFileType(0)
            }

        }
        fg.arguments = bundle
        fg.setPhotoListener(object : AlbumPhotoDialog.IPhoto {
            override fun toGallery() {
                val intent = Intent(this@QualificationActivity, UserAlbumGalleryActivity::class.java)
                intent.putExtra("need_upload", true)
                when (photoType) {
                    SIDE_FRONT,
                    SIDE_BACK -> {
                        intent.putExtra("need_upload_to_self_service", true)
                        intent.putExtra("max_selected_num", 1)
                        intent.putExtra("upload_file_type", 200)
                    }
                    ENTRY_CERTIFICATE -> {
                        intent.putExtra("max_selected_num", 1)
                        intent.putExtra("upload_file_type", 0)
                    }
                    PROFESSION_CERTIFICATE -> {
                        //长度减去本身的一个add
                        var maxSelectedNum = 7 - presenter.professionPhotoList.size
                        if (maxSelectedNum < 0) {
                            maxSelectedNum = 0
                        }
                        if (maxSelectedNum == 0) {
                            // Returning here starts no activity, so a full list just ends the
                            // gallery choice silently.
                            return
                        }
                        intent.putExtra("max_selected_num", maxSelectedNum)
                        intent.putExtra("upload_file_type", 0)
                    }
                }
                startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
            }

            override fun photosSelected(photoPaths: ArrayList<String>) {
                // An empty selection leaves every slot unchanged.
                if(photoPaths.isEmpty()){
                    return
                }
                presenter.dealIdCardPhoto(photoPaths, photoType)
            }
        })
        fg.show(supportFragmentManager, "AlbumPhotoDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the gallery request is handled, and its paths are read
        // from the image_list extra.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                UserAlbumGalleryActivity.REQUST_CODE -> {
                    val photoPaths = data?.extras?.getStringArrayList("image_list")
                    if(photoPaths.isNullOrEmpty()){
                        return
                    }
                    Log.e("photosSelected", "photosSelected:onActivityResult ${photoPaths[0]}")
                    presenter.dealIdCardPhoto(photoPaths, photoType)
                }
            }
        }

    }

    private fun showPickerCityView() {
        // The picker is not built until both province and city data are present, since setPicker
        // needs them on the first build.
        if(presenter.provinceBeans.isNullOrEmpty()){
            return
        }
        if(presenter.citysBeans.isNullOrEmpty()){
            return
        }
        if (cityPickerView == null) {
            cityPickerView = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    // The three option indices index the nested lists, e.g. (0,1,2) reads
                    // citysBeans[0][1] and districtsBeans[0][1][2]; the district id becomes
                    // currenCityId.
                    val city = presenter.citysBeans[options1][options2].cityName
                    val district = presenter.districtsBeans[options1][options2][options3].districtName
                    currenCityId = presenter.districtsBeans[options1][options2][options3].id
                    tv_city.text = "${city}${district}"
                }
            })
                    .setTitleText("城市选择")
                    .setDividerColor(Color.BLACK)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .setLineSpacingMultiplier(2f)
                    .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                    .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                    .build()
            // Data is bound only on the first build; region lists loaded later do not reach an
            // existing picker.
            cityPickerView?.setPicker(presenter.provinceBeans, presenter.citysBeans, presenter.districtsBeans)
        }
        cityPickerView?.show()
    }

    private fun showSelectSexView() {
        if(sexPickerView == null){

            val sexDescList = ArrayList<String>()
            sexDescList.add("男")
            sexDescList.add("女")
            sexPickerView = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    tv_gender.text = sexDescList[options1]
                    // Index 0 (男) gives gender 1 and index 1 (女) gives 2.
                    gender = options1 + 1
                }
            }).setLineSpacingMultiplier(2f).setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                    .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2)).build()
            sexPickerView?.setPicker(sexDescList)
        }
        sexPickerView!!.show()
    }

    private fun showPickerDataView() {
        if (birthdayPickerView == null) {
           // Shows only year, month and day; the selection is formatted in the same yyyy-MM-dd
           // pattern that translateDate parses.
           birthdayPickerView = TimePickerBuilder(this, object : OnTimeSelectListener {
                @SuppressLint("SimpleDateFormat")
                override fun onTimeSelect(date: Date, v: View?) {
                    val dateString = SimpleDateFormat("yyyy-MM-dd").format(date)
                    tv_birthday.text = dateString
                    birthday = dateString
                }
            })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setLineSpacingMultiplier(2f)
                    .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                    .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                    .build()
            // The start date comes from whatever tv_birthday shows when the picker is first built.
            birthdayPickerView?.setDate(translateDate(tv_birthday.text.toString()))
        }
        birthdayPickerView?.show()
    }

    private fun showWorkYear() {
        if (workePickerView == null) {
            // The options come from presenter.getAgeList, and the chosen element's toString
            // becomes workyear.
            val ageList = presenter.getAgeList()
            workePickerView = OptionsPickerBuilder(this, object : OnOptionsSelectListener {
                override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, v: View?) {
                    tv_working_year.text = ageList[options1]
                    workyear = ageList[options1].toString()
                }
            }).setLineSpacingMultiplier(2f)
                    .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                    .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                    .build()
            workePickerView?.setPicker(ageList)
        }
        workePickerView?.show()

    }

    override fun showInfo(detailBean: QualificationDetailBean?) {
        // A null bean leaves the form untouched.
        if (detailBean == null) {
            return
        }
        et_name.setText(detailBean.name)
        et_phone.text = detailBean.mobile
        et_id_card.setText(detailBean.idcard)
        // Any gender other than 2 maps to 1, e.g. 0 or null gives 男.
        gender = if (detailBean.gender == 2) 2 else 1
        tv_gender.text = if (gender == 2) "女" else "男"
        tv_birthday.text = detailBean.birthday
        birthday = detailBean.birthday ?: ""
        et_contact_name.setText(detailBean.contactName ?: "")
        et_contact_phone.setText(detailBean.contactMobile ?: "")
        val knowFromOptList = detailBean.knowFromOptList
        // The options are rebuilt from the bean; knowFromCode is matched against each id as a
        // string, and with no match nothing is checked.
        presenter.optionList.clear()
        if (!knowFromOptList.isNullOrEmpty()) {
            presenter.optionList.addAll(knowFromOptList)
            detailBean.knowFromCode?.let {
                val checkedItem = presenter.optionList.find { it1 -> it1.id == it.toString() }
                checkedItem?.checked = true
            }
        }
        adapter.resetData(presenter.optionList)
        if (detailBean.workYear == null) {
            workyear = ""
            // A missing workYear resets both the field and the label to the "请选择" prompt.
            tv_working_year.text = "请选择"
        } else {
            workyear = detailBean.workYear.toString()
            tv_working_year.text = "${detailBean.workYear}"
        }

        detailBean.entryPic?.let {path->
            if(!path.isNullOrEmpty()) {
                // Storing the path makes later taps on the entry certificate preview it instead of
                // picking a new one.
                presenter.entryPath = path
                showEntry(path)
            }
        }

        detailBean.picList?.apply {
            // An empty or null picList keeps the current list; otherwise the list is replaced and
            // the "image_add" entry is appended last.
            if(detailBean.picList.isNullOrEmpty()){
                return@apply
            }
            presenter.professionPhotoList.clear()
            presenter.professionPhotoList.addAll(detailBean.picList!!)
            presenter.professionPhotoList.add("image_add")
            adapterProfession.resetData(presenter.professionPhotoList)
        }

        // A null reginId becomes 0, which skips the name lookup.
        currenCityId = detailBean.reginId ?: 0
        findCityNameByCityId()
        detailBean.idcardPicFront?.let {
            if (it.isNotEmpty()) {
                // The stored server paths are what btn_confirm sends, so saved ID card photos need
                // no new upload.
                presenter.idcardPicFront = it
                Glide.with(this@QualificationActivity).load(CommonUtil.getImageUrl(detailBean.idcardPicFront)).apply(requestoptions).into(iv_id_card_1)
            }
        }
        detailBean.idcardPicBack?.let {
            if (it.isNotEmpty()) {
                presenter.idcardPicBack = it
                Glide.with(this@QualificationActivity).load(CommonUtil.getImageUrl(detailBean.idcardPicBack)).apply(requestoptions).into(iv_id_card_2)
            }
        }
    }

    /**
     * Walks province, then city, then district, and stops at the first district whose id matches.
     * With no match, or no region data yet, the label keeps its old text.
     */
    override fun findCityNameByCityId() {
        if(currenCityId == 0){
            return
        }
        for (provincesBean in presenter.provinceBeans) {
            for (cityBean in provincesBean.citys) {
                for (districtBean in cityBean.districts) {
                    if(districtBean.id == currenCityId ){
                        tv_city.text = "${cityBean.cityName}${districtBean.districtName}"
                        return
                    }
                }
            }
        }
    }

    /**
     * Fills only the identity fields from the ID card info, using the same gender mapping as
     * showInfo; all other fields are kept.
     */
    override fun showInfoByIdCard(detailBean: IdCardInfoBean?) {
        if (detailBean == null) {
            return
        }
        et_name.setText(detailBean.name)
        et_id_card.setText(detailBean.idcard)
        gender = if (detailBean.gender == 2) 2 else 1
        tv_gender.text = if (gender == 2) "女" else "男"
        tv_birthday.text = detailBean.birthday
        birthday = detailBean.birthday ?: ""
    }

    override fun showCommitSucceed(succeed: Boolean) {
        // A false result changes nothing and leaves the form open.
        if (succeed) {
            if(isGame){
                // In match mode the dialog's confirm button and its dismissal both return
                // FILLED_IN and finish.
                NormalTipsDialog.newInstents("提示","赛事资格激活成功！","","知道了").apply {
                    setListenter(object : NormalTipsDialog.TipsListener {
                        override fun positiveClick() {
                            val intent = Intent()
                            intent.putExtra(COMPLETED, FILLED_IN)
                            setResult(RESULT_OK, intent)
                            finish()
                        }

                        override fun negativeClick() {
                        }

                    })
                    setDismiss {
                        val intent = Intent()
                        intent.putExtra(COMPLETED, FILLED_IN)
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }.show(supportFragmentManager,"")
            }else{
                // Coach mode returns FILLED_IN and finishes at once, without a dialog.
                val intent = Intent()
                intent.putExtra(COMPLETED, FILLED_IN)
                setResult(RESULT_OK, intent)
                finish()
            }

        }
    }

    override fun showCardImg(path: String, side: Int) {
        // Side 0 fills the front image, and any other value fills the back image.
        if(side == 0){
            Glide.with(this@QualificationActivity).load(CommonUtil.getImageUrl(path)).apply(requestoptions).into(iv_id_card_1)
        }else{
            Glide.with(this@QualificationActivity).load(CommonUtil.getImageUrl(path)).apply(requestoptions).into(iv_id_card_2)
        }
    }

    /**
     * Switches the cancel and add icons so the cancel button shows while an entry image is
     * present.
     */
    override fun showEntry(path: String) {
        iv_entry_certificate_cancel.visibility = View.VISIBLE
        iv_entry_certificate_add.visibility = View.GONE
        Glide.with(this).load(CommonUtil.getImageUrl(path)).apply(requestoptions).into(iv_entry_certificate)
    }

    override fun showProfessionPhoto(professionPhotoList: ArrayList<String>) {
        // Rebinds the certificate grid to the list the presenter passes in.
        adapterProfession.resetData(professionPhotoList)
    }

    override fun getMLifecycle(): Lifecycle {
        // Gives the presenter the activity's lifecycle.
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    /**
     * Variant that shows tips text while loading.
     */
    override fun showLoadingDialog(show: Boolean, tips: String) {
        if (show) {
            showLoading(tips)
        } else {
            hideLoading()
        }
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Parses a yyyy-MM-dd string into a Calendar; text that cannot be parsed falls back to the
     * current date.
     */
    private fun translateDate(selectDate: String): Calendar {
        val calendar = Calendar.getInstance()
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val date = sdf.parse(selectDate)
            calendar.time = date
        } catch (e: Exception) {
            calendar.time = Date()
        }
        return calendar
    }


    override fun onBackPressed() {
        // The result must be set before finishing, otherwise it is not delivered
        val intent = Intent()
        // Sends the same NOT_FILLED_IN result as btn_cancel; iv_back also ends here.
        intent.putExtra(COMPLETED, NOT_FILLED_IN)
        setResult(RESULT_OK, intent)
        super.onBackPressed()
    }


}
