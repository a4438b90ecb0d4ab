/*
 * Carries a coach's rest-period setting as seven int fields, one per weekday, which
 * ApiService.postResetCoachTime sends as its body. The setters store any int without checking it,
 * so the caller decides each day's value. A field that is never set keeps 0.
 */
package com.prinero.single_coach_module.net.requestbody;

/**
 * 重置 可以预约的 时间段
 */



public class SingleCoachResetTimeRequestBody {


    /**
     * One field per weekday, restWeek1 to restWeek7. As ints they cannot be null, so a day left
     * unset carries 0 rather than no value.
     */
    private int restWeek1;
    /**
     * Same meaning as restWeek1 for the next weekday; the seven fields differ only by their
     * number.
     */
    private int restWeek2;
    private int restWeek3;
    private int restWeek4;
    private int restWeek5;
    private int restWeek6;
    private int restWeek7;

    public int getRestWeek1() {
        return restWeek1;
    }

    /**
     * Stores the value as given; no range is checked, here or in the other six setters.
     */
    public void setRestWeek1(int restWeek1) {
        this.restWeek1 = restWeek1;
    }

    public int getRestWeek2() {
        return restWeek2;
    }

    public void setRestWeek2(int restWeek2) {
        this.restWeek2 = restWeek2;
    }

    public int getRestWeek3() {
        return restWeek3;
    }

    public void setRestWeek3(int restWeek3) {
        this.restWeek3 = restWeek3;
    }

    public int getRestWeek4() {
        return restWeek4;
    }

    public void setRestWeek4(int restWeek4) {
        this.restWeek4 = restWeek4;
    }

    public int getRestWeek5() {
        return restWeek5;
    }

    public void setRestWeek5(int restWeek5) {
        this.restWeek5 = restWeek5;
    }

    public int getRestWeek6() {
        return restWeek6;
    }

    public void setRestWeek6(int restWeek6) {
        this.restWeek6 = restWeek6;
    }

    public int getRestWeek7() {
        return restWeek7;
    }

    /**
     * The last of the seven days; a fresh body with no setter calls holds 0 in every field.
     */
    public void setRestWeek7(int restWeek7) {
        this.restWeek7 = restWeek7;
    }
}
