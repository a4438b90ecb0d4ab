package cn.jiguang.jmlinksdk.api;

import android.content.Context;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for JMLink's JMLinkAPI (JMLink SDK, not served by any registry). No link server is
 * asked: routerV2 answers only for a link Uri that actually opened the app, with the Uri's query
 * parameters as the parameter map. A null Uri delivers nothing.
 */
public class JMLinkAPI {

    private static final JMLinkAPI INSTANCE = new JMLinkAPI();

    private boolean debugMode;
    private boolean clipEnabled = true;
    private Context context;
    private JMLinkResponse response;

    public static JMLinkAPI getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** Whether the clipboard may be read for a link; it is never read here. */
    public void enabledClip(boolean enabled) {
        this.clipEnabled = enabled;
    }

    public void register(JMLinkResponse response) {
        this.response = response;
    }

    public void routerV2(Uri uri) {
        if (uri == null || response == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        response.response(new JMLinkResponseObj(params, uri, uri.getScheme()));
    }
}
