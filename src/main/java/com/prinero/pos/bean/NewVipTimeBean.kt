package com.prinero.pos.bean

/**
 * Group header of the member list; time is the group's "times" value.
 */
class NewVipTimeBean {
    var time: String? = null
}
