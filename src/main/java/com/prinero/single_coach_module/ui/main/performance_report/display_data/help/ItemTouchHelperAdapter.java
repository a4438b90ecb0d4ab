package com.prinero.single_coach_module.ui.main.performance_report.display_data.help;

/**
 * 一旦设置了对 item_main_menu_list 的左右滑动或者拖拽事件回调，RecycleView 的适配器就必须实现该接口
 * 这样用户完成滑动或者拖拽事件后，回调该方法通知适配器更新数据
 * 但是对于适配器本身的item_main_menu_list点击事件，则不受影响
 */

public interface ItemTouchHelperAdapter {
    /**
     * 表示用户处于拖动/放下动作中。实现者可以根据此回调更新视图 (item)
     * @param fromPosition The start position of the moved item.
     * @param toPosition Then resolved position of the moved item.
     * @return True 如果用户已经成功则拖动并且视图更新。 False否则。
     */
    boolean onItemMove(int fromPosition, int toPosition);
    /**
     * Called after a swipe with the swiped row's adapter position, so the implementer can drop
     * that item from its data.
     */
    void onItemDismiss(int position);
}
