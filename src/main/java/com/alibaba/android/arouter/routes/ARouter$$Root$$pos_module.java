/*
 * Registers the pos group name against its group class in the map the caller supplies.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$pos_module implements IRouteRoot {

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The map gains one entry, or keeps its size if pos was already present.
    routes.put("pos", ARouter$$Group$$pos.class);
  }
}
