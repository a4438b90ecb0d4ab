package com.prinero.pos.ui.physicalfitness.heartRate

/**
 * The three pulse counts of the step test, taken 1, 2 and 3 minutes after stepping ends.
 */
class HeartRateBean {
    var firstRate: String? = null
    var secondRate: String? = null
    var thirdRate: String? = null
}
