package com.prinero.single_coach_module.ui.main.performance_report.display_data.help;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 适配器通过 {@link ItemTouchHelper} 处理 RecyclerView 的滑动或者拖拽交互
 * 在此类中，可以监听到滑动或者拖拽事件，被 {@link ItemTouchHelper} 调用
 * 它会回调 {@link ItemTouchHelperAdapter} ，来完成自身数据更新和排序操作
 */

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Alpha is reset to this value in clearView. During a swipe the row fades from here toward 0.
     */
    public static final float ALPHA_FULL = 1.0f;

    /**
     * Must not be null, because every move and swipe calls it without a check.
     */
    private final ItemTouchHelperAdapter mAdapter;

    /**
     * @param adapter 实现了 ItemTouchHelperAdapter 接口的适配器
     */
    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }


    /**
     * 用户可以进行左右滑删除，以及上下拖动切换顺序
     * @return
     */
    @Override
    public boolean isLongPressDragEnabled() {
        // 默认情况下长按可以拖动或者滑动
        return true;
    }

    /**
     * Swipe is switched on here for every layout, but getMovementFlags gives grids no swipe
     * directions, so grid items never swipe.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }



    /**
     * 如果是 GridLayoutManager，上下左右都可以拖动且不能滑动
     * 如果不是，只能上下拖动，左右滑动删除
     * @param recyclerView
     * @param viewHolder
     * @return
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Any other layout manager falls to the list branch, including a missing one, since
        // instanceof on null is false.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            // 上下左右都可以拖动
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // 表示不需要左右滑动功能
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else {
            // 只能上下拖动
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            // 可以左右滑动删除 item_main_menu_list
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            return makeMovementFlags(dragFlags, swipeFlags);
        }
    }

    /**
     * 当被拖动的 item_main_menu_list view 进入待改变位置的 view 时会调用
     *
     * @param recyclerView
     * @param source     被拖动的 item_main_menu_list view
     * @param target    待改变位置的 view
     * @return
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // A move between different view types is refused. Returning false leaves both rows where
        // they are.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The adapter's result is ignored. Returning true tells ItemTouchHelper the move happened,
        // whatever the adapter did.
        mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }


    /**
     * 当用户的手指左右滑动时调用
     * @param viewHolder 被滑动的 item_main_menu_list 的 ViewHolder
     * @param direction 滑动方向
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // The adapter must remove or rebind this item, because ItemTouchHelper leaves the swiped
        // view off-screen.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    /**
     * 该回调监听滑动或拖动的交互事件，以便有机会修改和当前时间片段相关的 ViewHolder 视图
     *
     * @param canvas
     * @param recyclerView
     * @param viewHolder
     * @param dX
     * @param dY
     * @param actionState 当前与 viewHolder 交互的动作状态：1 swipe；2 drag；0 没有任何交互的空闲状态
     * @param isCurrentlyActive 当前的 item_main_menu_list view 是否正由用户控制。如果为 false，说明正在执行恢复动画
     */
    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // 进行了一些透明的动画，滑动删除一个 item_main_menu_list，前景 View 就会变成透明效果
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            // Fade grows with distance. For a 1080 px row moved 270 px, alpha = 1 - 270/1080 =
            // 0.75, and at full width it reaches 0.
            viewHolder.itemView.setAlpha(alpha);

            // 向右滑动，能够将 View 向右移动，向左滑动，view 也会超左移动
            viewHolder.itemView.setTranslationX(dX);
        } else {
            // Drag and idle states use the default drawing, which applies the translation itself.
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * 当与 ViewHolder 关联的 Item&view 的拖动或者滑动交互结束时调用
     * @param recyclerView
     * @param viewHolder
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The superclass resets translation and elevation, but the alpha set during a swipe has to
        // be restored here.
        super.clearView(recyclerView, viewHolder);

        // 还原滑动之后的 item_main_menu_list view
        viewHolder.itemView.setAlpha(ALPHA_FULL);
    }
}
