package com.prinero.lotto_module.bean

/**
 * Both values are display strings, not parsed dates.
 */
data class SingleDateBean(
    //周一 周二 周三
    var weekDay: String,
    //10-08 10-09
    var date: String
)
