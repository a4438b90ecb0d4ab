/*
 * Holds three process-wide boolean flags in a companion object; clearMatchStatus resets all three
 * to false together.
 */
package com.prinero.commonlib.util

class MatchUtils {
    companion object {
        var FLAG_FROM_MATCH = false
        var FLAG_FROM_MATCH_BK = false
        var FLAG_FROM_MATCH_XLJL = false

        fun clearMatchStatus() {
            FLAG_FROM_MATCH = false
            FLAG_FROM_MATCH_BK = false
            FLAG_FROM_MATCH_XLJL = false
        }
    }


}
