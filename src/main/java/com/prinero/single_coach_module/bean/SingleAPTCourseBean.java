package com.prinero.single_coach_module.bean;

/**
 * 约课请求体，由 HttpManager.postAPTTime 以 JSON 形式发送
 */
public class SingleAPTCourseBean {

}
