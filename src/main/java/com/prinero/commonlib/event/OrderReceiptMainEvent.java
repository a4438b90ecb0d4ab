/*
 * Event object carrying two independent booleans, a sport flag and a club flag. Both are set
 * together at construction and can be changed through setters afterwards.
 */
package com.prinero.commonlib.event;

public class OrderReceiptMainEvent {
    private boolean sportFlag, clubFlag;


    public OrderReceiptMainEvent(boolean sportFlag, boolean clubFlag) {
        this.sportFlag = sportFlag;
        this.clubFlag = clubFlag;
    }

    public boolean isSportFlag() {
        return sportFlag;
    }

    public void setSportFlag(boolean sportFlag) {
        this.sportFlag = sportFlag;
    }

    public boolean isClubFlag() {
        return clubFlag;
    }

    public void setClubFlag(boolean clubFlag) {
        this.clubFlag = clubFlag;
    }
}
