/*
 * Holds one day's action items, grouped into formal, relax and warm lists by dayNum.
 */
package com.prinero.lotto_module.ui.main.plan.training.Bean

import com.prinero.lotto_module.ui.main.action.bean.ActionItemBean

data class TrainingContenInfoBean(
        val dayNum: Int,
        var formalVos: ArrayList<ActionItemBean>?,
        var relaxVos:ArrayList<ActionItemBean>?,
        var warmVos: ArrayList<ActionItemBean>?

)
