/*
 * Groups three nullable, reassignable lists of commit items under one dayNum value.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean

import java.util.ArrayList

/**
 * Lists are var and nullable, so callers must null-check before iterating.
 */
data class TrainingContenCommitBean(val dayNum: Int,
                               var trainingFormalDtos: ArrayList<TrainingCustomPlanCommitItemBean>?,
                               var trainingRelaxDtos: ArrayList<TrainingCustomPlanCommitItemBean>?,
                               var trainingWarmDtos: ArrayList<TrainingCustomPlanCommitItemBean>?, )
