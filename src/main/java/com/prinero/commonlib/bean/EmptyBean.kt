/*
 * Data class holding only a nullable, mutable msg string.
 */
package com.prinero.commonlib.bean

data class EmptyBean (

    var msg: String?

    )
