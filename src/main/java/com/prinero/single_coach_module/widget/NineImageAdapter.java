/*
 * Holds a list of image urls and turns each one into a center-cropped ImageView. The images are
 * loaded by Glide with the RequestOptions and DrawableTransitionOptions given at construction.
 * NineGridView reads getItemCount, then calls createImageView and bindImageView for each position
 * in turn.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.prinero.commonlib.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the images of a NineGridView: one ImageView per url, loaded with the given request and
 * transition options. Relative paths get the image host put in front.
 */
public class NineImageAdapter {

    private final Context context;
    private final RequestOptions requestOptions;
    private final DrawableTransitionOptions transitionOptions;
    private final List<String> imageUrls;

    public NineImageAdapter(Context context, RequestOptions requestOptions,
                            DrawableTransitionOptions transitionOptions, List<String> imageUrls) {
        this.context = context;
        this.requestOptions = requestOptions;
        this.transitionOptions = transitionOptions;
        // A null list shows no images.
        this.imageUrls = imageUrls == null ? new ArrayList<String>() : imageUrls;
    }

    public int getItemCount() {
        return imageUrls.size();
    }

    public String getItem(int position) {
        // The position must be below getItemCount.
        return imageUrls.get(position);
    }

    /**
     * The view is built with the context passed in by the caller; the stored context is used only
     * for the Glide request.
     */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public void bindImageView(ImageView imageView, int position) {
        String url = getItem(position);
        // A url starting with "http", which includes "https", is loaded as it is. Any other value,
        // null included, goes through CommonUtil.getImageUrl first.
        Glide.with(context)
                .load(url != null && url.startsWith("http") ? url : CommonUtil.getImageUrl(url))
                .apply(requestOptions)
                .transition(transitionOptions)
                .into(imageView);
    }
}
