/*
 * Queues advertising banners and shows them one at a time in a single ReceiveAdvertisingDialog,
 * skipping any banner that has reached its per-user limits. Callers run init once with the host
 * activity to build the dialog, then addAdvertising to load the queue, then showAdvertising. The
 * dialog's confirm and cancel callbacks advance currentPosition and call showAdvertising again, so
 * the queue walks forward until the end. Per-banner show counts and the last show time are stored
 * as JSON in SharePreferenceUtil under the banner id, so the limits persist between launches.
 */
package com.prinero.lotto_module.util;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prinero.commonlib.prefs.SharePreferenceUtil;
import com.prinero.lotto_module.bean.AdvertisingShowStatisticBean;
import com.prinero.lotto_module.bean.CourseBannerBean;
import com.prinero.lotto_module.widget.ReceiveAdvertisingDialog;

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
     * Created on the first getInstance call; the dialog and activity it holds are those from the
     * latest init.
     */
    public static ReceiveAdvertisingManager instance = null;

    private ReceiveAdvertisingManager(){

    }

    public static ReceiveAdvertisingManager getInstance() {
        if (instance == null) {
            instance = new ReceiveAdvertisingManager();
        }
        return instance;
    }

    ReceiveAdvertisingDialog dialog;
    private FragmentActivity mContext;

    /**
     * 3600 * 3 * 1000 = 10,800,000 ms. A banner is shown again only after more than this has
     * passed since its stored showStartTime.
     */
    public final long interShowTime = 3600 * 3 * 1000;//3 hours
    List<CourseBannerBean> totalDataList = new ArrayList<>();
    /**
     * Index into totalDataList of the banner that showAdvertising examines next. It is moved only
     * by addAdvertising, showAdvertising and the dialog callbacks.
     */
    int currentPosition = 0;

    /**
     * Must run before showAdvertising, which uses dialog without a null check. Calling it again
     * replaces both the dialog and the activity.
     */
    public void init(FragmentActivity mContext){
        this.mContext = mContext;
        dialog = new ReceiveAdvertisingDialog(mContext, new ReceiveAdvertisingDialog.DialogListener() {
            @Override
            public void confirm(ReceiveAdvertisingDialog dialog) {//点击去查看
                CourseBannerBean bannerBean= totalDataList.get(currentPosition);
                // ArouterUtils performs the jump to the banner's target. The dialog is dismissed
                // and the queue advanced only when its bannerClickCallBack fires.
                new ArouterUtils().advertisingToTarget(ReceiveAdvertisingManager.this.mContext, bannerBean.getId(), bannerBean.getGotoType(),bannerBean.getSection(),
                        bannerBean.getBusinessData(), bannerBean.getLink(), new ArouterUtils.BannerClickListener() {
                            @Override
                            public void bannerClickCallBack(int position) {
                                dialog.dismiss();
                                // The next entry goes through the limit checks in
                                // showAdvertising. On the last entry the dialog simply stays
                                // dismissed.
                                if(currentPosition<totalDataList.size()-1){
                                    currentPosition++;
                                    showAdvertising();
                                }
                            }
                        }, bannerBean.getOriginId());
            }

            @Override
            public void cancel(ReceiveAdvertisingDialog dialog) {//取消显示，自动展示下面的
                // Declining moves to the next banner, which still has to pass the limit checks. On
                // the last banner nothing more is shown.
                dialog.dismiss();
                if(currentPosition<totalDataList.size()-1){
                    currentPosition++;
                    showAdvertising();
                }
            }
        });
    }


    /**
     * Replaces the queue rather than appending. Duplicates are dropped by the bean's
     * equals/hashCode, and the first occurrence keeps its order. currentPosition is reset to
     * the first entry.
     */
    public synchronized void addAdvertising(List<CourseBannerBean> list) {
        totalDataList.clear();
        totalDataList.addAll(totalDataList.size(), list);
        Set<Object> s = new HashSet<>();
        List<CourseBannerBean> newData = new ArrayList<>();
        for (CourseBannerBean str : totalDataList){
            if (s.add(str)){
                newData.add(str);
            }
        }
        totalDataList.clear();
        totalDataList.addAll(newData);
        currentPosition = 0;
    }

    /**
     * Precondition: init has run and the queue is non-empty, since get(currentPosition) is called
     * directly. While the dialog is visible the call does nothing, so repeated calls cannot stack
     * dialogs.
     */
    public synchronized void showAdvertising() {
        if(!dialog.isShowing()){
            CourseBannerBean bannerBean= totalDataList.get(currentPosition);
            String id = bannerBean.getId();
            AdvertisingShowStatisticBean bean = new AdvertisingShowStatisticBean();
            // When the id has no stored entry, the default is the JSON of a fresh bean, so a
            // banner that was never shown starts from that bean's default counts.
            String everyoneInfo = SharePreferenceUtil.getString(id,new Gson().toJson(bean));
            AdvertisingShowStatisticBean currentBean = new Gson().fromJson(everyoneInfo,AdvertisingShowStatisticBean.class);
            Calendar calendar = Calendar.getInstance();
            long time = calendar.getTimeInMillis();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
            // The daily count resets when the stored year is earlier, or when the year matches and
            // the stored day of year is earlier; the total count never resets. Example: stored day
            // 40, today day 41 in the same year gives a daily count of 0.
            if(currentYear>currentBean.getShowYear()){
                currentBean.setShowCountByDay(0);
            }else if(currentYear==currentBean.getShowYear()){
                if(currentDay>currentBean.getShowDay()){
                    //今天第一次
                    currentBean.setShowCountByDay(0);
                }
            }
            // All three limits must pass: total shows below maxEveryone, today's shows below
            // maxEveryday, and more than interShowTime since the last show. Example: a banner
            // shown 2 hours ago gives 7,200,000 ms, which is not above 10,800,000, so it is
            // skipped.
            if(bannerBean.getMaxEveryone()>currentBean.getShowCountByTotal()
                    && bannerBean.getMaxEveryday()>currentBean.getShowCountByDay()
                    && time-currentBean.getShowStartTime()>interShowTime){//单个用户限制总共,总共不用日期判断
                dialog.showDialog(bannerBean);
                // Counters and the timestamp are saved only when the dialog is shown, so skipped
                // banners keep their stored state.
                currentBean.setShowCountByDay(currentBean.getShowCountByDay()+1);
                currentBean.setShowCountByTotal(currentBean.getShowCountByTotal()+1);
                currentBean.setShowDay(currentDay);
                currentBean.setShowYear(currentYear);
                currentBean.setShowStartTime(time);
                SharePreferenceUtil.setString(id,new Gson().toJson(currentBean));
            }else{
                //判断其他的是否满足
                if(currentPosition<totalDataList.size()-1){//还有其他的，则跳出显示其他的
                    currentPosition++;
                    // The recursion is at most as deep as the rest of the queue. If the last
                    // banner also fails, nothing is shown and currentPosition stays at the last
                    // index.
                    showAdvertising();
                }
            }

        }
    }

    /**
     * Maps timeout, connection and JSON parse failures to fixed user messages. Any other throwable
     * yields an empty string, and its message is only logged.
     */
    private String getErrorMsg(Throwable e) {
        e.printStackTrace();
        String eMsg;
        if (e instanceof SocketTimeoutException){
            eMsg = "连接超时";
        }else if(e instanceof ConnectException|| e instanceof UnknownHostException){
            eMsg = "网络错误";
        }else if(e instanceof JsonSyntaxException){
            eMsg = "解析数据出错了";
        }else{
            eMsg = "";
            e.getMessage();
            Log.e("ResponseObserver","eMsg==== " +e.getMessage());
        }

        return eMsg;
    }

}
