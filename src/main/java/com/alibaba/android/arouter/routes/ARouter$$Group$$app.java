/*
 * Registers the one route in the "app" group: loadInto puts its path key into the caller's atlas,
 * mapped to an activity RouteMeta that stores the same path and lists no parameters.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.prinero.staff.ui.featureintroduction.FeatureIntroductionActivity;

import java.util.Map;

public class ARouter$$Group$$app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/featureintroduction", RouteMeta.build(RouteType.ACTIVITY, FeatureIntroductionActivity.class, "/app/featureintroduction", "app", null, -1, Integer.MIN_VALUE));
  }
}
