package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
//import com.prinero.clubmodule.ui.advice.AdviceListActivity;
import com.prinero.clubmodule.ui.collage.CollageActivity;
import com.prinero.clubmodule.ui.course.appointcourse.AppointCourseTableActivity;
//import com.prinero.clubmodule.ui.course.cunke.CunkeNewActivity;
//import com.prinero.clubmodule.ui.course.schedule.ScheduleCourseActivity;
import com.prinero.clubmodule.ui.forgetpassword.ForgetPasswordActivity;
//import com.prinero.clubmodule.ui.huifang.student.task.HuiFangTaskActivity;
//import com.prinero.clubmodule.ui.invate.InvateListActivity;
import com.prinero.clubmodule.ui.login.clubaccount.login.ClubAccountLoginActivity;
import com.prinero.clubmodule.ui.login.clubphone.login.ClubPhoneLoginActivity;
import com.prinero.clubmodule.ui.login.clubphone.selectclub.ClubShopListActivity;
import com.prinero.clubmodule.ui.main.ClubMainActivity;
import com.prinero.clubmodule.ui.message.MessageActivity;
//import com.prinero.clubmodule.ui.price.cardprice.CardPriceActivity;
//import com.prinero.clubmodule.ui.price.courseprice.CoachClassBaoJiaActivity;
import com.prinero.clubmodule.ui.reception.ReceptionActivity;
//import com.prinero.clubmodule.ui.vipermanage.student.intent.CoachIntentViperListActivity;
//import com.prinero.clubmodule.ui.vipermanage.student.outdate.CoachOutdateViperListActivity;
import com.prinero.clubmodule.ui.vipermanage.student.potential.CoachPotentialViperListActivity;
import com.prinero.clubmodule.ui.vipermanage.student.viperlist.CoachViperListActivity;
//import com.prinero.clubmodule.ui.vipermanage.viper.intent.HuijiIntentViperListActivity;
//import com.prinero.clubmodule.ui.vipermanage.viper.outdate.HuijiOutdateViperListActivity;
import com.prinero.clubmodule.ui.vipermanage.viper.potential.AddPotentialActivity;
//import com.prinero.clubmodule.ui.vipermanage.viper.potential.PotentialViperListActivity;
//import com.prinero.clubmodule.ui.vipermanage.viper.viperlist.HuijiViperListActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Group "test". Every route here passes -1 and Integer.MIN_VALUE, like every other route shown,
 * and only /test/7 declares an extra.
 */
public class ARouter$$Group$$test implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The routes commented out name screens that stand nowhere in the tree, with no pieces or
    // callers to build them from; they stay out of the build.
    // Keys such as "1", "1.1" and "13" are plain strings, not numbers. The list runs in string
    // order, so "13" comes before "2".
    //atlas.put("/test/1", RouteMeta.build(RouteType.ACTIVITY, HuijiViperListActivity.class, "/test/1", "test", null, -1, Integer.MIN_VALUE));
    atlas.put("/test/1.1", RouteMeta.build(RouteType.ACTIVITY, CoachViperListActivity.class, "/test/1.1", "test", null, -1, Integer.MIN_VALUE));
    //atlas.put("/test/13", RouteMeta.build(RouteType.ACTIVITY, HuiFangTaskActivity.class, "/test/13", "test", null, -1, Integer.MIN_VALUE));
    //atlas.put("/test/16", RouteMeta.build(RouteType.ACTIVITY, CunkeNewActivity.class, "/test/16", "test", null, -1, Integer.MIN_VALUE));
    //atlas.put("/test/18", RouteMeta.build(RouteType.ACTIVITY, CoachClassBaoJiaActivity.class, "/test/18", "test", null, -1, Integer.MIN_VALUE));
    //atlas.put("/test/2", RouteMeta.build(RouteType.ACTIVITY, HuijiIntentViperListActivity.class, "/test/2", "test", null, -1, Integer.MIN_VALUE));
    //atlas.put("/test/2.1", RouteMeta.build(RouteType.ACTIVITY, CoachIntentViperListActivity.class, "/test/2.1", "test", null, -1, Integer.MIN_VALUE));
    //atlas.put("/test/3", RouteMeta.build(RouteType.ACTIVITY, PotentialViperListActivity.class, "/test/3", "test", null, -1, Integer.MIN_VALUE));
    atlas.put("/test/3.1", RouteMeta.build(RouteType.ACTIVITY, CoachPotentialViperListActivity.class, "/test/3.1", "test", null, -1, Integer.MIN_VALUE));
    //atlas.put("/test/30", RouteMeta.build(RouteType.ACTIVITY, AdviceListActivity.class, "/test/30", "test", null, -1, Integer.MIN_VALUE));
    atlas.put("/test/31", RouteMeta.build(RouteType.ACTIVITY, AppointCourseTableActivity.class, "/test/31", "test", null, -1, Integer.MIN_VALUE));
    //atlas.put("/test/32", RouteMeta.build(RouteType.ACTIVITY, ScheduleCourseActivity.class, "/test/32", "test", null, -1, Integer.MIN_VALUE));
    // This one (left out, as above) is fully qualified because the simple name HuiFangTaskActivity is already taken by
    // the imported student.task class used for /test/13.
    //atlas.put("/test/33", RouteMeta.build(RouteType.ACTIVITY, com.prinero.clubmodule.ui.huifang.vip.task.HuiFangTaskActivity.class, "/test/33", "test", null, -1, Integer.MIN_VALUE));
    //atlas.put("/test/4", RouteMeta.build(RouteType.ACTIVITY, HuijiOutdateViperListActivity.class, "/test/4", "test", null, -1, Integer.MIN_VALUE));
    //atlas.put("/test/4.1", RouteMeta.build(RouteType.ACTIVITY, CoachOutdateViperListActivity.class, "/test/4.1", "test", null, -1, Integer.MIN_VALUE));
    //atlas.put("/test/6", RouteMeta.build(RouteType.ACTIVITY, InvateListActivity.class, "/test/6", "test", null, -1, Integer.MIN_VALUE));
    // toAddVipActivityFlag uses code 0, the same code as isReplaceAll on /common/unbind_phone.
    atlas.put("/test/7", RouteMeta.build(RouteType.ACTIVITY, AddPotentialActivity.class, "/test/7", "test", new HashMap<String, Integer>() {{put("toAddVipActivityFlag", 0); }}, -1, Integer.MIN_VALUE));
    //atlas.put("/test/9", RouteMeta.build(RouteType.ACTIVITY, CardPriceActivity.class, "/test/9", "test", null, -1, Integer.MIN_VALUE));
    atlas.put("/test/club_account_login", RouteMeta.build(RouteType.ACTIVITY, ClubAccountLoginActivity.class, "/test/club_account_login", "test", null, -1, Integer.MIN_VALUE));
    atlas.put("/test/club_phone_login", RouteMeta.build(RouteType.ACTIVITY, ClubPhoneLoginActivity.class, "/test/club_phone_login", "test", null, -1, Integer.MIN_VALUE));
    atlas.put("/test/collage", RouteMeta.build(RouteType.ACTIVITY, CollageActivity.class, "/test/collage", "test", null, -1, Integer.MIN_VALUE));
    atlas.put("/test/main", RouteMeta.build(RouteType.ACTIVITY, ClubMainActivity.class, "/test/main", "test", null, -1, Integer.MIN_VALUE));
    atlas.put("/test/message", RouteMeta.build(RouteType.ACTIVITY, MessageActivity.class, "/test/message", "test", null, -1, Integer.MIN_VALUE));
    atlas.put("/test/reception", RouteMeta.build(RouteType.ACTIVITY, ReceptionActivity.class, "/test/reception", "test", null, -1, Integer.MIN_VALUE));
    // The key keeps a capital P while the stored path is lowercase. A lookup by
    // "/test/resetpassword" would not match this key.
    atlas.put("/test/resetPassword", RouteMeta.build(RouteType.ACTIVITY, ForgetPasswordActivity.class, "/test/resetpassword", "test", null, -1, Integer.MIN_VALUE));
    atlas.put("/test/shoplistactivity", RouteMeta.build(RouteType.ACTIVITY, ClubShopListActivity.class, "/test/shoplistactivity", "test", null, -1, Integer.MIN_VALUE));
  }
}
