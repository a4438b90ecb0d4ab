package cn.jiguang.jmlinksdk.api;

/**
 * Stand-in for JMLink's JMLinkResponse (JMLink SDK, not served by any registry): receives the data
 * of the link that opened the app.
 */
public interface JMLinkResponse {

    void response(JMLinkResponseObj obj);
}
