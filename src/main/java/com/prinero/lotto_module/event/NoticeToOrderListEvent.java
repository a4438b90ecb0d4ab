/*
 * Carries one int index, set by the constructor and changeable through its setter; nothing checks
 * its range, so negative or out-of-bounds values pass through unchanged.
 */
package com.prinero.lotto_module.event;

public class NoticeToOrderListEvent {

    private int orderReceiptMainIndex;

    public NoticeToOrderListEvent(int orderReceiptMainIndex) {
        this.orderReceiptMainIndex = orderReceiptMainIndex;
    }

    public int getOrderReceiptMainIndex() {
        return orderReceiptMainIndex;
    }

    public void setOrderReceiptMainIndex(int orderReceiptMainIndex) {
        this.orderReceiptMainIndex = orderReceiptMainIndex;
    }
}
