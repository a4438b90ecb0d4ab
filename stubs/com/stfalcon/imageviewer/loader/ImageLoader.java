package com.stfalcon.imageviewer.loader;

import android.widget.ImageView;

/**
 * Stand-in for StfalconImageViewer's ImageLoader (not served by any registry): loads one image of
 * the viewer into its ImageView.
 */
public interface ImageLoader<T> {

    void loadImage(ImageView imageView, T image);
}
