/*
 * Request body that nests the feedback content and the user id inside a feedBack object instead of
 * placing them at the top level. Both classes are fixed at construction and have no setters.
 */
package com.prinero.commonlib.net.requestbody.advice;

/**
 * 意见反馈
 */
public class AddAdviceBody {
    private Advice feedBack;

    public AddAdviceBody(Advice feedBack) {
        this.feedBack = feedBack;
    }

    public Advice getFeedBack() {
        return feedBack;
    }

    /**
     * 反馈内容和反馈人
     */
    public static class Advice {
        private String content;
        private String userId;

        public Advice(String content, String userId) {
            this.content = content;
            this.userId = userId;
        }

        public String getContent() {
            return content;
        }

        public String getUserId() {
            return userId;
        }
    }
}
