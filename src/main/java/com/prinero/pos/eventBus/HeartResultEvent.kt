package com.prinero.pos.eventBus

import com.prinero.pos.ui.physicalfitness.heartRate.HeartRateBean

/**
 * Carries the three step-test heart rates back to the physical fitness page.
 */
class HeartResultEvent(var heartRateBean: HeartRateBean?)
