/*
 * Displays a student case page that compares two sets of body measurements and photos side by
 * side, lets the user edit them, and renders the page into an image for saving or sharing. Data
 * enters through StudentCasePresenter, which this activity creates, and leaves it through the
 * StudentCaseContract.View callbacks such as showInfo, showCoachWeChatQR and
 * showUploadIamgeSucceed. Edits are gated by isEditMode. A tapped cell records its code in
 * clickedItemIndex and opens an edit or photo dialog, and the dialog's result is routed back to
 * that cell through the same index. When showUploadIamgeSucceed receives URLs, it gathers every
 * cell's current text and the two photo paths into one saveStudentCase call. A first-run guide and
 * a flashing highlight of the editable cells are driven by a shared preference and the needGuide
 * and hasFlashed flags.
 */
package com.prinero.lotto_module.ui.main.marketingtools.student_case

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.animation.ValueAnimator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.lotto_module.bean.StudentCaseDetailBean
import com.prinero.lotto_module.ui.main.marketingtools.MarketToolsEditDialogFragment
import com.prinero.lotto_module.ui.main.mine.album.AlbumPhotoDialog
import com.prinero.lotto_module.ui.main.mine.album.UserAlbumGalleryActivity
import com.prinero.lotto_module.util.LottoBuildIntentUtils

import java.io.File

/**
 * Acts as its own click listener for every tappable view, so onClick dispatches purely on the
 * tapped view's id.
 */
class StudentCaseActivity : MvcBaseActivity(), View.OnClickListener, StudentCaseContract.View {
    companion object {
        /**
         * Intent extra keys. Both are optional, and when present their strings are copied into the
         * presenter in initializeData before the first detail request.
         */
        const val TEMPLATE_ID = "templateId"
        const val CASE_ID = "caseId"
        /**
         * 标记position
         */
        const val ITEM_WEIGHT_LEFT = 0
        const val ITEM_ADIPOSE_LEFT = 1
        const val ITEM_MUSCLE_LEFT = 2
        const val ITEM_WAIST_HIP_LEFT = 3
        const val ITEM_HUMPBACK_LEFT = 4
        const val ITEM_SHOULDER_LEFT = 5

        /**
         * Right-column codes are the left codes plus 10, so ITEM_WEIGHT_LEFT 0 pairs with
         * ITEM_WEIGHT_RIGHT 10. modifyItemContent maps each code to exactly one TextView,
         * tv_item_left_N or tv_item_right_N.
         */
        const val ITEM_WEIGHT_RIGHT = 10
        const val ITEM_ADIPOSE_RIGHT = 11
        const val ITEM_MUSCLE_RIGHT = 12
        const val ITEM_WAIST_HIP_RIGHT = 13
        const val ITEM_HUMPBACK_RIGHT = 14
        const val ITEM_SHOULDER_RIGHT = 15

        /**
         * Codes for the two photo slots. photosSelected and onActivityResult compare
         * clickedItemIndex against these to decide whether a picked image goes to iv_student_pre
         * and imgCaseLeft or to iv_student_post and imgCaseRight.
         */
        const val ITEM_STUDENT_PIC_PRE = 16
        const val ITEM_STUDENT_PIC_POST = 17

        /**
         * Code for the course text under the student name. Unlike the measurement cells, an empty
         * edit here leaves it blank instead of showing the placeholder.
         */
        const val ITEM_STUDENT_COURCE = 18
        /**
         * 选取学员的req code
         */
        const val REQUEST_CODE_STUDENT = 98
    }

    /**
     * Created in initializeData during initView; because it is lateinit, any access before that
     * throws. It also holds state this activity reads back later: templateId, caseId, member
     * fields, templateBean and the two photo paths.
     */
    lateinit var presenter: StudentCasePresenter

    /**
     * Gates every editable tap in onClick. It is changed only by setEditMode, so the scroll
     * margins and this flag stay in step.
     */
    private var isEditMode = false
    /**
     * True when the student_case preference is missing or empty, meaning the guide overlays have
     * not been tapped through yet. It is cleared on the first guide tap.
     */
    private var needGuide = false
    /**
     * Set once the highlight animation has started. setEditMode checks it, so later switches into
     * edit mode do not flash the cells again.
     */
    var hasFlashed = false
    /**
     * Holds the title block, the photo block and all twelve measurement cells in row order.
     * initializeData sets their background alpha to 0, so the highlight is invisible until
     * flashingBackground animates it.
     */
    private var flashViews = arrayListOf<View>()
    /**
     * Code of the cell or photo most recently tapped in edit mode, or -1 before any tap. It must
     * stay unchanged while a dialog or the gallery is open, because the result callbacks read it
     * to find their target.
     */
    var clickedItemIndex = -1

    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun getLayoutID() = R.layout.lt_activity_student_case

    /**
     * Order matters here. initializeData creates the presenter and fills flashViews before the
     * presenter requests at the end of this method use it.
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val head = findViewById<NavigationBar>(R.id.head)
        head.setTitle("学员案例")
        head.setBackClickListener(this)

        initializeData()

        findViewById<TextView>(R.id.tv_edit).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_preview).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_name).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_name_tips).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_student_pre).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_student_post).setOnClickListener(this)

        findViewById<TextView>(R.id.tv_share).setOnClickListener(this)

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

        findViewById<ConstraintLayout>(R.id.guide_1).setOnClickListener(this)
        findViewById<ConstraintLayout>(R.id.guide_2).setOnClickListener(this)

        // A missing or empty value marks a user who has not yet tapped guide_1. That tap writes a
        // value back, so later launches skip the guide.
        val gf_student_case = SharePreferenceUtil.getString("student_case", "")
        needGuide = if (gf_student_case.isNullOrEmpty()) {
            true
        } else {
            false
        }

        // Called without flashing here. The highlight only runs later, from setEditMode or from
        // dismissing the second guide.
        calStudentImageSize()
        // Both requests use the ids copied from the intent, and either id may be null when its
        // extra was absent.
        presenter.getStudentTrainingDetail(templateId = presenter.templateId, caseId = presenter.caseId)
        presenter.getCoachWechatImg()
    }

    @SuppressLint("CheckResult")
    override fun onClick(v: View?) {
        // Matches the tapped view's id against each registered view's id. A return inside a branch
        // leaves the whole handler, which is how taps outside edit mode are ignored.
        when (v?.id) {
            // Entering edit mode shows the preview button and, for new users, the first guide. It
            // also hides the operate bar until preview is tapped.
            findViewById<TextView>(R.id.tv_edit).id -> {
                findViewById<TextView>(R.id.btn_preview).visibility = View.VISIBLE
                if (needGuide)
                    findViewById<ConstraintLayout>(R.id.guide_1).visibility = View.VISIBLE
                setEditMode(true)
                findViewById<ConstraintLayout>(R.id.cl_operate).visibility = View.GONE
            }
            // On the first guide tap, the preference write makes needGuide start false on later
            // launches, then the second guide replaces the first.
            findViewById<ConstraintLayout>(R.id.guide_1).id -> {
                needGuide = false
                SharePreferenceUtil.setString("student_case", "olderUser")
                findViewById<ConstraintLayout>(R.id.guide_1).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.guide_2).visibility = View.VISIBLE
            }
            // Dismissing the second guide starts the highlight directly. setEditMode skipped it
            // because needGuide was still true when edit mode was entered.
            findViewById<ConstraintLayout>(R.id.guide_2).id -> {
                findViewById<ConstraintLayout>(R.id.guide_2).visibility = View.GONE
                flashingBackground(flashViews)
            }
            // Leaves edit mode, restores the operate bar and hands the rendered page to the
            // presenter through saveCaseLongImage.
            findViewById<TextView>(R.id.btn_preview).id -> {
                //预览
                setEditMode(false)
                findViewById<TextView>(R.id.btn_preview).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.cl_operate).visibility = View.VISIBLE
                saveCaseLongImage()
            }
            // Picking a student is only allowed when the page was opened with a template id and is
            // in edit mode. The pick returns in onActivityResult under REQUEST_CODE_STUDENT.
            findViewById<TextView>(R.id.tv_name).id -> {
                //学员
                if (presenter.templateId.isNullOrEmpty())
                    return
                if (!isEditMode)
                    return
                startActivityForResult(LottoBuildIntentUtils.generalSelectVip(this), REQUEST_CODE_STUDENT)

            }
            // The current course text is passed as the dialog's starting value.
            findViewById<TextView>(R.id.tv_name_tips).id -> {
                //课程
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_STUDENT_COURCE
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_name_tips).text.toString())
            }
            // Both photo slots share selectedStudentPicture, and only clickedItemIndex tells its
            // callbacks which slot to fill.
            findViewById<ImageView>(R.id.iv_student_pre).id -> {
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_STUDENT_PIC_PRE
                selectedStudentPicture()
            }
            findViewById<ImageView>(R.id.iv_student_post).id -> {
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_STUDENT_PIC_POST
                selectedStudentPicture()
            }
            // Sharing works in any mode. The storage permission is requested on each tap, and the
            // share flow runs only when it is granted.
            findViewById<TextView>(R.id.tv_share).id -> {
                //分享
                RxPermissions(this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { granted ->
                            if (granted) {
                                shareStudentCase()
                            } else {
                                // Oups permission denied
                                ToastUtil.showText("请到手机设置里给应用分配读写文件权限,否则无法使用此功能")
                            }
                        }
            }
            // Every measurement cell follows the same pattern: ignore the tap outside edit mode,
            // remember the cell's code, then open the editor seeded with the cell's current text.
            // showMarketToolsDialog turns that text into an empty string when it is the
            // placeholder.
            findViewById<TextView>(R.id.tv_item_left_0).id -> {
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_WEIGHT_LEFT
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_left_0).text.toString())
            }
            findViewById<TextView>(R.id.tv_item_left_1).id -> {
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_ADIPOSE_LEFT
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_left_1).text.toString())
            }
            findViewById<TextView>(R.id.tv_item_left_2).id -> {
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_MUSCLE_LEFT
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_left_2).text.toString())
            }
            findViewById<TextView>(R.id.tv_item_left_3).id -> {
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_WAIST_HIP_LEFT
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_left_3).text.toString())
            }
            findViewById<TextView>(R.id.tv_item_left_4).id -> {
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_HUMPBACK_LEFT
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_left_4).text.toString())
            }
            findViewById<TextView>(R.id.tv_item_left_5).id -> {
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_SHOULDER_LEFT
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_left_5).text.toString())
            }

            // Right-column cells repeat the left-column pattern with codes 10 to 15.
            findViewById<TextView>(R.id.tv_item_right_0).id -> {
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_WEIGHT_RIGHT
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_right_0).text.toString())
            }
            findViewById<TextView>(R.id.tv_item_right_1).id -> {
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_ADIPOSE_RIGHT
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_right_1).text.toString())
            }
            findViewById<TextView>(R.id.tv_item_right_2).id -> {
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_MUSCLE_RIGHT
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_right_2).text.toString())
            }
            findViewById<TextView>(R.id.tv_item_right_3).id -> {
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_WAIST_HIP_RIGHT
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_right_3).text.toString())
            }
            findViewById<TextView>(R.id.tv_item_right_4).id -> {
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_HUMPBACK_RIGHT
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_right_4).text.toString())
            }
            findViewById<TextView>(R.id.tv_item_right_5).id -> {
                if (!isEditMode)
                    return
                clickedItemIndex = ITEM_SHOULDER_RIGHT
                showMarketToolsDialog(findViewById<TextView>(R.id.tv_item_right_5).text.toString())
            }
        }
    }

    /**
     * Renders ll_post through BitmapUtils.saveBitMap and passes the resulting file to the
     * presenter. When no file is produced, nothing is sent from here.
     */
    private fun saveCaseLongImage() {
        val bitmapUtils = BitmapUtils()
        val bitmap: File? = bitmapUtils.saveBitMap(this, findViewById<LinearLayout>(R.id.ll_post)!!)
        if (bitmap != null)
            presenter.saveCaseLongImg(bitmap)
    }

    /**
     * Builds the presenter and copies the optional intent extras into it, then collects the views
     * to highlight. Each view in flashViews must have a background drawable, since its alpha is
     * read and written without a null check.
     */
    private fun initializeData() {
        presenter = StudentCasePresenter(this, this)
        if (intent.hasExtra(TEMPLATE_ID))
            presenter.templateId = intent.getStringExtra(TEMPLATE_ID)
        if (intent.hasExtra(CASE_ID))
            presenter.caseId = intent.getStringExtra(CASE_ID)

        flashViews = arrayListOf(
                findViewById(R.id.cl_student_title),
                findViewById(R.id.cl_student_photo),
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
        // Sets the starting alpha of 0, which flashingBackground animates from and returns to.
        flashViews.map {
            it.background.alpha = 0
        }
    }

    /**
     * Writes edited text back into the cell recorded in clickedItemIndex. Measurement cells show
     * the placeholder - - for null or empty input, so clearing a value such as 65kg leaves - -
     * rather than a blank. An index of -1 or any unlisted code changes nothing.
     */
    private fun modifyItemContent(content: String?) {
        when (clickedItemIndex) {
            ITEM_WEIGHT_LEFT -> {
                findViewById<TextView>(R.id.tv_item_left_0).text = if (content.isNullOrEmpty()){
                    "- -"
                }else{
                    content
                }
            }
            ITEM_ADIPOSE_LEFT -> {
                findViewById<TextView>(R.id.tv_item_left_1).text = if (content.isNullOrEmpty()){
                    "- -"
                }else{
                    content
                }
            }
            ITEM_MUSCLE_LEFT -> {
                findViewById<TextView>(R.id.tv_item_left_2).text = if (content.isNullOrEmpty()){
                    "- -"
                }else{
                    content
                }
            }
            ITEM_WAIST_HIP_LEFT -> {
                findViewById<TextView>(R.id.tv_item_left_3).text = if (content.isNullOrEmpty()){
                    "- -"
                }else{
                    content
                }
            }
            ITEM_HUMPBACK_LEFT -> {
                findViewById<TextView>(R.id.tv_item_left_4).text = if (content.isNullOrEmpty()){
                    "- -"
                }else{
                    content
                }
            }
            ITEM_SHOULDER_LEFT -> {
                findViewById<TextView>(R.id.tv_item_left_5).text = if (content.isNullOrEmpty()){
                    "- -"
                }else{
                    content
                }
            }
            ITEM_STUDENT_COURCE -> {
                findViewById<TextView>(R.id.tv_name_tips).text = content?:""
            }
            /*   -------右侧分割线------------------左侧分割线-----------   */

            ITEM_WEIGHT_RIGHT -> {
                findViewById<TextView>(R.id.tv_item_right_0).text = if (content.isNullOrEmpty()){
                    "- -"
                }else{
                    content
                }
            }
            ITEM_ADIPOSE_RIGHT -> {
                findViewById<TextView>(R.id.tv_item_right_1).text = if (content.isNullOrEmpty()){
                    "- -"
                }else{
                    content
                }
            }
            ITEM_MUSCLE_RIGHT -> {
                findViewById<TextView>(R.id.tv_item_right_2).text = if (content.isNullOrEmpty()){
                    "- -"
                }else{
                    content
                }
            }
            ITEM_WAIST_HIP_RIGHT -> {
                findViewById<TextView>(R.id.tv_item_right_3).text = if (content.isNullOrEmpty()){
                    "- -"
                }else{
                    content
                }
            }
            ITEM_HUMPBACK_RIGHT -> {
                findViewById<TextView>(R.id.tv_item_right_4).text = if (content.isNullOrEmpty()){
                    "- -"
                }else{
                    content
                }
            }
            ITEM_SHOULDER_RIGHT -> {
                findViewById<TextView>(R.id.tv_item_right_5).text = if (content.isNullOrEmpty()){
                    "- -"
                }else{
                    content
                }
            }
        }
    }

    /**
     * Opens the album dialog for the slot in clickedItemIndex. A picked image arrives either
     * directly through photosSelected or, after toGallery, through onActivityResult with
     * UserAlbumGalleryActivity.REQUST_CODE. Both paths apply the same slot mapping.
     */
    private fun selectedStudentPicture() {
        var photoDialog = AlbumPhotoDialog()
        val bundle = Bundle()
        // The upload flag and file type 36 are passed identically here and to the gallery intent
        // in toGallery, so both pick paths use the same settings.
        bundle.putBoolean("need_upload", true)
        photoDialog.arguments = bundle
        photoDialog.setFileType(36)
        photoDialog.setPhotoListener(object : AlbumPhotoDialog.IPhoto {
            override fun toGallery() {
                val intentAlbum = Intent(this@StudentCaseActivity, UserAlbumGalleryActivity::class.java)
                // Limits the gallery to one image, matching the callbacks, which only use the
                // first path.
                intentAlbum.putExtra("max_selected_num", 1)
                intentAlbum.putExtra("need_upload", true)
                intentAlbum.putExtra("upload_file_type", 36)
                startActivityForResult(intentAlbum, UserAlbumGalleryActivity.REQUST_CODE)
            }

            override fun photosSelected(photoPaths: ArrayList<String>) {
                // Only the first path is used, and an empty list leaves the slot and the
                // presenter's paths unchanged.
                if (photoPaths.isEmpty())
                    return
                if (clickedItemIndex == ITEM_STUDENT_PIC_PRE){
                    ImageLoader.setImageResource(photoPaths[0], this@StudentCaseActivity, findViewById(R.id.iv_student_pre))
                    presenter.imgCaseLeft = photoPaths[0]
                }else if (clickedItemIndex == ITEM_STUDENT_PIC_POST){
                    ImageLoader.setImageResource(photoPaths[0], this@StudentCaseActivity, findViewById(R.id.iv_student_post))
                    presenter.imgCaseRight = photoPaths[0]
                }
            }
        })
        photoDialog.show(supportFragmentManager, "AlbumPhotoDialog")
    }

    /**
     * Opens the text editor for the current cell. The placeholder - - and null or empty text all
     * become an empty starting value, so the user never edits the placeholder itself. The dialog's
     * result goes to modifyItemContent, which reads clickedItemIndex at the moment the result
     * arrives.
     */
    private fun showMarketToolsDialog(content: String?) {
        val rightContent: String = if (content.isNullOrEmpty() || content == "- -") {
            ""
        } else {
            content
        }
        val addDialogFragment = MarketToolsEditDialogFragment()
        val bundle = Bundle()
        bundle.putString("content", rightContent)
        addDialogFragment.arguments = bundle
        addDialogFragment.setListener {
            modifyItemContent(it)
        }
        addDialogFragment.show(supportFragmentManager, "MarketToolsEditDialogFragment")
    }

    /**
     * Switches between edit and display layout. The scroll view has 16dp side margins while
     * editing and 1dp otherwise, and the photo sizes are recomputed because the available width
     * changes with the margins.
     */
    private fun setEditMode(editMode: Boolean) {
        val margin = if (editMode) {
            16f
        } else {
            1f
        }
        val layoutMargin = findViewById<androidx.core.widget.NestedScrollView>(R.id.nested_scrollview)
                .layoutParams as ViewGroup.MarginLayoutParams
        layoutMargin.marginStart = CommonUtil.dp2px(this,margin)
        layoutMargin.marginEnd = CommonUtil.dp2px(this,margin)
        findViewById<androidx.core.widget.NestedScrollView>(R.id.nested_scrollview).layoutParams = layoutMargin

        // Flashes only when entering edit mode after the guide is done and no flash has run yet.
        // For example, a returning user tapping edit with hasFlashed false gets true && true &&
        // true, so the cells flash. A new user gets false here and is flashed instead when
        // dismissing guide_2.
        calStudentImageSize(editMode && !needGuide && !hasFlashed)
        isEditMode = editMode
    }

    /**
     * 计算设置学员图片的大小,保证两边对称
     */
    private fun calStudentImageSize(needFlash: Boolean = false) {
        // Deferred with post so the widths are read after layout rather than during initView, when
        // the views have not been measured and report 0.
        findViewById<androidx.core.widget.NestedScrollView>(R.id.nested_scrollview).post {
            val viewWidth = findViewById<ConstraintLayout>(R.id.cl_student_photo).width
            // The two images share the container width with an 11dp gap. For example, a 700px
            // container at density 2 gives (700 - 22) / 2 = 339px each.
            val viewImageWidth = (viewWidth - CommonUtil.dp2px(this,11f))/2
            val viewPre = findViewById<ImageView>(R.id.iv_student_pre)
            val imageLayoutParamsPre = viewPre.layoutParams
            imageLayoutParamsPre.width = viewImageWidth
            // Height is width divided by 0.748, so 339px wide gives 453px high after truncation.
            // The post image copies this height so both images stay the same size.
            imageLayoutParamsPre.height = (viewImageWidth / 0.748).toInt()
            val viewPost = findViewById<ImageView>(R.id.iv_student_post)
            viewPre.layoutParams = imageLayoutParamsPre
            val imageLayoutParamsPost = viewPost.layoutParams
            imageLayoutParamsPost.width = viewImageWidth
            imageLayoutParamsPost.height = imageLayoutParamsPre.height
            findViewById<ImageView>(R.id.iv_student_post).layoutParams = imageLayoutParamsPost
            // The highlight is started inside the posted block, after the new photo sizes have
            // been applied.
            if (needFlash)
                flashingBackground(flashViews)
        }
    }

    /**
     * 背景闪烁
     * @param needFlashViews views
     */
    private fun flashingBackground(needFlashViews: ArrayList<View>) {
        // Six runs of 450 ms (repeatCount 5 with REVERSE), about 2.7 s in total:
        // 0→100→0→100→0→100→0. The last run ends falling, so the backgrounds return to the
        // transparent start set in initializeData.
        val animator = ValueAnimator.ofFloat(0f, 100f)
        animator.repeatCount = 5
        animator.repeatMode = ValueAnimator.REVERSE
        animator.duration = 450
        //线性变换
        animator.interpolator = LinearInterpolator()
        // 随动画值调整背景透明度
        animator.addUpdateListener { animation ->
            val alpha = (animation.animatedValue as Float).toInt()
            // animatedValue runs from 0 to 100 while Drawable alpha spans 0 to 255, so the
            // highlight peaks at about 39 percent opacity (100/255).
            needFlashViews.forEach { it.background.alpha = alpha }
        }
        animator.start()
        // Set when the animation starts rather than when it ends, so entering edit mode again
        // while it is still running does not start a second one.
        hasFlashed = true
    }

    /**
     * 分享案例
     */
    private fun shareStudentCase() {
        // Renders ll_post to a file the same way as saveCaseLongImage and offers it in the share
        // popup. Any exception from rendering or from the popup becomes a failure toast, and when
        // no file is produced nothing is shown.
        try {
            val bitmapUtils = BitmapUtils()
            val bitmap: File? = bitmapUtils.saveBitMap(this, findViewById<LinearLayout>(R.id.ll_post)!!)
            if (bitmap != null) {
                val window = SharePopupWindow(this)
                window.setStartCallBack { }
                window.setGenerateLongImgCallBack { }
                window.setData("", bitmap.path,
                    "", bitmap)
                window.show(521, 522, 527)
            }
        } catch (e: Exception) {
            ToastUtil.showText("操作失败")
        }
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled gallery or student picker leaves the page
     * unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                //图库
                UserAlbumGalleryActivity.REQUST_CODE -> {
                    // Uses the same slot mapping as photosSelected: the first entry of image_list
                    // goes to the slot recorded in clickedItemIndex, and a missing or empty list
                    // is ignored.
                    val extras = data?.extras
                    val selectedImage = extras?.getStringArrayList("image_list")
                    if (selectedImage.isNullOrEmpty()) {
                        return
                    }
                    if (clickedItemIndex == ITEM_STUDENT_PIC_PRE){
                        ImageLoader.setImageResource(selectedImage[0], this, findViewById(R.id.iv_student_pre))
                        presenter.imgCaseLeft = selectedImage[0]
                    }else if (clickedItemIndex == ITEM_STUDENT_PIC_POST){
                        ImageLoader.setImageResource(selectedImage[0], this, findViewById(R.id.iv_student_post))
                        presenter.imgCaseRight = selectedImage[0]
                    }
                }
                //选学员
                REQUEST_CODE_STUDENT -> {
                    // Reads the chosen member from the selectedMember extra and reloads the detail
                    // for that member id. A missing intent, bundle or member ends handling
                    // silently.
                    if (data == null)
                        return
                    val bundle = data.extras?:return
                    val info = bundle.getParcelable<SingleVipBean>("selectedMember") ?: return
                    presenter.getStudentTrainingDetail(memberId = info.id)
                }
            }
        }
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    /**
     * Maps the presenter's loading flag onto the base activity's loading UI.
     */
    override fun showLoadingDialog(show: Boolean) {
        if (show) {
            showLoading()
        } else {
            hideLoading()
        }
    }

    /**
     * Fills the page from a loaded case and ignores null. When the presenter reports that the
     * measurement list needs the copy prompt and a template id is set, the user chooses between
     * template values and placeholders before setPOSData applies the student's own data. Coach
     * fields are filled right away, before the dialog is answered.
     */
    override fun showInfo(info: StudentCaseDetailBean?) {
        if (info == null) {
            return
        }
        findViewById<TextView>(R.id.tv_name).text = info.name?:""
        findViewById<TextView>(R.id.tv_name_tips).text = info.courseName?:""
        if (presenter.checkNeedShowCopyDataDialog(info.caseTcVos) && !presenter.templateId.isNullOrEmpty()) {
            val dialog = NormalTipsDialog.newInstents(null, "当前学员无体测数据\n是否使用模板数据？")
            dialog.setListenter(object : NormalTipsDialog.TipsListener {
                // Template values go in first, then the student's own non-empty values overwrite
                // them, because setPOSData skips empty fields.
                override fun positiveClick() {
                    setTemplateData()
                    setPOSData(info)
                }

                // Placeholders go in first, so cells the student has no value for show - - after
                // setPOSData.
                override fun negativeClick() {
                    resetStudentPOSData()
                    setPOSData(info)
                }
            })
            dialog.show(supportFragmentManager, "NormalTipsDialog")
        } else {
            setPOSData(info)
        }

        ImageLoader.setAvatar(this, info.headPath, findViewById<ImageOrTxtCircleView>(R.id.iv_coach_avatar), info.coachName?:"")
        val coachInfo = info
        findViewById<TextView>(R.id.tv_coach_name).text = coachInfo.coachName?:""
        findViewById<TextView>(R.id.tv_coach_club).text =  coachInfo.clubName?:""
        findViewById<TextView>(R.id.tv_coach_phone).text = coachInfo.mobile?:""
        findViewById<TextView>(R.id.tv_coach_des).text = coachInfo.coachDetail?:""


    }

    /**
     * Applies each measurement entry: type 0 fills the left column and pre photo, type 1 fills the
     * right column and post photo, and other types are skipped. Empty values keep the cell's
     * current text, so template values or placeholders survive. A null or empty list changes
     * nothing, and when several entries share a type the last non-empty value wins.
     */
    private fun setPOSData(info: StudentCaseDetailBean) {
        val caseTcVos = info.caseTcVos
        if (!caseTcVos.isNullOrEmpty()) {
            for (pos in caseTcVos) {
                if (pos.type == 0) {
                    //left
                    if (!pos.fitnessImg.isNullOrEmpty())
                        // For each type 0 or 1 entry the photo is always replaced, with the
                        // default image when fitnessImg is empty. The presenter's path is then set
                        // to fitnessImg even when it is empty.
                        ImageLoader.setImageResource(pos.fitnessImg, this, findViewById(R.id.iv_student_pre))
                    else
                        findViewById<ImageView>(R.id.iv_student_pre).setImageResource(R.mipmap.bg_student_case_img)
                    presenter.imgCaseLeft = pos.fitnessImg
                    if (!pos.weight.isNullOrEmpty())
                        findViewById<TextView>(R.id.tv_item_left_0).text = pos.weight
                    if (!pos.tzl.isNullOrEmpty())
                        findViewById<TextView>(R.id.tv_item_left_1).text = pos.tzl
                    if (!pos.jrl.isNullOrEmpty())
                        findViewById<TextView>(R.id.tv_item_left_2).text = pos.jrl
                    if (!pos.ytb.isNullOrEmpty())
                        findViewById<TextView>(R.id.tv_item_left_3).text = pos.ytb
                    if (!pos.tbq.isNullOrEmpty())
                        findViewById<TextView>(R.id.tv_item_left_4).text = pos.tbq
                    if (!pos.jbqxq.isNullOrEmpty())
                        findViewById<TextView>(R.id.tv_item_left_5).text = pos.jbqxq
                } else if (pos.type == 1) {
                    //right
                    if (!pos.fitnessImg.isNullOrEmpty())
                        ImageLoader.setImageResource(pos.fitnessImg, this, findViewById(R.id.iv_student_post))
                    else
                        findViewById<ImageView>(R.id.iv_student_post).setImageResource(R.mipmap.bg_student_case_img)
                    presenter.imgCaseRight = pos.fitnessImg
                    if (!pos.weight.isNullOrEmpty())
                        findViewById<TextView>(R.id.tv_item_right_0).text = pos.weight
                    if (!pos.tzl.isNullOrEmpty())
                        findViewById<TextView>(R.id.tv_item_right_1).text = pos.tzl
                    if (!pos.jrl.isNullOrEmpty())
                        findViewById<TextView>(R.id.tv_item_right_2).text = pos.jrl
                    if (!pos.ytb.isNullOrEmpty())
                        findViewById<TextView>(R.id.tv_item_right_3).text = pos.ytb
                    if (!pos.tbq.isNullOrEmpty())
                        findViewById<TextView>(R.id.tv_item_right_4).text = pos.tbq
                    if (!pos.jbqxq.isNullOrEmpty())
                        findViewById<TextView>(R.id.tv_item_right_5).text = pos.jbqxq
                }
            }
        }
    }

    /**
     * Loads the QR image from the given string as a bitmap sized to iv_wechat_program's current
     * width and height. A null or empty value leaves the view as it is.
     */
    override fun showCoachWeChatQR(fromJson: String?) {
        if (fromJson.isNullOrEmpty()) {
            return
        }
        Glide.with(this)
                .asBitmap()
                .load(fromJson)
                .listener(object : RequestListener<Bitmap> {
                    // Returning true marks the failure as handled, so a failed load leaves the
                    // view unchanged.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                        return true
                    }

                    // preload has no view target, so the bitmap is placed on the view here, and
                    // returning true tells Glide the resource was handled.
                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        findViewById<ImageView>(R.id.iv_wechat_program).setImageBitmap(resource)
                        return true
                    }
                })
                .preload(findViewById<ImageView>(R.id.iv_wechat_program).width, findViewById<ImageView>(R.id.iv_wechat_program).height)
    }

    override fun showSaveSuccess() {
        showMessage("保存案例成功")
    }

    /**
     * Builds the save request from what is on screen. It sends the first URL, the course text, ids
     * and names from the presenter, the two photo paths and the twelve cell texts in column order.
     * Cells never edited are sent as displayed, including the - - placeholder, and an empty or
     * null list ends here without saving.
     */
    override fun showUploadIamgeSucceed(urls: ArrayList<String>?) {
        if (urls.isNullOrEmpty()) {
            return
        }
        presenter.saveStudentCase(urls[0],
            findViewById<TextView>(R.id.tv_name_tips).text.toString(),
            presenter.caseId,
            presenter.memberId,
            presenter.memberName,
            presenter.imgCaseLeft,
            findViewById<TextView>(R.id.tv_item_left_0).text.toString(),
            findViewById<TextView>(R.id.tv_item_left_1).text.toString(),
            findViewById<TextView>(R.id.tv_item_left_2).text.toString(),
            findViewById<TextView>(R.id.tv_item_left_3).text.toString(),
            findViewById<TextView>(R.id.tv_item_left_4).text.toString(),
            findViewById<TextView>(R.id.tv_item_left_5).text.toString(),
            presenter.imgCaseRight,
            findViewById<TextView>(R.id.tv_item_right_0).text.toString(),
            findViewById<TextView>(R.id.tv_item_right_1).text.toString(),
            findViewById<TextView>(R.id.tv_item_right_2).text.toString(),
            findViewById<TextView>(R.id.tv_item_right_3).text.toString(),
            findViewById<TextView>(R.id.tv_item_right_4).text.toString(),
            findViewById<TextView>(R.id.tv_item_right_5).text.toString())
    }

    /**
     * 重置学员数据
     */
    private fun resetStudentPOSData() {
        // Restores both photos to the default image and clears both stored paths, then sets every
        // cell to the - - placeholder, matching what modifyItemContent shows for an empty edit.
        GlideApp.with(this).load(R.mipmap.bg_student_case_img).into(findViewById<ImageView>(R.id.iv_student_pre))
        presenter.imgCaseLeft = ""
        findViewById<TextView>(R.id.tv_item_left_0).text = "- -"
        findViewById<TextView>(R.id.tv_item_left_1).text = "- -"
        findViewById<TextView>(R.id.tv_item_left_2).text = "- -"
        findViewById<TextView>(R.id.tv_item_left_3).text = "- -"
        findViewById<TextView>(R.id.tv_item_left_4).text = "- -"
        findViewById<TextView>(R.id.tv_item_left_5).text = "- -"

        GlideApp.with(this).load(R.mipmap.bg_student_case_img).into(findViewById<ImageView>(R.id.iv_student_post))
        presenter.imgCaseRight = ""
        findViewById<TextView>(R.id.tv_item_right_0).text = "- -"
        findViewById<TextView>(R.id.tv_item_right_1).text = "- -"
        findViewById<TextView>(R.id.tv_item_right_2).text = "- -"
        findViewById<TextView>(R.id.tv_item_right_3).text = "- -"
        findViewById<TextView>(R.id.tv_item_right_4).text = "- -"
        findViewById<TextView>(R.id.tv_item_right_5).text = "- -"
    }

    /**
     * 使用模板数据
     */
    private fun setTemplateData() {
        // Copies only the template's text values, not its photos, and a null templateBean leaves
        // the page as it is. As in setPOSData, empty template fields keep the cell's current text.
        if (presenter.templateBean == null) {
            return
        }
        Log.e("setTemplateData", "setTemplateData: ${presenter.templateBean}")
        presenter.templateBean?.let {
            val caseTcVos = it.caseTcVos
            if (!caseTcVos.isNullOrEmpty()) {
                // Type 0 feeds the left column and type 1 the right column; other types are
                // ignored.
                for (pos in caseTcVos) {
                    if (pos.type == 0) {
                        //left
                        if (!pos.weight.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_left_0).text = pos.weight
                        if (!pos.tzl.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_left_1).text = pos.tzl
                        if (!pos.jrl.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_left_2).text = pos.jrl
                        if (!pos.ytb.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_left_3).text = pos.ytb
                        if (!pos.tbq.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_left_4).text = pos.tbq
                        if (!pos.jbqxq.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_left_5).text = pos.jbqxq
                    } else if (pos.type == 1) {
                        //right
                        if (!pos.weight.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_right_0).text = pos.weight
                        if (!pos.tzl.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_right_1).text = pos.tzl
                        if (!pos.jrl.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_right_2).text = pos.jrl
                        if (!pos.ytb.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_right_3).text = pos.ytb
                        if (!pos.tbq.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_right_4).text = pos.tbq
                        if (!pos.jbqxq.isNullOrEmpty())
                            findViewById<TextView>(R.id.tv_item_right_5).text = pos.jbqxq
                    }
                }
            }
        }
    }
}
