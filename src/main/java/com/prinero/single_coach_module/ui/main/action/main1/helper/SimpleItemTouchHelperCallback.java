/*
 * Adapts ItemTouchHelper drag gestures to an ItemTouchHelperAdapter and to holders implementing
 * ItemTouchHelperViewHolder. Long-press drag and touch swipe are both off, so a drag starts only
 * when code calls ItemTouchHelper.startDrag. Each onMove step is passed straight to the adapter.
 * Meanwhile dragFrom and dragTo remember the first source and the latest target, so clearView can
 * report the whole drag once through onFinallyMove and then reset both to -1.
 */
package com.prinero.single_coach_module.ui.main.action.main1.helper;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private static final String TAG = "SimpleItemTouchHelperCa";

    public final static float ALPHA_FULL = 1.0f;

    private final ItemTouchHelperAdapter mAdapter;


    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }


    @Override
    public boolean isLongPressDragEnabled() {
        //是否可以长按拖拽
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        //是否可以滑动
        return false;
    }

    /**
     * Grid layouts may drag in all four directions and never swipe. Other layouts drag vertically
     * and declare start/end swipe, which still needs startSwipe to begin because touch swipe is
     * off.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {


        if (recyclerView.getLayoutManager() instanceof GridLayoutManager){
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            final int swipeFlags = 0;
            //设置拖拽方向和滑动方向
            return makeMovementFlags(dragFlags, swipeFlags);

        }else{
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN ;
            final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
            //设置拖拽方向和滑动方向
            return makeMovementFlags(dragFlags, swipeFlags);
        }



    }

    /**
     * -1 means no drag is in progress; clearView returns both to -1.
     */
    int dragFrom = -1;
    int dragTo = -1;

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {
        final int fromPosition = source.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        // Only the first step of a drag sets dragFrom: dragging row 2 over row 3 and then row 4
        // leaves dragFrom at 2 and dragTo at 4.
        if (dragFrom == -1) {
            dragFrom = fromPosition;
        }
        dragTo = toPosition;


        mAdapter.onItemMove(source.getAdapterPosition(),
                target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied.
        return true;
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c,
                            RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY,
                            int actionState,
                            boolean isCurrentlyActive) {

        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Fades with distance: a width of 400 and a dX of -100 give alpha 0.75.
            final float alpha = ALPHA_FULL - Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);

        } else {
            //当前动作不是滑动。
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, true);

        }
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder,
                                  int actionState) {
        // The idle state is reported through clearView instead, so only drag or swipe starts reach
        // onItemSelected.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {

            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                ItemTouchHelperViewHolder itemViewHolder =
                        (ItemTouchHelperViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Restores full opacity in case a swipe faded the row.
        viewHolder.itemView.setAlpha(ALPHA_FULL);

        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ItemTouchHelperViewHolder itemViewHolder =
                    (ItemTouchHelperViewHolder) viewHolder;

            itemViewHolder.onItemClear();
        }


        // A drag that ends where it began, or that had no onMove, reports nothing: moving 2 to 3
        // and back to 2 leaves dragFrom equal to dragTo.
        if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
            mAdapter.onFinallyMove(dragFrom, dragTo);
        }
        dragTo = -1;
        dragFrom = -1;
    }


}
