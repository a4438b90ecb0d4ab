package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean

import java.util.ArrayList

/**
 * One page of a moment's comments, newest page last.
 */
data class MomentCommentWrapBean(
    var dataList: ArrayList<MomentCommentBean>?
)
