/*
 * Registers the single "lib" group route, mapping its path key in the caller's atlas to an
 * activity RouteMeta with the same path string and no listed parameters.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.prinero.commonlib.ui.bindphone.BindPhoneActivity;

import java.util.Map;

public class ARouter$$Group$$lib implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/lib/bindphone", RouteMeta.build(RouteType.ACTIVITY, BindPhoneActivity.class, "/lib/bindphone", "lib", null, -1, Integer.MIN_VALUE));
  }
}
