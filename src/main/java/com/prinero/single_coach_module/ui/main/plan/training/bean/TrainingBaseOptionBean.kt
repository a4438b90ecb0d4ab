/*
 * Pairs an integer code with a description; equality compares both values.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean

data class TrainingBaseOptionBean(val code: Int, val desc: String)
