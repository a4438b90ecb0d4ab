/*
 * Hosts the perfect flow by swapping a child fragment in R.id.fragment_content. initView
 * subscribes to PerfectPhotoEvent and shows a new PerfectTestFragment. Each photo event then swaps
 * in a new PerfectContentFragment, while notifySelectedChange and reGenrate go back to a new
 * PerfectTestFragment.
 */
package com.prinero.pos.ui.perfect

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.prinero.commonlib.rx.RxBus
import com.prinero.commonlib.util.IntentUtils
import com.prinero.pos.R
import com.prinero.pos.ui.contracts.BasePosFragment

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class PerfectFragment2 : BasePosFragment() {
    var disposable: Disposable? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        IntentUtils().apply {
            statisticsCount(mContext!!, lifecycle, "app_pos_wmwd")
        }
    }

    override fun notifySelectedChange() {
        reGenrate()
    }


    private fun setPerfectPhotoEvent() {
        disposable = RxBus.getDefault().toDefaultFlowable(PerfectPhotoEvent::class.java, lifecycle, object : Consumer<PerfectPhotoEvent> {
            override fun accept(t: PerfectPhotoEvent) {
                lookResult()
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_perfect_fragment2

    override fun initView() {
        setPerfectPhotoEvent()
        reGenrate()
    }

    private fun changeFragment(fragment: Fragment) {
        // Skipping when not added keeps childFragmentManager from being used on a detached
        // fragment. commitAllowingStateLoss lets the swap run even after state is saved, and since
        // nothing is added to the back stack, Back does not return to the previous child.
        if (!isAdded) {
            return
        }
        childFragmentManager?.let {
            var tran = it.beginTransaction()
            tran.disallowAddToBackStack()
            tran.replace(R.id.fragment_content, fragment).commitAllowingStateLoss()
        }
    }

    override fun reGenrate() {
        changeFragment(PerfectTestFragment())
    }


    /**
     * 查看报告
     */
    fun lookResult() {
        changeFragment(PerfectContentFragment())
    }


    override fun onDestroy() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        super.onDestroy()
    }

}
