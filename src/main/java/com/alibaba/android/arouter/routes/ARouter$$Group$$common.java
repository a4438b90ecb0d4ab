/*
 * Fills the "common" group's routes: loadInto adds three activity entries to the caller's atlas,
 * each keyed by its path and built with group "common", priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.prinero.commonlib.ui.exchangebindphone.ExchangeBindPhoneActivity;
import com.prinero.commonlib.ui.exchangebindphone.UnBindPhoneActivity;
import com.prinero.commonlib.ui.selectroletologin.SelectRoleToLoginActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/common/bind_phone_change", RouteMeta.build(RouteType.ACTIVITY, ExchangeBindPhoneActivity.class, "/common/bind_phone_change", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/select_role_to_login", RouteMeta.build(RouteType.ACTIVITY, SelectRoleToLoginActivity.class, "/common/select_role_to_login", "common", null, -1, Integer.MIN_VALUE));
    // Only this entry lists a parameter: isReplaceAll is paired with type code 0 in a map filled
    // by an anonymous HashMap initializer block.
    atlas.put("/common/unbind_phone", RouteMeta.build(RouteType.ACTIVITY, UnBindPhoneActivity.class, "/common/unbind_phone", "common", new HashMap<String, Integer>() {{put("isReplaceAll", 0); }}, -1, Integer.MIN_VALUE));
  }
}
