/*
 * Pairs a moment's detail info with its wrapped comment page; either may be null.
 */
package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean

data class FitnessMomentDetailBean(
    var commentPageVO: MomentCommentWrapBean?,
    var detailInfo: FitnessMomentDetailInfoBean?
)
