/*
 * Carries six int status codes, an int test-list value and an all-free flag. PayPermissionBeanDao
 * writes them as eight INTEGER columns in constructor order and reads them back through the
 * eight-argument constructor, so constructor order and column order must stay aligned. The class
 * puts no range on the status values, and any int stored is returned unchanged.
 */
package com.prinero.commonlib.db.bean;

public class PayPermissionBean {
    private int actionEvalStatus;
    private int perfectDimeStatus;
    private int sportPerfStatus;
    private int staticAsseStatus;
    private int physFitnEvalStatus;
    private int bodyCompositionStatus;
    private int isTestList;
    private boolean allFree;
    /**
     * Parameter order is the persisted column order 0 to 7. bodyCompositionStatus is sixth here
     * even though its getter and setter are declared last.
     */
    public PayPermissionBean(int actionEvalStatus, int perfectDimeStatus,
            int sportPerfStatus, int staticAsseStatus, int physFitnEvalStatus,
            int bodyCompositionStatus, int isTestList, boolean allFree) {
        this.actionEvalStatus = actionEvalStatus;
        this.perfectDimeStatus = perfectDimeStatus;
        this.sportPerfStatus = sportPerfStatus;
        this.staticAsseStatus = staticAsseStatus;
        this.physFitnEvalStatus = physFitnEvalStatus;
        this.bodyCompositionStatus = bodyCompositionStatus;
        this.isTestList = isTestList;
        this.allFree = allFree;
    }
    /**
     * All ints start at 0 and allFree starts at false until setters run.
     */
    public PayPermissionBean() {
    }
    public int getActionEvalStatus() {
        return this.actionEvalStatus;
    }
    public void setActionEvalStatus(int actionEvalStatus) {
        this.actionEvalStatus = actionEvalStatus;
    }
    public int getPerfectDimeStatus() {
        return this.perfectDimeStatus;
    }
    public void setPerfectDimeStatus(int perfectDimeStatus) {
        this.perfectDimeStatus = perfectDimeStatus;
    }
    public int getSportPerfStatus() {
        return this.sportPerfStatus;
    }
    public void setSportPerfStatus(int sportPerfStatus) {
        this.sportPerfStatus = sportPerfStatus;
    }
    public int getStaticAsseStatus() {
        return this.staticAsseStatus;
    }
    public void setStaticAsseStatus(int staticAsseStatus) {
        this.staticAsseStatus = staticAsseStatus;
    }
    public int getPhysFitnEvalStatus() {
        return this.physFitnEvalStatus;
    }
    public void setPhysFitnEvalStatus(int physFitnEvalStatus) {
        this.physFitnEvalStatus = physFitnEvalStatus;
    }
    /**
     * isTestList is an int, not a boolean, and the DAO binds and reads it as a plain integer.
     */
    public int getIsTestList() {
        return this.isTestList;
    }
    public void setIsTestList(int isTestList) {
        this.isTestList = isTestList;
    }
    /**
     * getAllFree and isAllFree both return the same field; the DAO reads the value through
     * getAllFree.
     */
    public boolean getAllFree() {
        return this.allFree;
    }
    public boolean isAllFree() {
        return this.allFree;
    }
    public void setAllFree(boolean allFree) {
        this.allFree = allFree;
    }
    public int getBodyCompositionStatus() {
        return this.bodyCompositionStatus;
    }
    public void setBodyCompositionStatus(int bodyCompositionStatus) {
        this.bodyCompositionStatus = bodyCompositionStatus;
    }
}
