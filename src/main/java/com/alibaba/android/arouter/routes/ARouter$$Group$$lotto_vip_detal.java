/*
 * Registers one activity route in the "lotto_vip_detal" group, keyed by its path, that declares a
 * single parameter, memberId, with type code 8, the code memberId also gets in the pos group.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.prinero.lotto_module.ui.main.viplist.detail.main.LottoVipDtailActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$lotto_vip_detal implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/lotto_vip_detal/index", RouteMeta.build(RouteType.ACTIVITY, LottoVipDtailActivity.class, "/lotto_vip_detal/index", "lotto_vip_detal", new HashMap<String, Integer>() {{put("memberId", 8); }}, -1, Integer.MIN_VALUE));
  }
}
