/*
 * Adds one entry keying the singlecoach group name to its group class in the caller's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$single_coach_module implements IRouteRoot {

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The key is singlecoach, not the single_coach spelling in the class name, so lookups use this
    // form.
    routes.put("singlecoach", ARouter$$Group$$singlecoach.class);
  }
}
