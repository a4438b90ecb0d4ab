/*
 * Shows a coach's promotional card, lets the coach edit its title, subtitle and background, and
 * shares the card as an image. On start the activity builds its presenter, sizes the logo and QR
 * image from the scroll view width, and asks the presenter for template data and a QR code
 * address; these come back through showTemplateDate and showWechatProgramCode. Tapping edit turns
 * on edit mode. In edit mode the title, subtitle and card open editors, and clickedItemIndex
 * records which item a result belongs to. Preview sends the texts to the presenter,
 * showSaveSucceed leaves edit mode, and share needs storage permission before the card is rendered
 * to a bitmap and offered in a share popup.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.business_card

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
import com.umeng.socialize.bean.SHARE_MEDIA
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.GlideApp
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.BusinessCardBean
import com.prinero.single_coach_module.ui.main.marketingtools.MarketToolsEditDialogFragment
import com.prinero.single_coach_module.ui.main.mine.album.AlbumPhotoDialog
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity

/**
 * 推广名片
 */
class BusinessCardActivity : MvcBaseActivity(), View.OnClickListener, BusinessCardContract.View {
    /**
     * Created in initializeData, which initView runs before any presenter call; touching it
     * earlier throws because it is lateinit.
     */
    lateinit var presenter: BusinessCardPresenter

    /**
     * Set once the highlight animation has started, so setEditMode only flashes the editable areas
     * the first time.
     */
    var hasFlashed: Boolean = false
    /**
     * Views whose backgrounds flash to mark what can be edited: the card background overlay, the
     * title and the subtitle.
     */
    private var flashViews = ArrayList<View>()
    /**
     * Gates the title, subtitle, card and coach-field taps in onClick; while false those taps do
     * nothing.
     */
    private var isEditMode = false


    override fun getLayoutID() = R.layout.activity_business_card

    /**
     * Values stored in clickedItemIndex to tell the edit callbacks which item the user tapped.
     */
    companion object {
        const val ITEM_TITLE = 0
        const val ITEM_SUB_TITLE = 1
        const val ITEM_BACKGROUND = 2
    }

    /**
     * Order matters: initializeData creates the presenter before the presenter calls at the end,
     * and the click listeners are set before any data arrives.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<NavigationBar>(R.id.head).apply {
            setTitle("推广名片")
            setBackClickListener(this@BusinessCardActivity)
        }

        initializeData()

        val onClickListener = this
        findViewById<TextView>(R.id.tv_edit).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_share).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.btn_preview).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_title).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_subtitle).setOnClickListener(onClickListener)
        findViewById<ConstraintLayout>(R.id.cl_card).setOnClickListener(onClickListener)
        findViewById<ImageOrTxtCircleView>(R.id.iv_coach_avatar).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_coach_name).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_coach_club).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_coach_des).setOnClickListener(onClickListener)
        findViewById<TextView>(R.id.tv_coach_phone).setOnClickListener(onClickListener)

        // First sizing pass with no flash; the flash is started only when edit mode is entered.
        calViewsSize()
        presenter.getTemplateDate()
        presenter.getCoachWechatImg()
    }

    /**
     * The flash backgrounds start fully transparent (alpha 0) so they show only while
     * flashingBackground animates them.
     */
    private fun initializeData() {
        flashViews = arrayListOf(findViewById(R.id.view_card_bg), findViewById<TextView>(R.id.tv_title), findViewById<TextView>(R.id.tv_subtitle))
        flashViews.map { view -> view.background.alpha = 0 }
        presenter = BusinessCardPresenter(this, this)
    }

    /**
     * Branches compare against the ids of the layout's views, so each branch matches one view's
     * R.id; the coach-info views share one branch.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            // Enters edit mode: shows the preview button and hides the operate bar;
            // showSaveSucceed reverses all three steps.
            findViewById<TextView>(R.id.tv_edit).id -> {
                findViewById<TextView>(R.id.btn_preview).visibility = View.VISIBLE
                setEditMode(true)
                findViewById<ConstraintLayout>(R.id.cl_operate).visibility = View.GONE
            }

            // Saving the card image needs write permission; if it is denied, a toast tells the
            // user to grant it in system settings and nothing is saved.
            findViewById<TextView>(R.id.tv_share).id -> {
                RxPermissions(this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe({ t ->
                            if (t) shareExperienceCard()
                            else ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                        })
            }

            // Hands the current title and subtitle text to the presenter, which also holds any
            // background path picked earlier.
            findViewById<TextView>(R.id.btn_preview).id -> {
                presenter.uploadPhoto(findViewById<TextView>(R.id.tv_title).text.toString(),
                        findViewById<TextView>(R.id.tv_subtitle).text.toString())
            }

            // The index is set before the dialog opens because modifyItemContent reads it when the
            // edited text comes back.
            findViewById<TextView>(R.id.tv_title).id -> {
                if (!isEditMode) return
                clickedItemIndex = ITEM_TITLE
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_title).text.toString())
            }

            findViewById<TextView>(R.id.tv_subtitle).id -> {
                if (!isEditMode) return
                clickedItemIndex = ITEM_SUB_TITLE
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_subtitle).text.toString())
            }

            findViewById<ConstraintLayout>(R.id.cl_card).id -> {
                if (!isEditMode) return
                clickedItemIndex = ITEM_BACKGROUND
                selectedBackGroundPicture()
            }

            // Coach details are not editable here; in edit mode the toast sends the user to the
            // coach profile screen instead.
            findViewById<ImageOrTxtCircleView>(R.id.iv_coach_avatar).id,
            findViewById<TextView>(R.id.tv_coach_name).id,
            findViewById<TextView>(R.id.tv_coach_club).id,
            findViewById<TextView>(R.id.tv_coach_des).id,
            findViewById<TextView>(R.id.tv_coach_phone).id -> {
                if (!isEditMode) return
                showToast("请到“我的”--“教练资料”进行编辑")
            }
        }
    }

    /**
     * calculate the node components size
     */
    private fun calViewsSize(needFlash: Boolean = false) {
        findViewById<NestedScrollView>(R.id.nested_scrollview).post {
            val width: Int = findViewById<NestedScrollView>(R.id.nested_scrollview).width
            findViewById<ImageView>(R.id.iv_yijian_logo).apply {
                val lp = layoutParams
                // Sizes come from fixed ratios of the scroll view width; e.g. width 1080 gives a
                // logo width of 253 (1080 × 0.2346… = 253.44, truncated) and a height of 65 (253 ×
                // 0.2588… = 65.48).
                lp.width = (width * 0.23466666666666666).toInt()
                lp.height = (lp.width * 0.25882352941176473).toInt()
                layoutParams = lp
            }
            findViewById<ImageView>(R.id.iv_coach_qr_code).apply {
                val lp = layoutParams
                // Same width 1080 gives a square QR code of 230 × 230 (1080 × 0.2133… = 230.4,
                // truncated).
                lp.width = (width * 0.21333333333333335).toInt()
                lp.height = lp.width
                layoutParams = lp
            }
            // Flashing runs inside the posted block, so it starts after the resized layout is
            // applied.
            if (needFlash) {
                flashingBackground(flashViews)
            }
        }
    }

    /**
     * Edit mode insets the scroll view by 16dp on each side, preview mode by 1dp; since the width
     * changes, the logo and QR sizes are recomputed.
     */
    private fun setEditMode(editMode: Boolean) {
        val margin = if (editMode) 16f else 1f
        findViewById<NestedScrollView>(R.id.nested_scrollview).apply {
            val lp = layoutParams as ViewGroup.MarginLayoutParams

            lp.marginStart = CommonUtil.dp2px(this@BusinessCardActivity, margin)
            lp.marginEnd = CommonUtil.dp2px(this@BusinessCardActivity, margin)
            layoutParams = lp
        }
        calViewsSize(!hasFlashed)
        isEditMode = editMode
    }

    /**
     * Animates 0→100 with repeatCount 4 in reverse mode, i.e. five passes of 450 ms (2250 ms in
     * all); alpha = (1 − value/100) × 255, so value 40 gives 153. The passes end on a forward run,
     * leaving the backgrounds at alpha 0 as they began.
     */
    private fun flashingBackground(views: ArrayList<View>) {
        ValueAnimator.ofFloat(0f, 100f).apply {
            repeatCount = 4
            repeatMode = ValueAnimator.REVERSE
            duration = 450
            interpolator = LinearInterpolator()
            addUpdateListener {
                val value = it?.animatedValue as? Float
                value ?: return@addUpdateListener
                val percent = value / 100f
                // Uses map only for its side effect of setting each view's alpha.
                views.map { view -> view.background.alpha = ((1 - percent * 1) * 255).toInt() }
            }
        }.start()
        hasFlashed = true
    }

    /**
     * 保存名片图片并分享
     */
    private fun shareExperienceCard() {
        // Any exception while saving or showing the popup ends in a generic failure toast instead
        // of a crash.
        try {
            // Renders the whole card layout to an image; if the result is null, no popup is shown.
            val sendUrl = BitmapUtils().saveBitMap(this, findViewById<ConstraintLayout>(R.id.cl_card)!!)
            sendUrl?.let {
                SharePopupWindow(this).apply {
                    setStartCallBack(object : SharePopupWindow.ShareStartCallBack {
                        override fun shareStart(share_media: SHARE_MEDIA?) {
                        }
                    })
                    setGenerateLongImgCallBack(object : SharePopupWindow.GenerateLongImgCallBack {
                        override fun generateLongImg() {
                            ToastUtil.showText("图片已保存到相册")
                        }
                    })
                    // The saved image is passed both as its path and as the object itself.
                    setData("", sendUrl.path, "", sendUrl)
                    show(521, 522, 527)
                }
            }
        } catch (ex: Exception) {
            ToastUtil.showText("操作失败")
        }
    }

    /**
     * -1 means no item chosen yet; none of the callbacks that read it react to -1.
     */
    var clickedItemIndex = -1
    /**
     * 弹出编辑内容
     */
    private fun showMarketToolsDialog(content: String) {
        var str = ""
        if (content.isNotEmpty() && content != "- -") {
            str = content
        }

        val dialog = MarketToolsEditDialogFragment()
        val bundle = Bundle()
        bundle.putString("content", str)
        bundle.putBoolean("needWrap", true)
        dialog.arguments = bundle
        dialog.setListener { text -> modifyItemContent(text) }
        dialog.show(supportFragmentManager, "MarketToolsEditDialogFragment")
    }

    /**
     * Only title and subtitle are text items; ITEM_BACKGROUND is handled by the photo callbacks
     * instead.
     */
    private fun modifyItemContent(content: String) {
        when (clickedItemIndex) {
            ITEM_TITLE -> {
                findViewById<TextView>(R.id.tv_title).text = if (content.isEmpty()) "" else content
            }
            ITEM_SUB_TITLE -> {
                findViewById<TextView>(R.id.tv_subtitle).text = if (content.isEmpty()) "" else content
            }
        }
    }


    /**
     * A picked photo reaches the card by one of two routes: photosSelected directly, or toGallery
     * opening a single-pick gallery whose result arrives in onActivityResult. Both routes apply
     * the same update.
     */
    private fun selectedBackGroundPicture() {
        val dialog = AlbumPhotoDialog()
        val bundle = Bundle()
        // Upload is turned off in both the dialog and the gallery, so only a local path comes
        // back; the presenter gets it through bankground.
        bundle.putBoolean("need_upload", false)
        dialog.arguments = bundle
        dialog.setFileType(10)
        dialog.setPhotoListener(object : AlbumPhotoDialog.IPhoto {
            override fun toGallery() {
                val intent = Intent(this@BusinessCardActivity, UserAlbumGalleryActivity::class.java)
                intent.putExtra("max_selected_num", 1)
                intent.putExtra("need_upload", false)
                intent.putExtra("upload_file_type", 10)
                startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)

            }

            override fun photosSelected(photo_paths: java.util.ArrayList<String>) {
                // Only the first path is used, since at most one background applies.
                if (photo_paths.isEmpty()) return
                when (clickedItemIndex) {
                    ITEM_BACKGROUND -> {
                        GlideApp.with(this@BusinessCardActivity).load(photo_paths[0]).into(findViewById<ImageView>(R.id.iv_card_bg))
                        presenter.bankground = photo_paths[0]
                    }
                }
            }
        })
        dialog.show(supportFragmentManager, "AlbumPhotoDialog")
    }

    /**
     * 保存图片成功
     */
    override fun showSaveSucceed() {
        showToast("保存图片成功")
        setEditMode(false)
        findViewById<TextView>(R.id.btn_preview).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_operate).visibility = View.VISIBLE
    }

    /**
     * Null coach fields show as empty text; the background is replaced only when the template has
     * a non-empty image, otherwise the layout's default stays.
     */
    override fun showTemplateDate(bean: BusinessCardBean) {
        findViewById<TextView>(R.id.tv_title).text = bean.title1
        findViewById<TextView>(R.id.tv_subtitle).text = bean.title2
        ImageLoader.setAvatar(this, bean.coachHeadImg, findViewById<ImageOrTxtCircleView>(R.id.iv_coach_avatar), bean.coachName ?: "")
        findViewById<TextView>(R.id.tv_coach_name).text = bean.coachName ?: ""
        findViewById<TextView>(R.id.tv_coach_club).text = bean.clubName ?: ""
        findViewById<TextView>(R.id.tv_coach_phone).text = bean.coachMobile ?: ""
        findViewById<TextView>(R.id.tv_coach_des).text = bean.coachDesc ?: ""
        if (!bean.bgImg.isNullOrEmpty()) {
            ImageLoader.setImageResource(bean.bgImg, this, findViewById<ImageView>(R.id.iv_card_bg))
        }
    }

    /**
     * A null or empty address leaves the QR view unchanged.
     */
    override fun showWechatProgramCode(code: String?) {
        if (code.isNullOrEmpty()) return
        Glide.with(this).asBitmap()
                .load(code)
                .listener(object : RequestListener<Bitmap> {
                    // Returning true tells Glide the listener handled the event, so a failed load
                    // is silently ignored.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        return true
                    }

                    override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        // The bitmap is set by hand because preload supplies no view target to
                        // display it.
                        findViewById<ImageView>(R.id.iv_coach_qr_code).setImageBitmap(resource)
                        return true
                    }
                })
                .preload(findViewById<ImageView>(R.id.iv_coach_qr_code).width, findViewById<ImageView>(R.id.iv_coach_qr_code).height)
    }

    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Receives the gallery result started in toGallery; cancelled results and empty image lists
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                UserAlbumGalleryActivity.REQUST_CODE -> {
                    val photo_paths = intent?.extras?.getStringArrayList("image_list")
                    if (photo_paths.isNullOrEmpty()) return
                    when (clickedItemIndex) {
                        ITEM_BACKGROUND -> {
                            GlideApp.with(this@BusinessCardActivity).load(photo_paths[0]).into(findViewById<ImageView>(R.id.iv_card_bg))
                            presenter.bankground = photo_paths[0]
                        }
                    }
                }
            }
        }
    }

    private fun saveCaseLongImage() {}
}
