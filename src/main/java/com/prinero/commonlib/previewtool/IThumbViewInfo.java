/*
 * Describes one preview item, an image or video URL plus a bounds rectangle, passed in intents as
 * a Parcelable; the setters let the activity rewrite relative URLs.
 */
package com.prinero.commonlib.previewtool;

import android.graphics.Rect;
import android.os.Parcelable;

/**
 * Description: 图片或视频的信息 -- 可以自己实现与项目关联
 */
public interface IThumbViewInfo extends Parcelable {

    String getUrl();

    void setUrl(String url);

    String getVideoUrl();

    void setVideoUrl(String videoUrl);

    Rect getBounds();


}
