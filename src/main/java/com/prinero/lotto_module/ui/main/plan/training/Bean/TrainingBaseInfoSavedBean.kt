/*
 * Saved training base info in which every field is nullable, so an absent value arrives as null;
 * appearance type, period type and difficulty each have a matching name field.
 */
package com.prinero.lotto_module.ui.main.plan.training.Bean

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
