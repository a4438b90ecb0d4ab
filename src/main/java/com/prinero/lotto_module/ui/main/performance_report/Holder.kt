/*
 * Declares an empty class with no members or behaviour.
 */
package com.prinero.lotto_module.ui.main.performance_report

class Holder {
}
