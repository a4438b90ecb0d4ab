/*
 * Holds a name with integer type and groupId; all fields are immutable.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean

data class TrainingCustomActionOtherBean(
    val name: String,
    val type: Int,
    val groupId: Int
)
