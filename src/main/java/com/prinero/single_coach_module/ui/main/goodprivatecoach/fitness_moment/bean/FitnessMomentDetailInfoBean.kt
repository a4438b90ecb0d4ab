package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean

import java.util.ArrayList

/**
 * The moment itself as the detail page shows it. canDel is true for the viewer's own moment;
 * open 0 means only the author can see it.
 */
data class FitnessMomentDetailInfoBean(
    var canDel: Boolean?,
    var clockId: String?,
    var clockTypeStr: String?,
    var commentCount: Int?,
    var content: String?,
    var cpArea: String?,
    var createTime: String?,
    var fileList: ArrayList<FileBean>?,
    var hasFocus: Boolean?,
    var hasLike: Boolean?,
    var headUrl: String?,
    var identType: Int?,
    var likeCount: Int?,
    var likeHeadUrlList: ArrayList<String>?,
    var name: String?,
    var open: Int?,
    var userId: String?
)
