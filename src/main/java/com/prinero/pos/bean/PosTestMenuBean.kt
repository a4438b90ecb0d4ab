package com.prinero.pos.bean

/**
 * One tile of the test-tool menu. type is the stored pay status of the test: 1 opens the test at
 * position, 0 is shown as paid and any other value as renewal; both of these open the pay screen.
 */
class PosTestMenuBean(
    @JvmField var iconResId: Int,
    @JvmField var isBigBg: Boolean,
    @JvmField var menuName: String,
    @JvmField var type: Int,
    @JvmField var position: Int
)
