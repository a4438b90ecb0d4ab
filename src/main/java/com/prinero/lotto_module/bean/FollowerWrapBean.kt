/*
 * Wraps a nullable, mutable list of FollowerBean entries as one object.
 */
package com.prinero.lotto_module.bean

import java.util.ArrayList

data class FollowerWrapBean(
    var dataList: ArrayList<FollowerBean> ?
) {

}
