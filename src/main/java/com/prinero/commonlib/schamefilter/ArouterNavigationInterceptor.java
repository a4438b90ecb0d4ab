package com.prinero.commonlib.schamefilter;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;

/**
 * Registered at priority 8 by ARouter$$Interceptors$$commonlib. It holds no rule of its own, so
 * every navigation continues unchanged.
 */
@Interceptor(priority = 8)
public class ArouterNavigationInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        callback.onContinue(postcard);
    }

    @Override
    public void init(Context context) {
    }
}
