/*
 * Pairs an integer code with its display text for one option.
 */
package com.prinero.lotto_module.ui.main.plan.training.Bean

data class TrainingBaseOptionBean(val code:Int,val desc:String)
