package com.prinero.pos.ui.perfect

/**
 * Position of one input of PerfectBodyGroup2. The anchor is (parentWidth / widthRate,
 * parentHeight / heightRate): a left input ends at the anchor, a right input starts there, and
 * both are centred on it vertically. For example, a 1080 x 1440 group with rates 4.26 and 2.98
 * anchors at about (253, 483).
 */
class PerfectOprationBean(var widthRate: Float, var heightRate: Float, var description: String, var leftFlag: Boolean) {

    var parentWidth: Int = 0
    var parentHeight: Int = 0
    //输入框自身的宽高
    var width: Int = 0
    var height: Int = 0

    val left: Int
        get() {
            val anchorX = (parentWidth / widthRate).toInt()
            return if (leftFlag) anchorX - width else anchorX
        }

    val top: Int
        get() = (parentHeight / heightRate).toInt() - height / 2

    val right: Int
        get() = left + width

    val bottom: Int
        get() = top + height
}
