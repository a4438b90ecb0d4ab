/*
 * Holds saved training-program settings in fields that can all be null, with numeric appearance,
 * period and difficulty codes next to their display names.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean

data class TrainingBaseInfoSavedBean(
    val appearanceType: Int?,
    val consumeTime: Int?,
    val difficulty: Int?,
    val periodType: Int?,
    val programId: String?,
    val programName: String?,
    val rightPeople: String?,
    val rightSex: String?,
    val trainingDay: String?,
    val appearanceTypeName: String?,
    val periodTypeName: String?,
    val difficultyName: String?
)
