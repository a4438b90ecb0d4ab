package com.prinero.commonlib.net.httpmanager.response;

import androidx.lifecycle.Lifecycle;

/**
 * 不关心 data 的请求：onSuccess 收到原样的 data，没有时为 null。
 */
public abstract class ResultNullObserver extends ResponseObserver<Object> {

    public ResultNullObserver(Lifecycle lifecycle) {
        super(lifecycle);
    }
}
