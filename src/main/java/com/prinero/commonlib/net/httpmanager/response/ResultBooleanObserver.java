/*
 * Fixes T to Boolean, so convert reads data with optBoolean, which gives false for missing or
 * non-boolean data.
 */
package com.prinero.commonlib.net.httpmanager.response;

import androidx.lifecycle.Lifecycle;

/**
 * data 为布尔值的请求；没有 data 时为 false。
 */
public abstract class ResultBooleanObserver extends ResponseObserver<Boolean> {

    public ResultBooleanObserver(Lifecycle lifecycle) {
        super(lifecycle);
    }
}
