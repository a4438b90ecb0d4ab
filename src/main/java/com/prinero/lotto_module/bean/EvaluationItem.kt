package com.prinero.lotto_module.bean

/**
 * 评价快捷短语
 */
data class EvaluationItem(var name: String?)
