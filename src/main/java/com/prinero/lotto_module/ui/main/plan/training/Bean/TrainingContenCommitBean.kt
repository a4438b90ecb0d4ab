/*
 * Holds one day's submitted training items, grouped into formal, relax and warm lists.
 */
package com.prinero.lotto_module.ui.main.plan.training.Bean

data class TrainingContenCommitBean (
    val dayNum: Int,
    var trainingFormalDtos: ArrayList<TrainingCustomPlanCommitItemBean>?,
    var trainingRelaxDtos:ArrayList<TrainingCustomPlanCommitItemBean>?,
    var trainingWarmDtos: ArrayList<TrainingCustomPlanCommitItemBean>?
)
