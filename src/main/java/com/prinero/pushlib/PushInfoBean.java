/*
 * Carries per-category new-push flags from the push receiver to RxBus subscribers. The receiver
 * sets one flag per post; the distribution flag, the count and appointJson are only stored and
 * returned unchanged here.
 */
package com.prinero.pushlib;

public class PushInfoBean {
    /**
     * Boxed flags default to null, so null means not stated rather than false; unboxing a getter's
     * null result into boolean throws NullPointerException.
     */
    private Boolean hasNewBusinessPush;
    private Boolean hasNewJiedaiPush;
    private Boolean hasNewYueKePush;
    private Boolean hasNewDistributionPush;
    /**
     * This field is primitive, so it defaults to 0 and has no unset state, unlike the flags.
     */
    private int newDistributionCount;
    private String appointJson;

    public Boolean getHasNewBusinessPush() {
        return hasNewBusinessPush;
    }

    public void setHasNewBusinessPush(Boolean hasNewBusinessPush) {
        this.hasNewBusinessPush = hasNewBusinessPush;
    }

    public Boolean getHasNewJiedaiPush() {
        return hasNewJiedaiPush;
    }

    public void setHasNewJiedaiPush(Boolean hasNewJiedaiPush) {
        this.hasNewJiedaiPush = hasNewJiedaiPush;
    }

    public Boolean getHasNewYueKePush() {
        return hasNewYueKePush;
    }

    public void setHasNewYueKePush(Boolean hasNewYueKePush) {
        this.hasNewYueKePush = hasNewYueKePush;
    }

    public Boolean getHasNewDistributionPush() {
        return hasNewDistributionPush;
    }

    public void setHasNewDistributionPush(Boolean hasNewDistributionPush) {
        this.hasNewDistributionPush = hasNewDistributionPush;
    }

    public int getNewDistributionCount() {
        return newDistributionCount;
    }

    public void setNewDistributionCount(int newDistributionCount) {
        this.newDistributionCount = newDistributionCount;
    }

    public String getAppointJson() {
        return appointJson;
    }

    public void setAppointJson(String appointJson) {
        this.appointJson = appointJson;
    }
}
