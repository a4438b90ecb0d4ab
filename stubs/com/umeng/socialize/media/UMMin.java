package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's UMMin (com.umeng.socialize, not served by any registry): a WeChat
 * mini program to share: the fallback web page URL, the program's user name (its original id)
 * and the page path inside it.
 */
public class UMMin extends BaseMediaObject {

    private String path;
    private String userName;

    public UMMin(String url) {
        super(url);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
