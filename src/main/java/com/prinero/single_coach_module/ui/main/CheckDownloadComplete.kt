/*
 * Receives system download-complete broadcasts, looks up the finished download's row in
 * DownloadManager by the ID carried in the broadcast, and reports the outcome to an optional
 * listener. A successful row is turned into a filesystem path through its local URI, and an empty
 * path counts as a failure. A failed row reports failure, while any other status, a missing row or
 * a null listener reports nothing.
 */
package com.prinero.single_coach_module.ui.main

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

class CheckDownloadComplete(
    val listener:OnDownloadListener?) : BroadcastReceiver() {
    val TAG = CheckDownloadComplete::class.simpleName

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == action) {
            val query = DownloadManager.Query()
            val downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
            query.setFilterById(downloadID)
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val cursor = dm.query(query)
            // Only the first row is read, since the query filters on a single download ID.
            if (cursor.moveToFirst()) {
                if (cursor.count > 0) {
                    val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        //下载成功
                        val strurl = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                        val uri = Uri.parse(strurl)
                        // Uri.path strips the URI scheme so the rest can be used as a filesystem
                        // path; a null or empty result is reported as a failure rather than as a
                        // success.
                        val filePath = uri.path
                        if (filePath.isNullOrEmpty()) {
                            listener?.onDownloadFail(downloadId)
                        } else {
                            val file = File(filePath)
                            listener?.onDownloadSuccess(downloadId, file.path)
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        //下载失败
                        listener?.onDownloadFail(downloadId)
                    }

                }
            }
            // Reached whether or not a row matched, so the cursor is released on every path that
            // ran the query.
            cursor.close()
        }
    }


    /**
     * Both callbacks receive the ID read from the broadcast's extra.
     */
    interface OnDownloadListener {
        fun onDownloadSuccess(download_id: Long, filePath: String)
        fun onDownloadFail(download_id: Long)
    }
}
