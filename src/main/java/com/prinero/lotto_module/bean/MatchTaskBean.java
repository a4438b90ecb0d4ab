/*
 * Holds a start angle and an end angle in degrees for a turning motion. The fields default to 0
 * and 180, but the only constructor overwrites both.
 */
package com.prinero.lotto_module.bean;

public class  MatchTaskBean {

    private float fromDegress = 0f;//转速度数起始角
    private float toDegress = 180f;//转速度数终止角

    /**
     * No check relates the two angles, so the start may be greater than the end.
     */
    public MatchTaskBean(float fromDegress, float toDegress) {
        this.fromDegress = fromDegress;
        this.toDegress = toDegress;
    }

    public float getFromDegress() {
        return fromDegress;
    }

    public void setFromDegress(float fromDegress) {
        this.fromDegress = fromDegress;
    }

    public float getToDegress() {
        return toDegress;
    }

    public void setToDegress(float toDegress) {
        this.toDegress = toDegress;
    }
}
