package com.prinero.single_coach_module.ui.main.marketingtools.model

/**
 * One of the coach's saved marketing works (for now student cases): its id, preview image, name
 * and the course it presents.
 */
data class MarketBean(
    var courseName: String?,
    var id: String?,
    var img: String?,
    var name: String?
)
