package com.prinero.commonlib.net.httpmanager.response;

import androidx.lifecycle.Lifecycle;

/**
 * data 按字符串返回（对象和数组为其 JSON 文本）；没有 data 时为空串。
 */
public abstract class ResultStringObserver extends ResponseObserver<String> {

    public ResultStringObserver(Lifecycle lifecycle) {
        super(lifecycle);
    }
}
