/*
 * Fills the "pos" group with ten activity routes, one atlas put per path, each key equal to the
 * path passed to RouteMeta and each built with group "pos", priority -1 and extra
 * Integer.MIN_VALUE. Seven entries pass null for parameters; addvip, paylist and reportresult list
 * parameter names with type codes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.prinero.pos.ui.addvip.AddNewVipActivity;
import com.prinero.pos.ui.addvip.AddVipActivity;
import com.prinero.pos.ui.addvip.NewVipListActivity;
import com.prinero.pos.ui.addvip.NewVipSearchListActivity;
import com.prinero.pos.ui.pay.PayActivity;
import com.prinero.pos.ui.paylist.PayRecordActivity;
import com.prinero.pos.ui.perfect.PerfectPhotoActivity;
import com.prinero.pos.ui.report.ReportResultActivity;
import com.prinero.pos.ui.test.PosTestActivity;
import com.prinero.pos.ui.videointroduce.VideoActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$pos implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/pos/addnewvip", RouteMeta.build(RouteType.ACTIVITY, AddNewVipActivity.class, "/pos/addnewvip", "pos", null, -1, Integer.MIN_VALUE));
    // posBundle carries type code 9, the same name and code that the singleTest routes in the
    // lotto and singlecoach groups declare.
    atlas.put("/pos/addvip", RouteMeta.build(RouteType.ACTIVITY, AddVipActivity.class, "/pos/addvip", "pos", new HashMap<String, Integer>() {{put("posBundle", 9); }}, -1, Integer.MIN_VALUE));
    atlas.put("/pos/newviplist", RouteMeta.build(RouteType.ACTIVITY, NewVipListActivity.class, "/pos/newviplist", "pos", null, -1, Integer.MIN_VALUE));
    atlas.put("/pos/newvipsearchvip", RouteMeta.build(RouteType.ACTIVITY, NewVipSearchListActivity.class, "/pos/newvipsearchvip", "pos", null, -1, Integer.MIN_VALUE));
    atlas.put("/pos/pay", RouteMeta.build(RouteType.ACTIVITY, PayActivity.class, "/pos/pay", "pos", null, -1, Integer.MIN_VALUE));
    // memberId is code 8 here, matching /lotto_vip_detal/index and reportresult below.
    atlas.put("/pos/paylist", RouteMeta.build(RouteType.ACTIVITY, PayRecordActivity.class, "/pos/paylist", "pos", new HashMap<String, Integer>() {{put("memberId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/pos/perfectphoto", RouteMeta.build(RouteType.ACTIVITY, PerfectPhotoActivity.class, "/pos/perfectphoto", "pos", null, -1, Integer.MIN_VALUE));
    // Four parameters in one map: gender and type share code 3, and memberName and memberId share
    // code 8; the names are all distinct, so the map keeps all four pairs.
    atlas.put("/pos/reportresult", RouteMeta.build(RouteType.ACTIVITY, ReportResultActivity.class, "/pos/reportresult", "pos", new HashMap<String, Integer>() {{put("gender", 3); put("memberName", 8); put("type", 3); put("memberId", 8); }}, -1, Integer.MIN_VALUE));
    atlas.put("/pos/test", RouteMeta.build(RouteType.ACTIVITY, PosTestActivity.class, "/pos/test", "pos", null, -1, Integer.MIN_VALUE));
    atlas.put("/pos/video", RouteMeta.build(RouteType.ACTIVITY, VideoActivity.class, "/pos/video", "pos", null, -1, Integer.MIN_VALUE));
  }
}
