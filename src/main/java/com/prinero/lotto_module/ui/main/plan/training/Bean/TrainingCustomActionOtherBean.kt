/*
 * Carries a name together with an integer type and group id.
 */
package com.prinero.lotto_module.ui.main.plan.training.Bean

data class  TrainingCustomActionOtherBean (val name:String,val type:Int ,val groupId:Int)
