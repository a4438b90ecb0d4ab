package com.prinero.single_coach_module.ui.main.mine.video

/**
 * One local video: its file path, its length in whole seconds and whether it is picked.
 */
data class VideoSubsidiaryBean(
    var dataPath: String,
    var duration: Long,
    var selected: Boolean = false
)
