/*
 * Holds seven numbered rest fields plus a creation time, each exposed through its own getter and
 * setter with no further logic.
 */
package com.prinero.single_coach_module.bean;

public class SingleCoachResetTimeBean {
    /**
     * The seven values sit in separate fields rather than in an array, so code that picks one by
     * index must map the index to the matching getter itself. Because each is an Integer, it can
     * be null, which is distinct from 0.
     */
    private Integer restWeek1;
    private Integer restWeek2;
    private Integer restWeek3;
    private Integer restWeek4;
    private Integer restWeek5;
    private Integer restWeek6;
    private Integer restWeek7;
    /**
     * createTime is kept as a raw string, and nothing here parses or checks its format.
     */
    private String createTime; //创建时间

    public Integer getRestWeek1() {
        return restWeek1;
    }

    public void setRestWeek1(Integer restWeek1) {
        this.restWeek1 = restWeek1;
    }

    public Integer getRestWeek2() {
        return restWeek2;
    }

    public void setRestWeek2(Integer restWeek2) {
        this.restWeek2 = restWeek2;
    }

    public Integer getRestWeek3() {
        return restWeek3;
    }

    public void setRestWeek3(Integer restWeek3) {
        this.restWeek3 = restWeek3;
    }

    public Integer getRestWeek4() {
        return restWeek4;
    }

    public void setRestWeek4(Integer restWeek4) {
        this.restWeek4 = restWeek4;
    }

    public Integer getRestWeek5() {
        return restWeek5;
    }

    public void setRestWeek5(Integer restWeek5) {
        this.restWeek5 = restWeek5;
    }

    public Integer getRestWeek6() {
        return restWeek6;
    }

    public void setRestWeek6(Integer restWeek6) {
        this.restWeek6 = restWeek6;
    }

    public Integer getRestWeek7() {
        return restWeek7;
    }

    public void setRestWeek7(Integer restWeek7) {
        this.restWeek7 = restWeek7;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
