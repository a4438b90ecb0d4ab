package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's UMVideo (com.umeng.socialize, not served by any registry): a video
 * link to share.
 */
public class UMVideo extends BaseMediaObject {

    public UMVideo(String url) {
        super(url);
    }
}
