/*
 * Event carrying one int index, named as a main order-receipt list position.
 */
package com.prinero.single_coach_module.event;

public class NoticeToOrderListEvent {

    private int orderReceiptMainIndex;




    /**
     * The index is stored as given, with no bounds check; receivers must validate it against their
     * list.
     */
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
