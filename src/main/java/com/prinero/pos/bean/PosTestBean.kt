/*
 * Holds one test item's data: a type code from the companion constants, display text, media URLs,
 * and nested lists of option, filter, value-range and error entries. Every field is mutable with a
 * null, zero or empty default. The nested classes are inner, so each one must be created through
 * an enclosing PosTestBean instance.
 */
package com.prinero.pos.bean

class PosTestBean {
    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_JUANFU = 1
        const val TYPE_FUWOCHEN = 2
        const val TYPE_TAIJIE = 3
        const val TYPE_ZUOWEITIQIANQU = 4
        /**
         * This shares the value 0 with TYPE_HEADER, so a type of 0 matches both constants.
         */
        const val TYPE_TIZI = 0
    }

    /**
     * type : 1
     * title : 卷腹
     */

    /**
     * 0:标题
     * 1.卷腹
     * 2.俯卧撑
     * 3体尴
     * 4坐位体前屈
     */
    var type: Int = 0
    /**
     * Starts at 0 until set, like type.
     */
    var optionId: Int = 0
    var title: String? = null
    var name: String? = null
    var imgUrl: String? = null
    var videoUrl: String? = null
    var optionModelValueExtra: String? = null
    var optionModelValueExtraPlaceholder: String? = null
    var optionModelList: List<OptionModelBean>? = null
    var actionDescription: List<String>? = null
    var actionDescriptionImgUrl: String? = null
    var layoutId: String? = null
    var titleId: String? = null
    var dialogTitle: String? = null
    var filterList: List<FilterBean>? = null
    var valueResId: List<ValueResIdBean>? = null
    var responseBtnList: List<String>? = null
    var error:ErrorBean?=null


    /**
     * ErrorBean starts with a null id and an empty msg.
     */
    inner class ErrorBean{
        var id: String? = null
        var msg: String = ""
    }

    /**
     * optionModelKey : kg
     * optionModelValue : x
     */
    inner class OptionModelBean {
        var optionModelKey: String? = null
        var optionModelValue: String? = null
    }

    inner class FilterBean {
        var filter: String? = null
        var id: String? = null

    }

    inner class ValueResIdBean {
        var id: String? = null
        /**
         * With both bounds at their 0.0 defaults, the range covers only 0.0.
         */
        var minValue: Double = 0.0
        var maxValue: Double = 0.0

    }

}
