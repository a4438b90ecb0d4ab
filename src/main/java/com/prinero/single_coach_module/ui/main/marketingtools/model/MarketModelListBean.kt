package com.prinero.single_coach_module.ui.main.marketingtools.model

/**
 * A marketing template. orderBy picks the screen: 0 student case, 1 business card, 2 experience
 * card, 3 a feature not in this version (isPublish 1 when it is already released).
 */
data class MarketModelListBean(
    var desc: String?,
    var id: String?,
    var imageUrl: String?,
    var isPublish: Int?,
    var orderBy: Int?
)
