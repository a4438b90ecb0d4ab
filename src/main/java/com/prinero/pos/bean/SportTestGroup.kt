package com.prinero.pos.bean

/**
 * One page of the old sport test rows, read from sporttest.json.
 */
class SportTestGroup {
    var sportTestBeans: ArrayList<SportTestBean> = ArrayList()

    /**
     * num and weight hold the entered text; "点击添加" or empty means nothing entered yet.
     * inputType picks the input popup (1 to 4); type 4 also shows the weight.
     */
    class SportTestBean {
        var type: Int = 0
        var inputType: Int = 0
        var name: String? = null
        var title: String? = null
        var danwei: String = ""
        var num: String = ""
        var weight: String = ""
        var imgUrl: String? = null
        var url: String? = null
        var steps: List<String>? = null
    }
}
