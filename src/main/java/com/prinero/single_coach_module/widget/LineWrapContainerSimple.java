/*
 * Turns a list of EvaluationItem names into single-line tag views that are cut off with an
 * ellipsis. Each call replaces the tags already shown. Each tag gets its background and text
 * colour from selector resources.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.EvaluationItem;

import java.util.ArrayList;

/**
 * 标签容器的简单版：只显示文字标签，没有选中状态。
 * Wrapping and spacing come from LineWrapContainer; a tap reports the tag's index to
 * itemClickListener.
 */
public class LineWrapContainerSimple extends LineWrapContainer {

    public LineWrapContainerSimple(Context context) {
        super(context);
    }

    public LineWrapContainerSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置标签，替换现有标签；null 或空列表时不变
     */
    public void setDatas(ArrayList<EvaluationItem> items) {
        // This early return keeps the old tags on screen, so an empty list can't be used to clear
        // the container.
        if (items == null || items.isEmpty()) {
            return;
        }
        removeAllViews();
        // One LayoutParams object is shared by all tags. WRAP_CONTENT lets each tag's width follow
        // its text, while the height stays the same for all.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(34));
        for (int i = 0; i < items.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(items.get(i).getName());
            textView.setBackgroundResource(R.drawable.selector_tagview);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_tagview_txt));
            textView.setPadding(dp2px(16), 0, dp2px(16), 0);
            addView(textView);
            // The loop index is copied into a final local so the anonymous listener can capture
            // it.
            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read when the tap happens, so a listener set after setDatas
                    // still gets clicks.
                    if (itemClickListener != null) {
                        itemClickListener.itemClicked(view, position);
                    }
                }
            });
        }
    }
}
