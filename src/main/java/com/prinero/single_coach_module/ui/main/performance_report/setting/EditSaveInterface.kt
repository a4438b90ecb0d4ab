/*
 * Lets a settings page save its edits when the activity asks it to.
 */
package com.prinero.single_coach_module.ui.main.performance_report.setting

interface EditSaveInterface {
    fun saveData()
}
