/*
 * Turns system DownloadManager completion broadcasts into callbacks on an optional listener.
 * onReceive takes the download ID from the intent and queries DownloadManager for that download's
 * row. A successful status with a usable local path goes to onDownloadSuccess. A failed status, or
 * a successful one whose path is empty, goes to onDownloadFail. Any other status produces no
 * callback.
 */
package com.prinero.lotto_module.ui.main

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import java.io.File

class CheckDownloadComplete : BroadcastReceiver {
    val TAG = CheckDownloadComplete::class.simpleName
    /**
     * Nullable; every callback below uses ?., so with a null listener the receiver still queries
     * and closes the cursor but reports nothing.
     */
    val listener: OnDownloadListener?

    constructor(listener: OnDownloadListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        //判断是否下载完成的广播
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
            //获取当前下载的文件的ID
            val downloadId: Long = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
            //创建一个下载查询对象
            val query: DownloadManager.Query = DownloadManager.Query().setFilterById(downloadId)
            //获取系统下载服务
            val downloadManager: DownloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The query is filtered to this one download ID, so only the first row is read.
            val cursor: Cursor = downloadManager.query(query)
            if (cursor.moveToFirst()) {
                if (cursor.getCount() > 0) {
                    val status: Int = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                    // Despite its name this is the download ID again (0 if the extra is missing),
                    // and it is the value both callbacks receive.
                    val columnIndex1: Long = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
                    //下面的处理，根据需要自定义
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        val columnIndex2: Int = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                        val string: String = cursor.getString(columnIndex2)
                        val parse: Uri = Uri.parse(string)
                        val path: String? = parse.getPath()
                        //将接受到的Uri转换成File
                        if (path.isNullOrEmpty()) {
                            // A download marked successful but without a path is still reported as
                            // a failure.
                            listener?.onDownloadFail(columnIndex1)
                        } else {
                            val file = File(path)
                            listener?.onDownloadSuccess(columnIndex1, file.path)
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        //下载失败
                        listener?.onDownloadFail(columnIndex1)
                    }
                }
            }
            // Closed whether or not a row was found or a callback fired.
            cursor.close()
        }
    }

    /**
     * Both callbacks carry the download ID; success also carries the path as rebuilt through File.
     */
    interface OnDownloadListener {
        fun onDownloadSuccess(download_id: Long, filePath: String)

        fun onDownloadFail(download_id: Long)
    }
}
