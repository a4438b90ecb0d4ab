/*
 * Holds one shared request-code constant in a companion object.
 */
package com.prinero.single_coach_module.util

/**
 * @ClassName SingleIntentExtra
 */
class SingleIntentExtra {
    companion object {
        /**
         * Request code 1011, a plain val rather than const.
         */
        val REQUEST_CODE_AROUTER_TANDAN: Int = 1011
    }
}
