/*
 * Loads a training plan's details and shares a plan, each through one HttpManager call whose JSON
 * reply is parsed with Gson and handed to the view. Both requests pass the view's lifecycle to
 * their result observer. Successes go to showTrainingPlanDetailInfo or showShareWindow; request
 * failures show the error message as a toast.
 */
package com.prinero.lotto_module.ui.main.plan.training.TrainingPlanDetail;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.prinero.commonlib.net.httpmanager.response.ResultJSONObjectObserver;
import com.prinero.commonlib.util.ToastUtil;
import com.prinero.lotto_module.net.httpmanager.HttpManager;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainPlanShareBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanDetailBean;
import com.prinero.lotto_module.ui.main.plan.training.Bean.TrainingPlanPost;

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

    /**
     * 获取训练计划详情
     *
     * @param programId
     * @param memberPlanRelId
     */
    public void getTrainingPlanDetailInfo(String programId, String memberPlanRelId) {
        // An empty programId sends no request, and the view gets no callback at all.
        if (TextUtils.isEmpty(programId)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("programId", programId.trim());
        // memberPlanRelId is optional and left out of the query when empty; both ids are trimmed
        // of surrounding spaces.
        if (!TextUtils.isEmpty(memberPlanRelId)) {
            params.put("memberPlanRelId", memberPlanRelId.trim());
        }

        HttpManager.getHasHeaderHasParam(HttpManager.TRAINING_DETAIL, params, new ResultJSONObjectObserver(view.getMLifeCycle()) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    TrainingPlanDetailBean t = gson.fromJson(jsonObject.toString(), TrainingPlanDetailBean.class);
                    view.showTrainingPlanDetailInfo(t);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showText("解析数据异常");
                }
            }

            @Override
            public void onFail(String errMsg) {
                ToastUtil.showText(errMsg);
            }
        });


    }

    public void share(String memberPlanRelId, String toClientIds) {

        // Stays null when memberPlanRelId is empty, so the post carries no id list; otherwise it
        // is a fixed-size one-element list.
        List<String> memberPlanIds = null;
        if (!TextUtils.isEmpty(memberPlanRelId)) {
            memberPlanIds = Arrays.asList(memberPlanRelId);
        }
        HttpManager.postTrainPlanShare(new TrainingPlanPost(memberPlanIds, toClientIds), new ResultJSONObjectObserver(view.getMLifeCycle()) {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    TrainPlanShareBean t = gson.fromJson(jsonObject.toString(), TrainPlanShareBean.class);
                    view.showShareWindow(t);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String errMsg) {
                ToastUtil.showText(errMsg);
            }
        });
    }


}
