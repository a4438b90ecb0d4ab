/*
 * Shows an editable promotional card for a coach and lets the user customise, save and share it.
 * initView wires the clicks, creates BusinessCardPresenter and asks it for template data and a
 * program code image. Those results come back through the BusinessCardContract.View callbacks
 * showTemplateDate and showWechatProgramCode. In edit mode, the title and subtitle open a text
 * dialog and the card opens a photo picker, and clickedItemIndex routes each result to the right
 * view. The preview button passes the texts to the presenter, showSaveSucceed leaves edit mode,
 * and sharing renders cl_card to an image once storage permission is granted.
 */
package com.prinero.lotto_module.ui.main.marketingtools.business_card

import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.BusinessCardBean
import com.prinero.lotto_module.ui.main.marketingtools.MarketToolsEditDialogFragment
import com.prinero.lotto_module.ui.main.mine.album.AlbumPhotoDialog
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity

import kotlinx.android.synthetic.main.lt_activity_business_card.*

class BusinessCardActivity : MvcBaseActivity(), View.OnClickListener, BusinessCardContract.View {


    // Set as soon as the first flash starts, so setEditMode asks calViewsSize for a flash only on
    // the first entry into edit mode.
    var hasFlashed = false //背景是否已经闪烁过了
    // Gates the title, subtitle, card and coach-field clicks in onClick; each of those returns
    // early while this is false.
    private var isEditMode = false
    // Created in initializeData, which initView runs before any presenter call; reading it earlier
    // throws UninitializedPropertyAccessException.
    lateinit var presenter: BusinessCardPresenter
    // Views whose background alpha flashingBackground animates; filled in initializeData once the
    // layout's views exist.
    private var flashViews = arrayListOf<View>()

    //点击的编辑项
    var clickedItemIndex = -1

    // Values stored in clickedItemIndex; the text dialog, photo picker and gallery result handlers
    // compare against them to decide which view receives the result.
    companion object {
        //title tag
        const val ITEM_TITLE = 0

        //sub_title tag
        const val ITEM_SUB_TITLE = 1

        //backgroun tag
        const val ITEM_BACKGROUND = 2
    }


    override fun loadFinish(value: Boolean) {
        super.loadFinish(value)
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_business_card
    }

    // Order matters here: initializeData must create the presenter before getTemplateDate and
    // getCoachWechatImg are called, and the first calViewsSize passes false so the card is sized
    // without flashing.
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        head.setTitle("推广名片")
        head.setBackClickListener(this)
        initializeData()
        tv_edit.setOnClickListener(this)
        tv_share.setOnClickListener(this)
        btn_preview.setOnClickListener(this)

        //编辑 tag
        tv_title.setOnClickListener(this)
        tv_subtitle.setOnClickListener(this)
        cl_card.setOnClickListener(this)
        iv_coach_avatar.setOnClickListener(this)
        tv_coach_name.setOnClickListener(this)
        tv_coach_club.setOnClickListener(this)
        tv_coach_des.setOnClickListener(this)
        tv_coach_phone.setOnClickListener(this)

        //初始化
        calViewsSize(false)
        //获取初始信息
        presenter.getTemplateDate()
        //获取小程序二维码
        presenter.getCoachWechatImg()

    }


    // Starts the three flash views with fully transparent backgrounds, so they stay hidden until
    // flashingBackground animates them.
    private fun initializeData() {
        flashViews = arrayListOf(view_card_bg, tv_title, tv_subtitle)
        flashViews.map {
            it.background.alpha = 0
        }
        presenter = BusinessCardPresenter(this, this)
    }


    // Edit, share and preview always act; the card-item cases return at once unless edit mode is
    // on, so tapping them in normal mode does nothing.
    override fun onClick(v: View?) {
        when (v?.id) {
            tv_edit.id -> {
                btn_preview.visibility = View.VISIBLE
                // Entering edit mode shows the preview button and hides the operate bar;
                // showSaveSucceed restores both.
                setEditMode(true)
                cl_operate.visibility = View.GONE
            }
            tv_share.id -> {
                //分享卡片
                RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe {
                            // The share only runs when the storage permission is granted; a
                            // refusal shows a toast asking the user to grant it in the phone
                            // settings.
                            if (it) {
                                shareExperienceCard()
                            } else {
                                ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                            }
                        }
            }

            // Sends the current title and subtitle texts to the presenter; edit mode is left only
            // later, in showSaveSucceed.
            btn_preview.id -> {
                //预览
                presenter.uploadPhoto(tv_title.text.toString(), tv_subtitle.text.toString())
            }
            tv_title.id -> {
                if (!isEditMode) return
                clickedItemIndex = ITEM_TITLE
                showMarketToolsDialog(tv_title.text.toString())
            }
            tv_subtitle.id -> {
                if (!isEditMode) return
                clickedItemIndex = ITEM_SUB_TITLE
                showMarketToolsDialog(tv_subtitle.text.toString())
            }
            cl_card.id -> {//背景
                if (!isEditMode) return
                clickedItemIndex = ITEM_BACKGROUND
                selectedBackGroundPicture()
            }
            // Coach fields are not edited on this screen; in edit mode a tap only shows a toast
            // pointing to the coach profile screen.
            iv_coach_avatar.id,
            tv_coach_name.id,
            tv_coach_club.id,
            tv_coach_des.id,
            tv_coach_phone.id -> {
                if (!isEditMode) return
                showToast("请到“我的”--“教练资料”进行编辑")
            }
        }
    }

    /**
     * 计算 logo 与二维码尺寸
     */
    private fun calViewsSize(needFlash: Boolean = false) {
        // Posted so the sizes are computed after the scroll view has been measured. Example: with
        // a width of 1080 px the logo becomes 253 by 65 px (253 × 0.2588 = 65.48, truncated) and
        // the QR code 230 by 230 px.
        nested_scrollview.post {
            val parantViewWidth = nested_scrollview.width
            //绘制logo
            val layoutParams = iv_yijian_logo.layoutParams
            layoutParams.width = (parantViewWidth * 0.23466666666666666).toInt()
            layoutParams.height = (layoutParams.width * 0.25882352941176473).toInt()
            iv_yijian_logo.layoutParams = layoutParams
            //二维码
            val layoutParams2 = iv_coach_qr_code.layoutParams
            layoutParams2.width = (parantViewWidth * 0.21333333333333335).toInt()
            layoutParams2.height = layoutParams2.width
            iv_coach_qr_code.layoutParams = layoutParams2
            if (needFlash) flashingBackground(flashViews) //闪烁底图提示
        }
    }


    /**
     * 推广图片闪烁渐变
     */
    private fun flashingBackground(views: ArrayList<View>) {
        // The value runs 0 to 100 and back, and alpha is (1 - value/100) × 255, so 0 gives 255, 50
        // gives 127 and 100 gives 0. Four repeats in REVERSE mode make five 450 ms passes, about
        // 2.25 s in all. The last pass runs forward to 100, so the backgrounds finish transparent
        // again.
        val animator = ValueAnimator.ofFloat(0f, 100f)
        animator.repeatCount = 4
        animator.repeatMode = ValueAnimator.REVERSE
        animator.duration = 450
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            val value = it?.animatedValue as? Float
            value?.let {
                views.map {
                    it.background.alpha = ((1 - 1f * value / 100f) * 255).toInt()
                }
            }
        }
        animator.start()
        // Set when the animation starts, not when it ends.
        hasFlashed = true
    }

    /**
     * 设置编辑模式
     */
    private fun setEditMode(editMode: Boolean) {
        //margin value
        val space = if (editMode) 16f
        else 1f
        // Edit mode uses 16 dp side margins and normal mode 1 dp; the logo and QR code are resized
        // afterwards because calViewsSize reads the scroll view's new width.
        val layoutParamsLinearLayout = nested_scrollview.layoutParams as ViewGroup.MarginLayoutParams
        layoutParamsLinearLayout.setMarginStart(CommonUtil.dp2px(this, space))
        layoutParamsLinearLayout.setMarginEnd(CommonUtil.dp2px(this, space))
        nested_scrollview.layoutParams = layoutParamsLinearLayout
        // Asks for the flash only if none has run yet, so leaving edit mode never flashes.
        calViewsSize(!hasFlashed)
        isEditMode = editMode
    }

    /**
     * 分享推广名片
     */
    private fun shareExperienceCard() {
        try {
            // Renders the card view; the result supplies both the path and the bitmap given to the
            // share popup. A null result shows nothing, and any thrown exception ends in a failure
            // toast.
            val risultingBitmap = BitmapUtils().saveBitMap(this, cl_card!!)
            if (risultingBitmap != null) {
                val showPop = SharePopupWindow(this@BusinessCardActivity)
                showPop.setStartCallBack(object : SharePopupWindow.ShareStartCallBack {
                    override fun shareStart(media: SHARE_MEDIA) {
                    }
                })
                showPop.setGenerateLongImgCallBack(object : SharePopupWindow.GenerateLongImgCallBack {
                    override fun generateLongImg() {
                        ToastUtil.showText("图片已保存到相册")
                    }
                })
                showPop.setData("", risultingBitmap.path, "", risultingBitmap)
                showPop.show(521, 522, 527)
            }
        } catch (e: Exception) {
            ToastUtil.showText("操作失败")
        }
    }

    /**
     * 显示编辑对话框
     */
    private fun showMarketToolsDialog(content: String) {
        // A "- -" placeholder, like an empty text, opens the dialog blank rather than prefilled.
        val initContent = if (content.isEmpty() || content == "- -") "" else content
        val dialog = MarketToolsEditDialogFragment()
        val bundle = Bundle()
        bundle.putString("content", initContent)
        bundle.putBoolean("needWrap", true)
        dialog.arguments = bundle
        // The entered text goes to modifyItemContent, which uses clickedItemIndex to pick the
        // target view.
        dialog.setListener {
            modifyItemContent(it)
        }
        dialog.show(supportFragmentManager, "MarketToolsEditDialogFragment")
    }

    /**
     * 更新编辑内容
     */
    private fun modifyItemContent(content: String) {
        // Only title and subtitle are handled; with ITEM_BACKGROUND or the initial -1 the text is
        // dropped.
        when (clickedItemIndex) {
            ITEM_TITLE -> {
                tv_title.text = if (content.isEmpty()) ""
                else content
            }
            ITEM_SUB_TITLE -> {
                tv_subtitle.text = if (content.isEmpty()) ""
                else content
            }
        }
    }


    /**
     * 选择背景图片
     */
    private fun selectedBackGroundPicture() {
        // Two paths can return a picture: photosSelected from the dialog directly, or toGallery
        // launching UserAlbumGalleryActivity, whose result arrives in onActivityResult. Both load
        // only the first path into iv_card_bg and store it in presenter.bankground, and only while
        // clickedItemIndex is ITEM_BACKGROUND.
        val albumPhotoDialog = AlbumPhotoDialog()
        val bundle = Bundle()
        bundle.putBoolean("need_upload", false)
        albumPhotoDialog.arguments = bundle
        albumPhotoDialog.setFileType(10)
        albumPhotoDialog.setPhotoListener(object : AlbumPhotoDialog.IPhoto {
            override fun toGallery() {
                val intent = Intent(this@BusinessCardActivity, UserAlbumGalleryActivity::class.java)
                // The gallery allows one picture, matching the handlers that read only index 0.
                intent.putExtra("max_selected_num", 1)
                intent.putExtra("need_upload", false)
                intent.putExtra("upload_file_type", 10)
                startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
            }

            override fun photosSelected(photoPaths: java.util.ArrayList<String>) {
                // An empty selection leaves the current background untouched.
                if (photoPaths.isEmpty()) return
                when (clickedItemIndex) {
                    ITEM_BACKGROUND -> {
                        GlideApp.with(this@BusinessCardActivity).load(photoPaths[0]).into(iv_card_bg)
                        presenter.bankground = photoPaths[0]
                    }
                }
            }
        })
        albumPhotoDialog.show(supportFragmentManager, "AlbumPhotoDialog")
    }

    // Undoes what the edit button set up: leaves edit mode, hides the preview button and shows the
    // operate bar again.
    override fun showSaveSucceed() {
        showToast("保存图片成功")
        setEditMode(false)
        btn_preview.visibility = View.GONE
        cl_operate.visibility = View.VISIBLE
    }


    /**
     * 加载初始模板数据
     */
    override fun showTemplateDate(bean: BusinessCardBean) {
        // The titles are set as given, while null coach fields become empty text.
        tv_title.text = bean.title1
        tv_subtitle.text = bean.title2
        ImageLoader.setAvatar(this, bean.coachHeadImg, iv_coach_avatar, bean.coachName ?: "")
        tv_coach_name.text = bean.coachName ?: ""
        tv_coach_club.text = bean.clubName ?: ""
        tv_coach_phone.text = bean.coachMobile ?: ""
        tv_coach_des.text = bean.coachDesc ?: ""
        // With no background URL the layout's existing background stays.
        if (!bean.bgImg.isNullOrEmpty())
            ImageLoader.setImageResource(bean.bgImg, this, iv_card_bg)
    }

    /**
     * 显示小程序二维码
     */
    override fun showWechatProgramCode(code: String?) {
        if (code.isNullOrEmpty()) return
        // Preloads the image at the QR view's current size. onResourceReady sets the bitmap itself
        // and returns true, which tells Glide the result is handled. onLoadFailed also returns
        // true, so a failed load leaves the view unchanged.
        Glide.with(this).asBitmap().load(code).listener(object : RequestListener<Bitmap> {
            override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?,
                                         dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                iv_coach_qr_code.setImageBitmap(resource)
                return true
            }

            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                return true
            }

        }).preload(iv_coach_qr_code.width, iv_coach_qr_code.height)
    }

    // Hands the activity's own lifecycle to the contract.
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the gallery's request code with RESULT_OK; a missing or empty image_list
        // ends here.
        if (resultCode == Activity.RESULT_OK && requestCode == UserAlbumGalleryActivity.REQUST_CODE) {
            val stringArrayListExtra = data?.extras?.getStringArrayList("image_list")
            if (stringArrayListExtra.isNullOrEmpty()) return
            when (clickedItemIndex) {
                ITEM_BACKGROUND -> {
                    GlideApp.with(this@BusinessCardActivity).load(stringArrayListExtra[0]).into(iv_card_bg)
                    presenter.bankground = stringArrayListExtra[0]
                }
            }
        }

    }

    private fun saveCaseLongImage() {


    }
}
