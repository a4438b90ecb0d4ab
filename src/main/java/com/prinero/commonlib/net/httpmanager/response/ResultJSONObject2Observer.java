package com.prinero.commonlib.net.httpmanager.response;

import androidx.lifecycle.Lifecycle;

import org.json.JSONObject;

/**
 * 成功时 onSuccess 收到整个返回体 {code, msg, data}，供同时要读 msg 和 data 的调用方使用。
 */
public abstract class ResultJSONObject2Observer extends ResponseObserver<JSONObject> {

    public ResultJSONObject2Observer(Lifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    protected JSONObject convert(JSONObject response) {
        return response;
    }
}
