/*
 * Lays out up to nine image views as square cells, with the children supplied by a
 * NineImageAdapter. setAdapter rebuilds the children and requests a layout. onMeasure then chooses
 * columns and cellSize from the child count, and onLayout reads those two fields to place each
 * child, so layout depends on a measure pass having run first. Clicks are forwarded with the
 * cell's position to whatever listener is set when the click happens.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 九宫格图片：最多 9 张。
 * One image is shown at two thirds of the width; four images make a 2 x 2 grid; any other count
 * fills rows of three. Cells are square and separated by a 4dp gap.
 */
public class NineGridView extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private NineImageAdapter adapter;
    private OnImageClickListener onImageClickListener;
    private final int gap;
    private int columns = 3;
    private int cellSize;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
    }

    public NineImageAdapter getAdapter() {
        return adapter;
    }

    /**
     * Replaces all images; a null adapter or an empty list hides the grid.
     */
    public void setAdapter(NineImageAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Items past the ninth are dropped; twelve urls give nine cells.
        int count = adapter == null ? 0 : Math.min(adapter.getItemCount(), MAX_COUNT);
        setVisibility(count == 0 ? GONE : VISIBLE);
        for (int i = 0; i < count; i++) {
            // Each cell's click handler keeps its own copy of the index.
            final int position = i;
            ImageView imageView = adapter.createImageView(getContext());
            addView(imageView);
            adapter.bindImageView(imageView, i);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onImageClickListener != null) {
                        onImageClickListener.onImageClick(position, v);
                    }
                }
            });
        }
        requestLayout();
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = getPaddingTop() + getPaddingBottom();
        if (count > 0) {
            if (count == 1) {
                columns = 1;
                // With a single image and an available width of 300px, the square is 200px.
                cellSize = available * 2 / 3;
            } else {
                columns = count == 4 ? 2 : 3;
                // The cell is a third of the width minus two gaps even for the two-column case.
                // Four images therefore use two thirds of the width: with 312px available and a
                // 12px gap, each cell is (312 - 24) / 3 = 96px.
                cellSize = (available - gap * 2) / 3;
            }
            // This is ceiling division: 5 images in 3 columns give (5 + 2) / 3 = 2 rows.
            int rows = (count + columns - 1) / columns;
            int cellSpec = MeasureSpec.makeMeasureSpec(cellSize, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
            // Two rows of 96px with a 12px gap add 96 * 2 + 12 = 204px to the padding.
            height += rows * cellSize + (rows - 1) * gap;
        }
        // The width is the spec size whatever the spec mode is.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            int row = i / columns;
            int column = i % columns;
            // Each column step moves one cell plus one gap, so column 2 starts at 2 * (cellSize +
            // gap) from the padding.
            int left = getPaddingLeft() + column * (cellSize + gap);
            int top = getPaddingTop() + row * (cellSize + gap);
            getChildAt(i).layout(left, top, left + cellSize, top + cellSize);
        }
    }

    public interface OnImageClickListener {
        void onImageClick(int position, View view);
    }
}
