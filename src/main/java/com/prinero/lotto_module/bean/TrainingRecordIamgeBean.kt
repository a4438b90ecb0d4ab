/*
 * Pairs a non-null URL string with a non-null integer type code.
 */
package com.prinero.lotto_module.bean

data class TrainingRecordIamgeBean(
    var url: String,
    var type: Int
)
