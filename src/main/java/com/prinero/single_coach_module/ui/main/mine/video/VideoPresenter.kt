package com.prinero.single_coach_module.ui.main.mine.video

import android.content.Context
import android.database.Cursor
import android.provider.MediaStore

/**
 * Holds the local video list shown by VideoActivity; at most one video is selected at a time.
 */
class VideoPresenter(val context: Context, val view: VideoContract.View) {

    private val videoSubList = ArrayList<VideoSubsidiaryBean>()

    fun getVideoSubList(): ArrayList<VideoSubsidiaryBean> {
        return videoSubList
    }

    /**
     * Replaces the list with the cursor's rows. Durations come in milliseconds and are kept in
     * seconds, so 12500 becomes 12.
     */
    fun mapVideoSubsidiaryData(cursor: Cursor): ArrayList<VideoSubsidiaryBean> {
        videoSubList.clear()
        val dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
        val durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
        cursor.moveToPosition(-1)
        while (cursor.moveToNext()) {
            val path = cursor.getString(dataIndex) ?: continue
            videoSubList.add(VideoSubsidiaryBean(path, cursor.getLong(durationIndex) / 1000))
        }
        return videoSubList
    }

    /**
     * Toggles the video at pos and clears every other selection.
     */
    fun setItemSelected(pos: Int) {
        for (i in videoSubList.indices) {
            videoSubList[i].selected = if (i == pos) !videoSubList[i].selected else false
        }
    }

    fun getSelectedVideo(): List<VideoSubsidiaryBean> {
        return videoSubList.filter { it.selected }
    }
}
