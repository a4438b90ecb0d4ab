/*
 * Describes one submitted action entry; every field is nullable, so any of them may be left out.
 */
package com.prinero.lotto_module.ui.main.plan.training.Bean

data class TrainingCustomPlanCommitItemBean(
    val actGroupNum: String?,
    val actNum: String?,
    val actUnit: Int?,
    val actionLibId: String?,
    val libType: Int?,
    val movementName: String?,
    val trainPartId: String?
)
