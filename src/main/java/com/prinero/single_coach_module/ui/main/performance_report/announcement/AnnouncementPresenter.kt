/*
 * Holds the announcements view for loading its announcement list.
 */
package com.prinero.single_coach_module.ui.main.performance_report.announcement

class AnnouncementPresenter(var view: AnnouncementContract.View) {
    fun loadAnnouncementList() {
    }

}
