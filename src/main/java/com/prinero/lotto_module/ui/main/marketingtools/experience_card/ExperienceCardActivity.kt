/*
 * Shows an experience card and lets the user edit its title, subtitle and background before saving
 * it or sharing it as an image. The card's data and a QR code image come from
 * ExperienceCardPresenter through showTemplateDate and showWechatProgramCode. initView wires the
 * clickable views to onClick, sizes the card after layout and then asks the presenter for data.
 * Tapping edit turns on isEditMode, widens the margins and flashes the editable backgrounds the
 * first time. Only while isEditMode is set do card taps open the text dialog or the background
 * picker, and clickedItemIndex tells those callbacks which item to update.
 */
package com.prinero.lotto_module.ui.main.marketingtools.experience_card

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.Glide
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
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.ExperienceCardBean
import com.prinero.lotto_module.ui.main.marketingtools.MarketToolsEditDialogFragment
import com.prinero.lotto_module.ui.main.mine.album.AlbumPhotoDialog
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity
import java.io.File

class ExperienceCardActivity : MvcBaseActivity(), View.OnClickListener, ExperienceCardContract.View {
    /**
     * Set once the flash animation starts; setEditMode passes !hasFlashed to calViewsSize, so the
     * flash plays only on the first mode change.
     */
    var hasFlashed = false
    /**
     * Gates the title, subtitle, background and coach-field taps in onClick; it is true from
     * tapping edit until showSaveSucceed.
     */
    private var isEditMode = false
    /**
     * Created in initializeData, which initView runs before any presenter call; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: ExperienceCardPresenter

    /**
     * Views whose backgrounds start hidden and are blinked by flashingBackground to show what can
     * be edited.
     */
    private var flashViews = arrayListOf<View>()
    /**
     * Which card item the open dialog or picker is for, or -1 until a field is tapped. It is set
     * before the dialog opens because the dialog's callbacks read it later.
     */
    var clickedItemIndex = -1
    /**
     * Values stored in clickedItemIndex.
     */
    companion object {
        const val ITEM_TITLE = 0
        const val ITEM_SUB_TITLE=1
        const val ITEM_BACKGROUND=2

    }

    override fun getLayoutID(): Int = R.layout.lt_activity_experience_card

    /**
     * Order matters here: initializeData must create presenter before getTemplateDate and
     * getCoachWechatImg are called at the end.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<NavigationBar>(R.id.head).run {
            setTitle("体验卡")
            setBackClickListener(this@ExperienceCardActivity)
        }
        initializeData()
        findViewById<TextView>(R.id.tv_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_preview).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_subtitle).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.cl_card).setOnClickListener(this)
        findViewById<ImageOrTxtCircleView>(R.id.iv_coach_avatar).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_coach_name).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_coach_club).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_coach_des).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_coach_phone).setOnClickListener(this)
        calViewsSize()
        presenter.getTemplateDate()

        presenter.getCoachWechatImg()
    }

    /**
     * Every view in flashViews must have a non-null background, because its alpha is set to 0
     * here; the backgrounds stay invisible until the flash animation shows them.
     */
    private fun initializeData() {
        flashViews = arrayListOf(
            findViewById<View>(R.id.view_card_bg),
            findViewById<TextView>(R.id.tv_title),
            findViewById<TextView>(R.id.tv_subtitle)
        )
        flashViews.map {
            it.background.alpha=0
        }
        presenter = ExperienceCardPresenter(this, this)

    }

    /**
     * Each branch compares v.id with a view's resource id; a null view or an unlisted id falls
     * through to the empty else.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Entering edit mode shows the save button, hides the operate bar and enables the
            // field taps below.
            findViewById<TextView>(R.id.tv_edit).id -> {
                // 编辑
                findViewById<TextView>(R.id.btn_preview).visibility = View.VISIBLE
                setEditMode(true)
                findViewById<ConstraintLayout>(R.id.cl_operate).visibility = View.GONE

            }
            // The card is written to a file before it is shared, so write-storage permission is
            // requested first; a denial only shows a toast.
            findViewById<TextView>(R.id.tv_share).id -> {
                // 分享
                    RxPermissions(this).request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)

                        .subscribe {
                            if (it){
                            shareExperienceCard()
                            }else{
                                ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                            }
                        }
            }
            // Sends the current title and subtitle text to the presenter; success comes back
            // through showSaveSucceed.
            findViewById<TextView>(R.id.btn_preview).id -> {
                // 保存
                val activeName = findViewById<TextView>(R.id.tv_title).text.toString()
                val imgUrl = findViewById<TextView>(R.id.tv_subtitle).text.toString()
                presenter.uploadPhoto(activeName, imgUrl)

            }
            findViewById<TextView>(R.id.tv_title).id -> {
                //  修改标题
                if (isEditMode == false) {
                    return
                }
                clickedItemIndex = ITEM_TITLE
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_title).text.toString())
            }
            findViewById<TextView>(R.id.tv_subtitle).id -> {
                //  修改副标题
                if (isEditMode == false) {
                    return
                }
                clickedItemIndex = ITEM_SUB_TITLE
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_subtitle).text.toString())
            }
            findViewById<ConstraintLayout>(R.id.cl_card).id -> {
                //  选择背景图
                if (isEditMode == false) {
                    return
                }
                clickedItemIndex = ITEM_BACKGROUND
                selectedBackGroundPicture()
            }
            // The coach fields are listed so that tapping them in edit mode sends the user
            // elsewhere instead of doing nothing.
            findViewById<ImageOrTxtCircleView>(R.id.iv_coach_avatar).id,
            findViewById<TextView>(R.id.tv_coach_name).id,
            findViewById<TextView>(R.id.tv_coach_club).id,
            findViewById<TextView>(R.id.tv_coach_des).id,
            findViewById<TextView>(R.id.tv_coach_phone).id -> {
                //  教练信息不能在这里编辑
                if (isEditMode == false) {
                    return
                }
                showToast("请到“我的”--“教练资料”进行编辑")

            }
            else -> {
            }
        }
    }

    /**
     * 计算各个view的尺寸
     * @param needFlash 是否需要第一次加载闪动
     */
    private fun calViewsSize(needFlash: Boolean = false) {
        // Runs in post so the scroll view has been laid out and its width is no longer zero, as it
        // would be during initView.
        findViewById<NestedScrollView>(R.id.nested_scrollview).post {
            val mRatio = 0.562// 比例
            val width =
                findViewById<NestedScrollView>(R.id.nested_scrollview).width // 得到scrollView实际宽度
            //卡片
            val cardLayoutParams = findViewById<ConstraintLayout>(R.id.cl_card).run {
                layoutParams.width = width
                // Card height is the width divided by 0.562; for example, a width of 1080 gives
                // 1921 px. The logo and QR code below take fixed fractions of the width, and the
                // QR code is kept square.
                layoutParams.height = (width.toDouble() / mRatio).toInt()
                layoutParams
            }
            // The layout params are reassigned so the view requests a new layout with the changed
            // size.
            findViewById<ConstraintLayout>(R.id.cl_card).layoutParams = cardLayoutParams

            //logo
            val logoLayoutParams = findViewById<ImageView>(R.id.iv_yijian_logo).run {
                layoutParams.width = (width * 0.23466666666666666).toInt()
                layoutParams.height =
                    (layoutParams.width * 0.25882352941176473).toInt()
                layoutParams
            }
            findViewById<ImageView>(R.id.iv_yijian_logo).layoutParams = logoLayoutParams

            //小程序码
            val qrCodeLayoutParams = findViewById<ImageView>(R.id.iv_coach_qr_code).run {
                layoutParams.width = (width * 0.21333333333333335).toInt()
                layoutParams.height = layoutParams.width
                layoutParams
            }
            findViewById<ImageView>(R.id.iv_coach_qr_code).layoutParams = qrCodeLayoutParams
            // The flash starts after sizing, so it plays on the resized card.
            if (needFlash) {
                flashingBackground(flashViews)
            }

        }

    }

    /**
     * 编辑模式或者编辑完成状态
     * @param editMode true:编辑    false：编辑完成
     */
    private fun setEditMode(editMode: Boolean) {
        // Edit mode insets the card with 16dp margins and otherwise uses 1dp; this width change is
        // why calViewsSize runs again afterwards.
        val horizontalMargin = CommonUtil.dp2px(this, if (editMode) 16f else 1f) // nestedScrollview的边距

        findViewById<NestedScrollView>(R.id.nested_scrollview).run {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginStart = horizontalMargin
                marginEnd = horizontalMargin
            }
        }
        // Flashes only if it never has before. isEditMode is updated after this call, but the
        // sizing itself runs later through post.
        calViewsSize(!hasFlashed)
        isEditMode = editMode
    }

    /**
     * 背景透明度在0和1之间快速切换
     */
    private fun flashingBackground(views: ArrayList<View>) {
        val alphaInt = 255
        val alphaFloat = 100f
        // Animates from 0 to 100 over 450 ms and plays 5 passes (one start plus 4 repeats) in
        // alternating directions, about 2250 ms in all. Alpha is (1 - value/100) * 255, so a value
        // of 0 gives 255, 50 gives 127 and 100 gives 0; the fifth pass runs forward, so the
        // backgrounds end transparent again.
        val animator = ValueAnimator.ofFloat(0f, alphaFloat)
        animator.repeatCount = 4
        animator.repeatMode = ValueAnimator.REVERSE
        animator.duration = 450
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            val value = it?.animatedValue as? Float ?: return@addUpdateListener
            views.map { view ->
                view.background.alpha = ((1 - value * 1f / alphaFloat) * alphaInt).toInt()
            }
        }
        animator.start()
        // Set when the animation starts rather than when it ends, so a second mode change during
        // the animation does not start another one.
        hasFlashed = true

    }

    /**
     * Called by the presenter after a save; it leaves edit mode, hides the save button and brings
     * back the operate bar.
     */
    override fun showSaveSucceed() {
        showToast("保存图片成功")
        setEditMode(false)
        findViewById<TextView>(R.id.btn_preview).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_operate).visibility = View.VISIBLE
    }

    private fun saveCaseLongImage() {
    }

    private fun showMarketToolsDialog(content: String) {
        var contentText = content
        // "- -" is treated as placeholder text, so the dialog opens empty instead of showing it.
        if (content.isEmpty() || content == "- -") {
            contentText = ""
        }
        val fragment = MarketToolsEditDialogFragment()
        val bundle = Bundle()
        bundle.putString("content", contentText)
        bundle.putBoolean("needWrap", true)
        fragment.arguments = bundle
        // The listener writes the result back into whichever field clickedItemIndex names.
        fragment.setListener {
            modifyItemContent(it)
        }
        fragment.show(supportFragmentManager, "MarketToolsEditDialogFragment")
    }

    /**
     * Only the title and subtitle are text fields; ITEM_BACKGROUND and -1 leave the card
     * unchanged.
     */
    private fun modifyItemContent(content: String) {
        when (clickedItemIndex) {
            ITEM_TITLE -> {
                findViewById<TextView>(R.id.tv_title).text= if (content.isEmpty()) "" else content
                return
            }
            ITEM_SUB_TITLE -> {
                findViewById<TextView>(R.id.tv_subtitle).text= if (content.isEmpty()) "" else content
                return
            }
        }
    }

    /**
     * Renders cl_card to a file through BitmapUtils. If that returns null nothing is shown, and
     * any exception ends in a failure toast.
     */
    private fun shareExperienceCard(){
        try {
            val filePath: File? = BitmapUtils().saveBitMap(
                this,
                findViewById<ConstraintLayout>(R.id.cl_card)!!
            )
            filePath?.let {
                val readyGoToShare =
                    SharePopupWindow(this)
                readyGoToShare.setStartCallBack {}
                readyGoToShare.setGenerateLongImgCallBack {
                    ToastUtil.showText("图片已保存到相册")
                }
                // The saved file is passed both as a path string and as a File.
                readyGoToShare.setData("", it.path, "", filePath)
                readyGoToShare.show(
                    521,
                    522,
                    527
                )


            }
        } catch (e: Exception) {
            ToastUtil.showText("操作失败")
        }

    }
    /**
     * A picked image comes back by one of two routes: photosSelected straight from the dialog, or
     * onActivityResult after the gallery activity. Both keep only the first path, and only while
     * clickedItemIndex is ITEM_BACKGROUND.
     */
    private fun selectedBackGroundPicture(){
        //选择背景图
        val dialog = AlbumPhotoDialog()
        val bundle =
            Bundle()
        bundle.putBoolean("need_upload", false)
        dialog.arguments = bundle
        dialog.setFileType(
            10
        )
        dialog.setPhotoListener(object :
            AlbumPhotoDialog.IPhoto {
            override fun toGallery() {
                startActivityForResult(
                    Intent(
                        this@ExperienceCardActivity,
                        UserAlbumGalleryActivity::class.java
                    ).apply {
                        // The gallery is limited to one image with no upload, matching the
                        // dialog's arguments.
                        putExtra("max_selected_num", 1)
                        putExtra("need_upload", false)
                        putExtra(
                            "upload_file_type",
                            10
                        )
                    },
                    UserAlbumGalleryActivity.REQUST_CODE
                )
            }

            override fun photosSelected(photoPaths: ArrayList<String>) {
                if (photoPaths.isEmpty()) return
                if (clickedItemIndex == ITEM_BACKGROUND) {
                    // 显示选中的背景图并交给presenter保存
                    GlideApp.with(this@ExperienceCardActivity).load(photoPaths[0]).into(findViewById<ImageView>(R.id.iv_card_bg))
                    // The card shows the chosen image at once through Glide, and its local path is
                    // stored on the presenter.
                    presenter.bankground = photoPaths[0]
                }
            }
        })
        dialog.show(
            supportFragmentManager,
            "AlbumPhotoDialog"
        )
    }

    /**
     * Null coach fields become empty text; a null or empty bgImg leaves whatever background the
     * layout already has.
     */
    override fun showTemplateDate(bean: ExperienceCardBean) {
        findViewById<TextView>(R.id.tv_title).text=bean.title1
        findViewById<TextView>(R.id.tv_subtitle).text=bean.title2
        val context = this@ExperienceCardActivity
        ImageLoader.setAvatar(context, bean.coachHeadImg,findViewById<ImageOrTxtCircleView>(R.id.iv_coach_avatar),bean.coachName?:"")
        findViewById<TextView>(R.id.tv_coach_name).text=bean.coachName?:""
        findViewById<TextView>(R.id.tv_coach_club).text=bean.clubName?:""
        findViewById<TextView>(R.id.tv_coach_phone).text=bean.coachMobile?:""
        findViewById<TextView>(R.id.tv_coach_des).text=bean.coachDesc?:""
        if (!bean.bgImg.isNullOrEmpty()){
            ImageLoader.setImageResource(
                bean.bgImg,
                context,findViewById<ImageView>(R.id.iv_card_bg)
            )
        }
    }

    /**
     * Loads the code as a bitmap with a preload sized to the QR view's current size, and sets the
     * image from the listener because preload has no view target.
     */
    override fun showWechatProgramCode(code: String) {
        if (code.isNullOrEmpty())return
        Glide.with(this)
            .asBitmap()
            .load(code)
            .listener(object : RequestListener<Bitmap> {

                override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    findViewById<ImageView>(R.id.iv_coach_qr_code).setImageBitmap(resource)


                    // Returning true tells Glide the result was handled, so nothing else receives
                    // it; failures are swallowed the same way with no message.
                    return true
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                    return true
                }
            })
            .preload(findViewById<ImageView>(R.id.iv_coach_qr_code).width,findViewById<ImageView>(R.id.iv_coach_qr_code).height)
    }

    override fun getMLifecycle(): Lifecycle =lifecycle

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    /**
     * Maps the presenter's single flag onto the base activity's show and hide calls.
     */
    override fun showLoadingDialog(show: Boolean) {
        if(show){
            showLoading()
        }else{
            hideLoading()
        }
    }
    /**
     * Handles the gallery route; cancelled results, other request codes, missing extras and an
     * empty "image_list" are all ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 选择背景图
       if (resultCode == Activity.RESULT_OK && requestCode == UserAlbumGalleryActivity.REQUST_CODE) {
            val bundle = data?.extras
            val list = bundle?.let {
                it.getStringArrayList("image_list")
            }
           if (null == list || list.isEmpty()) return
           if (clickedItemIndex == ITEM_BACKGROUND) {
               // 显示选中的背景图并交给presenter保存
               GlideApp.with(this@ExperienceCardActivity).load(list[0] as String).into(findViewById<ImageView>(R.id.iv_card_bg))
               presenter.bankground =  list[0] as String
           }
        }
    }
}
