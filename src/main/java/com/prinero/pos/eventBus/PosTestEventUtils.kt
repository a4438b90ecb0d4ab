/*
 * Posts the given heart rates as a HeartResultEvent on the default RxBus, reaching subscribers of
 * that type.
 */
package com.prinero.pos.eventBus

import com.prinero.commonlib.rx.RxBus
import com.prinero.pos.ui.physicalfitness.heartRate.HeartRateBean

class PosTestEventUtils {

    /**
     * 把台阶测试的心率交给体适能评估页面
     */
    fun refreshPhysicalfitness(heartRateBean: HeartRateBean) {
        RxBus.getDefault().post(HeartResultEvent(heartRateBean))
    }
}
