/*
 * getItemOffsets reserves one pixel under each row except the last, and onDraw paints a line into
 * that gap for each attached child. The two methods must agree on which rows get a divider. Both
 * skip children with no adapter position, such as rows being removed.
 */
package com.prinero.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 竖向列表的分割线：每行下方一条 1px 的线，最后一行除外。
 */
public class MyDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int dividerHeight = 1;

    /**
     * Light grey lines.
     */
    public MyDividerItemDecoration() {
        paint.setColor(Color.parseColor("#FFEEEEEE"));
    }

    /**
     * Lines in the given colour resource.
     */
    public MyDividerItemDecoration(Context context, int colorRes) {
        paint.setColor(ContextCompat.getColor(context, colorRes));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With 5 items, positions 0 to 3 get the offset and position 4 does not. An empty list has
        // an item count of 0, so no row qualifies.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.bottom = dividerHeight;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Lines span the list between its horizontal padding, not between the child's own left and
        // right edges.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            // The child's bottom is where the offset reserved in getItemOffsets begins, so the
            // line fills exactly that gap.
            int top = child.getBottom();
            c.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
