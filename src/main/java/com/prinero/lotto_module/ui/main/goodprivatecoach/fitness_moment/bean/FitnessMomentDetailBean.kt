/*
 * Pairs a moment's detail info with a wrapped comment page, and either part may be null.
 */
package com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean

data class FitnessMomentDetailBean(
    var commentPageVO: MomentCommentWrapBean?,
    var detailInfo: FitnessMomentDetailInfoBean?
)
