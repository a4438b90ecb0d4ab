/*
 * Registers one ARouter interceptor: loadInto stores the ArouterNavigationInterceptor class, not
 * an instance, under the integer key 8 in the caller's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.prinero.commonlib.schamefilter.ArouterNavigationInterceptor;

import java.util.Map;

public class ARouter$$Interceptors$$commonlib implements IInterceptorGroup {
  @Override
  public void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptors) {
    interceptors.put(8, ArouterNavigationInterceptor.class);
  }
}
