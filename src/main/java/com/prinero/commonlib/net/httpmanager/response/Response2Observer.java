package com.prinero.commonlib.net.httpmanager.response;

import androidx.lifecycle.Lifecycle;

import org.json.JSONObject;

/**
 * Like ResponseObserver, but onSuccess receives the whole response {code, msg, data}. Subclasses
 * that read further codes override onNext.
 */
public abstract class Response2Observer extends ResponseObserver<JSONObject> {

    public Response2Observer(Lifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    protected JSONObject convert(JSONObject response) {
        return response;
    }
}
