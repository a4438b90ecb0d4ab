/*
 * Shows a popup with a like action and a comment action beside an anchor view. Before showing it,
 * the caller sets the like label and the item position. A tap on either action closes the window
 * first, then passes the stored position to the listener if one is set.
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
 * 赞 / 评论 弹窗，显示在评论图标左侧。
 * The like label is set by the caller ("赞" or "取消赞"); both callbacks get the stored position and
 * close the window.
 */
public class CommentOrPraisePopupWindow extends PopupWindow {

    private final TextView tvPraise;
    /**
     * Stays -1 until setCurrentPosition is called, and that value reaches the callbacks if the
     * caller never sets one.
     */
    private int currentPosition = -1;
    private OnPraiseOrCommentClickListener onPraiseOrCommentClickListener;

    public CommentOrPraisePopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_comment_or_praise, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set, outside touches enabled and the window focusable, a tap outside
        // it or the back key closes it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);

        tvPraise = view.findViewById(R.id.tv_praise);
        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onPraiseOrCommentClickListener != null) {
                    onPraiseOrCommentClickListener.onPraiseClick(currentPosition);
                }
            }
        });
        view.findViewById(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onPraiseOrCommentClickListener != null) {
                    onPraiseOrCommentClickListener.onCommentClick(currentPosition);
                }
            }
        });
    }

    public void setLikeString(String likeString) {
        tvPraise.setText(likeString);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setOnPraiseOrCommentClickListener(OnPraiseOrCommentClickListener listener) {
        this.onPraiseOrCommentClickListener = listener;
    }

    /**
     * 显示在 anchor 左侧，垂直居中
     */
    public void showPopupWindow(View anchor) {
        View content = getContentView();
        // Before the first show the content has no size yet, so it is measured without limits to
        // find its width and height for placement.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Example: anchor at screen (500, 800), 40 px tall, content 200×60. Then x = 300, so the
        // popup's right edge meets the anchor's left edge, and y = 800 + (40−60)/2 = 790, centring
        // it vertically.
        int x = location[0] - content.getMeasuredWidth();
        int y = location[1] + (anchor.getHeight() - content.getMeasuredHeight()) / 2;
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * Both methods receive the position last given to setCurrentPosition.
     */
    public interface OnPraiseOrCommentClickListener {
        void onPraiseClick(int position);

        void onCommentClick(int position);
    }
}
