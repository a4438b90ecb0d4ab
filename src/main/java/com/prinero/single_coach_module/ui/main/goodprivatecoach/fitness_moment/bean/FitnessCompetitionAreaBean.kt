package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean

/**
 * A competition area a moment can be linked to. hasJoin 1 means the coach takes part in it;
 * selected is local state of the picker only.
 */
data class FitnessCompetitionAreaBean(
    var areaId: String?,
    var hasJoin: Int?,
    var name: String?,
    var selected: Boolean = false
)
