package com.prinero.commonlib.net.httpmanager.response;

import androidx.lifecycle.Lifecycle;

import org.json.JSONObject;

/**
 * data 为 JSONObject 的请求；没有 data 时为空 JSONObject。
 */
public abstract class ResultJSONObjectObserver extends ResponseObserver<JSONObject> {

    public ResultJSONObjectObserver(Lifecycle lifecycle) {
        super(lifecycle);
    }
}
