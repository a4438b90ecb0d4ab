/*
 * Lets the user edit two monthly targets, a course count and a course money amount, for the
 * performance settings screen. The presenter is created in onCreate. onViewCreated sets up the
 * fields and asks the presenter for the stored targets, which come back through showTargetCourse.
 * That callback fills both fields and, when the data asks for it, builds a two-step overlay guide
 * that setUserVisibleHint shows later. Each guide step saves its own field, and the last step
 * opens the analysis report and finishes the host activity. Outside the guide, saveData from
 * EditSaveInterface sends edited fields to the presenter with commas stripped.
 */
package com.prinero.single_coach_module.ui.main.performance_report.setting.target_course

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
import com.prinero.commonlib.widget.fancyshowcase.listener.OnViewInflateListener
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.reportform.WorkAnalysisReportActivity
import com.prinero.single_coach_module.ui.main.performance_report.setting.EditSaveInterface
import com.prinero.single_coach_module.ui.main.performance_report.setting.PerformanceSettingActivity
import com.prinero.single_coach_module.ui.main.performance_report.setting.PerformanceSettingContract
import com.prinero.single_coach_module.ui.main.performance_report.setting.PerformanceSettingPresenter
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.PerformanceChannelBean
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.TargetCourseMonthWrapBean
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.TargetPerformanceBean
import com.prinero.single_coach_module.widget.NumberTextWatcherForThousand

import java.math.BigDecimal
import java.util.ArrayList

class TargetCourseFragment : Fragment(), PerformanceSettingContract.View, EditSaveInterface {

    lateinit var presenter: PerformanceSettingPresenter
    /**
     * Marks the field the user last touched: -1 none, 0 course count, 1 course money. saveData
     * always saves that field.
     */
    private var currentEditIndex: Int = -1
    /**
     * Set on touch and cleared by saveData, so a field edited before the user switched to the
     * other one is still saved.
     */
    private var courseNumberTouched: Boolean = false
    private var courseMoneyTouched: Boolean = false

    /**
     * Built only by createGuide. Each is set to null after it hides, so later refocus or show
     * calls on it do nothing.
     */
    var mFancyShowCaseView1: FancyShowCaseView? = null
    var mFancyShowCaseView2: FancyShowCaseView? = null
    /**
     * needGuide comes from the loaded data. hasGuide stops setUserVisibleHint from starting the
     * guide a second time.
     */
    private var hasGuide: Boolean = false
    private var needGuide: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = PerformanceSettingPresenter(requireContext(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_target_course, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The listener returns false, so the EditText still handles the touch itself, including
        // focus and cursor placement; it only records which field was touched.
        view.findViewById<EditText>(R.id.et_course_number).setOnTouchListener { _, _ ->
            currentEditIndex = 0
            courseNumberTouched = true
            return@setOnTouchListener false
        }
        view.findViewById<EditText>(R.id.et_course_money).setOnTouchListener { _, _ ->
            currentEditIndex = 1
            courseMoneyTouched = true
            return@setOnTouchListener false
        }
        // Each field gets its own watcher for thousands formatting, which is why every save strips
        // commas first, for example "1,200" becomes "1200".
        view.findViewById<EditText>(R.id.et_course_number).addTextChangedListener(NumberTextWatcherForThousand(view.findViewById<EditText>(R.id.et_course_number)))
        view.findViewById<EditText>(R.id.et_course_money).addTextChangedListener(NumberTextWatcherForThousand(view.findViewById<EditText>(R.id.et_course_money)))
        presenter.getTargetCourse()
    }

    override fun showTargetCourse(targetCourseWrapBean: TargetCourseMonthWrapBean?) {
        if (targetCourseWrapBean == null) {
            return
        }
        // Elvis binds tighter than ==, so this is (isGuide ?: "1") == "0". A null flag counts as
        // "1" and gives no guide; only "0" turns the guide on.
        needGuide = targetCourseWrapBean.isGuide?:"1" == "0"
        if (needGuide) {
            // The guide is built here but not shown yet; setUserVisibleHint shows it once the page
            // is visible.
            createGuide()
        }
        targetCourseWrapBean.wasteClassMonth?.let {
            view!!.findViewById<EditText>(R.id.et_course_number).setText(it)
            // Puts the cursor after the loaded text rather than at position 0.
            view!!.findViewById<EditText>(R.id.et_course_number).setSelection(it.length)
        }
        try {
            // The money string goes through BigDecimal before display. If it does not parse, the
            // Throwable is swallowed and the money field keeps whatever it held.
            if (!targetCourseWrapBean.wasteClassMonthMoney.isNullOrEmpty()) {
                val decimal1 = BigDecimal(targetCourseWrapBean.wasteClassMonthMoney)
                view!!.findViewById<EditText>(R.id.et_course_money).setText(decimal1.toString())
            }
        } catch (e: Throwable) {
        }
    }

    override fun showTargetPerformance(targetPerformanceBean: TargetPerformanceBean?) {
    }

    override fun showPerformanceChannelList(performanceChannelList: ArrayList<PerformanceChannelBean>?) {

    }

    override fun showCommitSucceed(i: Int?) {
    }

    /**
     * needGuide is only set in showTargetCourse. If this hint arrives before the data, it returns
     * without showing the guide, and nothing here retries later.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser || !needGuide || hasGuide) {
            return
        }
        // The 250 ms delay gives the page time to settle before the first step refocuses on the
        // course-count block. Setting currentEditIndex to 0 means a later saveData also saves the
        // count.
        Handler().postDelayed({
            if (activity != null && activity is PerformanceSettingActivity) {
                mFancyShowCaseView1?.refocus()
                mFancyShowCaseView1?.show()
                currentEditIndex = 0
                hasGuide = true
            }
        }, 250)
    }

    /**
     * Does nothing unless the host is PerformanceSettingActivity. Both builders call view!!, so
     * this must run after the fragment's view exists.
     */
    private fun createGuide() {
        if (activity != null && activity is PerformanceSettingActivity) {
            mFancyShowCaseView1 = FancyShowCaseView.Builder(activity!!)
                .focusOn(view!!.findViewById<ConstraintLayout>(R.id.cl_target_course))
                .enableTouchOnFocusedView(true)
                .customView(R.layout.layout_target_course_guide_view, object : OnViewInflateListener {
                        override fun onViewInflated(view: View) {
                            val layout = view as ConstraintLayout
                            layout.findViewById<TextView>(R.id.tv_next).setOnClickListener {
                                val str = this@TargetCourseFragment.view!!.findViewById<EditText>(R.id.et_course_number).text?.toString() ?: ""
                                if (str.isNotEmpty()) {
                                    // An empty count is not sent during the guide, although
                                    // saveCourseNumber below would send an empty string.
                                    presenter.saveTargeCourseNumber(str.replace(",", ""))
                                }
                                // Hides step one, then 250 ms later focuses the money field and
                                // shows step two.
                                mFancyShowCaseView1?.hide()
                                mFancyShowCaseView1 = null
                                Handler().postDelayed({
                                    this@TargetCourseFragment.view!!.findViewById<EditText>(R.id.et_course_money).requestFocus()
                                    mFancyShowCaseView2?.refocus()
                                    mFancyShowCaseView2?.show()
                                }, 250)
                            }
                        }

                    }).focusShape(FocusShape.ROUNDED_RECTANGLE)
                .enterAnimation(null)
                .exitAnimation(null)
                .closeOnTouch(false)
                .dashPadding(-CommonUtil.dp2px(requireContext(), 2f))
                .dashStrokeWidth(CommonUtil.dp2px(requireContext(), 2f))
                .showOnce("target_course_0")
                .disableFocusAnimation()
                .build()

            mFancyShowCaseView2 = FancyShowCaseView.Builder(activity!!)
                .focusOn(view!!.findViewById<ConstraintLayout>(R.id.cl_target_course_money))
                .enableTouchOnFocusedView(true)
                .customView(R.layout.layout_target_course_guide1_view, object : OnViewInflateListener {
                    override fun onViewInflated(view: View) {
                        val layout = view as ConstraintLayout
                        layout.findViewById<TextView>(R.id.tv_next).setOnClickListener {
                            val str = this@TargetCourseFragment.view!!.findViewById<EditText>(R.id.et_course_money).text?.toString() ?: ""
                            if (str.isNotEmpty()) {
                                presenter.saveTargeCourseMoney(str.replace(",", ""))
                            }
                            // After 200 ms, step two hides, the report activity starts with
                            // argument 0, and the host activity finishes. This is where the guide
                            // ends.
                            Handler().postDelayed({
                                mFancyShowCaseView2?.hide()
                                mFancyShowCaseView2 = null
                                WorkAnalysisReportActivity.startToAnalysisReportActivity(requireContext(), 0)
                                activity?.finish()
                            }, 200)
                        }
                    }

                }).focusShape(FocusShape.ROUNDED_RECTANGLE)
                .enterAnimation(null)
                .exitAnimation(null)
                .closeOnTouch(false)
                .dashPadding(-CommonUtil.dp2px(requireContext(), 2f))
                .dashStrokeWidth(CommonUtil.dp2px(requireContext(), 2f))
                .showOnce("target_course_1")
                .disableFocusAnimation()
                .build()
        }
    }

    /**
     * Every field touched since the last save is saved, then the index resets. With -1 and no
     * touched field nothing is saved.
     */
    override fun saveData() {
        // Trace with index 1 and both flags set: this line saves the count, the next line is
        // skipped, the flags clear, and the when branch saves the money and resets the index. Each
        // field is saved once.
        if (currentEditIndex != 0 && courseNumberTouched) saveCourseNumber()
        if (currentEditIndex != 1 && courseMoneyTouched) saveCourseMoney()
        courseNumberTouched = false
        courseMoneyTouched = false
        when (currentEditIndex) {
            0 -> {
                saveCourseNumber()
                currentEditIndex = -1
            }
            1 -> {
                saveCourseMoney()
                currentEditIndex = -1
            }
        }
    }

    /**
     * Uses view!!, so it must only run while the fragment has a view. Empty text is sent as an
     * empty string.
     */
    private fun saveCourseNumber() {
        val str = view!!.findViewById<EditText>(R.id.et_course_number).text?.toString() ?: ""
        presenter.saveTargeCourseNumber(str.replace(",", ""))
    }

    private fun saveCourseMoney() {
        val str = view!!.findViewById<EditText>(R.id.et_course_money).text?.toString() ?: ""
        presenter.saveTargeCourseMoney(str.replace(",", ""))
    }

    /**
     * Implements the View contract by returning the fragment's own lifecycle.
     */
    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun loadFinish(isSuccess: Boolean) {
        super.loadFinish(isSuccess)
    }

    /**
     * Presenter messages, including null ones, go straight to ToastUtil.
     */
    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    /**
     * Loading state is shown by the host only when it is an MvcBaseActivity; with any other host
     * this call does nothing.
     */
    override fun showLoadingDialog(show: Boolean) {
        if (activity is MvcBaseActivity) {
            if (show) {
                (activity as MvcBaseActivity).showLoading()
            } else {
                (activity as MvcBaseActivity).hideLoading()

            }
        }
    }
}
