/*
 * Hosts the static assessment flow in R.id.fragment_content, swapping between a test screen and a
 * result screen. initView and notifySelectedChange show StaticTestFragment through reGenrate. A
 * StaticResultEvent on RxBus switches to StaticContentFragment through lookResult. The
 * subscription made in initView is disposed in onDestroy.
 */
package com.prinero.pos.ui.static_assessment

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.IntentUtils
import com.prinero.pos.R
import com.prinero.pos.eventBus.StaticResultEvent
import com.prinero.pos.ui.contracts.BasePosFragment

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class StaticAssessmentFragment2: BasePosFragment() {

    private lateinit var staticDisposable: Disposable

    override fun notifySelectedChange() {
        reGenrate()
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val intentUtils = IntentUtils()
        // Passes the key app_pos_jtpg to IntentUtils together with this fragment's lifecycle.
        intentUtils.statisticsCount(mContext!!, lifecycle, "app_pos_jtpg")
    }

    fun setAddVipBeanEvent(){
        staticDisposable = RxBus.getDefault().toDefaultFlowable(StaticResultEvent::class.java, Consumer { lookResult() })
    }
    override fun getLayoutId(): Int {
        return R.layout.fragment_static_assessment2
    }

    override fun initView() {
        reGenrate()
        setAddVipBeanEvent()
    }

    private fun changeFragment(fragment: Fragment) {
        // childFragmentManager throws when the fragment is not attached, so calls made while
        // detached are ignored.
        if (!isAdded) return
        val fm = childFragmentManager
        val ft = fm.beginTransaction()
        ft.disallowAddToBackStack() // 不允许加入回退栈
        // replace drops the previous child. commitAllowingStateLoss lets an event that arrives
        // after state save still switch screens.
        ft.replace(R.id.fragment_content, fragment).commitAllowingStateLoss()
    }

    override fun reGenrate() {
        val staticTestFragment = StaticTestFragment()
        changeFragment(staticTestFragment)
    }

    fun lookResult() {
        val staticContentFragment = StaticContentFragment()
        changeFragment(staticContentFragment)
    }

    override fun onDestroy() {
        if (!staticDisposable.isDisposed) {
            staticDisposable.dispose()
        }
        super.onDestroy()
    }
}
