package com.prinero.single_coach_module.bean;

/**
 * A comment under a dynamic circle post. A reply carries the replied member's name inside content.
 */
public class DynamicCircleCommentBean {
    /**
     * commentId : 评论id
     */
    private String commentId;

    /**
     * commentMemberId : 评论人id
     */
    private String commentMemberId;

    /**
     * name : 评论人名称
     */
    private String name;

    /**
     * content : 评论内容
     */
    private String content;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCommentMemberId() {
        return commentMemberId;
    }

    public void setCommentMemberId(String commentMemberId) {
        this.commentMemberId = commentMemberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
