package com.prinero.single_coach_module.bean

/**
 * 评价快捷短语
 */
data class EvaluationItem(var name: String?)
