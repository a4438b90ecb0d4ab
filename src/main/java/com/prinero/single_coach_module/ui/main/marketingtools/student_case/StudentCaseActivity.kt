/*
 * Renders an editable before/after student case poster: a title, two student photos, two columns
 * of six measurement cells and a coach block, all filled from a StudentCaseDetailBean that reaches
 * showInfo. initView builds the presenter from intent extras, then requests the case detail and
 * the coach image. Clicks switch between edit mode, where cells, title and photos open editors,
 * and preview mode, which captures the ll_post view as a bitmap and hands it to the presenter.
 * Edits flow back through clickedItemIndex, which records the tapped item before a dialog or
 * another activity opens and is read again when that result arrives. A first-run guide, remembered
 * in shared preferences, and a one-time background flash mark the editable areas.
 */
package com.prinero.single_coach_module.ui.main.marketingtools.student_case

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.umeng.SharePopupWindow
import com.prinero.commonlib.util.BitmapUtils
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.GlideApp
import com.prinero.commonlib.util.ImageLoader
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.ImageOrTxtCircleView
import com.prinero.commonlib.widget.NavigationBar
import com.prinero.commonlib.widget.NormalTipsDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.SingleVipBean
import com.prinero.single_coach_module.bean.StudentCaseDetailBean
import com.prinero.single_coach_module.bean.StudentCasePOS
import com.prinero.single_coach_module.ui.main.marketingtools.MarketToolsEditDialogFragment
import com.prinero.single_coach_module.ui.main.mine.album.AlbumPhotoDialog
import com.prinero.single_coach_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.single_coach_module.util.SingleBuildIntentUtils

/**
 * 学员案例详情页
 */
class StudentCaseActivity : MvcBaseActivity(), View.OnClickListener, StudentCaseContract.View {
    /**
     * Item indices stored in clickedItemIndex: left-column cells use 0 to 5, the right cell in the
     * same row uses that value plus 10, and the title and the two photos use 16 to 18, so every
     * tappable item has its own value that modifyItemContent and the photo callbacks can switch
     * on.
     */
    companion object {
        const val ITEM_WEIGHT_LEFT = 0
        const val ITEM_WEIGHT_RIGHT = 10
        const val ITEM_ADIPOSE_LEFT = 1
        const val ITEM_ADIPOSE_RIGHT = 11
        const val ITEM_MUSCLE_LEFT = 2
        const val ITEM_MUSCLE_RIGHT = 12
        const val ITEM_WAIST_HIP_LEFT = 3
        const val ITEM_WAIST_HIP_RIGHT = 13
        const val ITEM_HUMPBACK_LEFT = 4
        const val ITEM_HUMPBACK_RIGHT = 14
        const val ITEM_SHOULDER_LEFT = 5
        const val ITEM_SHOULDER_RIGHT = 15

        // 学员案例模板item下标
        const val ITEM_STUDENT_PIC_PRE = 16
        const val ITEM_STUDENT_PIC_POST = 17
        const val ITEM_STUDENT_COURCE = 18

        /** 选择会员的请求码 */
        const val REQUEST_CODE_STUDENT = 98

        /**
         * Intent extra keys read in initializeData; an extra that is absent leaves the presenter's
         * matching field as it was.
         */
        const val CASE_ID = "caseId"
        const val TEMPLATE_ID = "templateId"
    }

    override fun getLayoutID() = R.layout.activity_student_case

    /**
     * Assigned in initializeData, which initView calls before any presenter call, so later uses
     * see an initialized instance; it also holds the image paths, member fields and template bean
     * that this activity reads back when filling and saving the poster.
     */
    lateinit var presenter: StudentCasePresenter

    /**
     * 点击事件item传递过去的下标
     */
    var clickedItemIndex = -1


    /** 需要闪烁背景的view集合 */
    private var flashViews = arrayListOf<View>()

    /** 是否编辑 */
    private var isEditMode = false

    /** 是否显示新手引导，显示新手引导不需要显示动画效果 */
    private var needGuide = false

    /** 是否刚初次做闪烁效果，做过就不在做 */
    var hasFlashed = false

    /**
     * clickedItemIndex starts at -1, which matches no item, and isEditMode starts false, so the
     * page opens in preview and taps on cells, title and photos are ignored until tv_edit is
     * pressed.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<NavigationBar>(R.id.head).apply {
            setTitle("学员案例")
            setBackClickListener(this@StudentCaseActivity)
        }

        // Must run before the presenter calls at the end of this method, because it creates the
        // presenter, copies the intent ids into it and hides the backgrounds of the views that
        // flash later.
        initializeData()

        findViewById<TextView>(R.id.tv_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_preview).setOnClickListener(this)
        // 学员姓名
        findViewById<TextView>(R.id.tv_name).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_name_tips).setOnClickListener(this)

        // 学员图片
        findViewById<ImageView>(R.id.iv_student_pre).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_student_post).setOnClickListener(this)

        // 分享
        findViewById<TextView>(R.id.tv_share).setOnClickListener(this)

        // 列
        findViewById<TextView>(R.id.tv_item_left_0).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_item_left_1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_item_left_2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_item_left_3).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_item_left_4).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_item_left_5).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_item_right_0).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_item_right_1).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_item_right_2).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_item_right_3).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_item_right_4).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_item_right_5).setOnClickListener(this)

        // 新手引导
        findViewById<ConstraintLayout>(R.id.guide_1).setOnClickListener(this)
        // The two guide layers are tapped in turn: guide_1 is made visible by the edit click, and
        // each tap hides one layer and moves on, as handled in onClick.
        findViewById<ConstraintLayout>(R.id.guide_2).setOnClickListener(this)

        // 是否有新手引导
        needGuide = SharePreferenceUtil.getString("student_case", "").isNullOrEmpty()
        // 初始化计算图片大小
        calStudentImageSize(needFlash = false)

        // 首次进入页面获取学员案例数据
        presenter.getStudentTrainingDetail(templateId = presenter.templateId, caseId = presenter.caseId)
        // needGuide, computed above, is true only while the shared-preference key "student_case"
        // is empty; the guide_1 click stores a value there, so later visits skip the guide.
        presenter.getCoachWechatImg()
    }

    /**
     * Each branch compares against a fresh findViewById lookup of that view's id; a null view
     * gives a null id, which matches no branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // 进入编辑模式
            findViewById<TextView>(R.id.tv_edit).id -> {
                // Entering edit mode shows the preview button and hides cl_operate; if the guide
                // has not yet been dismissed, guide_1 is shown as well.
                findViewById<TextView>(R.id.btn_preview).apply {
                    visibility = View.VISIBLE
                }
                if (needGuide) {
                    findViewById<ConstraintLayout>(R.id.guide_1).visibility = View.VISIBLE
                }

                // setEditMode reads needGuide, so while the guide is pending it skips the flash
                // and the flash comes later from the guide_2 click.
                setEditMode(true)
                findViewById<ConstraintLayout>(R.id.cl_operate).visibility = View.GONE
            }

            // 新手引导
            findViewById<ConstraintLayout>(R.id.guide_1).id -> {
                // Clearing needGuide and storing a non-empty value under "student_case" means
                // later launches compute needGuide as false in initView.
                needGuide = false
                SharePreferenceUtil.setString("student_case", "olderUser")
                findViewById<ConstraintLayout>(R.id.guide_1).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.guide_2).visibility = View.VISIBLE
            }

            // 新手引导二，关闭新手引导二，页面背景颜色闪烁提升编辑项目
            findViewById<ConstraintLayout>(R.id.guide_2).id -> {
                // Closing the second guide flashes the editable areas directly, without checking
                // hasFlashed; flashingBackground then sets hasFlashed, so a later return to edit
                // mode does not flash again.
                findViewById<ConstraintLayout>(R.id.guide_2).visibility = View.GONE
                flashingBackground(flashViews)
            }

            // 预览图片，退出编辑模式
            findViewById<TextView>(R.id.btn_preview).id -> {

                // Leaves edit mode before the capture, so isEditMode is already false and 1dp
                // margins are requested in the same click that takes the poster image.
                setEditMode(false)
                findViewById<TextView>(R.id.btn_preview).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_operate).visibility = View.VISIBLE
                //保存长图
                saveCaseLongImage()
            }

            // 选择学员
            findViewById<TextView>(R.id.tv_name).id -> {
                // Picking a member needs a template id; without one the name tap does nothing even
                // in edit mode. The chosen member returns in onActivityResult under
                // REQUEST_CODE_STUDENT.
                if (presenter.templateId.isNullOrEmpty()) return
                if (isEditMode) {
                    startActivityForResult(
                        SingleBuildIntentUtils.generalSelectVip(this@StudentCaseActivity),
                        REQUEST_CODE_STUDENT
                    )
                }
            }

            // 学员课程标题
            findViewById<TextView>(R.id.tv_name_tips).id -> {
                if (isEditMode) {
                    // The title has its own index so that modifyItemContent writes an empty
                    // string, not the "- -" placeholder, when the edit is cleared.
                    clickedItemIndex = ITEM_STUDENT_COURCE
                    showMarketToolsDialog(findViewById<TextView>(R.id.tv_name_tips).text.toString())
                }
            }

            // 学员图片
            findViewById<ImageView>(R.id.iv_student_pre).id -> {
                if (isEditMode) {
                    // The index tells the photo callbacks, which run later, whether the picked
                    // image goes to the before or the after slot.
                    clickedItemIndex = ITEM_STUDENT_PIC_PRE
                    selectedStudentPicture()
                }
            }
            findViewById<ImageView>(R.id.iv_student_post).id -> {
                if (isEditMode) {
                    clickedItemIndex = ITEM_STUDENT_PIC_POST
                    selectedStudentPicture()
                }
            }

            // 分享按钮
            findViewById<TextView>(R.id.tv_share).id -> {
                // Sharing first asks for WRITE_EXTERNAL_STORAGE at runtime; only a grant leads to
                // shareStudentCase, and a refusal shows a toast asking the user to grant it in
                // settings.
                RxPermissions(this)
                    .request("android.permission.WRITE_EXTERNAL_STORAGE")
                    .subscribe { granted ->
                        if (granted) {
                            shareStudentCase()
                        } else {
                            ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                        }
                    }
            }

            // 左边item
            findViewById<TextView>(R.id.tv_item_left_0).id -> {
                if (isEditMode) {
                    // The cell's current text is handed to the dialog; for example tapping
                    // tv_item_left_0 stores 0, and its "- -" placeholder opens the editor blank.
                    clickedItemIndex = ITEM_WEIGHT_LEFT
                    showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_left_0).text.toString())
                }
            }
            findViewById<TextView>(R.id.tv_item_left_1).id -> {
                if (isEditMode) {
                    clickedItemIndex = ITEM_ADIPOSE_LEFT
                    showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_left_1).text.toString())
                }
            }
            findViewById<TextView>(R.id.tv_item_left_2).id -> {
                if (isEditMode) {
                    clickedItemIndex = ITEM_MUSCLE_LEFT
                    showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_left_2).text.toString())
                }
            }
            findViewById<TextView>(R.id.tv_item_left_3).id -> {
                if (isEditMode) {
                    clickedItemIndex = ITEM_WAIST_HIP_LEFT
                    showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_left_3).text.toString())
                }
            }
            findViewById<TextView>(R.id.tv_item_left_4).id -> {
                if (isEditMode) {
                    clickedItemIndex = ITEM_HUMPBACK_LEFT
                    showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_left_4).text.toString())
                }
            }
            findViewById<TextView>(R.id.tv_item_left_5).id -> {
                if (isEditMode) {
                    clickedItemIndex = ITEM_SHOULDER_LEFT
                    showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_left_5).text.toString())
                }
            }

            // 右边item
            findViewById<TextView>(R.id.tv_item_right_0).id -> {
                // Right-column branches mirror the left ones in the same row order, storing 10 to
                // 15.
                if (isEditMode) {
                    clickedItemIndex = ITEM_WEIGHT_RIGHT
                    showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_right_0).text.toString())
                }
            }
            findViewById<TextView>(R.id.tv_item_right_1).id -> {
                if (isEditMode) {
                    clickedItemIndex = ITEM_ADIPOSE_RIGHT
                    showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_right_1).text.toString())
                }
            }
            findViewById<TextView>(R.id.tv_item_right_2).id -> {
                if (isEditMode) {
                    clickedItemIndex = ITEM_MUSCLE_RIGHT
                    showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_right_2).text.toString())
                }
            }
            findViewById<TextView>(R.id.tv_item_right_3).id -> {
                if (isEditMode) {
                    clickedItemIndex = ITEM_WAIST_HIP_RIGHT
                    showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_right_3).text.toString())
                }
            }
            findViewById<TextView>(R.id.tv_item_right_4).id -> {
                if (isEditMode) {
                    clickedItemIndex = ITEM_HUMPBACK_RIGHT
                    showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_right_4).text.toString())
                }
            }
            findViewById<TextView>(R.id.tv_item_right_5).id -> {
                if (isEditMode) {
                    clickedItemIndex = ITEM_SHOULDER_RIGHT
                    showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_right_5).text.toString())
                }
            }
        }
    }

    /**
     * 保存案例长图
     */
    private fun saveCaseLongImage() {
        // Renders ll_post to an image through BitmapUtils; the presenter receives it only when the
        // result is non-null, so a failed capture saves nothing and shows no message.
        BitmapUtils().saveBitMap(this, findViewById<LinearLayout>(R.id.ll_post)!!)?.let {
            presenter.saveCaseLongImg(it)
        }
    }

    /**
     * 初始化数据
     */
    private fun initializeData() {
        // The presenter receives this activity for both constructor arguments and must exist
        // before the intent ids are copied into it.
        presenter = StudentCasePresenter(this, this)

        // Ids are copied only when the extra is present, so a launch without TEMPLATE_ID keeps the
        // presenter's own value, and the name tap stays inactive when that value is null or empty.
        if (intent.hasExtra(TEMPLATE_ID)) {
            presenter.templateId = intent.getStringExtra(TEMPLATE_ID)
        }

        if (intent.hasExtra(CASE_ID)) {
            presenter.caseId = intent.getStringExtra(CASE_ID)
        }

        // Views whose backgrounds flash: the title block, the photo block and all twelve
        // measurement cells.
        flashViews = arrayListOf<View>(
            // 学员课程标题
            findViewById<ConstraintLayout>(R.id.cl_student_title),
            // 学员图片
            findViewById<ConstraintLayout>(R.id.cl_student_photo),
            // 左右两列item
            findViewById(R.id.tv_item_left_0),
            findViewById(R.id.tv_item_right_0),

            findViewById(R.id.tv_item_left_1),
            findViewById(R.id.tv_item_right_1),

            findViewById(R.id.tv_item_left_2),
            findViewById(R.id.tv_item_right_2),

            findViewById(R.id.tv_item_left_3),
            findViewById(R.id.tv_item_right_3),

            findViewById(R.id.tv_item_left_4),
            findViewById(R.id.tv_item_right_4),

            findViewById(R.id.tv_item_left_5),
            findViewById(R.id.tv_item_right_5)
        )
        // Backgrounds start fully transparent so they show only during a flash; every listed view
        // needs a background drawable in the layout, since its alpha is written directly here and
        // in flashingBackground.
        for (view in flashViews) {
            view.background.alpha = 0
        }
    }

    /**
     * item修改的值
     */
    private fun modifyItemContent(content: String?) {
        // Applies the dialog result to the item in clickedItemIndex. Data cells show "- -" for
        // null or empty input, so clearing tv_item_left_2 shows "- -", while the title shows "";
        // the photo indices and -1 match no branch and change nothing.
        when (clickedItemIndex) {
            ITEM_STUDENT_COURCE -> {
                findViewById<TextView>(R.id.tv_name_tips).text = content ?: ""
            }

            ITEM_WEIGHT_LEFT -> {
                findViewById<TextView>(R.id.tv_item_left_0).text =
                        if (content.isNullOrEmpty()) "- -" else content
            }
            ITEM_ADIPOSE_LEFT -> {
                findViewById<TextView>(R.id.tv_item_left_1).text =
                        if (content.isNullOrEmpty()) "- -" else content
            }
            ITEM_MUSCLE_LEFT -> {
                findViewById<TextView>(R.id.tv_item_left_2).text =
                        if (content.isNullOrEmpty()) "- -" else content
            }
            ITEM_WAIST_HIP_LEFT -> {
                findViewById<TextView>(R.id.tv_item_left_3).text =
                        if (content.isNullOrEmpty()) "- -" else content
            }
            ITEM_HUMPBACK_LEFT -> {
                findViewById<TextView>(R.id.tv_item_left_4).text =
                        if (content.isNullOrEmpty()) "- -" else content
            }
            ITEM_SHOULDER_LEFT -> {
                findViewById<TextView>(R.id.tv_item_left_5).text =
                        if (content.isNullOrEmpty()) "- -" else content
            }

            ITEM_WEIGHT_RIGHT -> {
                findViewById<TextView>(R.id.tv_item_right_0).text =
                        if (content.isNullOrEmpty()) "- -" else content
            }
            ITEM_ADIPOSE_RIGHT -> {
                findViewById<TextView>(R.id.tv_item_right_1).text =
                        if (content.isNullOrEmpty()) "- -" else content
            }
            ITEM_MUSCLE_RIGHT -> {
                findViewById<TextView>(R.id.tv_item_right_2).text =
                        if (content.isNullOrEmpty()) "- -" else content
            }
            ITEM_WAIST_HIP_RIGHT -> {
                findViewById<TextView>(R.id.tv_item_right_3).text =
                        if (content.isNullOrEmpty()) "- -" else content
            }
            ITEM_HUMPBACK_RIGHT -> {
                findViewById<TextView>(R.id.tv_item_right_4).text =
                        if (content.isNullOrEmpty()) "- -" else content
            }
            ITEM_SHOULDER_RIGHT -> {
                findViewById<TextView>(R.id.tv_item_right_5).text =
                        if (content.isNullOrEmpty()) "- -" else content
            }
        }
    }

    /**
     * 选择学员图片
     */
    private fun selectedStudentPicture() {
        // Opens the photo dialog with upload enabled; both picking routes end by putting the first
        // path into the slot chosen by clickedItemIndex and storing it in imgCaseLeft or
        // imgCaseRight.
        AlbumPhotoDialog().apply {
            val bundle = Bundle()
            bundle.putBoolean("need_upload", true)
            arguments = bundle
            setFileType(36)
            setPhotoListener(object : AlbumPhotoDialog.IPhoto {
                // The gallery route is limited to one picture with the same upload flags and file
                // type; its result comes back in onActivityResult under
                // UserAlbumGalleryActivity.REQUST_CODE, not through this listener.
                override fun toGallery() {
                    //单个图片跳转进相册
                    val intent = Intent(
                        this@StudentCaseActivity,
                        UserAlbumGalleryActivity::class.java
                    )
                    intent.putExtra("max_selected_num", 1)
                    // 上传图片
                    intent.putExtra("need_upload", true)
                    intent.putExtra("upload_file_type", 36)
                    this@StudentCaseActivity.startActivityForResult(intent, UserAlbumGalleryActivity.REQUST_CODE)
                }

                override fun photosSelected(photoPaths: kotlin.collections.ArrayList<String>) {
                    //图片选择器，返回的照片列表
                    photoPaths.let {
                        // An empty list ends the callback with nothing changed; only the first
                        // path is used, and any index other than the two photo indices is ignored.
                        if (it.isEmpty()) return
                        if (clickedItemIndex == ITEM_STUDENT_PIC_PRE) {
                            ImageLoader.setImageResource(
                                it[0], this@StudentCaseActivity,
                                this@StudentCaseActivity.findViewById(R.id.iv_student_pre)
                            )
                            presenter.imgCaseLeft = photoPaths[0]
                        } else if (clickedItemIndex == ITEM_STUDENT_PIC_POST) {
                            ImageLoader.setImageResource(
                                it[0], this@StudentCaseActivity,
                                this@StudentCaseActivity.findViewById(R.id.iv_student_post)
                            )
                            presenter.imgCaseRight = photoPaths[0]
                        }
                    }
                }
            })
        }.show(supportFragmentManager, "AlbumPhotoDialog")
    }

    /**
     * 展示弹窗，修改item tag的内容
     */
    private fun showMarketToolsDialog(content: String?) {
        // Shadows the parameter: null, empty and the "- -" placeholder all open the editor blank,
        // so the placeholder is never edited as text, and modifyItemContent restores it if the
        // user saves a blank value.
        val content = if (content.isNullOrEmpty() || content == "- -") "" else content
        MarketToolsEditDialogFragment().apply {
            arguments = Bundle().also { bundle ->
                bundle.putString("content", content)
            }
            // The result is written back through modifyItemContent, which still relies on
            // clickedItemIndex as set by the click that opened this dialog.
            setListener { data ->
                modifyItemContent(data)
            }
        }.show(supportFragmentManager, "MarketToolsEditDialogFragment")
    }

    /**
     * 预览模式
     * @param isEditMode 进入编辑模式
     */
    private fun setEditMode(isEditMode: Boolean) {
        // 调整margin edit mode 16dp, preview 1dp
        val margin = if (isEditMode) 16f else 1f

        // Sets the scroll view's side margins to 16dp in edit mode and 1dp in preview, converting
        // with dp2px each time.
        findViewById<NestedScrollView>(R.id.nested_scrollview).apply {
            val tempParams = layoutParams as ViewGroup.MarginLayoutParams
            tempParams.marginStart = CommonUtil.dp2px(this@StudentCaseActivity, margin)
            tempParams.marginEnd = CommonUtil.dp2px(this@StudentCaseActivity, margin)
            layoutParams = tempParams
        }

        // Photo sizes depend on the new width, so they are recomputed after the margin change; a
        // flash is requested only when entering edit mode with no guide pending and no earlier
        // flash in this activity, such as the first edit after the guide was dismissed on an
        // earlier visit.
        calStudentImageSize(needFlash = isEditMode && !needGuide && !hasFlashed)

        this.isEditMode = isEditMode
    }

    /**
     * 动态计算学员图片大小
     * @param needFlash 计算完成后是否闪烁背景
     */
    private fun calStudentImageSize(needFlash: Boolean = false) {
        // Queued on the scroll view so it runs after the pending layout, when cl_student_photo has
        // a measured width. Each photo gets half of that width minus an 11dp gap, and height =
        // width / 0.748; at 700px wide and 3x density, w = (700 - 33) / 2 = 333 and height = 445.
        findViewById<NestedScrollView>(R.id.nested_scrollview).post {
            // 计算宽度
            var w = (findViewById<ConstraintLayout>(R.id.cl_student_photo).width -
                    CommonUtil.dp2px(this@StudentCaseActivity, 11f)) / 2
            findViewById<ImageView>(R.id.iv_student_pre).apply {
                var param = layoutParams
                param.width = w
                param.height = (w / 0.748).toInt()
                layoutParams = param
            }
            findViewById<ImageView>(R.id.iv_student_post).apply {
                var param = layoutParams
                param.width = w
                param.height = (w / 0.748).toInt()
                layoutParams = param
            }
            // The flash starts only after both photos are resized, inside the same queued block.
            if (needFlash)
                flashingBackground(flashViews)
        }
    }

    /** 闪烁换背景 */
    private fun flashingBackground(views: kotlin.collections.ArrayList<View>) {
        // The animated value goes from 0 to 100 and is mapped to alpha 0..255, so 50 maps to 127.
        // repeatCount 5 in REVERSE mode gives 6 passes of 450ms, about 2.7s in total. The sixth
        // pass runs in reverse, so the backgrounds end at alpha 0.
        ValueAnimator.ofFloat(0f, 100f).also {
            it.repeatCount = 5
            it.repeatMode = ValueAnimator.REVERSE
            it.duration = 150 + 300L
            it.interpolator = LinearInterpolator()

            // 按动画进度调整背景透明度
            it.addUpdateListener { animation ->
                val alpha = ((animation.animatedValue as Float) * 255 / 100).toInt()
                // Each animation frame writes the same alpha to every listed background, so all
                // items fade in and out together.
                for (view in views) {
                    view.background.alpha = alpha
                }
            }
            it.start()
        }

        // Set as soon as the animation starts, not when it ends, and kept only in memory, so a new
        // instance of this activity can flash again.
        hasFlashed = true
    }

    /**
     * 分享学员案例 海报
     */
    private fun shareStudentCase() {
        // The capture and popup setup sit in one try block: any exception shows "操作失败", and a null
        // capture skips the popup without a message.
        try {
            BitmapUtils().saveBitMap(
                this,
                findViewById<LinearLayout>(R.id.ll_post)!!
            )?.let {
                // Opens the share popup with the captured poster; the start and long-image
                // callbacks are empty lambdas, so those events do nothing here.
                SharePopupWindow(this).apply {
                    setStartCallBack { }
                    setGenerateLongImgCallBack { }
                    setData("", it.path, "", it)
                }.show(521, 522, 527)
            }
        } catch (e: Exception) {
            ToastUtil.showText("操作失败")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is dropped before the request code is checked, so a
        // cancelled picker leaves clickedItemIndex and both photos as they were.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Mirrors photosSelected: the gallery returns its paths under "image_list", and only
            // the first goes to the slot chosen by clickedItemIndex.
            UserAlbumGalleryActivity.REQUST_CODE -> {
                val bundle = data?.extras
                val imageList = bundle?.getStringArrayList(
                    "image_list"
                )
                imageList?.let {
                    // An empty list returns from onActivityResult itself, leaving the photos
                    // unchanged.
                    if (it.isEmpty()) return
                    if (clickedItemIndex == ITEM_STUDENT_PIC_PRE) {
                        ImageLoader.setImageResource(
                            it[0], this@StudentCaseActivity,
                            findViewById(R.id.iv_student_pre)
                        )
                        presenter.imgCaseLeft = it[0]
                    } else if (clickedItemIndex == ITEM_STUDENT_PIC_POST) {
                        ImageLoader.setImageResource(
                            it[0], this@StudentCaseActivity,
                            findViewById(R.id.iv_student_post)
                        )
                        presenter.imgCaseRight = it[0]
                    }
                }
            }

            // A picked member triggers a new detail request with only that member's id passed.
            REQUEST_CODE_STUDENT -> {
                data?.extras?.let {
                    val selectedVip =
                        it.getParcelable<SingleVipBean>("selectedMember")
                    selectedVip?.let {
                        presenter.getStudentTrainingDetail(it.id)
                    }
                }
            }
        }
    }

    /**
     * Exposes this activity's Lifecycle through the View contract.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    /**
     * Maps the flag onto the base class's showLoading and hideLoading.
     */
    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading() else hideLoading()
    }

    override fun showInfo(info: StudentCaseDetailBean?) {
        // A null detail leaves the page unchanged.
        if (info == null) return
        // 会员名称
        findViewById<TextView>(R.id.tv_name).text = info.name ?: ""
        // 课程名称
        findViewById<TextView>(R.id.tv_name_tips).text = info.courseName ?: ""
        // 判断是否要弹框显示，要么模板有数据，要么会员没有数据
        if (presenter.checkNeedShowCopyDataDialog(info.caseTcVos)) {
            // The copy dialog appears only when the presenter's check passes and a template id is
            // set; in every other case member data is shown straight away.
            if (!presenter.templateId.isNullOrEmpty()) {
                NormalTipsDialog.newInstents(
                    content = "当前学员无体测数据\n是否使用模板数据？"
                ).apply {
                    setListenter(object : NormalTipsDialog.TipsListener {
                        // Declining first clears both columns to placeholders and default images,
                        // so no earlier values remain in cells the member leaves empty.
                        override fun negativeClick() {
                            // 不使用模板数据重置模板数据
                            resetStudentPOSData()
                            setPOSData(info)
                        }

                        // Accepting writes template values first; setPOSData then overwrites any
                        // cell for which the member has a non-empty value and sets both images
                        // from member data.
                        override fun positiveClick() {
                            // 选择使用
                            setTemplateData()
                            setPOSData(info)
                        }
                    })
                }.show(supportFragmentManager, "NormalTipsDialog")
            } else {
                // 无模板，直接展示会员数据
                setPOSData(info)
            }
        } else {
            // 会员有数据，直接展示
            setPOSData(info)
        }

        // 教练信息
        ImageLoader.setAvatar(
            this, info.headPath,
            findViewById<ImageOrTxtCircleView>(R.id.iv_coach_avatar), info.coachName ?: ""
        )
        // Coach fields are filled at once, before the copy dialog is answered, because the dialog
        // defers only the measurement data.
        findViewById<TextView>(R.id.tv_coach_name).text = info.coachName ?: ""
        findViewById<TextView>(R.id.tv_coach_club).text = info.clubName ?: ""
        findViewById<TextView>(R.id.tv_coach_phone).text = info.mobile ?: ""
        findViewById<TextView>(R.id.tv_coach_des).text = info.coachDetail ?: ""
    }

    /**
     * 设置体测数值
     */
    private fun setPOSData(info: StudentCaseDetailBean) {
        // Entries of type 0 fill the left column and the before photo, type 1 the right column and
        // the after photo, and other types are skipped; a null or empty list changes nothing. Only
        // non-empty fields overwrite a cell, and a later entry of the same type overrides an
        // earlier one.
        val caseTcVos = info.caseTcVos
        if (!caseTcVos.isNullOrEmpty()) {
            for (data: StudentCasePOS in caseTcVos) {
                when (data.type) {
                    0 -> {
                        //图片
                        if (!data.fitnessImg.isNullOrEmpty())
                            ImageLoader.setImageResource(
                                data.fitnessImg, this@StudentCaseActivity,
                                findViewById(R.id.iv_student_pre)
                            )
                        else findViewById<ImageView>(R.id.iv_student_pre).setImageResource(R.mipmap.bg_student_case_img)
                        // The path is stored even when null or empty, so a missing image clears
                        // imgCaseLeft while the view shows the default picture.
                        presenter.imgCaseLeft = data.fitnessImg
                        // 数据
                        if (!data.weight.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_left_0).text = data.weight
                        if (!data.tzl.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_left_1).text = data.tzl
                        if (!data.jrl.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_left_2).text = data.jrl
                        if (!data.ytb.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_left_3).text = data.ytb
                        if (!data.tbq.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_left_4).text = data.tbq
                        if (!data.jbqxq.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_left_5).text = data.jbqxq
                    }

                    1 -> {
                        //图片
                        if (!data.fitnessImg.isNullOrEmpty())
                            ImageLoader.setImageResource(
                                data.fitnessImg, this@StudentCaseActivity,
                                findViewById(R.id.iv_student_post)
                            )
                        else {
                            findViewById<ImageView>(R.id.iv_student_post).setImageResource(R.mipmap.bg_student_case_img)
                        }
                        // As on the left, the path is stored even when null or empty.
                        presenter.imgCaseRight = data.fitnessImg
                        //数据
                        if (!data.weight.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_right_0).text = data.weight
                        if (!data.tzl.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_right_1).text = data.tzl
                        if (!data.jrl.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_right_2).text = data.jrl
                        if (!data.ytb.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_right_3).text = data.ytb
                        if (!data.tbq.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_right_4).text = data.tbq
                        if (!data.jbqxq.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_right_5).text = data.jbqxq
                    }
                }
            }
        }
    }

    /**
     * 显示教练微信二维码
     */
    override fun showCoachWeChatQR(fromJson: String?) {
        // A null or empty URL skips loading and keeps the current image.
        if (fromJson.isNullOrEmpty()) return
        // Loads a Bitmap through preload at the ImageView's current width and height and sets it
        // from the listener; both callbacks return true, which tells Glide the listener handled
        // the result, so a failed load is dropped with no message.
        Glide.with(this)
            .asBitmap()
            .load(fromJson)
            .listener(object : RequestListener<Bitmap> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    isFirstResource: Boolean
                ): Boolean {

                    return true
                }

                override fun onResourceReady(
                    resource: Bitmap?,
                    model: Any?,
                    target: Target<Bitmap>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    findViewById<ImageView>(R.id.iv_wechat_program).setImageBitmap(resource)
                    return true
                }

            }).preload(
                findViewById<ImageView>(R.id.iv_wechat_program).width,
                findViewById<ImageView>(R.id.iv_wechat_program).height
            )
    }

    /**
     * 保存案例长图
     */
    override fun showSaveSuccess() {
        showMessage("保存案例成功")
    }

    /**
     * 上传图片成功
     */
    override fun showUploadIamgeSucceed(list: ArrayList<String>?) {
        // A null or empty list does nothing; otherwise its first entry is saved with the title,
        // case id, member fields, both image paths and the twelve cell texts read exactly as
        // shown, so "- -" placeholders are sent as text.
        if (list.isNullOrEmpty()) return
        // 课程名称
        val tipsName = findViewById<TextView>(R.id.tv_name_tips).text.toString()
        val choiceDetail = presenter.caseId
        // 学员信息
        val memberId = presenter.memberId
        val memberName = presenter.memberName
        // 左边数据
        val leftImg = presenter.imgCaseLeft
        val leftWeight = findViewById<TextView>(R.id.tv_item_left_0).text.toString()
        val leftTzl = findViewById<TextView>(R.id.tv_item_left_1).text.toString()
        val leftJrl = findViewById<TextView>(R.id.tv_item_left_2).text.toString()
        val leftYtb = findViewById<TextView>(R.id.tv_item_left_3).text.toString()
        val leftTbq = findViewById<TextView>(R.id.tv_item_left_4).text.toString()
        val leftJbqxq = findViewById<TextView>(R.id.tv_item_left_5).text.toString()
        // 右边数据
        val rightImg = presenter.imgCaseRight
        val rightWeight = findViewById<TextView>(R.id.tv_item_right_0).text.toString()
        val rightTzl = findViewById<TextView>(R.id.tv_item_right_1).text.toString()
        val rightJrl = findViewById<TextView>(R.id.tv_item_right_2).text.toString()
        val rightYtb = findViewById<TextView>(R.id.tv_item_right_3).text.toString()
        val rightTbq = findViewById<TextView>(R.id.tv_item_right_4).text.toString()
        val rightJbqxq = findViewById<TextView>(R.id.tv_item_right_5).text.toString()

        presenter.saveStudentCase(
            list[0], tipsName, choiceDetail, memberId, memberName,
            leftImg, leftWeight, leftTzl, leftJrl, leftYtb, leftTbq, leftJbqxq,
            rightImg, rightWeight, rightTzl, rightJrl, rightYtb, rightTbq, rightJbqxq
        )
    }

    /**
     * 重置学员体测数据
     */
    private fun resetStudentPOSData() {
        // 重置左边数据
        GlideApp.with(this@StudentCaseActivity).load(R.mipmap.bg_student_case_img)
            .into(findViewById(R.id.iv_student_pre))
        // Image paths are cleared to empty strings, not null, the default picture is loaded into
        // both photo views, and all twelve cells get "- -".
        presenter.imgCaseLeft = ""
        findViewById<TextView>(R.id.tv_item_left_0).text = "- -"
        findViewById<TextView>(R.id.tv_item_left_1).text = "- -"
        findViewById<TextView>(R.id.tv_item_left_2).text = "- -"
        findViewById<TextView>(R.id.tv_item_left_3).text = "- -"
        findViewById<TextView>(R.id.tv_item_left_4).text = "- -"
        findViewById<TextView>(R.id.tv_item_left_5).text = "- -"
        // 重置右边数据
        GlideApp.with(this@StudentCaseActivity).load(R.mipmap.bg_student_case_img)
            .into(findViewById(R.id.iv_student_post))
        presenter.imgCaseRight = ""
        findViewById<TextView>(R.id.tv_item_right_0).text = "- -"
        findViewById<TextView>(R.id.tv_item_right_1).text = "- -"
        findViewById<TextView>(R.id.tv_item_right_2).text = "- -"
        findViewById<TextView>(R.id.tv_item_right_3).text = "- -"
        findViewById<TextView>(R.id.tv_item_right_4).text = "- -"
        findViewById<TextView>(R.id.tv_item_right_5).text = "- -"
    }

    /**
     * 设置模板数据
     */
    private fun setTemplateData() {
        // Nothing happens without a template bean. Only the twelve cell texts are copied: photos
        // and image paths stay as they were, and empty template fields leave their cells
        // untouched.
        presenter.templateBean ?: return
        // Logs the bean at error level under the tag "setTemplateData".
        Log.e("setTemplateData", "setTemplateData: ${presenter.templateBean}")

        presenter.templateBean?.caseTcVos?.let { it ->
            if (!it.isNullOrEmpty()) {
                for (data: StudentCasePOS in it) {
                    when (data.type) {
                        0 -> {
                            // 数据
                            if (!data.weight.isNullOrEmpty())
                                findViewById<TextView>(R.id.tv_item_left_0).text = data.weight
                            if (!data.tzl.isNullOrEmpty())
                                findViewById<TextView>(R.id.tv_item_left_1).text = data.tzl
                            if (!data.jrl.isNullOrEmpty())
                                findViewById<TextView>(R.id.tv_item_left_2).text = data.jrl
                            if (!data.ytb.isNullOrEmpty())
                                findViewById<TextView>(R.id.tv_item_left_3).text = data.ytb
                            if (!data.tbq.isNullOrEmpty())
                                findViewById<TextView>(R.id.tv_item_left_4).text = data.tbq
                            if (!data.jbqxq.isNullOrEmpty())
                                findViewById<TextView>(R.id.tv_item_left_5).text = data.jbqxq
                        }

                        1 -> {
                            //数据
                            if (!data.weight.isNullOrEmpty())
                                findViewById<TextView>(R.id.tv_item_right_0).text = data.weight
                            if (!data.tzl.isNullOrEmpty())
                                findViewById<TextView>(R.id.tv_item_right_1).text = data.tzl
                            if (!data.jrl.isNullOrEmpty())
                                findViewById<TextView>(R.id.tv_item_right_2).text = data.jrl
                            if (!data.ytb.isNullOrEmpty())
                                findViewById<TextView>(R.id.tv_item_right_3).text = data.ytb
                            if (!data.tbq.isNullOrEmpty())
                                findViewById<TextView>(R.id.tv_item_right_4).text = data.tbq
                            if (!data.jbqxq.isNullOrEmpty())
                                findViewById<TextView>(R.id.tv_item_right_5).text = data.jbqxq
                        }
                    }
                }
            }
        }
    }

}
