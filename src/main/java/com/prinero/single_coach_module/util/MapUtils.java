/*
 * Starts route guidance in an installed third-party map app for a destination latitude and
 * longitude, and lists which of those apps are installed. startGuide checks packages in a fixed
 * order and hands off to the first one found. Each launcher repeats an install check, shows a
 * toast and returns if the app is missing, may convert the coordinates with map_tx2bd or
 * map_bd2tx, and then starts an activity from a URI. Installation is detected by scanning the full
 * installed-package list on each call.
 */
package com.prinero.single_coach_module.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.prinero.commonlib.util.ToastUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MapUtils {

    /**
     * 规划路线，按谷歌、高德、百度、腾讯的顺序使用已安装的地图
     *
     * @param activity
     */

    public static void startGuide(Activity activity, String stopLat, String stopLng) {
        // Only the first installed app is used; if none of the four is installed, nothing happens
        // and no message is shown. Baidu gets isPos true and the others false, so no launcher here
        // converts the coordinates.
        if (isAvilible(activity, "com.google.android.apps.maps")) {
            startNaviGoogle(activity, stopLat, stopLng, false);
        } else if (isAvilible(activity, "com.autonavi.minimap")) {
            startNaviGao(activity, stopLat, stopLng, false);
        } else if (isAvilible(activity, "com.baidu.BaiduMap")) {
            startNaviBaidu(activity, stopLat, stopLng, true);
        } else if (isAvilible(activity, "com.tencent.map")) {
            startNaviTencent(activity, stopLat, stopLng, false);
        }
    }

    /**
     * 谷歌导航
     *
     * @param activity
     * @param stopLat
     * @param stopLng
     * @param isPos
     */

    public static void startNaviGoogle(Activity activity, String stopLat, String stopLng, boolean isPos) {
        if (!installGaode(activity)) {
            ToastUtil.showText(activity,"请下载安装高德地图");
            return;
        }

        // Restricting the intent to the Google Maps package makes it resolve only to that app.
        Uri uri = Uri.parse("google.navigation:q=" + stopLat + "," + stopLng + "&mode=w");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.google.android.apps.maps");
        activity.startActivity(intent);
    }

    /**
     * 高德导航
     *
     * @param activity
     * @param stopLat
     * @param stopLng
     * @param isPos
     */
    public static void startNaviGao(Activity activity, String stopLat, String stopLng, boolean isPos) {
        if (!installGaode(activity)) {
            ToastUtil.showText(activity,"请下载安装高德地图");
            return;
        }
        try {
            // With isPos true the input is converted by map_bd2tx; with false it is used as given.
            if (isPos) {
                double[] bd = map_bd2tx(Double.parseDouble(stopLat), Double.parseDouble(stopLng));
                stopLat = bd[0] + "";
                stopLng = bd[1] + "";
            }
            // Intent.getIntent parses the URI string; a URISyntaxException is only printed, so
            // nothing is launched.
            Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=我的位置&poiname=我的目的地&lat="
                    + stopLat + "&lon=" + stopLng + "&dev=0");
            activity.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 百度导航
     *
     * @param activity
     * @param stopLat
     * @param stopLng
     * @param isPos
     */
    public static void startNaviBaidu(Activity activity, String stopLat, String stopLng, boolean isPos) {
        if (!installBaidu(activity)) {
            ToastUtil.showText(activity,"请下载安装百度地图");
            return;
        }
        try {
            // Converts with map_tx2bd unless isPos is true, the opposite sense to startNaviGao and
            // startNaviTencent.
            if (!isPos) {
                double[] is = map_tx2bd(Double.parseDouble(stopLat), Double.parseDouble(stopLng));
                stopLat = is[0] + "";
                stopLng = is[1] + "";
            }
            // The fragment names the bdapp scheme and the Baidu package, so the parsed intent
            // targets that app. Any exception, including a failed number parse, is only printed.
            Intent intent = Intent
                    .getIntent("intent://map/direction?"
                            + "destination=" + "latlng:"
                            + stopLat + "," + stopLng + "|name:" + ""
                            + "&origin=" + "我的位置"
                            + "&mode=driving?"
                            + "ion=" + "我的位置"
                            + "&referer=Autohome|GasStation"
                            + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 腾讯导航
     *
     * @param activity
     * @param stopLat
     * @param stopLng
     * @param isPos
     */
    public static void startNaviTencent(Activity activity, String stopLat, String stopLng, boolean isPos) {
        if (!installTencent(activity)) {
            ToastUtil.showText(activity,"请下载安装腾讯地图");
            return;
        }
        try {
            if (isPos) {
                double[] bd = map_bd2tx(Double.parseDouble(stopLat), Double.parseDouble(stopLng));
                stopLat = bd[0] + "";
                stopLng = bd[1] + "";
            }
            // The start coordinate is fixed at 0,0; only the destination comes from the arguments.
            Intent intent = Intent.getIntent("qqmap://map/routeplan?type=drive&from=我的位置&"
                    + "fromcoord=" + 0 + "," + 0 + "&"
                    + "tocoord=" + stopLat + "," + stopLng +
                    "&policy=1&referer=myapp");
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否安装高德地图
     *
     * @param context
     */
    public static boolean installGaode(Context context) {
        return isAvilible(context, "com.autonavi.minimap");
    }

    /**
     * 是否安装百度地图
     *
     * @param context
     * @return
     */
    public static boolean installBaidu(Context context) {
        return isAvilible(context, "com.baidu.BaiduMap");
    }

    /**
     * 是否安装腾讯地图
     *
     * @param context
     * @return
     */
    public static boolean installTencent(Context context) {
        return isAvilible(context, "com.tencent.map");
    }


    public static boolean installGoogle(Context context) {
        return isAvilible(context, "com.google.android.apps.maps");
    }

    /**
     * 获取手机安装的可用导航
     *
     * @param context
     * @return
     */
    public static List<String> checkInstallNavigation(Context context) {
        // Display names are added in the order Gaode, Baidu, Tencent, Google, which differs from
        // startGuide's order; an empty list means none is installed.
        List<String> nearbyCities = new ArrayList<>();
        if (installGaode(context)) {
            nearbyCities.add("高德地图");
        }
        if (installBaidu(context)) {
            nearbyCities.add("百度地图");
        }
        if (installTencent(context)) {
            nearbyCities.add("腾讯地图");
        }
        if (installGoogle(context)) {
            nearbyCities.add("谷歌地图");
        }
        return nearbyCities;
    }

    public static boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        // Flag 0 requests basic package info only; from Android 11 on, package visibility rules
        // can limit which packages this returns.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = (pinfo.get(i)).packageName;
                pName.add(pn);
            }
        }
        // Exact, case-sensitive match on the package name.
        return pName.contains(packageName);
    }

    /**
     * Works in polar form: z gains a small sine term of latitude and theta a small cosine term of
     * longitude, then fixed offsets of 0.0065 longitude and 0.006 latitude are added. Returns
     * {lat, lng}.
     */
    public static double[] map_tx2bd(double lat, double lng) {
        double x = lng;
        double y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lat, bd_lon};
    }

    /**
     * Approximate inverse of map_tx2bd: it removes the fixed offsets first, then subtracts the
     * same correction terms computed from the shifted values. Returns {lat, lng}.
     */
    public static double[] map_bd2tx(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        double tx_lon = z * Math.cos(theta);
        double tx_lat = z * Math.sin(theta);
        return new double[]{tx_lat, tx_lon};
    }
}
