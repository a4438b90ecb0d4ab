/*
 * Wraps a nullable list of TrainingRecordCourseBean entries in one object.
 */
package com.prinero.lotto_module.bean

data class TrainingRecordCourseWrapBean(
    var dataList:ArrayList<TrainingRecordCourseBean>?
)
