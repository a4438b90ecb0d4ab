/*
 * Holds four on/off feature switches, filled either from a JSON object or from explicit values.
 * OthermodelVoDao stores each switch as an INTEGER column holding 1 or 0, and rebuilds instances
 * through the four-argument constructor in column order.
 */
package com.prinero.commonlib.db.bean;

import com.prinero.commonlib.util.JsonUtil;

import org.json.JSONObject;

public class OthermodelVo {
    private boolean faceRecognition;	//人脸识别
    private boolean coachSchedule;	//教练排课
    private boolean sellerSchedule;	//销售排课
    private boolean reception;	//采集登记、售课

    /**
     * Reads each switch through JsonUtil.getBoolean under a key equal to the field name. What an
     * absent or non-boolean key yields depends on that helper.
     */
    public OthermodelVo(JSONObject jObj) {
        this.faceRecognition = JsonUtil.getBoolean(jObj, "faceRecognition");
        this.coachSchedule = JsonUtil.getBoolean(jObj, "coachSchedule");
        this.sellerSchedule = JsonUtil.getBoolean(jObj, "sellerSchedule");
        this.reception = JsonUtil.getBoolean(jObj, "reception");
    }
    /**
     * Argument order matches the column order used by OthermodelVoDao.readEntity: face
     * recognition, coach, seller, then reception.
     */
    public OthermodelVo(boolean faceRecognition, boolean coachSchedule,
            boolean sellerSchedule, boolean reception) {
        this.faceRecognition = faceRecognition;
        this.coachSchedule = coachSchedule;
        this.sellerSchedule = sellerSchedule;
        this.reception = reception;
    }
    /**
     * Leaves every switch at the Java default of false until a setter runs.
     */
    public OthermodelVo() {
    }
    public boolean getFaceRecognition() {
        return this.faceRecognition;
    }
    public void setFaceRecognition(boolean faceRecognition) {
        this.faceRecognition = faceRecognition;
    }
    public boolean getCoachSchedule() {
        return this.coachSchedule;
    }
    public void setCoachSchedule(boolean coachSchedule) {
        this.coachSchedule = coachSchedule;
    }
    public boolean getSellerSchedule() {
        return this.sellerSchedule;
    }
    public void setSellerSchedule(boolean sellerSchedule) {
        this.sellerSchedule = sellerSchedule;
    }
    public boolean getReception() {
        return this.reception;
    }
    public void setReception(boolean reception) {
        this.reception = reception;
    }
}
