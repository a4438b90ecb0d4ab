/*
 * Holds a request code shared for starting an activity for result.
 */
package com.prinero.lotto_module.util

class SingleIntentExtra {
    companion object{
        val REQUEST_CODE_AROUTER_TANDAN = 1011
    }
}
