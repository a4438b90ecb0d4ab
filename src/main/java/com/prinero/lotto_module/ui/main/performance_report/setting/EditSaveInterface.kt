/*
 * Implemented by pages that save their pending edits when the host asks.
 */
package com.prinero.lotto_module.ui.main.performance_report.setting

interface EditSaveInterface {
    fun saveData()
}
