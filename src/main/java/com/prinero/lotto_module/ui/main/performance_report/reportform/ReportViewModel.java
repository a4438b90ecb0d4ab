/*
 * An empty class that declares no fields or methods.
 */
package com.prinero.lotto_module.ui.main.performance_report.reportform;

public class ReportViewModel {
}
