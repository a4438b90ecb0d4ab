/*
 * Builds a new SingleVipBean from a PosVipBean by copying the member id, name, gender, head path
 * and phone; every other field keeps its default.
 */
package com.prinero.single_coach_module.util

import com.prinero.pos.bean.PosVipBean
import com.prinero.single_coach_module.bean.SingleVipBean

/**
 * @ClassName ModelConvertUtils
 */
class ModelConvertUtils {
    fun PosVipToSingleVip(posBean: PosVipBean): SingleVipBean {
        var singleVipBean = SingleVipBean()
        // The POS memberId becomes the single-coach id.
        singleVipBean.id = posBean?.memberId
        singleVipBean.name = posBean?.name
        singleVipBean.gender = posBean.gender
        singleVipBean.headPath = posBean?.headPath
        singleVipBean.phone = posBean?.phone
        return singleVipBean
    }
}
