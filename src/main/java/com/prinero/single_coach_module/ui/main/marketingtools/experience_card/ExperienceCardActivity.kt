/*
 * Drives an editable promotional card screen. On start it sizes the card from the scroll view's
 * width, then asks ExperienceCardPresenter for template data and a QR code image. These come back
 * through the ExperienceCardContract.View callbacks showTemplateDate and showWechatProgramCode.
 * Tapping edit widens the margins, flashes the editable areas and makes the title, subtitle and
 * card background clickable; clickedItemIndex records which of them a dialog or gallery result
 * should update. The preview button hands the texts to presenter.uploadPhoto, and showSaveSucceed
 * returns to view mode, while sharing renders cl_card to a file and opens a share popup for it.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.experience_card

import android.Manifest
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tbruyelle.rxpermissions2.RxPermissions
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.GlideApp
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.ExperienceCardBean
import com.prinero.single_coach_module.ui.main.marketingtools.MarketToolsEditDialogFragment
import com.prinero.single_coach_module.ui.main.mine.album.AlbumPhotoDialog
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity
import kotlinx.android.synthetic.main.activity_experience_card.*

class ExperienceCardActivity : MvcBaseActivity(), View.OnClickListener,ExperienceCardContract.View {
    override fun getLayoutID() = R.layout.activity_experience_card
    // Gates the title, subtitle, card and coach-field clicks in onClick; only setEditMode changes
    // it.
    private var isEditMode = false
    // Set by flashingBackground; setEditMode passes !hasFlashed, so the highlight only runs while
    // this is still false.
    var hasFlashed = false
    lateinit var presenter: ExperienceCardPresenter
    // Views whose background drawables are set to alpha 0 at start and later animated by
    // flashingBackground.
    private var flashViews: ArrayList<View> = arrayListOf()
    // Tells which item the next dialog or gallery result applies to; -1 means none yet, and
    // modifyItemContent and the picture callbacks ignore values they don't match.
    var clickedItemIndex =-1
    companion object{
        const val ITEM_TITLE=0
        const val ITEM_SUB_TITLE=1
        const val ITEM_BACKGROUND=2
    }
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        head.setTitle("体验卡")
        head.setBackClickListener(this)
        initializeData()
        tv_edit.setOnClickListener(this)
        tv_share.setOnClickListener(this)
        btn_preview.setOnClickListener(this)
        tv_title.setOnClickListener(this)
        tv_subtitle.setOnClickListener(this)
        cl_card.setOnClickListener(this)
        iv_coach_avatar.setOnClickListener(this)
        tv_coach_name.setOnClickListener(this)
        tv_coach_club.setOnClickListener(this)
        tv_coach_des.setOnClickListener(this)
        tv_coach_phone.setOnClickListener(this)
        calViewsSize()
        // presenter must already exist here, because initializeData assigns the lateinit field
        // before these calls.
        presenter.getTemplateDate()
        presenter.getCoachWechatImg()
    }

    private fun initializeData() {
         // Built here instead of at field init, because the synthetic view references are only
         // usable once the layout is inflated.
         flashViews = arrayListOf<View>(view_card_bg,tv_title,tv_subtitle)
        // Hides the three highlight backgrounds until an edit-mode flash animates them.
        flashViews.forEach { it.background.setAlpha(0) }
        presenter= ExperienceCardPresenter(this,this)
    }

    override fun onClick(v: View?) {
        val integer = v?.id
        when (integer) {
            tv_edit.id -> {
                btn_preview.visibility = View.VISIBLE
                setEditMode(true)
                // Hides the edit/share bar while editing; showSaveSucceed shows it again.
                cl_operate.visibility=View.GONE
            }
            tv_share.id -> {
                    // Storage write permission is requested on each tap. The card is only saved
                    // and shared once it is granted; otherwise a toast explains how to grant it.
                    RxPermissions(this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { granted ->
                            if (granted) {
                                shareExperienceCard()
                            } else {
                                ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                            }
                        }
            }
            btn_preview.id -> {
                // Sends the current title and subtitle texts; the background path travels
                // separately through presenter.bankground.
                presenter.uploadPhoto(tv_title.text.toString(),tv_subtitle.text.toString())
            }
            tv_title.id -> {
                // Outside edit mode, taps on these items do nothing.
                if (!isEditMode){return}
                clickedItemIndex= ITEM_TITLE
                showMarketToolsDialog(tv_title.text.toString())
            }
            tv_subtitle.id -> {
                if (!isEditMode){return}
                clickedItemIndex= ITEM_SUB_TITLE
                showMarketToolsDialog(tv_subtitle.text.toString())
            }
            cl_card.id -> {
                if (!isEditMode){return}
                clickedItemIndex= ITEM_BACKGROUND
                selectedBackGroundPicture()
            }
            // Coach fields come from the template data and can't be changed on this screen; in
            // edit mode a toast points elsewhere.
            iv_coach_avatar.id,tv_coach_name.id,tv_coach_club.id,tv_coach_des.id,tv_coach_phone.id -> {
                if (!isEditMode){return}
                showToast("请到“我的”--“教练资料”进行编辑")
            }
        }
    }

    private fun calViewsSize(needFlash: Boolean =false){
        // Posted so the scroll view's width is read after the pending layout, for example after
        // setEditMode changes its margins.
        nested_scrollview.post{
            val nestWidth = nested_scrollview.width
            val cardWidth = nestWidth.toDouble()
            // Height follows a fixed ratio to width: a 1080 px width gives 1080 / 0.562 ≈ 1921 px.
            val cardHeight = cardWidth/0.562
            val clCardLayoutParams =  cl_card.layoutParams
                clCardLayoutParams.width = nestWidth
                clCardLayoutParams.height = cardHeight.toInt()
                cl_card.layoutParams = clCardLayoutParams

            val ivYijianLogoParams = iv_yijian_logo.layoutParams
            // Logo and QR sizes scale with the card width. At 1080 px the logo is 253 x 65 px and
            // the QR code is 230 x 230 px.
            ivYijianLogoParams.width = (cardWidth*0.23466666666666666).toInt()
            ivYijianLogoParams.height = (ivYijianLogoParams.width*0.25882352941176473).toInt()
            iv_yijian_logo.layoutParams = ivYijianLogoParams

            val qrCodeParams = iv_coach_qr_code.layoutParams
            qrCodeParams.width = (cardWidth*0.21333333333333335).toInt()
            qrCodeParams.height = qrCodeParams.width
            iv_coach_qr_code.layoutParams = qrCodeParams
            // The flash starts only after the new sizes are applied, inside the same posted block.
            if (needFlash){
                flashingBackground(flashViews)
            }

        }
    }

    private fun setEditMode(editMode: Boolean) {
            // Edit mode insets the card by 16 dp per side and view mode by 1 dp; the sizes are
            // then recomputed from the new width.
            val marginDp = if (editMode) 16F else 1f
            val scrollViewParams = nested_scrollview.layoutParams as ViewGroup.MarginLayoutParams
        scrollViewParams.setMarginStart(CommonUtil.dp2px(this,marginDp))
        scrollViewParams.setMarginEnd(CommonUtil.dp2px(this,marginDp))
            nested_scrollview.layoutParams = scrollViewParams
            calViewsSize(!hasFlashed)
        // isEditMode changes after the resize is requested, but the resize itself runs later
        // through post.
        isEditMode=editMode
    }

    // Animates a value from 0 to 100 and maps it to alpha 255 down to 0; a value of 50 gives alpha
    // 127.
    private fun flashingBackground(views: ArrayList<View>) {
        val animator = ValueAnimator.ofFloat(0f,100f)
        // Four reverse repeats give five 450 ms passes (2250 ms in total): 0→100, 100→0, 0→100,
        // 100→0, 0→100. The backgrounds therefore end fully transparent again.
        animator.repeatCount = 4
        animator.repeatMode = ValueAnimator.REVERSE
            animator.duration = 450
        animator.interpolator= LinearInterpolator()
        animator.addUpdateListener {
            val value = it?.animatedValue as? Float
            if (value!=null){
                views.forEach { it.background.setAlpha(((1- (1.0f* value / 100F))*255).toInt()) }
            }
        }
        animator.start()
        // Set as soon as the animation starts, so a later setEditMode call won't flash again.
        hasFlashed=true
    }

    // View callback that returns the screen to view mode and shows the edit/share bar instead of
    // the preview button.
    override fun showSaveSucceed() {
        showToast("保存图片成功")
        setEditMode(false)
        btn_preview.visibility = View.GONE
        cl_operate.visibility=View.VISIBLE
    }

    private fun showMarketToolsDialog(content: String){
        var text=content
        // An empty text or the "- -" placeholder opens the editor blank.
        if (text.isEmpty() || text == "- -"){
            text=""
        }
        MarketToolsEditDialogFragment().apply {
            arguments = Bundle().apply {
                putString("content",text)
                putBoolean("needWrap",true)
            }
            // The edited text goes to modifyItemContent, which uses clickedItemIndex to pick the
            // title or the subtitle.
            setListener { modifyItemContent(it) }
        }.show(supportFragmentManager,"MarketToolsEditDialogFragment")
    }

    private fun modifyItemContent(content: String){
        if (clickedItemIndex== ITEM_TITLE){
            tv_title.text=if (content.isEmpty()) "" else content
        }else if(clickedItemIndex== ITEM_SUB_TITLE){
            tv_subtitle.text=if (content.isEmpty()) "" else content
        }
    }

    // BitmapUtils renders cl_card to a file. A null file shows nothing, and any exception while
    // saving or building the popup gives a failure toast.
    private fun shareExperienceCard(){
        try {
            val bitmapUtils = BitmapUtils()
            val file = bitmapUtils.saveBitMap(this,cl_card)
            file?.run {
                SharePopupWindow(this@ExperienceCardActivity).apply {
                    setStartCallBack(SharePopupWindow.ShareStartCallBack {  })
                    setGenerateLongImgCallBack(SharePopupWindow.GenerateLongImgCallBack {
                        ToastUtil.showText("图片已保存到相册")
                    })
                    // The saved file is passed both as a path string and as the file object
                    // itself.
                    setData("",this@run.path,"",this@run)
                    show(521,522,527)
                }
            }

        }catch (e: Exception){
            ToastUtil.showText("操作失败")
        }

    }

    // A picture can arrive two ways: directly through photosSelected, or through
    // UserAlbumGalleryActivity, whose result comes back in onActivityResult. Both apply it only
    // when clickedItemIndex is ITEM_BACKGROUND.
    private fun selectedBackGroundPicture() {
        val bgImgDialog = AlbumPhotoDialog().apply {
            arguments=  Bundle().apply {
                putBoolean("need_upload",false)
            }
            setFileType(10)
            setPhotoListener(object : AlbumPhotoDialog.IPhoto {
                override fun toGallery() {
                    val intent = Intent(this@ExperienceCardActivity, UserAlbumGalleryActivity::class.java)
                    // Single selection is requested; in both paths only the first path is used.
                    intent.putExtra("max_selected_num", 1)
                    intent.putExtra("need_upload",false)
                    intent.putExtra("upload_file_type",10)
                    this@ExperienceCardActivity.startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                }
                override fun photosSelected(photoPaths: ArrayList<String>) {
                    if (photoPaths.isEmpty()) return
                    when(this@ExperienceCardActivity.clickedItemIndex){
                        ITEM_BACKGROUND->{
                            GlideApp.with(this@ExperienceCardActivity).load(photoPaths[0]).into(this@ExperienceCardActivity.iv_card_bg)
                            // The presenter keeps the local path for the later uploadPhoto call.
                            this@ExperienceCardActivity.presenter.bankground = photoPaths[0]
                        }
                    }
                }
            })

        }
        bgImgDialog.show(supportFragmentManager, "AlbumPhotoDialog")

    }

    // Fills the card from template data, and missing coach fields show as empty text. The
    // background image is only replaced when bgImg is non-empty; otherwise the current one stays.
    override fun showTemplateDate(bean: ExperienceCardBean) {
        bean.run {
            tv_title.text = bean.title1
            tv_subtitle.text = bean.title2
            ImageLoader.setAvatar(this@ExperienceCardActivity, bean.coachHeadImg, iv_coach_avatar, bean.coachName?:"")
            tv_coach_name.text = bean.coachName?:""
            tv_coach_club.text = bean.clubName?:""
            tv_coach_phone.text = bean.coachMobile?:""
            tv_coach_des.text = bean.coachDesc?:""
            if (!bean.bgImg.isNullOrEmpty()){
                ImageLoader.setImageResource(bean.bgImg, this@ExperienceCardActivity, iv_card_bg)
            }
        }
    }

    // A null or empty code leaves the QR view unchanged.
    override fun showWechatProgramCode(code: String?) {
        if (code.isNullOrEmpty()){
            return
        }
        // The bitmap is loaded with preload and set on the view inside the listener. Returning
        // true marks the result as handled, and a failed load changes nothing.
        val builder: RequestBuilder<Bitmap> = Glide.with(this).asBitmap()
            .load(code)
            .listener(object : RequestListener<Bitmap> {
                override fun onResourceReady(
                    resource: Bitmap,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    run {
                        iv_coach_qr_code.setImageBitmap(resource)
                    }
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {
                    return true
                }
            })
        // Requested at the QR view's current measured size.
        builder.preload(iv_coach_qr_code.width, iv_coach_qr_code.height)
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    // Maps the contract's boolean to the base activity's show and hide loading calls.
    override fun showLoadingDialog(show: Boolean) {
        if (show){
            showLoading()
        }else{
            hideLoading()
        }
    }

    private fun saveCaseLongImage() {
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results for the gallery request code are handled; a missing or empty
        // image_list is ignored.
        if(resultCode== RESULT_OK&&requestCode==UserAlbumGalleryActivity.REQUST_CODE){
            val imageList=data?.extras?.getStringArrayList("image_list")
            if (imageList.isNullOrEmpty()){return}
            when(clickedItemIndex){
                ITEM_BACKGROUND->{
                    GlideApp.with(this@ExperienceCardActivity).load(imageList[0]).into(iv_card_bg)
                    presenter.bankground = imageList[0]
                }
            }
        }
    }

}
