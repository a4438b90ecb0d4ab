/*
 * Supplies NineGridView with one centre-cropped ImageView per cell and loads each URL into it
 * through Glide with the stored request and transition options. The grid calls createImageView,
 * adds the view, then calls bindImageView with the same index, both from setAdapter.
 */
package com.prinero.commonlib.widget.nigngridview;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.prinero.commonlib.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格的图片来源：每个地址一张图，用给定的请求和过渡参数加载；相对路径补上图片域名。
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
        // A null list becomes an empty one, so getItemCount returns 0 and the grid hides itself.
        this.imageUrls = imageUrls == null ? new ArrayList<String>() : imageUrls;
    }

    public int getItemCount() {
        return imageUrls.size();
    }

    ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    /**
     * position must be below getItemCount; the load is tied to the context given to the
     * constructor, not to the ImageView's own context.
     */
    void bindImageView(ImageView imageView, int position) {
        Glide.with(context)
                .load(CommonUtil.getImageUrl(imageUrls.get(position)))
                .apply(requestOptions)
                .transition(transitionOptions)
                .into(imageView);
    }
}
