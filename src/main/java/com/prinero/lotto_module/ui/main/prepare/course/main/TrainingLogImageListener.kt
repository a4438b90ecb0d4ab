/*
 * Handles taps on the training-log file grid. Files whose type is not 1, including a null type,
 * open in a full-screen image viewer over the activity's logAdapter list, starting at the tapped
 * index. A type 1 file opens VActivity with only that file.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.stfalcon.imageviewer.StfalconImageViewer
import com.stfalcon.imageviewer.listeners.OnImageChangeListener
import com.prinero.commonlib.util.ImageLoader
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity
import com.prinero.lotto_module.ui.main.prepare.course_send.TrainingLogImageAdapter

class TrainingLogImageListener(private val activity: TrainingActivity, private val mGridLayoutManager: GridLayoutManager) : TrainingLogImageAdapter.Listener {
    override fun itemClick(position: Int, v: ImageView, bean: FileBean) {
        if (bean.type == null || bean.type != 1 )
        {
            // The viewer is kept on the activity so the change listener below can update it. Each
            // page loads its file's url through ImageLoader.
            activity.viewer = StfalconImageViewer.Builder<FileBean>(activity, activity.logAdapter.list) { view, image -> ImageLoader.setImage(activity, image.url, view) }
                .withStartPosition(position).withTransitionFrom(v).withImageChangeListener(object : OnImageChangeListener {
                    override fun onImageChange(index: Int) {
                        // When paging to another index, that grid cell's iv_log becomes the
                        // transition target. If the cell is not laid out, findViewByPosition
                        // returns null and the target is left unchanged.
                        val holder = mGridLayoutManager.findViewByPosition(index)
                        holder?.findViewById<ImageView>(R.id.iv_log)?.let {
                            activity.viewer?.updateTransitionImage(it)
                        }
                    }
                })
                .show()
        }else
        {
            val intent = Intent(activity, VActivity::class.java)
            // Only the tapped file is sent, so item_position is 0.
            intent.putParcelableArrayListExtra("files_data", arrayListOf(bean))
            intent.putExtra("item_position", 0)
            activity.startActivity(intent)
        }
    }
}
