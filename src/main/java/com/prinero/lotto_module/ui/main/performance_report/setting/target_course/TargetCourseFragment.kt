/*
 * Shows and saves a monthly target course count and amount on the performance settings screen. The
 * presenter is created in onCreate and asked for the stored target in onViewCreated. It answers
 * through showTargetCourse, which fills the two fields and, when the response asks for it, builds
 * a two-step guide overlay. setUserVisibleHint shows the first overlay once the page becomes
 * visible. That overlay's Next button saves the count and opens the second, whose Next saves the
 * amount and opens the report screen. Touch listeners record which fields were edited, so
 * saveData, called by the host through EditSaveInterface, sends those values with commas removed.
 */
package com.prinero.lotto_module.ui.main.performance_report.setting.target_course

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.fancyshowcase.FancyShowCaseView
import com.prinero.commonlib.widget.fancyshowcase.FocusShape
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.reportform.WorkAnalysisReportActivity
import com.prinero.lotto_module.ui.main.performance_report.setting.EditSaveInterface
import com.prinero.lotto_module.ui.main.performance_report.setting.PerformanceSettingActivity
import com.prinero.lotto_module.ui.main.performance_report.setting.PerformanceSettingContract
import com.prinero.lotto_module.ui.main.performance_report.setting.PerformanceSettingPresenter
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.PerformanceChannelBean
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.TargetCourseMonthWrapBean
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.TargetPerformanceBean
import com.prinero.lotto_module.widget.NumberTextWatcherForThousand
import java.math.BigDecimal

/**
 * 废课业绩和金额
 */
class TargetCourseFragment : Fragment(), PerformanceSettingContract.View, EditSaveInterface {


    /**
     * presenter对象
     */
    lateinit var presenter: PerformanceSettingPresenter

    /**
     * Hands the fragment's own lifecycle, not its view lifecycle, to the View contract.
     */
    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter must exist before onViewCreated calls getTargetCourse; reading the
        // lateinit property any earlier would throw.
        presenter = PerformanceSettingPresenter(requireContext(), this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lt_fragment_target_course, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Touching a field marks it as the one being edited (0 for count, 1 for amount) and as
        // touched, which saveData reads later. Returning false lets the EditText still handle the
        // touch itself, so focus and cursor placement work as normal.
        requireView().findViewById<EditText>(R.id.et_course_number).setOnTouchListener { view, motionEvent ->
            currentEditIndex = 0
            courseNumberTouched = true
            return@setOnTouchListener false
        }
        requireView().findViewById<EditText>(R.id.et_course_money).setOnTouchListener { view, motionEvent ->
            currentEditIndex = 1
            courseMoneyTouched = true
            return@setOnTouchListener false
        }

        // Values are read back with commas removed before saving, so text such as 1,200 reaches
        // the presenter as 1200.
        requireView().findViewById<EditText>(R.id.et_course_number).addTextChangedListener(
            NumberTextWatcherForThousand(requireView().findViewById<EditText>(R.id.et_course_number))
        )
        requireView().findViewById<EditText>(R.id.et_course_money).addTextChangedListener(
            NumberTextWatcherForThousand(requireView().findViewById<EditText>(R.id.et_course_money))
        )
        // Loads the saved target; the result arrives in showTargetCourse, which needs the view
        // inflated above.
        presenter.getTargetCourse()
    }

    /**
     * 展示目标课程数和金额
     */
    override fun showTargetCourse(targetCourseWrapBean: TargetCourseMonthWrapBean?) {
        // A null response leaves both fields untouched and builds no guide.
        if (targetCourseWrapBean == null) {
            return
        }

        val guideStr = targetCourseWrapBean.isGuide//是否需要教学引导 0是 1否  默认1
        //0是 1否  默认1
        needGuide = (guideStr?:"1") == "0"
        // The guide is only built here. setUserVisibleHint shows it later, and only if the page
        // becomes visible after this flag is set.
        if (needGuide) {
            createGuide()
        }

        val courseNumber = targetCourseWrapBean.wasteClassMonth

        courseNumber?.let {
            requireView().findViewById<EditText>(R.id.et_course_number).setText(it)
            // Puts the cursor after the last character of the loaded count.
            val index = courseNumber.length
            requireView().findViewById<EditText>(R.id.et_course_number).setSelection(index)
        }

        // runCatching swallows the NumberFormatException from a non-numeric amount such as "abc",
        // leaving the amount field as it was. A valid value such as "1200.50" is shown the way
        // BigDecimal prints it.
        kotlin.runCatching {
            if (targetCourseWrapBean.wasteClassMonthMoney.isNullOrEmpty().not()) {
                val price = BigDecimal(targetCourseWrapBean.wasteClassMonthMoney)
                requireView().findViewById<EditText>(R.id.et_course_money).setText(price.toString())
            }
        }
    }

    /**
     * 目标的课程数ET是否需要引导
     */
    private var needGuide = false

    /**
     * 是否已经引导过了
     */
    private var hasGuide = false

    /**
     * 引导的FancyShowCaseView1
     */
    var mFancyShowCaseView1: FancyShowCaseView? = null

    /**
     * 引导的FancyShowCaseView2
     */
    var mFancyShowCaseView2: FancyShowCaseView? = null

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // hasGuide limits this to one showing per fragment instance, even if the page is shown
        // again. The overlay appears 250 ms later, and only if the host is still a
        // PerformanceSettingActivity at that point.
        if (isVisibleToUser && needGuide && !hasGuide) {
            Handler().postDelayed({
                if (activity != null && activity is PerformanceSettingActivity) {
                    mFancyShowCaseView1?.refocus()
                    mFancyShowCaseView1?.show()
                    // Setting index 0 means a later saveData saves the count even if the user
                    // never touches that field.
                    currentEditIndex = 0
                    hasGuide = true
                }
            }, 250)

        }
    }

    /**
     * 创建引导页面
     */
    private fun createGuide() {
        // Outside PerformanceSettingActivity no overlay is built, so the later show calls act on
        // null and do nothing.
        if (activity == null || activity !is PerformanceSettingActivity) {
            return
        }
        // The first overlay highlights the count row. Touches pass through to the row so the user
        // can type while it is shown, and a touch elsewhere does not close it.
        mFancyShowCaseView1 = FancyShowCaseView.Builder(requireActivity())
            .focusOn(requireView().findViewById<ConstraintLayout>(R.id.cl_target_course))
            .enableTouchOnFocusedView(true)
            .customView(R.layout.lt_layout_target_course_guide_view) { v ->
                (v as ConstraintLayout).findViewById<TextView>(R.id.tv_next).setOnClickListener {
                    val number = requireView().findViewById<EditText>(R.id.et_course_number).text?.toString() ?: ""
                    if (number.isNotEmpty()) {
                        // Empty text is not saved; otherwise commas are stripped, so "12" stays
                        // "12" and "1,200" becomes "1200".
                        val numberValue = number.replace(",", "")
                        presenter.saveTargeCourseNumber(numberValue)
                    }
                    mFancyShowCaseView1?.hide()
                    // Once nulled, later refocus or show calls on this step do nothing.
                    mFancyShowCaseView1 = null
                    // After 250 ms the amount field takes focus and the second overlay is shown
                    // over the amount row.
                    Handler().postDelayed({
                        requireView().findViewById<EditText>(R.id.et_course_money).requestFocus()
                        mFancyShowCaseView2?.refocus()
                        mFancyShowCaseView2?.show()
                    }, 250)

                }

            }
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .enterAnimation(null)
            .exitAnimation(null)
            .closeOnTouch(false)
            .dashPadding(-CommonUtil.dp2px(requireContext(), 2.0f))
            .dashStrokeWidth(CommonUtil.dp2px(requireContext(), 2.0f))
            .showOnce("target_course_0")
            .disableFocusAnimation()
            .build()

        // The second overlay is built up front but stays hidden until the first step's Next button
        // shows it.
        mFancyShowCaseView2 = FancyShowCaseView.Builder(requireActivity())
            .focusOn(requireView().findViewById<ConstraintLayout>(R.id.cl_target_course_money))
            .enableTouchOnFocusedView(true)
            .customView(R.layout.lt_layout_target_course_guide1_view) { v ->
                (v as ConstraintLayout).findViewById<TextView>(R.id.tv_next).setOnClickListener {
                    val money = requireView().findViewById<EditText>(R.id.et_course_money).text?.toString() ?: ""
                    if (money.isNotEmpty()) {
                        val finalValue = money.replace(",", "")
                        presenter.saveTargeCourseMoney(finalValue)
                    }
                    // Hiding the overlay, opening the report screen with argument 0 and finishing
                    // the host all run 200 ms after the save request is issued, so none of them
                    // wait for the save result.
                    Handler().postDelayed({
                        mFancyShowCaseView2?.hide()
                        mFancyShowCaseView2 = null
                        //跳转到报表统计界面
                        WorkAnalysisReportActivity.startToAnalysisReportActivity(requireContext(), 0)
                        activity?.finish()
                    }, 200)

                }

            }
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .enterAnimation(null)
            .exitAnimation(null)
            .closeOnTouch(false)
            .dashPadding(-CommonUtil.dp2px(requireContext(), 2.0f))
            .dashStrokeWidth(CommonUtil.dp2px(requireContext(), 2.0f))
            .showOnce("target_course_1")
            .disableFocusAnimation()
            .build()

    }

    /**
     * 展示目标业绩
     */
    override fun showTargetPerformance(targetPerformanceBean: TargetPerformanceBean?) {

    }

    /**
     * 显示渠道列表
     */
    override fun showPerformanceChannelList(performanceChannelList: ArrayList<PerformanceChannelBean>?) {
    }

    /**
     * 提交数据成功
     * @param type 目标课程数和金额此值无用
     */
    override fun showCommitSucceed(type: Int?) {

    }

    /**
     * 提示信息
     */
    override fun showMessage(msg: String) {
        // Messages from the presenter are shown as a toast.
        ToastUtil.showText(msg)
    }

    /**
     * loading
     */
    override fun showLoadingDialog(show: Boolean) {
        (activity as? MvcBaseActivity)?.apply {
            // The loading indicator only works when the host extends MvcBaseActivity; otherwise
            // the request is ignored.
            if (show) showLoading() else hideLoading()
        }
    }

    /**
     * 当前编辑的目标类型
     */
    private var currentEditIndex = -1
    /**
     * These flags are set by the touch listeners and cleared on every saveData call.
     * currentEditIndex remembers only the last field touched, so the flags catch the other one.
     */
    private var courseNumberTouched = false
    private var courseMoneyTouched = false

    /**
     * 保存编辑的数据
     */
    override fun saveData() {
        // Every field touched since the last save is saved. The index is reset to -1 afterwards,
        // so a second call saves nothing until a field is touched again.
        if (currentEditIndex != 0 && courseNumberTouched) saveCourseNumber()
        if (currentEditIndex != 1 && courseMoneyTouched) saveCourseMoney()
        courseNumberTouched = false
        courseMoneyTouched = false
        // The field touched last is saved here rather than above. For example, touching count then
        // amount leaves index 1, so the count is saved by the first check and the amount here.
        if (currentEditIndex == 0) {
            saveCourseNumber()
            currentEditIndex = -1
        } else if (currentEditIndex == 1) {
            saveCourseMoney()
            currentEditIndex = -1
        }
    }

    private fun saveCourseNumber() {
        val number = requireView().findViewById<EditText>(R.id.et_course_number).text?.toString() ?: ""
        // Empty text is sent as an empty string, unlike the guide's Next buttons, which skip empty
        // input.
        val value = number.replace(",", "")
        presenter.saveTargeCourseNumber(value)
    }

    private fun saveCourseMoney() {
        val money = requireView().findViewById<EditText>(R.id.et_course_money).text?.toString() ?: ""
        val value = money.replace(",", "")
        presenter.saveTargeCourseMoney(value)
    }
}
