/*
 * Collects a coach's qualification details: ID card photos, name, gender, birthday, district,
 * years of work, a single "know from" option, an entry certificate, profession certificates and a
 * contact person. The screen then returns an outcome to its caller. QualificationPresenter owns
 * the data lists and uploads, and it calls back into this activity through the View methods such
 * as showInfo, showCardImg, showEntry and showCommitSucceed. Picking a photo is a two-step flow.
 * photoType is set first, and then whichever result arrives, from the dialog callback or from
 * onActivityResult, is handed to presenter.dealIdCardPhoto with that same photoType. Every exit
 * sets RESULT_OK, and the COMPLETED extra carries FILLED_IN or NOT_FILLED_IN, so callers must read
 * the extra rather than the result code.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification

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
import com.prinero.commonlib.bean.DistrictBean
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.NormalTipsDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.bean.IdCardInfoBean
import com.prinero.single_coach_module.ui.main.goodprivatecoach.qualification.bean.QualificationDetailBean
import com.prinero.single_coach_module.ui.main.mine.album.AlbumPhotoDialog
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.single_coach_module.ui.main.mine.image_video_player.VActivity
import com.prinero.single_coach_module.widget.GridSpacingItemDecoration
import kotlinx.android.synthetic.main.acitity_match_qualification.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Acts as both the contract View for QualificationPresenter and the single click handler for every
 * tappable view. onClick branches on the view id.
 */
class QualificationActivity : MvcBaseActivity(),QualificationContract.View,View.OnClickListener {

    /**
     * Built in initializeData, which initView calls before any use. The same applies to both
     * adapters below.
     */
    lateinit var presenter: QualificationPresenter
    lateinit var adapter: QualificationAdapter
    lateinit var adapterProfession: QualificationProfessionAdapter
    /**
     * District id picked in the city picker or loaded from reginId. 0 means none:
     * findCityNameByCityId skips it, and confirm sends "0".
     */
    var currenCityId :Int = 0
    private var cityPickerView: OptionsPickerView<Any>? = null
    private var sexPickerView: OptionsPickerView<Any>? = null
    /**
     * Holds 1 or 2. The sex picker stores its index plus one, and showInfo maps any value other
     * than 2 to 1.
     */
    private var gender : Int = 1 //默认为男
    private var birthdayPickerView: TimePickerView? = null
    private var workePickerView: OptionsPickerView<Any>? = null
    /**
     * Sent as-is on confirm. It stays empty until a value is picked in showWorkYear or loaded from
     * the detail bean.
     */
    private var workyear : String = ""
    private var birthday : String = ""
    /**
     * Read again when the photo result comes back, possibly in onActivityResult, so it must be set
     * before selectedPhoto runs and must not change until the result is handled.
     */
    private var photoType :Int = 0 // 0为身份证正面，1为身份证反面，2为入驻证书 3为专业证书，

    /**
     * Defaults to true, so game mode is shown unless the IS_IN_GAME extra says false.
     */
    private var isGame : Boolean = true

    companion object {
        const val SIDE_FRONT = 0 // 身份证正面
        const val SIDE_BACK = 1 // 身份证反面
        const val ENTRY_CERTIFICATE = 2 //入驻证书
        const val PROFESSION_CERTIFICATE = 3 //专业证书
        /**
         * NOT_FILLED_IN and FILLED_IN are the only values put under the COMPLETED key in the
         * result intent.
         */
        const val NOT_FILLED_IN = 4 //未填写
        const val FILLED_IN = 5 //填写完全了


        const val IS_IN_GAME = "is_in_game" // 是否参赛，显示界面不同
        const val COMPLETED = "completed" // 资料是否填写完整：NOT_FILLED_IN / FILLED_IN

        /**
         * Starts the screen without a result, so the COMPLETED extra set on exit reaches no
         * caller.
         */
        fun toQualificationActivity(context: Context, isGame: Boolean) {
            val intent = Intent(context, QualificationActivity::class.java)
            intent.putExtra(IS_IN_GAME,isGame)
            context.startActivity(intent)
        }

        /**
         * The caller receives COMPLETED in onActivityResult under the given request code.
         */
        fun toQualificationActivity(activity: Activity, isGame: Boolean,code:Int) {
            val intent = Intent(activity, QualificationActivity::class.java)
            intent.putExtra(IS_IN_GAME,isGame)
            activity.startActivityForResult(intent,code)
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.acitity_match_qualification
    }

    /**
     * initializeData must run first, because the adapter, the presenter and requestoptions are
     * lateinit and are used immediately below.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        initializeData()
        recycler_view.setLayoutManager(LinearLayoutManager(this@QualificationActivity))
        recycler_view.setAdapter(adapter)
        // Single-choice behaviour: tapping the option that is already checked returns early, so
        // the option cannot be unchecked. Any other tap clears every option, then checks the
        // tapped one and rebinds.
        adapter.listener = object : QualificationAdapter.Listener{
            override fun checkChanged(pos: Int, isChecked: Boolean) {
               val currentItem = presenter.optionList[pos]
                if(currentItem.checked)return
                presenter.optionList.forEach { it.checked = false }
                currentItem.checked = isChecked
                adapter.resetData(presenter.optionList)
            }

        }

        // Three-column certificate grid with 4dp spacing, including the edges.
        recycler_view_certificate.setLayoutManager(GridLayoutManager(this@QualificationActivity,3))
        recycler_view_certificate.addItemDecoration(GridSpacingItemDecoration(3,CommonUtil.dp2px(this@QualificationActivity,4F),true))
        recycler_view_certificate.setAdapter(adapterProfession)
        adapterProfession.listener = object : QualificationProfessionAdapter.Listener{
            // Opens the viewer on all profession files at the tapped position. Nothing happens if
            // the presenter returns null.
            override fun showItem(pos: Int, view: View) {
                photoType = 3
                presenter.getProfessionCertificationFileBean()?.let {
                    var intent =  Intent(this@QualificationActivity, VActivity::class.java)
                    intent.putParcelableArrayListExtra("files_data", it)
                    intent.putExtra("item_position", pos)
                    this@QualificationActivity.startActivity(intent)
                }
            }

            override fun addImage(pos: Int) {
                photoType = 3
                selectedPhoto()
            }

            // Removes the entry from the presenter's list, which is the list backing the adapter,
            // and then rebinds.
            override fun deleteItem(pos: Int) {
                photoType = 3
                presenter.professionPhotoList.removeAt(pos)
                adapterProfession.resetData(presenter.professionPhotoList)
            }

        }
        iv_id_card_1.setOnClickListener(this@QualificationActivity)
        iv_id_card_2.setOnClickListener(this@QualificationActivity)
        tv_gender.setOnClickListener(this@QualificationActivity)
        tv_birthday.setOnClickListener(this@QualificationActivity)
        tv_city.setOnClickListener(this@QualificationActivity)

        iv_back.setOnClickListener(this@QualificationActivity)
        btn_cancel.setOnClickListener(this@QualificationActivity)
        btn_confirm.setOnClickListener(this@QualificationActivity)

        iv_entry_certificate.setOnClickListener(this@QualificationActivity)
        iv_entry_certificate_cancel.setOnClickListener(this@QualificationActivity)

        tv_working_year.setOnClickListener(this@QualificationActivity)
        et_phone.setOnClickListener(this@QualificationActivity)

        // Colors the characters at index 4 to 6 (the end index 7 is exclusive). The indices must
        // lie within each string, or setSpan throws.
        setSpannalble("点击上传人像面",4,7,tv_id_card_front,R.color.red)
        setSpannalble("点击上传国徽像",4,7,tv_id_card_back,R.color.red)
        setSpannalble("报名信息为必须填写，若不填写，则无法正常为您购买线下商业保险，也无法正常参与比赛；\n如不填写，请在 我的-我的赛事 中补充填写；若不符合报名条件，将由客服自动与您联系。",
            49,57,tv_warn,R.color.color_txt_main1 )
        // The loaded details come back through showInfo.
        presenter.getQualificationDetail() // 从后台获取认证信息并填充


        // 赛事
        if(!isGame){
            // Outside game mode the contact and sign-up sections are hidden and the title texts
            // are shown. Game mode does the reverse.
            tv_tip.visibility = View.VISIBLE
            tv_title.visibility = View.VISIBLE
            cl_contact.visibility = View.GONE
            cl_sign_up.visibility = View.GONE
            tv_coach_info_label.setText("请填写教练信息")
            tv_coach_info_label_tip.visibility = View.GONE
        }else{
            tv_tip.visibility = View.GONE
            tv_title.visibility = View.GONE
            cl_contact.visibility = View.VISIBLE
            cl_sign_up.visibility = View.VISIBLE
        }
    }

    /**
     * Rounded-corner (8dp) options, set in initializeData and applied to every Glide load on this
     * screen.
     */
    lateinit var requestoptions : RequestOptions
    /**
     * SPAN_INCLUSIVE_EXCLUSIVE colors the range from spannableStart up to, but not including,
     * spannableEnd.
     */
    private fun setSpannalble( content: String,spannableStart : Int,spannableEnd : Int,tv: TextView,colorId : Int) {
        val span = SpannableString(content)
        span.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, colorId)), spannableStart, spannableEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv.setText(span)

    }

    private fun initializeData() {
        // The presenter must exist before adapterProfession, which is given
        // presenter.professionPhotoList. That list is the same one the presenter later edits.
        presenter = QualificationPresenter(this@QualificationActivity,this@QualificationActivity)
        adapter = QualificationAdapter(this@QualificationActivity,arrayListOf())
        adapterProfession = QualificationProfessionAdapter(this@QualificationActivity,presenter.professionPhotoList)

        requestoptions = RequestOptions().transform(MultiTransformation(RoundedCorners(CommonUtil.dp2px(this@QualificationActivity,8f))))
        // Fills the province, city and district lists that showPickerCityView and
        // findCityNameByCityId read. Until they arrive, the picker does not open.
        presenter.getRegionList()

        // isGame is overwritten only when the extra is present. Otherwise it keeps its default of
        // true.
        if(intent.hasExtra(IS_IN_GAME)){
            isGame = intent.getBooleanExtra(IS_IN_GAME,true)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            iv_id_card_1.id ->{
                photoType = 0
                selectedPhoto()
            }
             iv_id_card_2.id -> {
                 photoType = 1
                 selectedPhoto()
        }
             tv_gender.id ->{
                 showSelectSexView()
             }
            tv_birthday.id ->{
                showPickerDataView()
            }
            tv_city.id ->{
                showPickerCityView()
            }
            tv_working_year.id ->{
                showWorkYear()
            }
            iv_entry_certificate.id ->{
                 photoType = 2
                 // The first tap with no entry certificate starts picking. Once a path is set, the
                 // same tap opens it in the viewer instead.
                 if(presenter.entryPath.isNullOrEmpty()){
                     selectedPhoto()
                 }else{
                     presenter.getEntryCertificateFileBean()?.let {
                         var intent =  Intent(this@QualificationActivity, VActivity::class.java)
                         intent.putParcelableArrayListExtra("files_data", arrayListOf(it))
                         intent.putExtra("item_position", 0)
                         startActivity(intent)
                     }
                 }

            }
            // Only resets local state and the placeholder image. A later confirm or pick decides
            // the new path.
            iv_entry_certificate_cancel.id ->{
                iv_entry_certificate_cancel.visibility = View.GONE
                iv_entry_certificate_add.visibility = View.VISIBLE
                presenter.entryPath = ""
                iv_entry_certificate.setImageResource(R.drawable.color_rs_bg1)
            }
            iv_back.id ->{
              onBackPressed()
            }
            // Cancelling still reports RESULT_OK. The caller tells the outcomes apart by
            // COMPLETED, here NOT_FILLED_IN.
            btn_cancel.id ->{
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra(COMPLETED,NOT_FILLED_IN)
                })
                finish()
            }

            btn_confirm.id ->{ // 确认报名
                // Gathers the form and passes it to the presenter without checks here. A
                // successful commit is handled in showCommitSucceed.
                val sexStr = gender.toString()
                val numberStr = et_id_card.text.toString()
                val idcardPicBack = presenter.idcardPicBack
                val idcardPicFront = presenter.idcardPicFront
                val knowFromCode = presenter.getSelectedItemId()
                val name = et_name.text.toString()
                val reginId = currenCityId.toString()
                val contactName =  et_contact_name.text.toString()
                val contactPhone =  et_contact_phone.text.toString()
                presenter.postUserQualificationInfo(birthday,sexStr,numberStr,idcardPicBack,idcardPicFront,knowFromCode,name,reginId,workyear,contactName,contactPhone,isGame)
            }
            et_phone.id -> {
                ToastUtil.showText("手机不能编辑")
            }

        }
    }

    /**
     * Opens the source dialog for the current photoType. ID card sides and certificates use
     * different file type values, and these match the upload_file_type extras set in toGallery.
     */
    private fun selectedPhoto() {
        var dialog = AlbumPhotoDialog()
        var bundle = Bundle()
        bundle.putBoolean("need_upload", true);

        when (photoType) {
                    SIDE_FRONT, SIDE_BACK -> dialog.setFileType(200)
                    ENTRY_CERTIFICATE,PROFESSION_CERTIFICATE -> dialog.setFileType(0)
        }
        dialog.setArguments(bundle)
        // A result arrives by one of two paths. toGallery launches a gallery activity whose result
        // lands in onActivityResult. photosSelected delivers paths directly. Both end in
        // dealIdCardPhoto.
        dialog?.setPhotoListener(object : AlbumPhotoDialog.IPhoto {
            override fun toGallery() {
                var intent = Intent(this@QualificationActivity, UserAlbumGalleryActivity::class.java)
                intent.putExtra("need_upload", true);

                when (photoType) {
                    SIDE_FRONT, SIDE_BACK -> {
                        intent?.putExtra("need_upload_to_self_service",true)
                        intent?.putExtra("max_selected_num", 1)
                        intent?.putExtra("upload_file_type", 200)
                    }
                    ENTRY_CERTIFICATE -> {
                        intent?.putExtra("max_selected_num", 1)
                        intent?.putExtra("upload_file_type", 0)
                    }
                    PROFESSION_CERTIFICATE -> {

                        // The selection limit is 7 minus the current list size. For example, with
                        // 3 entries up to 4 can be picked. At 7 or more, the limit clamps to 0 and
                        // the gallery is never launched.
                        var maxNum = 7 - presenter.professionPhotoList.size
                        if (maxNum < 0) maxNum = 0
                        if (maxNum == 0) return
                        intent?.putExtra("max_selected_num", maxNum)
                        intent?.putExtra("upload_file_type", 0)
                    }
                }
                // Handled in onActivityResult under REQUST_CODE, using the photoType that was set
                // before the dialog opened.
                this@QualificationActivity?.startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
            }

            override fun photosSelected(photoPaths: ArrayList<String>) {
                // An empty selection leaves the current photos untouched.
                if (photoPaths.isEmpty()) return
                presenter.dealIdCardPhoto(photoPaths,photoType)
            }
        })

        dialog.show(supportFragmentManager, "AlbumPhotoDialog")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only reacts to an OK result from the gallery request. Any other request code or result
        // is left to the superclass call above.
        if (resultCode == Activity.RESULT_OK && requestCode == UserAlbumGalleryActivity.REQUST_CODE) {
            val images = data?.extras?.getStringArrayList("image_list")//路径集合
            // A missing or empty "image_list" is ignored, so the images[0] below is never read
            // from an empty list.
            if (images == null || images.isEmpty()) {
                return
            }
            Log.e("photosSelected","photosSelected:onActivityResult ${images[0]}")
            presenter.dealIdCardPhoto(images,photoType)
        }
    }

    /**
     * Returns silently until both province and city lists are loaded. The picker is built once and
     * cached, so it keeps showing the data it was built with.
     */
    private fun showPickerCityView() {
        val provinceBeans = presenter.provinceBeans
        if (provinceBeans == null || provinceBeans.isEmpty()) return
        val citysBeans = presenter.citysBeans
        if (citysBeans == null || citysBeans.isEmpty()) return
        if (cityPickerView == null) {
            cityPickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
                val s = presenter.citysBeans[options1][options2].cityName
                val s1 = presenter.districtsBeans[options1][options2][options3].districtName
                currenCityId = presenter.districtsBeans[options1][options2][options3].id
                tv_city.text = s + s1
            })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setLineSpacingMultiplier(2F)
                .setSubmitColor(ContextCompat.getColor(this,R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this,R.color.color_txt_main2))
                .build()
            // Supplies three linked levels: provinces, then the cities of each province, then the
            // districts of each city.
            cityPickerView?.setPicker(provinceBeans, citysBeans, presenter.districtsBeans as List<MutableList<List<String>>>);//三级选择器
        }
        cityPickerView?.show()
    }

    /**
     * The picker is built once. Index 0 ("男") stores gender 1, and index 1 ("女") stores gender 2.
     */
    private fun showSelectSexView() {
        if (sexPickerView == null) {
            var sexDescList = ArrayList<String>()
            sexDescList.add("男")
            sexDescList.add("女")

            sexPickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                tv_gender.text = sexDescList[options1]
                gender = options1+1
            })
                .setLineSpacingMultiplier(2F)
                .setSubmitColor(ContextCompat.getColor(this,R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this,R.color.color_txt_main2))
                .build()
            sexPickerView?.setPicker(sexDescList)
        }
        sexPickerView!!.show()
    }

    /**
     * Date picker showing only year, month and day. A choice is written as yyyy-MM-dd both to the
     * label and to birthday.
     */
    private fun showPickerDataView() {
        if (birthdayPickerView == null) {
            birthdayPickerView = TimePickerBuilder(this, OnTimeSelectListener { date, v ->
                var dateFormat = SimpleDateFormat("yyyy-MM-dd").format(date)
                tv_birthday.text = dateFormat
                birthday = dateFormat
            })
                .setType(booleanArrayOf(true, true, true, false, false, false))
                .setLineSpacingMultiplier(2F)
                .setSubmitColor(ContextCompat.getColor(this,R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this,R.color.color_txt_main2))
                .build()
            // The starting date is taken from the label only when the picker is first built.
            // translateDate falls back to today when the label does not parse.
            birthdayPickerView?.setDate(translateDate(tv_birthday.text.toString()))
        }
        birthdayPickerView?.show()
    }

    /**
     * Options come from presenter.getAgeList() once, when the picker is first built. The chosen
     * entry is stored both as label text and as workyear.
     */
    private fun showWorkYear() {
        if (workePickerView == null) {
            var ageList = presenter.getAgeList()
            workePickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
                tv_working_year.text = ageList[options1]
                workyear = ageList[options1].toString()
            })
                .setLineSpacingMultiplier(2F)
                .setSubmitColor(ContextCompat.getColor(this,R.color.color_main))
                .setCancelColor(ContextCompat.getColor(this,R.color.color_txt_main2))
                .build()
            workePickerView?.setPicker(ageList)
        }
        workePickerView?.show()
    }

    /**
     * Fills the form from server data. A null bean changes nothing.
     */
    override fun showInfo(detailBean: QualificationDetailBean?) {
        if (detailBean == null) return;
        et_name.setText(detailBean.name)
        et_phone.setText(detailBean.mobile)
        et_id_card.setText(detailBean.idcard)
        this.gender = if (detailBean.gender == 2) 2 else 1
        tv_gender.setText(if (gender == 2) "女" else "男")
        tv_birthday.setText(detailBean.birthday)
        this.birthday = detailBean.birthday ?: ""
        et_contact_name.setText(detailBean.contactName ?: "")
        et_contact_phone.setText(detailBean.contactMobile ?: "")
        // The option list is cleared even when the bean has no options, so an empty or missing
        // list leaves the adapter empty.
        presenter.optionList.clear()
        detailBean.knowFromOptList?.let {
            if(it.isEmpty())return@let
            presenter.optionList.addAll(it)
            // Matches knowFromCode to an option id by string comparison. If nothing matches, no
            // option is checked.
            detailBean.knowFromCode?.let {
                    presenter.optionList.find {
                        it.id == detailBean.knowFromCode.toString()
                    }?.checked = true
            }
        }
        adapter.resetData(presenter.optionList)

        // A missing workYear resets both workyear and the label, so no stale value is submitted.
        if(detailBean.workYear == null){
            workyear = ""
            tv_working_year.setText("请选择")
        }else{
            workyear = detailBean.workYear.toString()
            tv_working_year!!.setText(detailBean.workYear.toString())
        }

        detailBean.entryPic?.let {
            if(!it.isNullOrEmpty()){
                presenter.entryPath = it
                showEntry(it)
            }
        }
        // Replaces the certificate list and appends the "image_add" entry at the end. A null or
        // empty picList leaves the existing list as it is.
        detailBean.picList?.let {
            if(it.isNullOrEmpty())return@let
            presenter.professionPhotoList.clear()
            presenter.professionPhotoList.addAll(it)
            presenter.professionPhotoList.add("image_add")
            adapterProfession.resetData(presenter.professionPhotoList)
        }

        // The label lookup depends on the region list. If that list has not loaded yet, the label
        // stays unchanged.
        currenCityId = detailBean.reginId ?: 0
        findCityNameByCityId()
        // The paths are stored in the presenter as well as displayed, so confirm resends the
        // existing images when the user picks none.
        detailBean.idcardPicFront?.let {
            if(!it.isNullOrEmpty()){
                presenter.idcardPicFront = it
                Glide.with(this)
                    .load(CommonUtil.getImageUrl(detailBean.idcardPicFront))
                    .apply(requestoptions)
                    .into(iv_id_card_1)
            }
        }
        detailBean.idcardPicBack?.let {
            if(!it.isNullOrEmpty()){
                presenter.idcardPicBack = it
                Glide.with(this)
                    .load(CommonUtil.getImageUrl(detailBean.idcardPicBack))
                    .apply(requestoptions)
                    .into(iv_id_card_2)
            }
        }
    }

    /**
     * Walks province, then city, then district, and stops all three loops at the first district
     * whose id matches. The label becomes city name followed by district name. With no match, or
     * an id of 0, the label is left as it was.
     */
    override fun findCityNameByCityId() {
        if(currenCityId == 0)return
        val provinceBeans = presenter.provinceBeans
        var find = false
        for (province in provinceBeans) {
            val citys = province.citys
            for (district in citys) {
                val districts: MutableList<DistrictBean> = district.districts
                for (child in districts) {
                    if(child.id == currenCityId){
                        tv_city.setText(district.cityName+child.districtName)
                        find = true
                        break
                    }
                }
                if (find) break
            }
            if (find) break
        }
    }

    /**
     * Fills only name, ID number, gender and birthday. Phone, contact details, city and photos
     * keep their current values.
     */
    override fun showInfoByIdCard(detailBean: IdCardInfoBean?){
        if (detailBean == null) return;
        et_name.setText(detailBean.name)
        et_id_card.setText(detailBean.idcard)
        this.gender = if (detailBean.gender == 2) 2 else 1
        tv_gender.setText(if (gender == 2) "女" else "男")
        tv_birthday.setText(detailBean.birthday)
        this.birthday = detailBean.birthday ?: ""
    }

    /**
     * A false result does nothing, so the form stays open for another try. Outside game mode the
     * screen closes at once with FILLED_IN.
     */
    override fun showCommitSucceed(succeed: Boolean){
        if(!succeed)return
        if(isGame){
            var dialog = NormalTipsDialog.newInstents("提示","赛事资格激活成功！","","知道了")
            // Only the positive button closes the screen. negativeClick is empty, so it closes
            // nothing on its own.
            dialog.setListenter(object : com.prinero.commonlib.widget.NormalTipsDialog.TipsListener{
                override fun positiveClick() {
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra(COMPLETED,FILLED_IN)
                    })
                    finish()
                }

                override fun negativeClick() {
                }

            })
            // Dismissing the dialog also returns FILLED_IN, so the caller gets the same outcome
            // however the dialog is closed.
            dialog.setDismiss{
                setResult(Activity.RESULT_OK, Intent().apply {
                    putExtra(COMPLETED,FILLED_IN)
                })
                finish()
            }
            dialog.show(supportFragmentManager,"")
        }else{
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(COMPLETED,FILLED_IN)
            })
            finish()
        }

    }

    override fun showCardImg(path: String,side: Int){
        // Any side other than SIDE_FRONT is drawn into the back image.
        if(side == SIDE_FRONT) {
            Glide.with(this)
                .load(CommonUtil.getImageUrl(path))
                .apply(requestoptions)
                .into(iv_id_card_1)
        }else{
            Glide.with(this)
                .load(CommonUtil.getImageUrl(path))
                .apply(requestoptions)
                .into(iv_id_card_2)
        }
    }

    /**
     * Shows the remove icon and hides the add icon. The cancel branch in onClick reverses this.
     */
    override fun showEntry(path: String) {
        iv_entry_certificate_cancel.visibility = View.VISIBLE
        iv_entry_certificate_add.visibility = View.GONE
        Glide.with(this)
            .load(CommonUtil.getImageUrl(path))
            .apply(requestoptions)
            .into(iv_entry_certificate)
    }

    /**
     * Rebinds with the list the presenter passes in.
     */
    override fun showProfessionPhoto(professionPhotoList: ArrayList<String>) {
        adapterProfession.resetData(professionPhotoList)
    }


    /**
     * Exposes this activity's lifecycle to the presenter through the View contract.
     */
    override fun getMLifecycle(): Lifecycle = this.lifecycle

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    /**
     * Shows a loading indicator with the given tips, or hides it.
     */
    override fun showLoadingDialog(show: Boolean, tips: String) {
        if (show) {
            showLoading(tips)
        } else {
            hideLoading()
        }
    }

    override fun loadFinish(isSuccessful: Boolean) {
        super.loadFinish(isSuccessful)
    }

    /**
     * Same as the variant above, but without tips text.
     */
    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Parses yyyy-MM-dd into a Calendar, so "1990-05-03" gives that day. Any parse failure, such
     * as an empty label, falls back to the current time.
     */
    private fun translateDate(selectDate: String): Calendar {
        var calendar = Calendar.getInstance()
        try {
            val date = SimpleDateFormat("yyyy-MM-dd").parse(selectDate)
            calendar.time = date
        } catch (e: Exception) {
            calendar.time = Date()
        }
        return calendar
    }

    override fun onBackPressed() {
        // 结果须在 finish 之前设置才能回传
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(COMPLETED,NOT_FILLED_IN)
        })
        super.onBackPressed()
    }
}
