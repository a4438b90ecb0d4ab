package com.stfalcon.imageviewer.listeners;

/**
 * Stand-in for StfalconImageViewer's OnImageChangeListener (not served by any registry): told the
 * position of the image now on show.
 */
public interface OnImageChangeListener {

    void onImageChange(int position);
}
