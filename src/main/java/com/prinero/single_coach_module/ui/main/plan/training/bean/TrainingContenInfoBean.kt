/*
 * Holds one dayNum with three ActionItemBean lists, shaped like the commit bean.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean

import com.prinero.single_coach_module.ui.main.action.bean.ActionItemBean

import java.util.ArrayList

/**
 * Lists may be null or reassigned; copy() keeps the same list references.
 */
data class TrainingContenInfoBean(val dayNum: Int,
                               var formalVos: ArrayList<ActionItemBean>?,
                               var relaxVos: ArrayList<ActionItemBean>?,
                               var warmVos: ArrayList<ActionItemBean>?, )
