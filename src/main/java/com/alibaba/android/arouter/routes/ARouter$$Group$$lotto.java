/*
 * Fills the "lotto" group with six activity routes by putting one RouteMeta per path into the
 * caller's atlas. Four entries list one parameter each, all with type code 9, and the other two
 * pass null.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.prinero.lotto_module.ui.forgetpassword.IndependentForgetPasswordActivity;
import com.prinero.lotto_module.ui.login.IndependentLoginActivity;
import com.prinero.lotto_module.ui.main.viplist.TagCustomerActivity;
import com.prinero.lotto_module.ui.main.viplist.VipCoachDetailActivity;
import com.prinero.lotto_module.ui.main.viplist.VipCoachEditActivity;
import com.prinero.lotto_module.ui.main.viplist.VipTestEditActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$lotto implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the capital P of resetPassword, while the path given to RouteMeta is all
    // lowercase, so the key and the stored path are not equal strings.
    atlas.put("/lotto/resetPassword", RouteMeta.build(RouteType.ACTIVITY, IndependentForgetPasswordActivity.class, "/lotto/resetpassword", "lotto", null, -1, Integer.MIN_VALUE));
    atlas.put("/lotto/siglevipdetail", RouteMeta.build(RouteType.ACTIVITY, VipCoachDetailActivity.class, "/lotto/siglevipdetail", "lotto", new HashMap<String, Integer>() {{put("singleBundle", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/lotto/siglevipedit", RouteMeta.build(RouteType.ACTIVITY, VipCoachEditActivity.class, "/lotto/siglevipedit", "lotto", new HashMap<String, Integer>() {{put("detailBundle", 9); }}, -1, Integer.MIN_VALUE));
    // Same split as resetPassword: the key is "/lotto/singleTest" but the stored path is
    // "/lotto/singletest".
    atlas.put("/lotto/singleTest", RouteMeta.build(RouteType.ACTIVITY, VipTestEditActivity.class, "/lotto/singletest", "lotto", new HashMap<String, Integer>() {{put("posBundle", 9); }}, -1, Integer.MIN_VALUE));
    // This single_coach_login path sits in the lotto group and points at the lotto_module login
    // activity, not the single_coach_module one.
    atlas.put("/lotto/single_coach_login", RouteMeta.build(RouteType.ACTIVITY, IndependentLoginActivity.class, "/lotto/single_coach_login", "lotto", null, -1, Integer.MIN_VALUE));
    atlas.put("/lotto/tagcustomer", RouteMeta.build(RouteType.ACTIVITY, TagCustomerActivity.class, "/lotto/tagcustomer", "lotto", new HashMap<String, Integer>() {{put("detailBundle", 9); }}, -1, Integer.MIN_VALUE));
  }
}
