/*
 * Screen for adding a course: the user fills in a course name, turnover, course count and unit
 * price, and AddCoursePresenter submits them. A global layout listener watches the height of the
 * content view to tell when the soft keyboard opens or closes. When it opens, a mask appears, and
 * so may a strip of past courses. When it closes, those are hidden and the derived price field is
 * recalculated. When the user's versionType is 2 (team mode), the name and turnover fields cannot
 * be typed into: the name comes from a club course picker, and turnover is computed as unit price
 * times count. Otherwise unit price is turnover divided by count. After a successful commit, the
 * screen either returns its result to the caller or opens AppointmentOrderActivity, whose OK
 * result closes this screen as well.
 */
package com.prinero.lotto_module.ui.main.appointment.add_course

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.prinero.commonlib.widget.NewStyleNavigationBar
import com.prinero.commonlib.widget.NormalTipsDialog
import com.prinero.lotto_module.R
import com.prinero.lotto_module.bean.CourseInfoBean
import com.prinero.lotto_module.ui.main.appointment.order.AppointmentOrderActivity
import com.prinero.lotto_module.widget.NumberTextWatcherForThousand
import java.text.DecimalFormat

class AddCourseActivity :MvcBaseActivity(), AddCourseContract.View, View.OnClickListener {

    var fromAppointTime = false
    var memberId = ""
    var memberName = ""
    var courseInfo: CourseInfoBean? = null
    lateinit var rootView: View
    lateinit var presenter: AddCoursePresenter
    lateinit var themeAdapter: AddCourseHistoryAdapter
    /**
     * Holds the last touched input as one of the *_TOUCH constants, starting at -1. Only
     * COURSE_NAME_TOUCH is read, by the layout listener, to decide whether the history strip
     * appears.
     */
    var itemTouchIndex = -1

    /**
     * Last known keyboard state. onGlobalLayout fires on every layout pass, so this flag makes the
     * listener act only once per open or close.
     */
    private var mKeyboardUp: Boolean = false
    // 当前是否为团课
    private var isTeamMode: Boolean = true

    var courseList: ArrayList<CourseInfoBean> = ArrayList()

    override fun initView(savedInstanceState: Bundle?) {
        // Must run first, because presenter and themeAdapter are lateinit and are used further
        // down in this method.
        initializeData()
        // ADJUST_RESIZE shrinks the content view when the keyboard opens, and the
        // height-difference check in globalLayoutListener depends on that.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        rootView = window.decorView.findViewById(android.R.id.content)
        // Removed again in onDestroy.
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
        val user = DBManager.getInstance().queryUser()
        // Set before the prefill at the end of this method, because calUnitPrice branches on it.
        isTeamMode = user.versionType == 2
        val head = findViewById<NewStyleNavigationBar>(R.id.head)
        head.setTitle("添加私课")
        head.setBackClickListener(this)

        findViewById<RecyclerView>(R.id.recycler_view_theme).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.recycler_view_theme).adapter = themeAdapter
        // Puts a 10dp gap to the left of every history item and a 10dp gap to the right of the
        // last item only, so the strip has even margins at both ends.
        findViewById<RecyclerView>(R.id.recycler_view_theme).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.left = CommonUtil.dp2px(this@AddCourseActivity, 10f)
                if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                    outRect.right = CommonUtil.dp2px(this@AddCourseActivity, 10f)
                } else
                    outRect.right = 0
            }
        })
        // Fills the form from a past course. calUnitPrice is not called here; hiding the keyboard
        // lets the layout listener recalculate once it sees the keyboard close.
        themeAdapter.listener = object : AddCourseHistoryAdapter.Listener {
            override fun itemClick(view: View, pos: Int, lessonThemeBean: CourseInfoBean) {
                findViewById<EditText>(R.id.et_course_name).setText(lessonThemeBean.courseName)
                findViewById<TextView>(R.id.tv_course_price_value).text = lessonThemeBean.unitPrice
                findViewById<EditText>(R.id.et_turnover).setText(lessonThemeBean.priceOfCourse)
                findViewById<EditText>(R.id.et_course_number).setText(lessonThemeBean.courseNum?.toString() ?: "0")
                hideKeyBoard(findViewById<RecyclerView>(R.id.recycler_view_theme))
            }
        }
        // The result arrives later in showCourseHistory, which refills themeAdapter.
        presenter.getCourseInfoHistory()



        // Each touch listener returns false, so the EditText still receives the event and takes
        // focus as usual; the listeners only record which field was touched.
        findViewById<EditText>(R.id.et_course_name).setOnTouchListener { v, event ->
            itemTouchIndex = COURSE_NAME_TOUCH
            false
        }
        findViewById<EditText>(R.id.et_turnover).setOnTouchListener { v, event ->
            itemTouchIndex = TURNOVER_TOUCH
            false
        }
        findViewById<EditText>(R.id.et_course_number).setOnTouchListener { v, event ->
            itemTouchIndex = COURSE_NUMBER_TOUCH
            false
        }

        // The mask is visible only while the keyboard is up, so tapping anywhere outside the
        // inputs closes it.
        findViewById<View>(R.id.mask).setOnClickListener {
            hideKeyBoard(findViewById<View>(R.id.mask))
        }

        // These watchers add thousands separators, which is why every read of these fields strips
        // commas before parsing.
        findViewById<EditText>(R.id.et_turnover).addTextChangedListener(
            NumberTextWatcherForThousand(
                findViewById<EditText>(R.id.et_turnover)
            )
        )
        findViewById<EditText>(R.id.et_course_number).addTextChangedListener(
            NumberTextWatcherForThousand(
                findViewById<EditText>(R.id.et_course_number)
            )
        )
        findViewById<TextView>(R.id.btn_commit).setOnClickListener(this)
        // Prefills from the course passed in the intent, then recalculates so the derived field
        // matches the passed values.
        courseInfo?.let {
            findViewById<EditText>(R.id.et_course_name).setText(it.courseName ?: "")
            findViewById<TextView>(R.id.tv_course_price_value).text = it.unitPrice
            findViewById<EditText>(R.id.et_turnover).setText(it.priceOfCourse ?: "")
            findViewById<EditText>(R.id.et_course_number).setText((it.courseNum ?: 0).toString())
            calUnitPrice()
        }

        // In team mode the touch listener is removed, so itemTouchIndex is never set from the name
        // field and the history strip stays hidden. A click opens the club course picker instead.
        if(isTeamMode){
            findViewById<EditText>(R.id.et_turnover).isFocusable = false
            findViewById<EditText>(R.id.et_turnover).isFocusableInTouchMode = false
            findViewById<EditText>(R.id.et_course_name).isFocusable = false
            findViewById<EditText>(R.id.et_course_name).isFocusableInTouchMode = false
            findViewById<EditText>(R.id.et_course_name).hint = "请选择"
            findViewById<ImageView>(R.id.iv_arrow).visibility = View.VISIBLE
            findViewById<EditText>(R.id.et_course_name).setOnTouchListener(null)
            findViewById<EditText>(R.id.et_course_name).setOnClickListener {
                presenter.getCourseInfoByClub()
            }
        }
    }

    companion object {
        const val FROM_APPOINTTIME = "from_appointtime"
        const val COURSE_INFO = "course_info"
        const val MEMBER_ID = "member_id"
        const val MEMBER_NAME = "member_name"
        const val COURSE_NAME_TOUCH = 0
        const val TURNOVER_TOUCH = 1
        const val COURSE_NUMBER_TOUCH = 2
        const val COURSE_PRICE_TOUCH = 3
    }

    /**
     * Only the commit button is handled here.
     */
    override fun onClick(v: View?) {
        val v = v?.id
        when (v) {
            findViewById<TextView>(R.id.btn_commit).id -> {
                // Recalculates first, so the submitted price matches the current inputs even if
                // the keyboard is still open and the layout listener has not run yet.
                calUnitPrice()
                val lessonName = findViewById<EditText>(R.id.et_course_name).text.toString()
                val turnover = findViewById<EditText>(R.id.et_turnover).text.toString().replace(",", "")
                val lessonNumber = findViewById<EditText>(R.id.et_course_number).text.toString().replace(",", "")
                val price = findViewById<TextView>(R.id.tv_course_price_value).text.toString().replace(",", "")
                presenter.commitData(lessonName, turnover, lessonNumber, price)
            }
        }
    }

    /**
     * Each extra is read only when present; otherwise the field keeps its default (false, an empty
     * string or null).
     */
    private fun initializeData() {
        if (intent.hasExtra(AddCourseActivity.FROM_APPOINTTIME)) {
            fromAppointTime = intent.getBooleanExtra(AddCourseActivity.FROM_APPOINTTIME, false)
        }
        if (intent.hasExtra(AddCourseActivity.MEMBER_ID)) {
            memberId = intent.getStringExtra(AddCourseActivity.MEMBER_ID) ?: ""
        }
        if (intent.hasExtra(AddCourseActivity.MEMBER_NAME)) {
            memberName = intent.getStringExtra(AddCourseActivity.MEMBER_NAME) ?: ""
        }
        if (intent.hasExtra(AddCourseActivity.COURSE_INFO)) {
            courseInfo = intent.getParcelableExtra(AddCourseActivity.COURSE_INFO)
        }
        presenter = AddCoursePresenter(this, this)
        themeAdapter = AddCourseHistoryAdapter(this, ArrayList<CourseInfoBean>())
    }

    override fun commitSucceed(bean: CourseInfoBean?) {
        // Opened from appointment time: the flow continues to the order screen. Otherwise the new
        // course is handed back to the caller.
        if (fromAppointTime) {
            val showAppointOrderTips = SharePreferenceUtil.getString("key_appointment_add_course", "")
            // The preference is empty only on first use. It is then filled in, so the tips dialog
            // appears once and the order screen opens when the dialog is dismissed.
            if (showAppointOrderTips.isNullOrEmpty()) {
                SharePreferenceUtil.setString("key_appointment_add_course", "olderUser")
                val commonTipsDialog = CommonTipsDialog()
                val args = Bundle()
                args.putString("tips", "添加私课的同时也补充一下谈单记录吧，这将关系到你的整体业绩!")
                args.putString("tips_title", "每一节私课都是你的业绩体现")
                commonTipsDialog.arguments = args
                commonTipsDialog.setListener(object : CommonTipsDialog.Listener {
                    override fun tipsDismiss() {
                        toOrderActivity(bean)
                    }
                })
                commonTipsDialog.show(supportFragmentManager, "CommonTipsDialog")
            } else {
                toOrderActivity(bean)
            }
        } else {
            // Returns RESULT_OK, with the bean under COURSE_INFO when it is non-null, and closes
            // the screen.
            val intent = Intent()
            bean?.let {
                intent.putExtra(COURSE_INFO, it)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun toOrderActivity(bean: CourseInfoBean?) {
        val intent = Intent(this, AppointmentOrderActivity::class.java)
        bean?.let {
            intent.putExtra(AddCourseActivity.COURSE_INFO, it)
        }
        intent.putExtra("member_id", memberId)
        intent.putExtra("member_name", memberName)
        // Request code 101 is matched in onActivityResult.
        startActivityForResult(intent, 101)
    }

    override fun showCourseHistory(list: ArrayList<CourseInfoBean>) {
        themeAdapter.resetData(list)
    }

    override fun showCourseByClub(list: ArrayList<CourseInfoBean>) {
        // With no club courses, a tip dialog is shown. Its highlight runs from index 8 to 8 plus
        // gymName.length, which is exactly where gymName sits in the content string, so only the
        // gym name is highlighted.
        if(list == null || list.isEmpty()) {
            val gymName = DBManager.getInstance().queryUser().shopName ?: ""
            NormalTipsDialog.newInstents(
                content = "检测到您的场馆 ${gymName}  还没有添加私教课程，请联系您的教练经理进行添加",
                confirmText = "好的",
                cancelable = true, highlightStart = 8, highlightEnd = gymName.length + 8
                ).show(supportFragmentManager, "NormalTipsDialog")
        }else {
            // Picker labels read "courseName ￥unitPrice", in the same order as list, so the
            // selected index maps straight back to a bean.
            val items: MutableList<String> = list.map { "${it.courseName} ￥${it.unitPrice}" }.toMutableList()
            val pvOptions = OptionsPickerBuilder(this,
                    OnOptionsSelectListener { options1, option2, options3, v ->
                        if (list.size <= options1) return@OnOptionsSelectListener
                        val bean = list[options1]

                        findViewById<EditText>(R.id.et_course_name).setText(bean.courseName)
                        findViewById<TextView>(R.id.tv_course_price_value).text = bean.unitPrice
                        findViewById<EditText>(R.id.et_turnover).setText(bean.priceOfCourse)
                        findViewById<EditText>(R.id.et_course_number).setText(bean.courseNum?.toString() ?: "0")
                        // In team mode this fills turnover from the chosen course's unit price
                        // times its count.
                        calUnitPrice()
                    }) .setLineSpacingMultiplier(2.0f)
                    .setSubmitColor(ContextCompat.getColor(this, R.color.color_main))
                    .setCancelColor(ContextCompat.getColor(this, R.color.color_txt_main2))
                    .build<String>()
            pvOptions.setNPicker(items, null, null)
            // Preselects the first course when the picker opens.
            pvOptions.setSelectOptions(0)
            pvOptions.show()
        }
    }

    override fun getMLifecycle(): Lifecycle = this.lifecycle

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        if (show) showLoading()
        else hideLoading()
    }

    override fun getLayoutID(): Int {
        return R.layout.lt_activity_add_course
    }

    /**
     * Fills in the derived field from the other two. In team mode turnover is set to unit price
     * times count, for example "1,200.5" and "3" give 3601.50. Otherwise unit price is set to
     * turnover divided by count, for example 1000 and 3 give 333.33. Blank inputs leave the fields
     * unchanged, and a result below 0.01 is written as "0.00".
     */
    private fun calUnitPrice() {
        try {
            if(isTeamMode){
                var price = findViewById<TextView>(R.id.tv_course_price_value).text.toString().replace(",", "")
                val course = findViewById<EditText>(R.id.et_course_number).text.toString().replace(",", "")
                // If either value is blank, nothing is written, so an empty form does not turn
                // into zeros.
                if (price.isNullOrBlank() || course.isNullOrBlank()) {
                    return
                }
                // course.toLong() throws on a count such as "2.5"; the catch below then leaves
                // turnover unchanged.
                val unitPrice = (price.toDouble()) * (course.toLong())
                if(unitPrice<.01){
                    findViewById<EditText>(R.id.et_turnover).setText("0.00")
                    return
                }
                val df = DecimalFormat("#0.00")
                val fs = df.format(unitPrice)
                findViewById<EditText>(R.id.et_turnover).setText(fs)
            }else{
                val turnover = findViewById<EditText>(R.id.et_turnover).text.toString().replace(",", "")
                val course = findViewById<EditText>(R.id.et_course_number).text.toString().replace(",", "")
                if (turnover.isNullOrBlank() || course.isNullOrBlank()) {
                    return
                }
                val c = course.toLong()
                // A count below 1 returns early, which also keeps the division below from dividing
                // by zero.
                if(c<1){
                    return
                }
                val unitPrice = (turnover.toDouble()) / (course.toLong())
                if(unitPrice<.01){
                    findViewById<TextView>(R.id.tv_course_price_value).text = "0.00"
                    return
                }
                val df = DecimalFormat("#0.00")
                val fs = df.format(unitPrice)
                findViewById<TextView>(R.id.tv_course_price_value).text = fs
            }
        } catch (e: Exception) {
            return
        }
    }



    override fun onDestroy() {
        // Removed before super.onDestroy so the listener does not keep calling into this activity
        // after it is destroyed.
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
        super.onDestroy()
    }

    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            //根视图与内容区的高度差
            val height = rootView.rootView.height - rootView.height
            // Anything taller than the action bar plus the status bar is counted as the keyboard.
            // For example, a root of 2000px, content of 1200px and bars of 200px give 800, which
            // is read as the keyboard being up.
            val navHeight = ImmersionBar.getActionBarHeight(this@AddCourseActivity) + statusBarHeight

            if (height > navHeight) {
                //弹出了键盘

                if (!mKeyboardUp) {
                    mKeyboardUp = true
                    findViewById<View>(R.id.mask).visibility = View.VISIBLE
                    // The history strip appears only when history exists and the name field was
                    // the last one touched.
                    val list = themeAdapter.list
                    if (!list.isNullOrEmpty() && itemTouchIndex == COURSE_NAME_TOUCH)
                        findViewById<ConstraintLayout>(R.id.cl_theme).visibility = View.VISIBLE
                }
            } else {
                //收起了键盘
                if (mKeyboardUp) {
                    mKeyboardUp = false
                    findViewById<ConstraintLayout>(R.id.cl_theme).visibility = View.GONE
                    findViewById<View>(R.id.mask).visibility = View.GONE
                    // Closing the keyboard is the point where typed values are turned into the
                    // derived price.
                    calUnitPrice()
                }
            }

        }

    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the order screen started in toOrderActivity returns OK, this screen passes
        // RESULT_OK on without data and closes, so the whole flow ends at the caller.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

}
