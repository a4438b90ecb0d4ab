package com.prinero.pos.bean

/**
 * One tab of PosTitleBar. An image id of 0 shows the title without an icon.
 */
class PosTabBean(
    var title: String,
    var normal_Img: Int,
    var selected_Img: Int,
    var oritation: TitleBarOritation
)
