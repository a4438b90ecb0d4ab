package com.prinero.single_coach_module.ui.main.mine.album

import android.app.SharedElementCallback
import android.view.View
import android.widget.ImageView

/**
 * Maps the shared photo of a transition to the image view that is on screen now, so entering and
 * returning animate the picture the user is looking at.
 */
class DetailSharedElementEnterCallback : SharedElementCallback() {

    private var imageView: ImageView? = null

    fun setImageView(imageView: ImageView) {
        this.imageView = imageView
    }

    override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
        // Without a current image view the default mapping is kept.
        val view = imageView ?: return
        val name = view.transitionName ?: return
        names.clear()
        sharedElements.clear()
        names.add(name)
        sharedElements[name] = view
    }
}
