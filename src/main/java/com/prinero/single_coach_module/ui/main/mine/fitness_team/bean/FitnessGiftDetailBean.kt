/*
 * Plain class with four nullable mutable fields, so equality is by reference.
 */
package com.prinero.single_coach_module.ui.main.mine.fitness_team.bean

class FitnessGiftDetailBean(
        var content: String?,
        var cpName: String?,
        var cpPhone: String?,
        var reginId: Int?)
