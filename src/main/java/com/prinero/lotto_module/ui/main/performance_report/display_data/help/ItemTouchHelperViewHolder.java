/*
 * Callbacks a view holder gets when a drag or swipe begins and ends.
 */
package com.prinero.lotto_module.ui.main.performance_report.display_data.help;

public interface ItemTouchHelperViewHolder {

    /**
     * 当前正在被拖动时触发的
     */
    void onItemSelected();

    /**
     * 当前正在被拖动结束后触发的
     */
    void onItemClear();
}
