/*
 * Shows a queue of banner ads one at a time in a dialog. Each ad is checked against limits kept
 * per ad id as JSON in shared preferences. init must run before showAdvertising, because the
 * dialog only exists after init. addAdvertising replaces the queue and removes duplicates.
 * showAdvertising then checks the ad at currentPosition and steps forward past any ad that fails
 * its limits. When the user confirms or cancels the dialog, the manager advances to the next ad
 * and runs the same checks. All of this state sits in one shared instance.
 */
package com.prinero.single_coach_module.util;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.single_coach_module.bean.AdvertisingShowStatisticBean;
import com.prinero.single_coach_module.bean.CourseBannerBean;
import com.prinero.single_coach_module.widget.ReceiveAdvertisingDialog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ReceiveAdvertisingManager {
    /**
     * Created on the first getInstance call; every later call returns the same object.
     */
    public static ReceiveAdvertisingManager instance = null;
    private FragmentActivity mContext;
    ReceiveAdvertisingDialog dialog;
    //间隔弹出时间
    public final long interShowTime = 3 * 60 * 60000;

    /**
     * The ad queue. addAdvertising replaces its contents, and the dialog callbacks and
     * showAdvertising read from it by currentPosition.
     */
    List<CourseBannerBean> totalDataList = new ArrayList<>();

    /**
     * Index of the ad currently shown or checked. It moves forward one step at a time and restarts
     * at 0 when the queue is replaced.
     */
    int currentPosition = 0;

    private ReceiveAdvertisingManager() {

    }

    public static ReceiveAdvertisingManager getInstance() {
        if (instance == null) {
            instance = new ReceiveAdvertisingManager();
        }
        return instance;
    }

    public void init(FragmentActivity mContext) {
        this.mContext = mContext;
        // The dialog is built once, here, and showAdvertising relies on it. Both callbacks dismiss
        // the dialog and advance only while a later ad exists, so the last ad ends the chain.
        dialog = new ReceiveAdvertisingDialog(mContext, new ReceiveAdvertisingDialog.DialogListener() {
            @Override
            public void confirm(ReceiveAdvertisingDialog dialog) {
                // Confirm reads the ad at currentPosition, which is still the one showAdvertising
                // displayed, and passes its fields to the navigation helper.
                CourseBannerBean courseBannerBean = totalDataList.get(currentPosition);
                new ArouterUtils().advertisingToTarget(ReceiveAdvertisingManager.this.mContext, courseBannerBean.getId(), courseBannerBean.getGotoType(), courseBannerBean.getSection(),
                        courseBannerBean.getBusinessData(), courseBannerBean.getLink(), new ArouterUtils.BannerClickListener() {
                            @Override
                            public void bannerClickCallBack(int position) {
                                dialog.dismiss();
                                // After the dialog closes, the next queued ad goes through the
                                // limit checks in showAdvertising.
                                if (currentPosition < (totalDataList.size() - 1)) {
                                    currentPosition = currentPosition + 1;
                                    showAdvertising();
                                }
                            }
                        }, courseBannerBean.getOriginId());
            }

            @Override
            public void cancel(ReceiveAdvertisingDialog dialog) {
                dialog.dismiss();
                if (currentPosition < (totalDataList.size() - 1)) {
                    currentPosition = currentPosition + 1;
                    showAdvertising();
                }
            }
        });
    }

    public synchronized void addAdvertising(List<CourseBannerBean> params) {
        totalDataList.clear();
        // The list was just cleared, so inserting at index size() means inserting at index 0,
        // which is a plain append.
        totalDataList.addAll(totalDataList.size(), params);
        // Duplicates are judged by the bean's equals and hashCode, and the first occurrence keeps
        // its place: [A, B, A] becomes [A, B].
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Object cd : totalDataList) {
            if (set.add(cd)) {
                newList.add(cd);
            }
        }
        totalDataList.clear();
        totalDataList.addAll(newList);
        // A new queue always restarts at its first ad.
        currentPosition = 0;
    }

    public synchronized void showAdvertising() {
        // While the dialog is visible the call does nothing, so a second call cannot stack
        // dialogs.
        if (!dialog.isShowing()) {
            // The queue must hold at least one ad; an empty list throws here.
            CourseBannerBean bannerBean = totalDataList.get(currentPosition);
            String currentAdvertingId = bannerBean.getId();

            AdvertisingShowStatisticBean advertisingShowStatisticBean = new AdvertisingShowStatisticBean();
            // If nothing is stored for this id, the default is a freshly serialized bean, so the
            // ad starts from that bean's initial counters.
            String advertisingShowData = SharePreferenceUtil.getString(currentAdvertingId, new Gson().toJson(advertisingShowStatisticBean));
            AdvertisingShowStatisticBean advertisingShowStatisticBeanSave = new Gson().fromJson(advertisingShowData, AdvertisingShowStatisticBean.class);

            Calendar calendar = Calendar.getInstance();
            long nowTime = calendar.getTimeInMillis();
            int nowYear = calendar.get(Calendar.YEAR);
            //今年第几天
            int nowDay = calendar.get(Calendar.DAY_OF_YEAR);
            //判断是否已经隔天了
            if ((nowYear > advertisingShowStatisticBeanSave.getShowYear()) ||
                    (nowYear == advertisingShowStatisticBeanSave.getShowYear() && nowDay > advertisingShowStatisticBeanSave.getShowDay())) {
                advertisingShowStatisticBeanSave.setShowCountByDay(0);
            }
            //判断是否显示
            if ((bannerBean.getMaxEveryone() > advertisingShowStatisticBeanSave.getShowCountByTotal()) &&
                    (bannerBean.getMaxEveryday() > advertisingShowStatisticBeanSave.getShowCountByDay()) &&
                    ((nowTime - advertisingShowStatisticBeanSave.getShowStartTime()) > interShowTime)) {
                //插入广告位
                dialog.showDialog(bannerBean);
                //修改今天的数量
                advertisingShowStatisticBeanSave.setShowCountByDay(advertisingShowStatisticBeanSave.getShowCountByDay() + 1);
                //修改总共的数量
                advertisingShowStatisticBeanSave.setShowCountByTotal(advertisingShowStatisticBeanSave.getShowCountByTotal() + 1);
                //保存今年第几天
                advertisingShowStatisticBeanSave.setShowDay(nowDay);
                //保存今年多少年
                advertisingShowStatisticBeanSave.setShowYear(nowYear);
                //显示时间
                advertisingShowStatisticBeanSave.setShowStartTime(nowTime);

                // Counters are written back only when the ad is actually shown; a skipped ad's
                // record stays unchanged.
                SharePreferenceUtil.setString(currentAdvertingId, new Gson().toJson(advertisingShowStatisticBeanSave));
            } else {
                //查询下一个广告位
                if (currentPosition < (totalDataList.size() - 1)) {
                    currentPosition = currentPosition + 1;
                    showAdvertising();
                }
            }

        }
    }


    /**
     * 获取异常信息
     */
    private String getErrorMsg(Throwable e) {
        // Maps the exception type to a short user message. Timeout, connection, unknown host and
        // JSON parse errors each get a text; any other type is logged with its message and yields
        // an empty string.
        e.printStackTrace();
        if (e instanceof SocketTimeoutException) {
            return "连接超时";
        } else if ((e instanceof ConnectException)
                || (e instanceof UnknownHostException)) {
            return "网络错误";
        } else if (e instanceof JsonSyntaxException) {
            return "解析数据出错了";
        }
        Log.e("ResponseObserver", "eMsg==== " + e.getMessage());

        return "";
    }

}
