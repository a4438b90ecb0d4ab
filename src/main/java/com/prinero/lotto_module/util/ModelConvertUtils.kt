/*
 * Converts a PosVipBean into a new SingleVipBean by copying memberId into id, with name, gender,
 * headPath and phone copied as they are; other fields keep SingleVipBean's defaults.
 */
package com.prinero.lotto_module.util

import com.prinero.lotto_module.bean.SingleVipBean
import com.prinero.pos.bean.PosVipBean

class ModelConvertUtils {
    fun PosVipToSingleVip(posBean: PosVipBean): SingleVipBean {
        val bean = SingleVipBean()
        bean.id = posBean.memberId
        bean.name = posBean.name
        bean.gender = posBean.gender
        bean.headPath = posBean.headPath
        bean.phone = posBean.phone
        return bean
    }
}
