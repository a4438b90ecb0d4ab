package com.web.library.groups.webviewsdk.core;

/**
 * Stand-in for the WebViewSdk of the WMWebView library (com.web.library.groups.webviewsdk, not
 * served by any registry): holds the shop host, the app ticket and the listener for an expired
 * login. No shop server is contacted, so no expiry is ever reported.
 */
public class WebViewSdk {

    /** Told when the shop pages report that the login has expired. */
    public interface OnAuthExpiredListener {

        void onAuthExpired();
    }

    private static final WebViewSdk INSTANCE = new WebViewSdk();

    private String host;
    private String appTicket;
    private OnAuthExpiredListener onAuthExpiredListener;

    public static WebViewSdk getInstance() {
        return INSTANCE;
    }

    public void init(String host) {
        this.host = host;
    }

    public void setAppTicket(String appTicket) {
        this.appTicket = appTicket;
    }

    public void setOnAuthExpiredListener(OnAuthExpiredListener listener) {
        this.onAuthExpiredListener = listener;
    }
}
