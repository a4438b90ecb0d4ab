/*
 * RecyclerView decoration that reserves space above the first row of each group and paints group
 * bars over the list, one of them pinned at the top. getItemOffsets asks for the gap and
 * onDrawOver paints into it; both read names through groupName and share the pixel sizes that
 * initSize computes on first use. A row starts a group when its name is non-empty and differs from
 * the name of the row above.
 */
package com.prinero.commonlib.widget.sidebar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组头：每组第一行上方留出一条分组栏写组名，列表顶部的分组栏吸顶，下一组到达时把它顶上去。
 * Rows whose group name is null get no header.
 */
public class SectionDecoration extends RecyclerView.ItemDecoration {
    private final GroupListener groupListener;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 marks sizes not yet computed; initSize replaces it with 28dp in pixels.
     */
    private int headerHeight = -1;
    private int paddingLeft;

    public SectionDecoration(GroupListener groupListener) {
        this(groupListener, Color.parseColor("#F2F3F5"), Color.parseColor("#5D5E69"));
    }

    public SectionDecoration(GroupListener groupListener, int bgColor, int textColor) {
        this.groupListener = groupListener;
        bgPaint.setColor(bgColor);
        textPaint.setColor(textColor);
    }

    /**
     * Sizes depend on the display, so they are set on first use.
     */
    private void initSize(View parent) {
        // Display metrics are read once, so a later density change does not resize the bars.
        if (headerHeight >= 0) {
            return;
        }
        DisplayMetrics dm = parent.getResources().getDisplayMetrics();
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, dm);
        paddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, dm);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, dm));
    }

    private String groupName(int position) {
        // A missing listener, or the index before row 0, counts as no group.
        if (groupListener == null || position < 0) {
            return null;
        }
        return groupListener.getGroupName(position);
    }

    private boolean isFirstInGroup(int position) {
        String name = groupName(position);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Only neighbouring rows are compared, so a name that returns after another group gets a
        // second header.
        return position == 0 || !TextUtils.equals(name, groupName(position - 1));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        initSize(parent);
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            // Leaves headerHeight of empty space above the row; onDrawOver paints the bar into it.
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        initSize(parent);
        // Bars span the width inside the horizontal padding; the top padding is not taken into
        // account when pinning.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int itemCount = state.getItemCount();
        // Last name drawn this frame, so consecutive rows of one group get a single bar.
        String preName = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = groupName(position);
            if (TextUtils.isEmpty(name) || TextUtils.equals(name, preName)) {
                continue;
            }
            preName = name;
            // The first visible group sticks to the top; the next group's header pushes it up.
            int bottom = Math.max(headerHeight, child.getTop());
            // Bounding by state.getItemCount keeps the look-ahead from asking for a row past the
            // end.
            if (position + 1 < itemCount) {
                String nextName = groupName(position + 1);
                // When this row is the last of its group and its bottom has risen above the pinned
                // bar's bottom, the bar follows it up: with headerHeight 84px and a row spanning
                // -30 to 60, bottom becomes 60 and top -24.
                if (!TextUtils.equals(name, nextName) && child.getBottom() < bottom) {
                    bottom = child.getBottom();
                }
            }
            int top = bottom - headerHeight;
            c.drawRect(left, top, right, bottom, bgPaint);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Centres the text: ascent is negative, so subtracting the midpoint of ascent and
            // descent puts the glyphs' middle on the bar's middle.
            float baseline = top + headerHeight / 2f - (fm.ascent + fm.descent) / 2;
            c.drawText(name, left + paddingLeft, baseline, textPaint);
        }
    }
}
