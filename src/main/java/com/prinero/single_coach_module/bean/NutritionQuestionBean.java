/*
 * Holds one test question with its numbered text and its answer options as SubjectAnswer objects;
 * both classes implement Serializable, which Java serialization needs for the nested answers as
 * well as for the question.
 */
package com.prinero.single_coach_module.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One question of the nutrient-deficiency test. Serializable so it can be handed to its page as a
 * fragment argument.
 */
public class NutritionQuestionBean implements Serializable {

    private String id;  // 题目id
    /**
     * An int, so a question whose number was never set reads 0, below the first valid number 1.
     */
    private int subjectNum;  // 题号, 从1开始
    private String subjectDesc;  // 题目
    /**
     * Java serialization also needs the List implementation stored here to be serializable, as
     * ArrayList is.
     */
    private List<SubjectAnswer> subjectAnswerList;  // 选项

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getSubjectNum() {
        return subjectNum;
    }

    public void setSubjectNum(int subjectNum) {
        this.subjectNum = subjectNum;
    }

    public String getSubjectDesc() {
        return subjectDesc;
    }

    public void setSubjectDesc(String subjectDesc) {
        this.subjectDesc = subjectDesc;
    }

    public List<SubjectAnswer> getSubjectAnswerList() {
        return subjectAnswerList;
    }

    public void setSubjectAnswerList(List<SubjectAnswer> subjectAnswerList) {
        this.subjectAnswerList = subjectAnswerList;
    }

    /**
     * One answer of a question.
     */
    public static class SubjectAnswer implements Serializable {

        /**
         * Both fields are null until set; the nested class is static, so an answer holds no
         * reference to its question.
         */
        private String answerId;
        private String answerDesc;

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }

        public String getAnswerDesc() {
            return answerDesc;
        }

        public void setAnswerDesc(String answerDesc) {
            this.answerDesc = answerDesc;
        }
    }
}
