/*
 * Fixes T to Integer, so convert returns optInt of data: non-numeric data becomes 0, while missing
 * data is null.
 */
package com.prinero.commonlib.net.httpmanager.response;

import androidx.lifecycle.Lifecycle;

/**
 * data 为整数的请求；没有 data 时为 null。
 */
public abstract class ResultJSONIntegerObserver extends ResponseObserver<Integer> {

    public ResultJSONIntegerObserver(Lifecycle lifecycle) {
        super(lifecycle);
    }
}
