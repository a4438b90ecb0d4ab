package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's BaseMediaObject (com.umeng.socialize, not served by any registry):
 * the common part of shared media, a URL with title, description and thumbnail.
 */
public abstract class BaseMediaObject {

    protected String mText;
    private String title;
    private String description;
    private UMImage thumb;

    protected BaseMediaObject() {
    }

    protected BaseMediaObject(String url) {
        this.mText = url;
    }

    public String toUrl() {
        return mText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UMImage getThumb() {
        return thumb;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
