/*
 * Lets the user view and edit a monthly performance target, and adds a one-off guide overlay
 * around the amount field. After the view is created, a thousands-separator watcher is attached
 * and the presenter is asked for the current target. The presenter answers through
 * showTargetPerformance, which fills the field and sets needGuide from the server flag. The guide
 * is built either at once, if the page is visible, or later from setUserVisibleHint. The hasGuide
 * flag stops it from being built twice, and both save paths strip commas before handing the digits
 * to the presenter.
 */
package com.prinero.lotto_module.ui.main.performance_report.setting.target_performance

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import com.prinero.commonlib.base.mvc.MvcBaseActivity
import com.prinero.commonlib.util.CommonUtil
import com.prinero.commonlib.util.ToastUtil
import com.prinero.commonlib.widget.fancyshowcase.FancyShowCaseView
import com.prinero.commonlib.widget.fancyshowcase.FocusShape
import com.prinero.commonlib.widget.fancyshowcase.listener.OnViewInflateListener
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.performance_report.setting.EditSaveInterface
import com.prinero.lotto_module.ui.main.performance_report.setting.PerformanceSettingActivity
import com.prinero.lotto_module.ui.main.performance_report.setting.PerformanceSettingContract
import com.prinero.lotto_module.ui.main.performance_report.setting.PerformanceSettingPresenter
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.PerformanceChannelBean
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.TargetCourseMonthWrapBean
import com.prinero.lotto_module.ui.main.performance_report.setting.bean.TargetPerformanceBean
import com.prinero.lotto_module.widget.NumberTextWatcherForThousand

import kotlinx.android.synthetic.main.lt_fragment_target_performance.*
import kotlinx.android.synthetic.main.lt_layout_target_performance_guide_view.view.*

import java.math.BigDecimal

class TargetPerformanceFragment : Fragment(), PerformanceSettingContract.View, EditSaveInterface {
    /**
     * Created in onCreate; it is lateinit, so any call that reaches it before onCreate throws.
     */
    lateinit var presenter: PerformanceSettingPresenter

    var mFancyShowCaseView: FancyShowCaseView? = null

    /**
     * Set to true as soon as showGuideCase runs, even when the host check fails, so
     * setUserVisibleHint never tries a second time.
     */
    private var hasGuide = false

    /**
     * Stays false until the server data arrives, so becoming visible before the data loads does
     * not show the guide.
     */
    private var needGuide = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = PerformanceSettingPresenter(requireContext(), this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.lt_fragment_target_performance, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The watcher inserts commas while the user types, which is why both saving paths remove
        // "," before sending.
        et_amount.addTextChangedListener(NumberTextWatcherForThousand(et_amount))
        presenter.getPerformanceTarget()
    }


    /**
     * For example, "12,500" is sent as "12500". An empty field is sent as "", whereas the guide's
     * button skips saving when the field is empty.
     */
    override fun saveData() {
        val performancStr = et_amount.text?.toString() ?: ""
        val performanceMonth = performancStr.replace(",", "")
        presenter.savePerformanceTarget(performanceMonth)
    }

    override fun showTargetPerformance(targetPerformanceBean: TargetPerformanceBean?) {
        if (targetPerformanceBean == null) return
        if (!targetPerformanceBean.performanceMonth.isNullOrEmpty()) {
            try {
                // Parsing through BigDecimal rejects non-numeric values; the exception is
                // swallowed and the field keeps its current text.
                val performanceMonth = BigDecimal(targetPerformanceBean.performanceMonth)
                et_amount.setText(performanceMonth.toString())
                et_amount.setSelection(targetPerformanceBean.performanceMonth?.length ?: 0)
            } catch (ex: Exception) {
            }
        }
        val isGuide = targetPerformanceBean?.isGuide

        // the guide is shown only when the server reports "0"
        this.needGuide = !isGuide.isNullOrEmpty() && isGuide == "0"
        // The guide is shown here only if the page is already visible. Otherwise
        // setUserVisibleHint shows it when the page comes into view.
        if (needGuide && userVisibleHint && showGuideCase()) {
        }
    }

    /**
     * Returns false after scheduling the overlay, and true when the host is not a
     * PerformanceSettingActivity, in which case nothing is shown.
     */
    private fun showGuideCase(): Boolean {
        hasGuide = true
        if (this.activity != null && activity is PerformanceSettingActivity) {

            mFancyShowCaseView = FancyShowCaseView.Builder(this.activity!!)
                .enableTouchOnFocusedView(true)
                .focusOn(cl_amount).customView(
                    R.layout.lt_layout_target_performance_guide_view,
                    object : OnViewInflateListener {
                        override fun onViewInflated(view: View) {
                            val v = (view as ConstraintLayout)
                            val tv_next = v.tv_next
                            // Saves a non-empty amount without commas, hides the overlay, switches
                            // the host to item 1 and drops the reference.
                            tv_next.setOnClickListener {
                                val sAmount = et_amount.text?.toString() ?: ""
                                if (sAmount.isNotEmpty()) {
                                    val performanceMonth = sAmount.replace(",", "")
                                    presenter.savePerformanceTarget(performanceMonth)
                                }
                                mFancyShowCaseView?.hide()
                                (activity as PerformanceSettingActivity).setCurrentItem(1)
                                mFancyShowCaseView = null
                            }
                        }
                    })
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .enterAnimation(null)
                .exitAnimation(null)
                .closeOnTouch(false)
                .fitSystemWindows(false)
                .dashPadding(-CommonUtil.dp2px(requireContext(), 2f))
                .dashStrokeWidth((CommonUtil.dp2px(requireContext(), 2f)))
                .showOnce("target_performance")
                .disableFocusAnimation()
                .build()
            // Handler() binds to the calling thread's looper, so the refocus and show run 250 ms
            // later on that thread.
            Handler().postDelayed({
                mFancyShowCaseView?.refocus()
                mFancyShowCaseView?.show()
            }, 250L)
        } else {
            return true
        }
        return false
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Shows the guide the first time the page becomes visible after the data has asked for it.
        if (isVisibleToUser && needGuide && !hasGuide) {
            showGuideCase()
        }

    }

    override fun getMLifecycle(): Lifecycle {
        return lifecycle
    }

    override fun showMessage(msg: String) {
        ToastUtil.showText(msg)
    }

    override fun showLoadingDialog(show: Boolean) {
        // Loading state is shown only when the host is an MvcBaseActivity; any other host is left
        // unchanged.
        if (activity is MvcBaseActivity) {
            val act = activity as MvcBaseActivity
            if (show) {
                act.showLoading()
            } else {
                act.hideLoading()
            }
        }
    }

    /**
     * This screen handles only the target amount, so the contract's remaining results have empty
     * bodies.
     */
    override fun showCommitSucceed(value: Int?) {

    }



    override fun showPerformanceChannelList(performanceChannelList: ArrayList<PerformanceChannelBean>?) {

    }

    override fun showTargetCourse(targetCourseWrapBean: TargetCourseMonthWrapBean?) {

    }
}
