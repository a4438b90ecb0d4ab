/*
 * Shows a small copy-and-delete popup either above or below an anchor view. The caller sets the
 * item position and can hide either action before showing the popup. A tap closes the window
 * first, then gives that position to the listener if one is set. getCurrentPosition lets the
 * caller read back which item the window was opened for.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prinero.single_coach_module.R;

/**
 * 复制 / 删除 小弹窗。
 * The caller stores the position of the item it was opened for; both callbacks hand that position
 * back and then close the window.
 */
public class DeletePopupWindow extends PopupWindow {

    private final TextView tvCopy;
    private final TextView tvDelete;
    /**
     * Stays -1 until setCurrentPosition is called, and that is what both callbacks receive if no
     * position was set.
     */
    private int currentPosition = -1;
    private OnDeleteClickListener onDeleteClickListener;

    public DeletePopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_delete, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set, outside touches enabled and the window focusable, a tap outside
        // it or the back key closes it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);

        tvCopy = view.findViewById(R.id.tv_copy);
        tvDelete = view.findViewById(R.id.tv_delete);
        tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window closes before the listener is told, whether or not a listener is set.
                dismiss();
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onCopyClick(currentPosition);
                }
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onDeleteClick(currentPosition);
                }
            }
        });
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * View.VISIBLE / View.GONE
     */
    public void setDeleteVisiable(int visibility) {
        // Takes a View visibility constant. With GONE, the remaining action takes the freed space
        // when the window wraps its content.
        tvDelete.setVisibility(visibility);
    }

    public void setCopyVisiable(int visibility) {
        tvCopy.setVisibility(visibility);
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    /**
     * 显示在 anchor 上方，水平居中
     */
    public void showPopupWindow(View anchor) {
        View content = getContentView();
        // Before the first show the content has no size yet, so it is measured without limits to
        // place it.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: anchor at screen (100, 600), 80 px wide, content 120×50. Then x = 100 +
        // (80−120)/2 = 80, centring the popup over the anchor, and y = 550, so its bottom edge
        // meets the anchor's top.
        int x = location[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = location[1] - content.getMeasuredHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * 显示在 anchor 下方，水平居中
     */
    public void showPopupWindowDown(View anchor) {
        View content = getContentView();
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown already places the popup below the anchor's left edge, so only the
        // horizontal offset is needed to centre it. The offset is half the width difference and
        // can be negative when the content is wider than the anchor.
        showAsDropDown(anchor, (anchor.getWidth() - content.getMeasuredWidth()) / 2, 0);
    }

    /**
     * onDeleteClick and onCopyClick both receive the position stored by setCurrentPosition.
     */
    public interface OnDeleteClickListener {
        void onDeleteClick(int position);

        void onCopyClick(int position);
    }
}
