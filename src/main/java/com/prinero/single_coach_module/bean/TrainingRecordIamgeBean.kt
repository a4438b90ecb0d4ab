/*
 * Pairs one non-null image URL with an integer type code.
 */
package com.prinero.single_coach_module.bean

data class TrainingRecordIamgeBean(
    var url: String,
    var type: Int
)
