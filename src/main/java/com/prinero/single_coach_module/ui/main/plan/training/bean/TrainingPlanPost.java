package com.prinero.single_coach_module.ui.main.plan.training.bean;

import java.util.List;

/**
 * Request body that sends a plan to members, or asks for its share info.
 */
public class TrainingPlanPost {

    /**
     * memberIdList			会员id列表
     * programId			计划id
     */
    public List<String> memberIdList;
    public String programId;

    public TrainingPlanPost(List<String> memberIdList, String programId) {
        this.memberIdList = memberIdList;
        this.programId = programId;
    }
}
