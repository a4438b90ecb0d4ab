/*
 * Holds one preview item and is Parcelable, so it can travel in intent extras and fragment
 * arguments. writeToParcel and the Parcel constructor must handle the fields in the same order:
 * url, videoUrl, bounds, param.
 */
package com.prinero.commonlib.previewtool;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * One preview item: an image url or a video url, the screen rect of its thumbnail, and extra
 * values the preview shows (keys "title", "content", "createTime").
 */
public class UserViewInfo implements IThumbViewInfo {
    private String url;
    private String videoUrl;
    /**
     * When null, the page skips the grow-in animation.
     */
    private Rect bounds;
    /**
     * Null until setParam is called on a new instance. After unparcelling it is never null.
     */
    private Map<String, Object> param;

    public UserViewInfo(String url) {
        this.url = url;
    }

    /**
     * The video url comes first, unlike the getters.
     */
    public UserViewInfo(String videoUrl, String url) {
        this.videoUrl = videoUrl;
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public Rect getBounds() {
        return bounds;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public Map<String, Object> getParam() {
        return param;
    }

    public void setParam(Map<String, Object> param) {
        this.param = param;
    }

    @Override
    public int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or reordering a field must be mirrored in the Parcel constructor, or the values
        // read back shift.
        dest.writeString(url);
        dest.writeString(videoUrl);
        dest.writeParcelable(bounds, flags);
        // Every map value must be a type Parcel can write, or writing throws.
        dest.writeMap(param);
    }

    protected UserViewInfo(Parcel in) {
        url = in.readString();
        videoUrl = in.readString();
        // Rect's class loader lets the Rect be recreated from the parcel.
        bounds = in.readParcelable(Rect.class.getClassLoader());
        // A null map arrives as an empty one.
        param = new HashMap<>();
        // This class's loader is used for map values that are Parcelable.
        in.readMap(param, UserViewInfo.class.getClassLoader());
    }

    /**
     * Android finds the creator by the field name CREATOR when reading the item from a Bundle or
     * Intent.
     */
    public static final Creator<UserViewInfo> CREATOR = new Creator<UserViewInfo>() {
        @Override
        public UserViewInfo createFromParcel(Parcel source) {
            return new UserViewInfo(source);
        }

        @Override
        public UserViewInfo[] newArray(int size) {
            return new UserViewInfo[size];
        }
    };
}
