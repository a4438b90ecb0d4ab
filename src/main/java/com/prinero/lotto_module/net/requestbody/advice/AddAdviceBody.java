/*
 * Wraps one Advice in the package-private field feedBack, set only by the constructor.
 */
package com.prinero.lotto_module.net.requestbody.advice;

/**
 * 意见反馈
 */



public class AddAdviceBody {


    Advice feedBack;

    public AddAdviceBody(Advice feedBack) {
        this.feedBack = feedBack;
    }
}
