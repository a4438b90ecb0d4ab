/*
 * Flat item holding seven nullable fields, the element type of TrainingContenCommitBean's three
 * lists.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean

/**
 * Every property is nullable, so any subset may be absent.
 */
data class TrainingCustomPlanCommitItemBean(val actGroupNum: String?,
                                            val actNum: String?,
                                            val actUnit: Int?,
                                            val actionLibId: String?,
                                            val libType:Int?,
                                            val movementName: String?,
                                            val trainPartId: String?, )
