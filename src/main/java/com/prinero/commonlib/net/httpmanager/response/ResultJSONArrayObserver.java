package com.prinero.commonlib.net.httpmanager.response;

import androidx.lifecycle.Lifecycle;

import org.json.JSONArray;

/**
 * data 为 JSONArray 的请求；没有 data 时为空 JSONArray。
 */
public abstract class ResultJSONArrayObserver extends ResponseObserver<JSONArray> {

    public ResultJSONArrayObserver(Lifecycle lifecycle) {
        super(lifecycle);
    }
}
