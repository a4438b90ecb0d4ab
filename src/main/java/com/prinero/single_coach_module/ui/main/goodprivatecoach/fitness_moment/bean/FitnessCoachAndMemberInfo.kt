package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean

/**
 * A match sign-up with the coach's qualification and the member sent in. Each part may be absent.
 */
data class FitnessCoachAndMemberInfo(
    var enterId: String?,
    var enterQualityCoachVo: FitnessCoachInfo?,
    var sendUserEnterMemberVo: FitnessMemberInfo?
)
