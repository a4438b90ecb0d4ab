/*
 * Single callback that signals a generated report and passes its tyID string.
 */
package com.prinero.pos.ui.contracts

interface IStaticAssessment {
    fun generateReportSuccess(tyID: String)
}
