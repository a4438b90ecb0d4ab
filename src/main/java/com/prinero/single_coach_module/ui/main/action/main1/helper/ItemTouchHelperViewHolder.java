package com.prinero.single_coach_module.ui.main.action.main1.helper;

/**
 * 列表项在拖动/滑动时的状态回调
 *
 * @see SimpleItemTouchHelperCallback#onSelectedChanged(RecyclerView.ViewHolder, int)
 * @see SimpleItemTouchHelperCallback#clearView(RecyclerView, RecyclerView.ViewHolder)
 */
public interface ItemTouchHelperViewHolder {

    /**
     * 项已选/开始移动/拖动时调用
     */
    void onItemSelected();


    /**
     * 移动/拖动结束之后调用。
     */
    void onItemClear();

}
