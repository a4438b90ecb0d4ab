/*
 * Holds a start and an end angle in degrees. The field defaults of 0 and 180 are always
 * overwritten, because the only constructor sets both.
 */
package com.prinero.single_coach_module.bean;

public class MatchTaskBean {
    private float fromDegress = 0f;
    private float toDegress = 180f;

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
