/*
 * Requests a training plan's detail and its share data through HttpManager and passes the parsed
 * results to the TrainingPlanDetailContract.View. Each request builds a ResultJSONObjectObserver
 * from the view's Lifecycle. On success the JSON object is converted to a bean with Gson and
 * handed to the matching view method. On failure the message from onFail is shown as a toast, so
 * the view hears only about successes.
 */
package com.prinero.single_coach_module.ui.main.plan.training.training_plan_detail;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.single_coach_module.net.httpmanager.HttpManager;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainPlanShareBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanDetailBean;
import com.prinero.single_coach_module.ui.main.plan.training.bean.TrainingPlanPost;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TrainingPlanDetailPresenter {
    private Context context;
    private TrainingPlanDetailContract.View view;

    public TrainingPlanDetailPresenter(Context context, TrainingPlanDetailContract.View view) {
        this.context = context;
        this.view = view;
    }


    //获取训练详情信息
    public void getTrainingPlanDetailInfo(String programId, @Nullable String memberPlanRelId) {
        // An empty or null programId sends no request, and the view gets no callback at all.
        if (TextUtils.isEmpty(programId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("programId", programId.trim());
        // memberPlanRelId is optional: it is trimmed and sent only when it is non-empty, otherwise
        // the query carries just programId.
        if (!TextUtils.isEmpty(memberPlanRelId)) {
            map.put("memberPlanRelId", memberPlanRelId.trim());
        }

        HttpManager.getHasHeaderHasParam(HttpManager.TRAINING_DETAIL, map, new ResultJSONObjectObserver(view.getMLifeCycle()) {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                try {
                    Gson gson = new Gson();
                    TrainingPlanDetailBean trainingPlanDetailBean = gson.fromJson(jsonObject.toString(), TrainingPlanDetailBean.class);
                    view.showTrainingPlanDetailInfo(trainingPlanDetailBean);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showText("解析数据异常");
                }

            }

            @Override
            public void onFail(String msg) {

                ToastUtil.showText(msg);
            }
        });
    }

    //计划分享
    public void share(@Nullable String programId, String memberPlanRelId) {
        // The request always gets a memberPlanRelId, but the id list stays null when programId is
        // empty; otherwise Arrays.asList wraps the single id in a fixed-size list.
        List<String> strings = null;
        if (!TextUtils.isEmpty(programId)) {
            strings = Arrays.asList(programId);
        }

        HttpManager.postTrainPlanShare(new TrainingPlanPost(strings, memberPlanRelId), new ResultJSONObjectObserver(view.getMLifeCycle()) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    TrainPlanShareBean shareBean = gson.fromJson(jsonObject.toString(), TrainPlanShareBean.class);
                    view.showShareWindow(shareBean);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtil.showText(msg);
            }
        });
    }
}
