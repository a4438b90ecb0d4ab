package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean

/**
 * A reply under a comment. replyToName is empty when the reply answers the comment itself.
 */
data class MomentSecondaryCommentBean(
    var content: String?,
    var name: String?,
    var replyToName: String?,
    var userId: String?
)
