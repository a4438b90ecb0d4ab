/*
 * Lets a coach enter a private course (name, total turnover, number of lessons, unit price) and
 * submit it through AddCoursePresenter, which also supplies the history strip and the club's
 * course list. In team mode (user versionType 2) the name is picked from the club list, the
 * turnover field is locked, and calUnitPrice derives the total from unit price times lessons. In
 * the other mode the coach types the total and calUnitPrice derives the unit price. A global
 * layout listener detects the soft keyboard, shows a mask and the history strip while it is up,
 * and recalculates when it goes down. After a successful commit the screen either returns the
 * course to its caller or opens AppointmentOrderActivity and finishes once that screen reports
 * RESULT_OK.
 */
package com.prinero.single_coach_module.ui.main.appointment.add_course

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.gyf.barlibrary.ImmersionBar
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.db.DBManager
import com.prinero.commonlib.prefs.SharePreferenceUtil
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.CommonTipsDialog
import com.prinero.commonlib.widget.NormalTipsDialog
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.bean.CourseInfoBean
import com.prinero.single_coach_module.ui.main.appointment.order.AppointmentOrderActivity
import com.prinero.single_coach_module.widget.NumberTextWatcherForThousand
import kotlinx.android.synthetic.main.activity_add_course.*
import java.text.DecimalFormat

class AddCourseActivity : MvcBaseActivity(), AddCourseContract.View, View.OnClickListener {
    /**
     * Created in initializeData, which initView calls first, so neither lateinit field is touched
     * before it is set.
     */
    lateinit var themeAdapter: AddCourseHistoryAdapter
    lateinit var presenter: AddCoursePresenter
    /**
     * Chooses the branch in commitSucceed: open the order screen, or return the course to the
     * caller.
     */
    var fromAppointTime = false
    lateinit var rootView: View
    /**
     * Last known keyboard state, so the layout listener acts only when the state flips.
     */
    private var mKeyboardUp = false
    var courseInfo: CourseInfoBean? = null
    /**
     * Last edit field touched. The history strip opens only while this equals COURSE_NAME_TOUCH;
     * it stays -1 until a field is touched.
     */
    var itemTouchIndex = -1
    var memberId = ""
    var memberName = ""
    var courseList = ArrayList<CourseInfoBean>()
    /**
     * Default only; initView overwrites it from the stored user before any calculation runs.
     */
    private var isTeamMode = true//是不是团课用户

    companion object {
        const val COURSE_NAME_TOUCH = 0
        const val TURNOVER_TOUCH = 1
        const val COURSE_NUMBER_TOUCH = 2
        const val COURSE_PRICE_TOUCH = 3
        /**
         * These keys carry the values that initializeData reads. commitSucceed and toOrderActivity
         * write literal strings with the same text.
         */
        const val FROM_APPOINTTIME = "from_appointtime"
        const val COURSE_INFO = "course_info"
        const val MEMBER_ID = "member_id"
        const val MEMBER_NAME = "member_name"
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_add_course
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Must run first because the presenter and themeAdapter are used below.
        initializeData()
        // ADJUST_RESIZE shrinks the content view when the keyboard opens, and globalLayoutListener
        // depends on that height change.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        rootView = window.decorView.findViewById(android.R.id.content)
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        val user = DBManager.getInstance().queryUser()
        isTeamMode = user.versionType == 2
        head.setTitle("添加私课")
        head.setBackClickListener(this)
        recycler_view_theme.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_view_theme.adapter = themeAdapter
        // Every item gets a 10dp left gap and only the last one a 10dp right gap, so the
        // horizontal strip has even margins at both ends.
        recycler_view_theme.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = CommonUtil.dp2px(this@AddCourseActivity, 10f)
                if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                    outRect.right = CommonUtil.dp2px(this@AddCourseActivity, 10f)
                } else {
                    outRect.right = 0
                }
            }
        })
        // Fills the form from a history entry without calling calUnitPrice. The recalculation
        // comes from the layout listener once the keyboard state changes to down.
        themeAdapter.listener = object : AddCourseHistoryAdapter.Listener {
            override fun itemClick(view: View, pos: Int, lessonThemeBean: CourseInfoBean) {
                et_course_name.setText(lessonThemeBean.courseName)
                tv_course_price_value.text = lessonThemeBean.unitPrice
                et_turnover.setText(lessonThemeBean.priceOfCourse)
                et_course_number.setText("${(lessonThemeBean.courseNum ?: 0)}")
                hideKeyBoard(recycler_view_theme)
            }
        }
        // The result arrives asynchronously through showCourseHistory.
        presenter.getCourseInfoHistory()
        // Returning false leaves normal EditText touch handling intact; the listener only records
        // which field was touched.
        et_course_name.setOnTouchListener { _, _ ->
            itemTouchIndex = COURSE_NAME_TOUCH
            false
        }
        et_turnover.setOnTouchListener { _, _ ->
            itemTouchIndex = TURNOVER_TOUCH
            false
        }
        et_course_number.setOnTouchListener { _, _ ->
            itemTouchIndex = COURSE_NUMBER_TOUCH
            false
        }
        mask.setOnClickListener { hideKeyBoard(mask) }
        // The watcher inserts thousands separators, which is why every later read strips commas
        // before parsing.
        et_turnover.addTextChangedListener(NumberTextWatcherForThousand(et_turnover))
        et_course_number.addTextChangedListener(NumberTextWatcherForThousand(et_course_number))
        btn_commit.setOnClickListener(this)
        // Prefills from the course passed in, then lets calUnitPrice derive the dependent price
        // from the prefilled values.
        courseInfo?.let { model ->
            et_course_name.setText(model.courseName ?: "")
            tv_course_price_value.text = model.unitPrice
            et_turnover.setText(model.priceOfCourse ?: "")
            et_course_number.setText("${(model.courseNum ?: 0)}")
            calUnitPrice()
        }
        // Removing the name field's touch listener means itemTouchIndex never becomes
        // COURSE_NAME_TOUCH in this mode, so the history strip stays hidden. A click loads the
        // club list instead.
        if (isTeamMode) {
            et_turnover.isFocusable = false//不可编辑
            et_turnover.isFocusableInTouchMode = false
            et_course_name.isFocusable = false
            et_course_name.isFocusableInTouchMode = false
            et_course_name.hint = "请选择"
            iv_arrow.visibility = View.VISIBLE
            et_course_name.setOnTouchListener(null)
            et_course_name.setOnClickListener {
                presenter.getCourseInfoByClub()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            btn_commit.id -> {
                // Recomputes first so the submitted total and unit price agree with the lesson
                // count; commas from the watcher are removed from every number.
                calUnitPrice()
                presenter.commitData(et_course_name.text.toString()
                        , et_turnover.text.toString().replace(",", "")
                        , et_course_number.text.toString().replace(",", ""), tv_course_price_value.text.toString().replace(",", ""))
            }
        }
    }

    private fun initializeData() {
        // Each extra is read only if present, so missing extras keep the defaults declared above.
        if (intent.hasExtra(FROM_APPOINTTIME)) {
            fromAppointTime = intent.getBooleanExtra(FROM_APPOINTTIME, false)
        }
        if (intent.hasExtra(MEMBER_ID)) {
            memberId = intent.getStringExtra(MEMBER_ID) ?: ""
        }
        if (intent.hasExtra(MEMBER_NAME)) {
            memberName = intent.getStringExtra(MEMBER_NAME) ?: ""
        }
        if (intent.hasExtra(COURSE_INFO)) {
            courseInfo = intent.getParcelableExtra(COURSE_INFO)
        }
        presenter = AddCoursePresenter(this, this)
        themeAdapter = AddCourseHistoryAdapter(this, ArrayList())
    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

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
     * From the appointment flow, a tips dialog is shown once and the order screen opens when it is
     * dismissed. From any other caller, the course goes back as the activity result.
     */
    override fun commitSucceed(courseInfoBean: CourseInfoBean?) {
        if (fromAppointTime) {
            val record = SharePreferenceUtil.getString("key_appointment_add_course", "")
            if (record.isNullOrEmpty()) {
                // The flag is written before the dialog is shown, so any non-empty stored value
                // skips the dialog on later commits.
                SharePreferenceUtil.setString("key_appointment_add_course", "olderUser")
                val commonTipsDialog = CommonTipsDialog()
                val bundle = Bundle()
                bundle.putString("tips", "添加私课的同时也补充一下谈单记录吧，这将关系到你的整体业绩!")
                bundle.putString("tips_title", "每一节私课都是你的业绩体现")
                commonTipsDialog.arguments = bundle
                commonTipsDialog.setListener(object : CommonTipsDialog.Listener {
                    override fun tipsDismiss() {
                        toOrderActivity(courseInfoBean)
                    }
                })
                commonTipsDialog.show(supportFragmentManager, "CommonTipsDialog")
            } else {
                toOrderActivity(courseInfoBean)
            }
        } else {
            val intent = Intent()
            if (courseInfoBean != null) {
                intent.putExtra("course_info", courseInfoBean)
            }
            // RESULT_OK is sent even when courseInfoBean is null, in an intent with no extras.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun toOrderActivity(courseInfoBean: CourseInfoBean?) {
        val intent = Intent(this@AddCourseActivity, AppointmentOrderActivity::class.java)
        if (courseInfoBean != null) {
            intent.putExtra("course_info", courseInfoBean)
        }
        intent.putExtra("member_id", memberId)
        intent.putExtra("member_name", memberName)
        // Request code 101 is matched in onActivityResult.
        startActivityForResult(intent, 101)
    }

    //显示私教课历史记录
    override fun showCourseHistory(list: ArrayList<CourseInfoBean>) {
        themeAdapter.resetData(list)
    }

    /**
     * 显示场馆的私教课供选择
     */
    override fun showCourseByClub(list: ArrayList<CourseInfoBean>) {
        // With no club courses, a notice is shown instead of a picker. The shop name starts at
        // index 8 of the message, so for a four-character name the highlight covers 8 to 12.
        if (list.isNullOrEmpty()) {
            val user = DBManager.getInstance().queryUser()
            val shopName = user.shopName ?: ""
            val string = "检测到您的场馆 $shopName  还没有添加私教课程，请联系您的教练经理进行添加"
            NormalTipsDialog.newInstents(content = string, confirmText = "好的", cancelable = true, highlightStart = 8, highlightEnd = shopName.length + 8)
                    .show(supportFragmentManager, "NormalTipsDialog")
        } else {
            // Labels keep list order, so the picker's options1 index maps straight back to list.
            val dateArray = list.map { model ->
                "${model.courseName} ￥${model.unitPrice}"
            }
            val pickerView = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, _, _, _ ->
                if (list.count() <= options1) {
                    return@OnOptionsSelectListener
                }
                val bean = list[options1]
                et_course_name.setText(bean.courseName)
                tv_course_price_value.text = bean.unitPrice
                et_turnover.setText(bean.priceOfCourse)
                et_course_number.setText("${bean.courseNum ?: 0}")
                calUnitPrice()
            })
                    .setLineSpacingMultiplier(2.0f)//设置两横线之间的间隔倍数
                    .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                    .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                    .build<String>()
            pickerView.setNPicker(dateArray, null, null)
            // Preselects the first course.
            pickerView.setSelectOptions(0)
            pickerView.show()
        }
    }

    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Height of the window root minus the content view. With ADJUST_RESIZE this grows by
            // roughly the keyboard height. For example, with a 1920px root and 1100px content the
            // difference is 820px.
            val heightDiff = rootView.rootView.height - rootView.height
            val contentViewTop = ImmersionBar.getActionBarHeight(this@AddCourseActivity) + getStatusBarHeight()
            // Differences up to the action bar plus status bar height count as no keyboard.
            // Anything larger counts as keyboard up.
            if (heightDiff <= contentViewTop) {
                if (mKeyboardUp) {
                    mKeyboardUp = false
                    // When the keyboard closes, the strip and mask are hidden and prices are
                    // recomputed from the edited fields.
                    cl_theme.visibility = View.GONE
                    mask.visibility = View.GONE
                    calUnitPrice()
                }
            } else {
                if (!mKeyboardUp) {
                    mKeyboardUp = true
                    mask.visibility = View.VISIBLE
                    // The strip appears only if history has loaded and the name field was the last
                    // one touched.
                    if (!themeAdapter.list.isNullOrEmpty() && itemTouchIndex == COURSE_NAME_TOUCH) {
                        cl_theme.visibility = View.VISIBLE
                    }
                }

            }
        }
    }

    override fun onDestroy() {
        // Detaches the listener so layout passes no longer call back into a destroyed activity.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroy()
    }

    /**
     * Team mode example: unit 150.5 and 3 lessons give turnover "451.50". Other mode example:
     * turnover 1,000 and 3 lessons give unit "333.33". Any result below 0.01 is written as "0.00".
     * Blank fields leave everything as it is, and parse errors are swallowed without changing
     * anything.
     */
    private fun calUnitPrice() { //根据单价和节数计算总价，或根据总价和节数计算单价
        try {
            if (isTeamMode) {
                val price = tv_course_price_value.text.toString().replace(",", "")
                val num = et_course_number.text.toString().replace(",", "")
                if (price.isNotBlank() && num.isNotBlank()) {
                    val countPrice = price.toDouble() * num.toLong()
                    if (countPrice < 0.01) {
                        et_turnover.setText("0.00")
                    } else {
                        val textPrice = DecimalFormat("#0.00").format(countPrice)
                        et_turnover.setText(textPrice)
                    }
                    return
                }
            } else {
                val price = et_turnover.text.toString().replace(",", "")
                val num = et_course_number.text.toString().replace(",", "")
                if (price.isNotBlank() && num.isNotBlank()) {
                    val countPrice = price.toDouble()
                    val numLong = num.toLong()
                    // A lesson count of zero or less returns early, avoiding division by zero and
                    // keeping the old unit price.
                    if (numLong < 1) return
                    val unitPrice = countPrice / numLong
                    if (unitPrice < 0.01) {
                        tv_course_price_value.text = "0.00"
                    } else {
                        val textPrice = DecimalFormat("#0.00").format(unitPrice)
                        tv_course_price_value.text = textPrice
                    }
                }

            }
        } catch (e: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the order screen's success back to this activity's caller, without data, and
        // closes this screen.
        if (resultCode== Activity.RESULT_OK&&requestCode==101){
            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
