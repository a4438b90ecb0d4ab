/*
 * Holds content and userId strings, set only by the constructor, with no getters or setters.
 */
package com.prinero.lotto_module.net.requestbody.advice;

/**
 * 意见反馈
 */



public class Advice {

     private String content;
     private String userId;

    public Advice(String content, String userId) {
        this.content = content;
        this.userId = userId;
    }
}
