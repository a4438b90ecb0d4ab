/*
 * A plain class, not a data class, holding four nullable, mutable properties.
 */
package com.prinero.lotto_module.ui.main.mine.fitness_team.bean

class FitnessGiftDetailBean(
        var content : String? ,
        var cpName : String? ,
        var cpPhone : String?,
        var reginId : Int?,

)
