package com.prinero.commonlib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.prinero.commonlib.R;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.commonlib.widget.ImageOrTxtCircleView;

public class ImageLoader {

    /**
     * Uses the caller's placeholder. DiskCacheStrategy.RESOURCE stores the decoded, transformed
     * result on disk rather than the original download.
     */
    public static void load(Context context, String url, ImageView view, int placeholder) {
        // The "http" prefix check also passes "https" addresses, so only relative paths get the
        // base address.
        if(TextUtils.isEmpty(url)) {
            url="";
        } else if(!url.startsWith("http")){
            url= SharePreferenceUtil.getImageUrl() + url;
        }
        RequestOptions options = RequestOptions.centerCropTransform().priority(Priority.HIGH).diskCacheStrategy
                (DiskCacheStrategy.RESOURCE).transform(new GlideCircleTransform());
        GlideApp.with(context)
                .load(url)
                .placeholder(placeholder)
                .apply(options)
                .into(view);
    }

    /**
     * Same request as load, but with the fixed R.mipmap.placeholder image instead of one supplied
     * by the caller.
     */
    public static void loadNotHeaderCircleImg(Context context, String url, ImageView view) {
        if(TextUtils.isEmpty(url)) {
            url="";
        } else if(!url.startsWith("http")){
            url= SharePreferenceUtil.getImageUrl() + url;
        }
        RequestOptions options = RequestOptions.centerCropTransform().priority(Priority.HIGH).diskCacheStrategy
                (DiskCacheStrategy.RESOURCE).transform(new GlideCircleTransform());
        GlideApp.with(context)
                .load(url)
                .placeholder(R.mipmap.placeholder)
                .apply(options)
                .into(view);
    }

    /**
     * Turns off both the memory cache and the disk cache, so every call downloads the image again;
     * this suits an address whose content can change.
     */
    public static void loadImageSkipMemoryCach(Context context, String url, ImageView view) {
        if(TextUtils.isEmpty(url)) {
            url="";
        } else if(!url.startsWith("http")){
            url= SharePreferenceUtil.getImageUrl() + url;
        }
        GlideApp.with(view)
                .load(url)
                .placeholder(R.mipmap.placeholder)
                .skipMemoryCache(true)
                .priority(Priority.HIGH)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.mipmap.placeholder)
                .into(view);
    }


    /**
     * The text is set before the image request starts, so the view has its text even if the load
     * fails. No placeholder or error image is set here.
     */
    public static void loadCircleOrTxt(Context context, String url, ImageOrTxtCircleView view, String txt) {
        view.setTxtContent(txt == null ? "" : txt);
        if(TextUtils.isEmpty(url)) {
            url="";
        } else if(!url.startsWith("http")){
            url= SharePreferenceUtil.getImageUrl() + url;
        }
        GlideApp.with(view)
                .load(url)
                .priority(Priority.HIGH)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new GlideCircleTransform())
                .into(view);
    }

    /**
     * Uses R.mipmap.head_placeholder for both the waiting and the failure states, instead of the
     * general placeholder the other methods use.
     */
    public static void setHeadImageResource(String resId, Context context, ImageView view) {
        if(TextUtils.isEmpty(resId)) {
            resId="";
        } else if(!resId.startsWith("http")){
            resId= SharePreferenceUtil.getImageUrl() + resId;
        }
        GlideApp.with(view).load(resId).placeholder(R.mipmap.head_placeholder).transform(new
                GlideCircleTransform()).error(R.mipmap.head_placeholder).priority(Priority.HIGH).diskCacheStrategy
                (DiskCacheStrategy.RESOURCE).into(view);
    }

    /**
     * Only replaces null or empty with "". The address goes to Glide unchanged, so a relative path
     * gets no base address in front.
     */
    public static void setImageResourceRabbit(String resId, Context context, ImageView view) {
        if(TextUtils.isEmpty(resId)) {
            resId="";
        }
        GlideApp.with(view).load(resId).placeholder(R.mipmap.placeholder).error
                (R.mipmap.placeholder).priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(view);

    }

    /**
     * frame(0L) takes the first video frame. These options apply to this one request only.
     */
    public static void setFrameImgResource(String resId, Context context, ImageView view) {
        // No priority or cache strategy is set, so Glide's defaults apply to this request.
        if(TextUtils.isEmpty(resId)) {
            resId="";
        } else if(!resId.startsWith("http")){
            resId= SharePreferenceUtil.getImageUrl() + resId;
        }

        RequestOptions options = new RequestOptions()
                /** 取视频第0微秒处的帧 */
                .frame(0L)
                /** 图片正中心截取图片 */
                .centerCrop()
                /** 加载失败显示的图片 */
                .error(R.mipmap.placeholder)
                /** 默认显示的加载等待图片 */
                .placeholder(R.mipmap.placeholder);
        GlideApp.with(context)
                .load(resId)
                .apply(options)
                .into(view);
    }

    /**
     * CenterCrop runs before RoundedCorners inside the MultiTransformation, so the 8dp corners are
     * cut from the already cropped bitmap. In the other order, the crop could trim away the
     * rounded corners.
     */
    public static void setFrameImgResource1(String resId, Context context, ImageView view) {
        if(TextUtils.isEmpty(resId)) {
            resId="";
        } else if(!resId.startsWith("http")){
            resId= SharePreferenceUtil.getImageUrl() + resId;
        }
        RequestOptions options = new RequestOptions()
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), new
                        RoundedCorners(CommonUtil.dp2px(context, 8.0F))))
                /** 取视频第0微秒处的帧 */
                .frame(0L)
                /** 加载失败显示的图片 */
                .error(R.mipmap.placeholder)
                /** 默认显示的加载等待图片 */
                .placeholder(R.mipmap.placeholder);
        GlideApp.with(context)
                .load(resId).apply(options).into(view);
    }

    /**
     * Plain load with placeholder and error image. loadImageForTarget delegates here.
     */
    public static void setImageResource(String resId, Context context, ImageView view) {
        if(TextUtils.isEmpty(resId)) {
            resId="";
        } else if(!resId.startsWith("http")){
            resId= SharePreferenceUtil.getImageUrl() + resId;
        }
        GlideApp.with(view).load(resId)
                .placeholder(R.mipmap.placeholder).error(R.mipmap.placeholder).priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(view);

    }

    /**
     * Loads a bitmap without any view and reports the result through callBack. callBack must not
     * be null, because both listener methods call it.
     */
    public static void setImageResource(Context context, String resId, final LoadResultCallBack callBack) {
        if(TextUtils.isEmpty(resId)) {
            resId="";
        } else if(!resId.startsWith("http")){
            resId= SharePreferenceUtil.getImageUrl() + resId;
        }
        // preload() fetches into a Glide preload target with no view, so the result reaches the
        // caller only through this listener.
        GlideApp.with(context).asBitmap().load(resId).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                    boolean isFirstResource) {
                callBack.fail();
                // Returning true tells Glide the listener has handled the event, so the target is
                // not notified as well; the same holds for onResourceReady.
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource
                    dataSource, boolean isFirstResource) {
                callBack.success(resource);
                return true;
            }
        }).preload();
    }

    /**
     * The caller's BitmapTransformation is the transformation used. Placeholder, error image,
     * priority and cache settings are the same as in the plain String overload.
     */
    public static void setImageResource(String resId, BitmapTransformation transformation, Context context, ImageView
            view) {
        if(TextUtils.isEmpty(resId)) {
            resId="";
        } else if(!resId.startsWith("http")){
            resId= SharePreferenceUtil.getImageUrl() + resId;
        }
        GlideApp.with(view).load(resId)
                .placeholder(R.mipmap.placeholder).error(R.mipmap.placeholder)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(transformation)
                .into(view);
    }

    /**
     * Integer.valueOf makes Glide treat the value as an Android resource id rather than an
     * address, so no base address is joined.
     */
    public static void setImageResource(int resId,
                                        Context context, ImageView view) {
        GlideApp.with(view).load(Integer.valueOf(resId))
                .placeholder(R.mipmap.placeholder).error(R.mipmap.placeholder)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(view);
    }

    /**
     * 是否为base64标识
     */
    public static boolean isBase64Img(String str) {
        // Matches only the png, jpg and "*" data-URI prefixes, with case counted. For example,
        // "data:image/jpeg;base64,..." returns false, and so do null and "".
        return !TextUtils.isEmpty(str) && (str.startsWith("data:image/png;base64,") || str.startsWith("data:image/*;base64,") || str
                .startsWith("data:image/jpg;base64,"));
    }

    public static void loadImageForTarget(Context context, String url, final ImageView view) {
        setImageResource(url, context, view);
    }

    public static void setAvatar(Context context, String resId, ImageOrTxtCircleView view, String mTxtContent) {
        view.setTxtContent(mTxtContent==null?"":mTxtContent);
        if(TextUtils.isEmpty(resId)) {
            resId="";
        } else if(!resId.startsWith("http")){
            resId= SharePreferenceUtil.getImageUrl() + resId;
        }
        // Same text-then-image order as loadCircleOrTxt, but this request sets no priority or
        // cache flags, so Glide's defaults apply.
        GlideApp.with(view).load(resId).transform(new GlideCircleTransform()).into(view);
    }

    public static void setImage(Context context, String resId, ImageView view) {
        if(TextUtils.isEmpty(resId)) {
            resId="";
        } else if(!resId.startsWith("http")){
            resId= SharePreferenceUtil.getImageUrl() + resId;
        }
        GlideApp.with(view).load(resId).placeholder(R.mipmap.placeholder).error(R.mipmap
                .placeholder).into(view);
    }

    public static void setImageWithCorner(Context context, String resId, ImageView view, Float dpRadius) {
        if(TextUtils.isEmpty(resId)) {
            resId="";
        } else if(!resId.startsWith("http")){
            resId= SharePreferenceUtil.getImageUrl() + resId;
        }
        GlideApp.with(view)
                .load(resId)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(CommonUtil.dp2px(context, dpRadius))))
                .placeholder(R.mipmap.placeholder)
                .error(R.mipmap.placeholder)
                .into(view);
    }

    /**
     * 预加载使用的LoadResultCallBack
     */
    public interface LoadResultCallBack {
        /**
         * Receives the bitmap Glide decoded for the preload in setImageResource(Context, String,
         * LoadResultCallBack).
         */
        void success(Bitmap bitmap);

        /**
         * Receives no detail, because the GlideException is dropped before this is called.
         */
        void fail();
    }
}
