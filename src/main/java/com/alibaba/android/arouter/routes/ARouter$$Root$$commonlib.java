/*
 * Fills a caller-supplied map with route group names, each keyed to the class that holds that
 * group's routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$commonlib implements IRouteRoot {

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Map.put replaces any class already stored under the same group name, so the last
    // registration wins.
    routes.put("common", ARouter$$Group$$common.class);
    routes.put("lib", ARouter$$Group$$lib.class);
  }
}
