package com.prinero.pos.eventBus

/**
 * Posted on RxBus when a test page is reset or its report is generated. state is one of the
 * constants below; PosTestActivity marks the matching tab, the POS home reloads its records.
 */
class PosTabChangeEvent(var state: Int) {
    companion object {
        const val BODYCOMPOSITION_RESET = 0
        const val BODYCOMPOSITION_FINISH = 1
        const val PERFECT_RESET = 2
        const val PERFECT_FINISH = 3
        const val PHSYCAL_RESET = 4
        const val PHSYCAL_FINISH = 5
        const val STATIC_RESET = 6
        const val STATIC_FINISH = 7
        const val DYNAMIC_RESET = 8
        const val DYNAMIC_FINISH = 9
        const val SPORT_RESET = 10
        const val SPORT_FINISH = 11
    }
}
