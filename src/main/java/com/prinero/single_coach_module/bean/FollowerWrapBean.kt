/*
 * Wraps a nullable list of FollowerBean entries in one field.
 */
package com.prinero.single_coach_module.bean

data class FollowerWrapBean(
    var dataList: ArrayList<FollowerBean>?
)
