package com.prinero.single_coach_module.bean

/**
 * Time header of the potential-customer list. time is the group's "times" text, e.g. a day, shown
 * above the members who joined then.
 */
class SearchTimeBean {
    var time: String? = null
}
