/*
 * Receives each move and dismissal from SimpleItemTouchHelperCallback, plus one final from-to pair
 * per drag.
 */
package com.prinero.single_coach_module.ui.main.action.main1.helper;

public interface ItemTouchHelperAdapter {

    boolean  onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onFinallyMove(int src, int target);
}
