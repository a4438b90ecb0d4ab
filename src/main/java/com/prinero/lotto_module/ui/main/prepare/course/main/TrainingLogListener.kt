/*
 * Handles taps on training-log files shown in a linear list. A file whose type is not 1, including
 * a null type, opens a full-screen image viewer over the activity's logAdapter list at the tapped
 * position. A type 1 file is sent alone to VActivity.
 */
package com.prinero.lotto_module.ui.main.prepare.course.main

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.stfalcon.imageviewer.StfalconImageViewer
import com.stfalcon.imageviewer.listeners.OnImageChangeListener
import com.prinero.commonlib.util.ImageLoader
import com.prinero.lotto_module.R
import com.prinero.lotto_module.ui.main.goodprivatecoach.fitness_moment.bean.FileBean
import com.prinero.lotto_module.ui.main.mine.image_video_player.VActivity

class TrainingLogListener(private val activity: TrainingActivity, private val linearLM: LinearLayoutManager) : TrainingLogAdapter.Listener {
    override fun itemClick(position: Int, v: ImageView, bean: FileBean)
    {
        if (bean.type == null || bean.type != 1 )
        {
            // The viewer is stored on the activity so the image-change callback can reach it. Each
            // page loads its file's url with ImageLoader.
            activity.viewer = StfalconImageViewer.Builder<FileBean>(activity, activity.logAdapter.list) { view, image -> ImageLoader.setImage(activity, image.url, view) }
                .withStartPosition(position).withTransitionFrom(v).withImageChangeListener(object : OnImageChangeListener {
                    override fun onImageChange(index: Int) {
                        // Finds the row at the new index so the viewer can animate back to its
                        // iv_log. A row that is not currently laid out gives null, and the
                        // previous target stays.
                        val holder = linearLM.findViewByPosition(index)
                        holder?.findViewById<ImageView>(R.id.iv_log)?.let {
                            activity.viewer?.updateTransitionImage(it)
                        }
                    }
                })
                .show()
        }else
        {
            val intent = Intent(activity, VActivity::class.java)
            // The list holds only the tapped file, which is why item_position is 0.
            intent.putParcelableArrayListExtra("files_data", arrayListOf(bean))
            intent.putExtra("item_position", 0)
            activity.startActivity(intent)
        }
    }
}
