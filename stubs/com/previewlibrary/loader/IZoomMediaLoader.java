package com.previewlibrary.loader;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Stand-in for ZoomPreviewPicture's IZoomMediaLoader (not served by any registry): the image
 * loader the app installs through ZoomMediaLoader for the preview pages.
 */
public interface IZoomMediaLoader {

    /** Loads path into imageView for a preview page, then tells simpleTarget. */
    void displayImage(@NonNull Fragment context, @NonNull String path, ImageView imageView,
                      @NonNull MySimpleTarget simpleTarget);

    /** The preview page stopped; pending loads for it may be dropped. */
    void onStop(@NonNull Fragment context);

    /** Frees cached images. */
    void clearMemory(@NonNull Context context);
}
