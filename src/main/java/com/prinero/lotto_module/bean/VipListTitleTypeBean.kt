package com.prinero.lotto_module.bean

/**
 * Clickable title row at the top of the member list. type 1 is the potential-customer entry and
 * type 0 the member-tag entry; resId is the row's icon.
 */
class VipListTitleTypeBean(
    var type: Int,
    var title: String,
    var subTitle: String,
    var resId: Int
)
