/*
 * Wraps a nullable list of training-record course entries in one object.
 */
package com.prinero.single_coach_module.bean

data class TrainingRecordCourseWrapBean(
    var dataList: ArrayList<TrainingRecordCourseBean>?
)
