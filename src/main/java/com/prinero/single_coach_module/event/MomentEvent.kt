/*
 * An event about one item identified by clockId: operateCode names the change and defaults to
 * CODE_UNKNOW, and changeValue carries an optional new value.
 */
package com.prinero.single_coach_module.event

class MomentEvent(
    var clockId:String?,//id
    var operateCode: Int? = CODE_UNKNOW,
    var changeValue: Any? = null,//改变的值
) {
    companion object {
        const val CODE_UNKNOW = -1
        const val CODE_DELETE = 100
        const val CODE_OPEN_CHANGDED = 101
        const val CODE_PRISE = 102
        const val CODE_COMMENT = 103
    }
}
