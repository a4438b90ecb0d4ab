package cn.jiguang.jmlinksdk.api;

import android.net.Uri;

import java.util.Map;

/**
 * Stand-in for JMLink's JMLinkResponseObj (JMLink SDK, not served by any registry): the link that
 * opened the app and the parameters it carried.
 */
public class JMLinkResponseObj {

    public final Map<String, String> paramMap;
    public final Uri uri;
    public final String source;

    public JMLinkResponseObj(Map<String, String> paramMap, Uri uri, String source) {
        this.paramMap = paramMap;
        this.uri = uri;
        this.source = source;
    }
}
