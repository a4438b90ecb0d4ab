/*
 * Lets the user view and edit a monthly performance target amount, and may show a one-time guide
 * overlay on the amount field. The presenter is built in onCreate with this fragment as its view.
 * onViewCreated asks it for the current target, and the answer comes back through
 * showTargetPerformance, which fills the field and decides whether the guide is needed. The guide
 * starts either right away, if the page is visible, or later from setUserVisibleHint. Its next
 * button saves the amount and moves the host activity to the next page.
 */
package com.prinero.single_coach_module.ui.main.performance_report.setting.target_performance

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.fancyshowcase.FancyShowCaseView
import com.prinero.commonlib.widget.fancyshowcase.FocusShape
import com.prinero.single_coach_module.R
import com.prinero.single_coach_module.ui.main.performance_report.setting.EditSaveInterface
import com.prinero.single_coach_module.ui.main.performance_report.setting.PerformanceSettingActivity
import com.prinero.single_coach_module.ui.main.performance_report.setting.PerformanceSettingContract
import com.prinero.single_coach_module.ui.main.performance_report.setting.PerformanceSettingPresenter
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.PerformanceChannelBean
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.TargetCourseMonthWrapBean
import com.prinero.single_coach_module.ui.main.performance_report.setting.bean.TargetPerformanceBean
import com.prinero.single_coach_module.widget.NumberTextWatcherForThousand
import kotlinx.android.synthetic.main.fragment_target_performance.*

import java.math.BigDecimal

class TargetPerformanceFragment : Fragment(), PerformanceSettingContract.View, EditSaveInterface {
    /**
     * Created in onCreate, so it already exists when onViewCreated asks it for the target.
     */
    lateinit var presenter: PerformanceSettingPresenter

    var mFancyShowCaseView: FancyShowCaseView? = null
    /**
     * True only when the loaded bean's isGuide is exactly "0".
     */
    private var needGuide: Boolean = false

    /**
     * Set as soon as showGuideCase runs, so setUserVisibleHint will not start the guide a second
     * time.
     */
    private var hasGuide: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = PerformanceSettingPresenter(requireContext(),this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_target_performance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        et_amount.addTextChangedListener(NumberTextWatcherForThousand(et_amount))
        presenter.getPerformanceTarget()
    }

    override fun saveData() {
        // Null text becomes an empty string, and commas are stripped, so "12,500" is sent as
        // "12500"; an empty amount is still passed to the presenter here.
        var performanceMonth = et_amount.text?.toString()?:""
        performanceMonth = performanceMonth.replace(",", "")
        presenter.savePerformanceTarget(performanceMonth)
    }

    /**
     * Left empty: this screen uses only the target amount from the presenter's callbacks.
     */
    override fun showTargetCourse(targetCourseWrapBean: TargetCourseMonthWrapBean?) {

    }

    override fun showPerformanceChannelList(performanceChannelList: ArrayList<PerformanceChannelBean>?) {

    }

    override fun showTargetPerformance(targetPerformanceBean: TargetPerformanceBean?) {
        // A null bean leaves the field and the guide flags unchanged.
        targetPerformanceBean ?: return

        targetPerformanceBean.performanceMonth.let {
            if (it?.isNotEmpty() == true) {
                try {
                    // Parsing through BigDecimal keeps only numeric values, so "3000.50" is shown
                    // as "3000.50"; a non-numeric string throws, and the empty catch leaves the
                    // field as it was.
                    val bigDecimal = BigDecimal(it)
                    et_amount.setText(bigDecimal.toString())
                    et_amount.setSelection(it.length)
                } catch (e: Exception) {
                }
            }
        }



        // For example, isGuide "1" or null gives false, so no guide is shown.
        needGuide = !targetPerformanceBean.isGuide.isNullOrEmpty() && targetPerformanceBean.isGuide == "0"
        // If the page is not visible yet, the guide waits until setUserVisibleHint reports that it
        // is.
        if (needGuide && userVisibleHint) {
            showGuideCase()
        }

    }

    override fun showCommitSucceed(currentItemIndex: Int?) {

    }

    /**
     * Shows the guide overlay on the amount field; returns true when the host activity is not available.
     */
    private fun showGuideCase(): Boolean {
        // Set before the activity check, so the guide is not retried even when this call returns
        // true.
        hasGuide = true

        // The host must be PerformanceSettingActivity, because the next button calls its
        // setCurrentItem.
        if (activity != null && activity is PerformanceSettingActivity) {
            mFancyShowCaseView = FancyShowCaseView.Builder(activity!! as Activity)
                .focusOn(cl_amount)
                .enableTouchOnFocusedView(true)//允许点击聚焦区域
                .customView(
                    R.layout.layout_target_performance_guide_view
                ) {view ->
                    (view as ConstraintLayout).findViewById<TextView>(R.id.tv_next).setOnClickListener {
                        // Unlike saveData, an empty amount is not saved here, but the page still
                        // advances.
                        var performanceMonth = et_amount.text?.toString()?:""
                        if (performanceMonth.isNotEmpty()) {
                            performanceMonth = performanceMonth.replace(",", "")
                            presenter.savePerformanceTarget(performanceMonth)
                        }
                        mFancyShowCaseView?.hide()
                        (activity as PerformanceSettingActivity).setCurrentItem(1)
                        mFancyShowCaseView = null
                    }
                }
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .enterAnimation(null)
                .exitAnimation(null)
                .closeOnTouch(false)
                .fitSystemWindows(false)
                .dashPadding(-CommonUtil.dp2px(requireContext(), 2f).toFloat())
                .dashStrokeWidth(CommonUtil.dp2px(requireContext(), 2f).toFloat())
                .showOnce("target_performance")
                .disableFocusAnimation()
                .build()
        } else {
            return true
        }


        // Shown 250 ms later; if the next button has already cleared mFancyShowCaseView, the safe
        // calls do nothing.
        Handler().postDelayed({
            mFancyShowCaseView?.refocus()
            mFancyShowCaseView?.show()
        }, 250)
        return false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Covers the case where the target data arrived while this page was hidden.
        if (isVisibleToUser && needGuide && !hasGuide) {
            showGuideCase()
        }
    }

    override fun getMLifecycle(): Lifecycle = lifecycle

    override fun showMessage(msg: String?) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        // Loading is shown or hidden only when the host is an MvcBaseActivity; otherwise the
        // request is ignored.
        if (activity is MvcBaseActivity) {
            if (show) {
                (activity as MvcBaseActivity).showLoading()
            } else {
                (activity as MvcBaseActivity).hideLoading()
            }
        }
    }
}
