/*
 * A presenter that keeps a reference to an AnnouncementContract.View.
 */
package com.prinero.lotto_module.ui.main.performance_report.announcement

class AnnouncementPresenter(var view: AnnouncementContract.View) {

    fun loadAnnouncementList() {

    }
}
