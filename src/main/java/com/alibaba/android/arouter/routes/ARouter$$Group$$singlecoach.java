/*
 * Fills the "singlecoach" group with seven activity routes, putting one RouteMeta per path into
 * the caller's atlas. Apart from the main route and the group prefix, the paths, parameters and
 * activity simple names match the lotto group, but the imports resolve to single_coach_module
 * classes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.prinero.single_coach_module.ui.forgetpassword.IndependentForgetPasswordActivity;
import com.prinero.single_coach_module.ui.login.IndependentLoginActivity;
import com.prinero.single_coach_module.ui.main.SingleCoachMainActivity;
import com.prinero.single_coach_module.ui.main.viplist.TagCustomerActivity;
import com.prinero.single_coach_module.ui.main.viplist.VipCoachDetailActivity;
import com.prinero.single_coach_module.ui.main.viplist.VipCoachEditActivity;
import com.prinero.single_coach_module.ui.main.viplist.VipTestEditActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$singlecoach implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // main is the only route here with no counterpart in the lotto group, and it lists no
    // parameters.
    atlas.put("/singlecoach/main", RouteMeta.build(RouteType.ACTIVITY, SingleCoachMainActivity.class, "/singlecoach/main", "singlecoach", null, -1, Integer.MIN_VALUE));
    // The key spells resetPassword with a capital P, while the stored path is
    // "/singlecoach/resetpassword"; the two strings differ only in case.
    atlas.put("/singlecoach/resetPassword", RouteMeta.build(RouteType.ACTIVITY, IndependentForgetPasswordActivity.class, "/singlecoach/resetpassword", "singlecoach", null, -1, Integer.MIN_VALUE));
    atlas.put("/singlecoach/siglevipdetail", RouteMeta.build(RouteType.ACTIVITY, VipCoachDetailActivity.class, "/singlecoach/siglevipdetail", "singlecoach", new HashMap<String, Integer>() {{put("singleBundle", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/singlecoach/siglevipedit", RouteMeta.build(RouteType.ACTIVITY, VipCoachEditActivity.class, "/singlecoach/siglevipedit", "singlecoach", new HashMap<String, Integer>() {{put("detailBundle", 9); }}, -1, Integer.MIN_VALUE));
    // Likewise the key ends in singleTest and the stored path in singletest.
    atlas.put("/singlecoach/singleTest", RouteMeta.build(RouteType.ACTIVITY, VipTestEditActivity.class, "/singlecoach/singletest", "singlecoach", new HashMap<String, Integer>() {{put("posBundle", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/singlecoach/single_coach_login", RouteMeta.build(RouteType.ACTIVITY, IndependentLoginActivity.class, "/singlecoach/single_coach_login", "singlecoach", null, -1, Integer.MIN_VALUE));
    // tagcustomer and siglevipedit both declare detailBundle with code 9.
    atlas.put("/singlecoach/tagcustomer", RouteMeta.build(RouteType.ACTIVITY, TagCustomerActivity.class, "/singlecoach/tagcustomer", "singlecoach", new HashMap<String, Integer>() {{put("detailBundle", 9); }}, -1, Integer.MIN_VALUE));
  }
}
