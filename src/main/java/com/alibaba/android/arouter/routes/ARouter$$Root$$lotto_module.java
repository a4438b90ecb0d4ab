/*
 * Adds two group names to the map passed in, each keyed to its group class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$lotto_module implements IRouteRoot {

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("lotto", ARouter$$Group$$lotto.class);
    // Keys are matched exactly as strings, so a lookup must use this spelling to reach this group
    // class.
    routes.put("lotto_vip_detal", ARouter$$Group$$lotto_vip_detal.class);
  }
}
