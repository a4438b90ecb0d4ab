package com.prinero.single_coach_module.ui.main.goodprivatecoach.fitness_moment.bean

import java.util.ArrayList

/**
 * One page of moments. A missing dataList is distinct from an empty page.
 */
data class FitnessMomentWrapBean(
    var dataList: ArrayList<FitnessMomentBean>?
)
