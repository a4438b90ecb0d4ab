/*
 * Wraps a single nullable, mutable message string in a data class.
 */
package com.prinero.lotto_module.bean

data class CoachHomeEmptyBean(var msg: String?)
