/*
 * Holds the display state of one entry in a training week view: a name, a contentId and three
 * flags, isSchemel, isLockOn and isSelecked. Values come either from the five-argument constructor
 * or from the empty one followed by setters. The public fields can also be written directly.
 */
package com.prinero.single_coach_module.ui.main.plan.training.bean;

public class TrainCalendarWeekApterBean {
    public String name ;
    public boolean isSchemel ;
    public boolean isLockOn ;
    public boolean isSelecked ;
    public String contentId;

    public TrainCalendarWeekApterBean(String name, boolean isSchemel, boolean isLockOn, boolean isSelecked, String contentId) {
        this.name = name;
        this.isSchemel = isSchemel;
        this.isLockOn = isLockOn;
        this.isSelecked = isSelecked;
        this.contentId = contentId;
    }

    /**
     * Leaves every flag false and name and contentId null until setters or field writes fill them.
     */
    public TrainCalendarWeekApterBean() {
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSchemel() {
        return isSchemel;
    }

    public void setSchemel(boolean schemel) {
        isSchemel = schemel;
    }

    public boolean isLockOn() {
        return isLockOn;
    }

    public void setLockOn(boolean lockOn) {
        isLockOn = lockOn;
    }

    public boolean isSelecked() {
        return isSelecked;
    }

    public void setSelecked(boolean selecked) {
        isSelecked = selecked;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Prints the three flags as true or false and quotes name and contentId.
     */
    @Override
    public String toString() {
        return "TrainCalendarWeekApterBean{" +
                "name='" + name + '\'' +
                ", isSchemel=" + isSchemel +
                ", isLockOn=" + isLockOn +
                ", isSelecked=" + isSelecked +
                ", contentId='" + contentId + '\'' +
                '}';
    }
}
