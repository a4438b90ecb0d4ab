/*
 * Describes one weekday option: its display name, its numeric day id, and three mutable flags for
 * data, selection and clickability.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean

data class TrainingCustomWeekBean(var name: String,
                                  val id: Int,
                                  var hasData: Boolean = false,
                                  var selected: Boolean = false,
                                  var canClick:Boolean = false)
