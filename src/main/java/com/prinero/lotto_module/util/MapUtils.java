/*
 * Launches navigation to a given latitude and longitude in one of four external map apps, each
 * identified by its package name. startGuide picks the first installed app in a fixed order and
 * hands the coordinates to the matching startNavi method. Each startNavi method re-checks
 * installation through isAvilible and shows a toast if the app is missing; otherwise it builds
 * that app's URI and starts it as an Intent from the passed Activity. map_bd2tx and map_tx2bd
 * convert between the Baidu coordinate form and the one the Amap and Tencent paths take, and
 * isBaidu tells each method which form its input strings use.
 */
package com.prinero.lotto_module.util;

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

    // 按谷歌、高德、百度、腾讯的顺序选择第一个已安装的地图APP进行导航
    public static void startGuide(Activity mContext, String latitude,String longitude){
        if (isAvilible(mContext, "com.google.android.apps.maps")){
            startNaviGoogle(mContext,latitude,longitude,false);
        }else if (isAvilible(mContext, "com.autonavi.minimap")){
            startNaviGao(mContext,latitude,longitude,false);
        }else if (isAvilible(mContext, "com.baidu.BaiduMap")){
            startNaviBaidu(mContext,latitude,longitude,true);
        }else if (isAvilible(mContext, "com.tencent.map")){
            startNaviTencent(mContext,latitude,longitude,false);
        }
    }
    /**
     * isBaidu is not read here, so Google Maps always receives the strings as given. setPackage
     * pins the Intent to that app, and nothing is caught, so any exception from startActivity
     * reaches the caller.
     */
    public static void startNaviGoogle(Activity mContext, String latitude, String longitude, boolean isBaidu){
        if (!installGoogle(mContext)){
            ToastUtil.showText(mContext,"请下载安装谷歌地图");
            return;
        }
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude  +"&mode=w");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            mContext.startActivity(mapIntent);
    }
    public static void startNaviGao(Activity mContext, String latitude, String longitude, boolean isBaidu){
        if (!installGaode(mContext)){
            ToastUtil.showText(mContext,"请下载安装高德地图");
            return;
        }
        StringBuilder stringBuffer = new StringBuilder();
        try {
            // isBaidu true means the input is in Baidu form, so it goes through map_bd2tx first. A
            // non-numeric string then throws NumberFormatException out of this method, because
            // only URISyntaxException is caught below.
            if (isBaidu){
                double[] doubles = map_bd2tx(Double.parseDouble(latitude), Double.parseDouble(longitude));
                latitude = doubles[0]+"";
                longitude = doubles[1]+"";
            }
            stringBuffer.append("androidamap://navi?sourceApplication=")
                    .append("我的位置")
                    .append("&poiname=").append("我的目的地").append("&lat=").append(latitude)
                    .append("&lon=").append(longitude)
                    .append("&dev=0");
            // Intent.getIntent parses the URI string into an Intent; a malformed string raises
            // URISyntaxException, which is only printed, so the user sees nothing.
            Intent intent = Intent.getIntent(stringBuffer.toString());
            mContext.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }
    public static void startNaviBaidu(Activity mContext, String latitude, String longitude, boolean isBaidu){
        if (!installBaidu(mContext)){
            ToastUtil.showText(mContext,"请下载安装百度地图");
            return;
        }
        StringBuilder stringBuffer = new StringBuilder();
        try {
            // Here the flag works the other way: input that is not already in Baidu form is
            // converted with map_tx2bd, because this URI is built from Baidu-form coordinates.
            if (!isBaidu){
                double[] doubles = map_tx2bd(Double.parseDouble(latitude), Double.parseDouble(longitude));
                latitude = doubles[0]+"";
                longitude = doubles[1]+"";
            }
            // The #Intent;scheme=bdapp;package=...;end suffix uses Android's intent URI form, so
            // getIntent yields an Intent aimed at the Baidu Maps package. Every exception in this
            // block, including a bad number, is caught and only printed.
            stringBuffer.append("intent://map/direction?")
                    .append("destination=latlng:")
                    .append(latitude)
                    .append(",").append(longitude)
                    .append("|name:").append("")
                    .append("&").append("origin=").append("我的位置").append("&")
                    .append("mode=").append("driving?ion=")
                    .append("我的位置").append("&")
                    .append("referer=").append("Autohome|GasStation#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            Intent intent = Intent.getIntent(stringBuffer.toString());
            mContext.startActivity(intent); // 启动调用
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void startNaviTencent(Activity mContext, String latitude, String longitude, boolean isBaidu){
        if (!installTencent(mContext)){
            ToastUtil.showText(mContext,"请下载安装腾讯地图");
            return;
        }
        StringBuilder stringBuffer = new StringBuilder();
        try {
            // Same flag meaning as the Amap path: Baidu-form input is converted with map_bd2tx
            // before tocoord is written. Any exception here is caught and printed.
            if (isBaidu){
                double[] doubles = map_bd2tx(Double.parseDouble(latitude), Double.parseDouble(longitude));
                latitude = doubles[0]+"";
                longitude = doubles[1]+"";
            }

            stringBuffer.append("qqmap://map/routeplan?" +
                    "type=drive&from=").append("我的位置&fromcoord=0,0&tocoord=")
                    .append(latitude).append(",").append(longitude)
                    .append("&policy=1&referer=myapp");
            Intent intent = Intent.getIntent(stringBuffer.toString());
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * These four wrappers fix the package names that startGuide, the startNavi methods and
     * checkInstallNavigation check.
     */
    public static boolean installGaode(Context mContext){
        return isAvilible(mContext, "com.autonavi.minimap");
    }
    public static boolean installBaidu(Context mContext){
        return isAvilible(mContext, "com.baidu.BaiduMap");
    }
    public static boolean installTencent(Context mContext){
        return isAvilible(mContext, "com.tencent.map");
    }
    public static boolean installGoogle(Context mContext){
        return isAvilible(mContext, "com.google.android.apps.maps");
    }
    /**
      * 检查是否安装导航软件的方法
     */
    public static List<String> checkInstallNavigation(Context mContext){
        // The order here is Amap, Baidu, Tencent, Google, unlike startGuide's Google-first order.
        // An empty list means none of the four is installed.
        List<String> dataList = new ArrayList<>();
        if (installGaode(mContext)){
            dataList.add("高德地图");
        }
        if (installBaidu(mContext)){
            dataList.add("百度地图");
        }

        if (installTencent(mContext)){
            dataList.add("腾讯地图");
        }

        if (installGoogle(mContext)){
            dataList.add("谷歌地图");
        }
        return dataList;
    }
    /**
     * Copies every installed package name into a list and searches it, so each call is a full scan
     * of getInstalledPackages. startGuide followed by a startNavi method can scan up to five
     * times. A null package list yields false.
     */
    public static boolean isAvilible(Context mContext, String packageName){
        //获取packagemanager
        final PackageManager packageManager = mContext.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //将包名逐一取出，存入packageNames中
        if (packageInfos != null){
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }
    /**
     * 百度地图转换高德地图
     */
    public static double[] map_bd2tx(double lat, double lon) {
        // Removes the fixed offsets (0.0065 on longitude, 0.006 on latitude), then treats the
        // point as a polar vector and trims its radius and angle by small sine and cosine terms.
        // The result is [lat, lon], the same order as the arguments. Example: lat 0.006, lon
        // 0.0065 gives x = y = 0, so z = 0 and the result is [0, 0].
        double x = lon - 0.0065, y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI);
        double tx = z * Math.cos(theta);
        double ty = z * Math.sin(theta);
        double[] doubles = new double[2];
        doubles[0] = ty;
        doubles[1] = tx;
        return doubles;
    }
    /**
     * 高德地图 转换成 百度地图
     */
    public static double[] map_tx2bd(double lat, double lon) {
        // Reverses the steps of map_bd2tx: it grows the radius and angle by the same terms, then
        // adds the offsets back. Example: lat 0, lon 0 gives z = 0, so the result is [0.006,
        // 0.0065], the point that map_bd2tx maps back to [0, 0].
        double x = lon, y = lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        double[] doubles = new double[2];
        doubles[0] = bd_lat;
        doubles[1] = bd_lon;
        return doubles;
    }
}
