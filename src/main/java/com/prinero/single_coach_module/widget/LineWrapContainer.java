/*
 * Lays out child views left to right, wrapping to a new line when the next child would not fit,
 * and builds one single-line TextView tag per data bean. onMeasure measures each visible child,
 * groups children into lines and stores each line's child count and tallest height in two parallel
 * lists. onLayout reads those lists to place the children, so it depends on a prior measure pass.
 * Tag views share selection state with the beans in datas: a click clears the other beans in
 * single-select mode and notifies the listener, and resetChildAtIndex copies bean state back onto
 * the views.
 */
package com.prinero.single_coach_module.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prinero.single_coach_module.R;
import com.prinero.single_coach_module.bean.LineWrapBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签容器自定义viewgroup
 */

public class LineWrapContainer extends ViewGroup {
    private static final String TAG = "LineWrapContainer";
    /**
     * Line limit. Once this many lines are filled, the remaining children are not placed; the
     * default is no limit.
     */
    private int mMaxLines = Integer.MAX_VALUE;
    private int mHorizontalSpace = 0;
    private int mVerticalSpace = 0;
    /**
     * Parallel with heightInLines: entry i is the number of visible children on line i. Both lists
     * are rebuilt by onMeasure and read by onLayout.
     */
    private List<Integer> childCountInLines = new ArrayList<>();
    /**
     * Entry i is the tallest child height on line i, margins included.
     */
    private List<Integer> heightInLines = new ArrayList<>();
    /**
     * Set by onMeasure when the line limit is hit. It stops the child loop and keeps the
     * unfinished last line from being recorded.
     */
    private boolean isMaxLins = false;
    /**
     * Beans behind the tag views; index i matches child i as created by setDatas.
     */
    public List<? extends LineWrapBean> datas;
    public boolean singleSelected;
    public IitemclickListener itemClickListener;

    public LineWrapContainer(Context context) {
        this(context, null);
    }

    public LineWrapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // The TypedArray is recycled right after the three values are read.
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LineWrapContainer);
            mMaxLines = array.getInteger(R.styleable.LineWrapContainer_maxLines, Integer.MAX_VALUE);
            mHorizontalSpace = array.getDimensionPixelSize(R.styleable.LineWrapContainer_horizontalSpace, 0);
            mVerticalSpace = array.getDimensionPixelSize(R.styleable.LineWrapContainer_verticalSpace, 0);
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by the superclass is replaced by setMeasuredDimension at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightUsed = 0;
        int heightSize = 0;
        // AT_MOST and EXACTLY width specs both use the offered width; with a content size of 0,
        // UNSPECIFIED resolves to 0 here.
        int widthSize = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST
                ? MeasureSpec.getSize(widthMeasureSpec) : reconcileSize(heightUsed, widthMeasureSpec);
        // Named for width but derived from the height spec. With a content size of 0 it is the
        // exact height under EXACTLY and 0 otherwise, so it serves only as a minimum height at the
        // end.
        int sizeWidth = reconcileSize(heightUsed, heightMeasureSpec);
        isMaxLins = false;
        childCountInLines.clear();
        heightInLines.clear();

        // Width left for children once horizontal padding is taken off.
        int allowedContentWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int usedWidth = 0, tempWidth = 0, usedHeight = 0, maxHeightInLine = 0, childCountInLine = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (isMaxLins)
                break;
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            // Measures the child with the rows already used taken off the available height; the
            // returned width and height include margins.
            int[] subCalculate = getChildSize(child, widthMeasureSpec, heightMeasureSpec, usedHeight);
            tempWidth = subCalculate[0];
            // A child joins the current line if it is the first on it or still fits strictly
            // inside the width; usedWidth already carries the spacing after the previous child.
            // Example: with 250 allowed, spacing 10 and children 100 wide, usedWidth is 220 after
            // two children, and 220 + 100 is not below 250, so the third child starts a new line.
            if (childCountInLine == 0 || usedWidth + tempWidth < allowedContentWidth) {
                maxHeightInLine = Math.max(subCalculate[1], maxHeightInLine);
                usedWidth += tempWidth + mHorizontalSpace;
                childCountInLine++;
            } else {
                // Closes the finished line. Continuing the example with maxLines 2, the fourth
                // child joins line two and the fifth closes it. The list size reaches 2 and
                // isMaxLins is set. The fifth child sits only in the discarded new line, so it and
                // any later children stay out of childCountInLines and onLayout never positions
                // them.
                childCountInLines.add(childCountInLine);
                heightInLines.add(maxHeightInLine);
                if (childCountInLines.size() <= mMaxLines) {
                    usedHeight += maxHeightInLine;
                    if (childCountInLines.size() == mMaxLines)
                        isMaxLins = true;
                } else {
                    isMaxLins = true;
                }
                usedWidth = tempWidth + mHorizontalSpace;
                maxHeightInLine = subCalculate[1];
                childCountInLine = 1;
            }
        }
        // The last open line is recorded only when the limit was not hit.
        if (!isMaxLins) {
            childCountInLines.add(childCountInLine);
            heightInLines.add(maxHeightInLine);
            usedHeight += maxHeightInLine;
        }

        // Padding plus line heights plus one vertical space between each pair of lines. For
        // example, 3 lines of 34 px with spacing 8 give 102 + 16 + padding.
        heightSize = usedHeight + getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < childCountInLines.size() - 1; i++)
            heightSize += mVerticalSpace;
        // An EXACTLY height larger than the content wins; otherwise the content height is used.
        setMeasuredDimension(widthSize, Math.max(heightSize, sizeWidth));
    }

    /**
     * Resolves a spec against a wanted content size: AT_MOST caps it, UNSPECIFIED keeps it,
     * EXACTLY takes the spec size.
     */
    private int reconcileSize(int contentSize, int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;

        switch (mode) {
            case MeasureSpec.AT_MOST:
                if (contentSize < specSize)
                    result = contentSize;
                else
                    result = specSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                result = contentSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                result = contentSize;
                break;
        }
        return result;
    }

    /**
     * Returns {measured width plus left and right margins, measured height plus top and bottom
     * margins}; the two margin variables hold the opposite axes to their names. Children without
     * margin params get zero margins.
     */
    private int[] getChildSize(View child, int widthMeasureSpec, int heightMeasureSpec, int heightUsed) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int verticalMargins;
        int horizontalMargins;
        if (lp instanceof MarginLayoutParams) {
            // 先丈量这个childView使用了多少空间，使用x轴和y轴的值来记录
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, heightUsed);
            MarginLayoutParams params = (MarginLayoutParams) lp;
            verticalMargins = params.leftMargin + params.rightMargin;
            horizontalMargins = params.topMargin + params.bottomMargin;
        } else {
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            verticalMargins = 0;
            horizontalMargins = 0;
        }
        return new int[]{child.getMeasuredWidth() + verticalMargins,
                child.getMeasuredHeight() + horizontalMargins};
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int curWidth, curHeight, curLeft, curTop;

        // 实际使用值
        int tmpLeft = getPaddingLeft();
        int tmpTop = getPaddingTop();
        curLeft = tmpLeft;
        curTop = tmpTop;
        View curView;

        int childSum = 0;
        // Walks the lines recorded by onMeasure and consumes children in index order, so child
        // order and visibility must not change between measure and layout.
        for (int i = 0; i < childCountInLines.size(); i++) {
            int curCount = childCountInLines.get(i);
            int curHeightMax = heightInLines.get(i);
            // j counts only placed children, while childSum also steps over GONE ones and never
            // passes the child count.
            for (int j = 0; j < curCount && childSum < getChildCount(); ) {
                curView = getChildAt(childSum);
                // GONE children were not counted in the line while measuring
                if (curView.getVisibility() == GONE) {
                    childSum++;
                    continue;
                }
                curWidth = curView.getMeasuredWidth();
                curHeight = curView.getMeasuredHeight();
                int leftMargin = 0;
                int rightMargin = 0;
                int topMargin = 0;
                ViewGroup.LayoutParams lp = curView.getLayoutParams();
                if (lp instanceof MarginLayoutParams) {
                    MarginLayoutParams params = (MarginLayoutParams) lp;
                    leftMargin = params.leftMargin;
                    rightMargin = params.rightMargin;
                    topMargin = params.topMargin;
                }
                int childLeft = curLeft + leftMargin;
                // Children are top-aligned within their line, not centered on its tallest child.
                int childTop = curTop + topMargin;
                curView.layout(childLeft, childTop, childLeft + curWidth, childTop + curHeight);
                // Advances by the same width plus spacing that onMeasure added, so placement
                // matches the measured lines.
                curLeft += leftMargin + curWidth + rightMargin + mHorizontalSpace;
                childSum++;
                j++;
            }
            curTop += curHeightMax + mVerticalSpace;
            curLeft = tmpLeft;
        }
    }

    /**
     * 设置数据
     */
    public void setDatas(final List<? extends LineWrapBean> datas) {
        // Null or empty input returns early and leaves the current tags in place.
        if (datas == null || datas.size() == 0) {
            return;
        }
        removeAllViews();
        int childHeight = dp2px(34);
        this.datas = datas;
        // A single instance, a plain ViewGroup.LayoutParams with no margins, is shared by every
        // tag. Each tag is 34dp tall and as wide as its text plus 16dp padding per side.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, childHeight);
        for (int i = 0; i < datas.size(); i++) {
            TextView textView = new TextView(getContext());
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setText(datas.get(i).getTag());
            textView.setBackgroundResource(R.drawable.selector_tagview);
            textView.setSelected(datas.get(i).isSelected());
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_tagview_txt));
            textView.setPadding(dp2px(16), 0, dp2px(16), 0);
            addView(textView);
            // Captured index, so the listener reports this tag's position in datas.
            final int position = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    List<? extends LineWrapBean> currentDatas = LineWrapContainer.this.datas;
                    // In single-select mode every other bean is deselected. The clicked bean's own
                    // flag and all views are left for the listener and resetChildAtIndex to
                    // update.
                    if (singleSelected && currentDatas != null && currentDatas.size() != 0) {
                        for (int i = 0; i < currentDatas.size(); i++) {
                            if (position != i) {
                                currentDatas.get(i).setSelected(false);
                            }
                        }
                    }
                    if (itemClickListener != null) {
                        itemClickListener.itemClicked(view, position);
                    }
                }
            });
        }
    }

    /**
     * 重置选中脱离状态
     */
    public void resetChildAtIndex(int position) {
        // Casts each child to TextView, so it expects only views created by setDatas; position
        // must be a valid index into both the children and datas.
        if (singleSelected) {
            for (int i = 0; i < getChildCount(); i++) {
                TextView child = (TextView) getChildAt(i);
                child.setSelected(false);
            }
        }
        TextView textView = (TextView) getChildAt(position);
        textView.setSelected(datas.get(position).isSelected());
    }

    /**
     * item点击监听
     */
    public void setItemClickListener(IitemclickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface IitemclickListener {
        void itemClicked(View view, int pos);
    }

    /**
     * 设置最大显示行数
     */
    public void setMaxLins(int mMaxLins) {
        // Only stored; no relayout is requested, so the value applies from the next measure pass.
        this.mMaxLines = mMaxLins;
    }

    public int getMaxLines() {
        return mMaxLines;
    }

    /**
     * 设置控件 水平方向间距
     */
    public void setHorizontalSpace(int horizontalSpace) {
        // Value in pixels, like the XML attribute read in the constructor; it applies on the next
        // measure and layout.
        mHorizontalSpace = horizontalSpace;
    }

    public int getHorizontalSpace() {
        return mHorizontalSpace;
    }

    /**
     * 设置控件 垂直方向间距
     */
    public void setVerticalSpace(int verticalSpace) {
        mVerticalSpace = verticalSpace;
    }

    public int getVerticalSpace() {
        return mVerticalSpace;
    }

    public void setSingleSelected(boolean singleSelected) {
        this.singleSelected = singleSelected;
    }

    /**
     * 像素转换，dp转换px
     */
    public int dp2px(float dpValue) {
        // applyDimension returns a float and the cast truncates it. For example, 34dp at density
        // 2.75 is 93.5 and becomes 93.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, getContext().getResources().getDisplayMetrics());
    }
}
