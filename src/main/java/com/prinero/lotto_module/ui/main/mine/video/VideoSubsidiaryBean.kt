package com.prinero.lotto_module.ui.main.mine.video

/**
 * One local video: its file path, its length in whole seconds and whether it is picked.
 */
data class VideoSubsidiaryBean(
    var dataPath: String,
    var duration: Int,
    var selected: Boolean = false
)
