/*
 * Wraps one TagView in a container that can overlay a delete icon on the tag's top-right corner.
 * Builder.create copies every setting into this container's fields and then calls _init, which
 * builds the children from those fields. Setters called after create therefore never reach the
 * TagView. In wrap_content mode, onMeasure sums the tag's size plus half the icon's size and keeps
 * those offsets for onLayout. A click on the container passes the tag's content to the
 * OnClickDeleteListener.
 */
package com.prinero.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinero.commonlib.R;

/**
 * <pre>
 *     desc   : 通过附加的属性 和 标签的内容 ，来构造TagView
 * </pre>
 */
public class TagChildContains extends ViewGroup {

    /**
     * Styling and listener values held here until _init copies them onto the TagView it creates.
     */
    private int tagTextColor;
    private int tagBgColor;
    private int tagBgBorderColor;
    private int tagMode;
    private int tagHorizontalPadding;
    private int tagVerticalPadding;
    private int tagBorderWidth;
    private int tagTextSize;
    private TagView.OnTagClickListener mTagClickListener;
    private TagView.OnTagClickContentListener mTagClickContentListener;
    private boolean tagFlagClick;
    /**
     * Stored on the TagView through View.setTag, so click handlers can read it back from that
     * view.
     */
    private Object tagObj;
    private String content;

    private boolean tagDeleting = false;  //是否可此碟删除
    private OnClickDeleteListener clickDeleteListener;

    /**
     * Set in onMeasure and read in onLayout, which places children from these values rather than
     * from the l, t, r, b bounds.
     */
    private int mWidth;
    private int mHeight;

    private int contentTagStart_X = 0;  //标签内容的开始位置  本身之外叠加删除那个图标
    private int contentTagStart_Y = 0;

    public TagChildContains(Context context, String content) {
        super(context);
        this.content = content;
    }

    /**
     * Used for XML inflation; this path never calls _init, so such an instance has no children
     * until something adds them.
     */
    public TagChildContains(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after all fields are set, because it only reads them; Builder.create calls it last
     * for that reason.
     */
    private void _init(Context context) {
        setClickDeleteListener(this.clickDeleteListener);
        TagView tagView = new TagView(context, this.content);
        tagView.setTextColor(this.tagTextColor);
        tagView.setBorderColor(this.tagBgBorderColor);
        tagView.setBgColor(this.tagBgColor);
        tagView.setBorderWidth(this.tagBorderWidth);
        tagView.setTagMode(this.tagMode);
        tagView.setHorizontalPadding(this.tagHorizontalPadding);
        tagView.setVerticalPadding(this.tagVerticalPadding);
        tagView.setTextSize(this.tagTextSize);
        tagView.setTagClickListener(this.mTagClickListener);
        tagView.setTagClickContentListener(this.mTagClickContentListener);
        tagView.setFlagClick(this.tagFlagClick);
        tagView.setTag(this.tagObj);
        // The tag is added before the icon, so the icon is drawn on top where the two overlap.
        addView(tagView);

        //决定是否叠加删除图标
        if (this.tagDeleting) {
            ImageView ivDelete = new ImageView(context);
            ivDelete.setImageResource(R.mipmap.edit_delete);
            addView(ivDelete);
        }

        //父布局添加点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TagChildContains.this.clickDeleteListener != null) {
                    clickDeleteListener.deleteTag(TagChildContains.this.content);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass call detects the tap and calls performClick, which runs the click
        // listener set in _init.
        super.onTouchEvent(event);
        // Returning false on ACTION_DOWN stops the rest of the gesture from reaching this view.
        // The delete click therefore only fires when deleting is enabled.
        if (tagDeleting) {
            return true;
        }
       return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthModel = MeasureSpec.getMode(widthMeasureSpec);
        int heightModel = MeasureSpec.getMode(heightMeasureSpec);

        // Gives each child a first measurement; measureWidth and measureHeight read the results.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        measureWidth(widthModel);
        measureHeight(heightModel);

        // Without this call, the sizes computed below would be lost and the superclass size would
        // stand.
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * Example: tag 200 wide and icon 40 wide under AT_MOST gives contentTagStart_X = 20 and mWidth
     * = 20 + 200 = 220.
     */
    private void measureWidth(int widthModel) {
        mWidth = 0;
        switch (widthModel) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST: //wrap_content 的情况
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    // Only half the icon counts toward the width, because the other half overlaps
                    // the tag's right edge.
                    if (child instanceof ImageView) {
                        contentTagStart_X = child.getMeasuredWidth() / 2;
                        mWidth += child.getMeasuredWidth() / 2;
                    } else {
                        // A spec of 0 is UNSPECIFIED with size 0, so the tag reports its natural
                        // width and is not clipped by the parent limit. measureHeight then reads
                        // this later measurement.
                        child.measure(0, 0);
                        mWidth += child.getMeasuredWidth();
                    }

                }
                break;
            case MeasureSpec.EXACTLY: // match_parent 或者是具体值
                // super.onMeasure has already set the exact spec size, so that size is kept.
                // contentTagStart_X is not recomputed on this path.
                mWidth = getMeasuredWidth();
                break;
        }
    }

    /**
     * Example: tag 60 high and a 40 by 40 icon gives contentTagStart_Y = 20 and mHeight = 20 + 60
     * = 80.
     */
    private void measureHeight(int heightModel) {
        mHeight = 0;

        switch (heightModel) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    if (child instanceof ImageView) {
                        // The vertical offset is taken from half the icon's measured width, not
                        // its height.
                        contentTagStart_Y = child.getMeasuredWidth() / 2;
                        mHeight += child.getMeasuredHeight() / 2;
                    } else {
                        mHeight += child.getMeasuredHeight();
                    }
                }
                break;
            case MeasureSpec.EXACTLY:
                // match_parent 或者是具体值
                mHeight = getMeasuredHeight();
                break;
        }
    }

    /**
     * With the example sizes, the icon goes to (180, 0, 220, 40) and the tag goes to (0, 20, 200,
     * 80).
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                // Right-aligned against mWidth and top-aligned, so the icon's lower-left part
                // overlaps the tag's upper-right corner.
                child.layout(mWidth-child.getMeasuredWidth(), 0, mWidth, child.getMeasuredHeight());
            } else {
                // The tag is shifted down by contentTagStart_Y and shortened on the right by
                // contentTagStart_X, which leaves room for the icon's outer half.
                child.layout(0, contentTagStart_Y, mWidth-contentTagStart_X, mHeight);
            }

        }
    }
    //---------------------------------------------------------------------------------------------------------------|通过Builder建造者模式来设计
    public static class Builder {

        private int tagTextColor;
        private int tagBgColor;
        private int tagBgBorderColor;
        private int tagMode;
        private int tagHorizontalPadding;
        private int tagVerticalPadding;
        private int tagBorderWidth;
        private int tagTextSize;
        private TagView.OnTagClickListener mTagClickListener;
        private TagView.OnTagClickContentListener mTagClickContentListener;
        private boolean tagFlagClick;
        private Object tagObj;
        private String content;
        private OnClickDeleteListener clickDeleteListener;
        /**
         * Off by default, so a built container shows no delete icon unless this is set.
         */
        private boolean tagDeleting = false;  //是否可此碟删除

        public static Builder builder() {
            return new Builder();
        }

        public Builder setTagTextColor(int tagTextColor) {
            this.tagTextColor = tagTextColor;
            return this;
        }

        public Builder setTagBgColor(int tagBgColor) {
            this.tagBgColor = tagBgColor;
            return this;
        }

        public Builder setTagBgBorderColor(int tagBgBorderColor) {
            this.tagBgBorderColor = tagBgBorderColor;
            return this;
        }

        public Builder setTagMode(int tagMode) {
            this.tagMode = tagMode;
            return this;
        }

        public Builder setTagHorizontalPadding(int tagHorizontalPadding) {
            this.tagHorizontalPadding = tagHorizontalPadding;
            return this;
        }

        public Builder setTagVerticalPadding(int tagVerticalPadding) {
            this.tagVerticalPadding = tagVerticalPadding;
            return this;
        }

        public Builder setTagBorderWidth(int tagBorderWidth) {
            this.tagBorderWidth = tagBorderWidth;
            return this;
        }

        public Builder setTagTextSize(int tagTextSize) {
            this.tagTextSize = tagTextSize;
            return this;
        }

        public Builder setmTagClickListener(TagView.OnTagClickListener mTagClickListener) {
            this.mTagClickListener = mTagClickListener;
            return this;
        }

        public Builder setmTagClickContentListener(TagView.OnTagClickContentListener mTagClickContentListener) {
            this.mTagClickContentListener = mTagClickContentListener;
            return this;
        }

        public Builder setTagFlagClick(boolean tagFlagClick) {
            this.tagFlagClick = tagFlagClick;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setTagObj(Object tagObj) {
            this.tagObj = tagObj;
            return this;
        }

        public Builder setTagDeleting(boolean tagDeleting) {
            this.tagDeleting = tagDeleting;
            return this;
        }

        public Builder setClickDeleteListener(OnClickDeleteListener clickDeleteListener) {
            this.clickDeleteListener = clickDeleteListener;
            return this;
        }

        /**
         * Copies every builder value onto the new container, then calls _init to create the
         * children. Content goes through the constructor because the other values are applied by
         * setters.
         */
        public TagChildContains create(Context context) {
            TagChildContains tagChild = new TagChildContains(context, this.content);
            tagChild.setTagTextColor(this.tagTextColor);
            tagChild.setTagBgBorderColor(this.tagBgBorderColor);
            tagChild.setTagBgColor(this.tagBgColor);
            tagChild.setTagBorderWidth(this.tagBorderWidth);
            tagChild.setTagMode(this.tagMode);
            tagChild.setTagHorizontalPadding(this.tagHorizontalPadding);
            tagChild.setTagVerticalPadding(this.tagVerticalPadding);
            tagChild.setTagTextSize(this.tagTextSize);
            tagChild.setmTagClickListener(this.mTagClickListener);
            tagChild.setTagDeleting(this.tagDeleting);
            tagChild.setTagFlagClick(this.tagFlagClick);
            tagChild.setClickDeleteListener(this.clickDeleteListener);
            tagChild.setTagClickContentListener(this.mTagClickContentListener);
            tagChild.setTagObj(this.tagObj);
            // Must stay after every setter above, because _init reads the container's fields when
            // it builds the TagView and icon.
            tagChild._init(context);

            return tagChild;
        }
    }

    /**
     * Takes effect even after create, because the click listener reads this field at click time.
     */
    public void setClickDeleteListener(OnClickDeleteListener clickDeleteListener) {
        this.clickDeleteListener = clickDeleteListener;
    }

    /**
     * This setter and the other styling setters below only change stored fields. After _init has
     * run, the existing TagView does not see the new values.
     */
    public void setTagTextColor(int tagTextColor) {
        this.tagTextColor = tagTextColor;
    }

    public void setTagBgColor(int tagBgColor) {
        this.tagBgColor = tagBgColor;
    }

    public void setTagBgBorderColor(int tagBgBorderColor) {
        this.tagBgBorderColor = tagBgBorderColor;
    }

    public void setTagMode(int tagMode) {
        this.tagMode = tagMode;
    }

    public void setTagHorizontalPadding(int tagHorizontalPadding) {
        this.tagHorizontalPadding = tagHorizontalPadding;
    }

    public void setTagVerticalPadding(int tagVerticalPadding) {
        this.tagVerticalPadding = tagVerticalPadding;
    }

    public void setTagBorderWidth(int tagBorderWidth) {
        this.tagBorderWidth = tagBorderWidth;
    }

    public void setTagTextSize(int tagTextSize) {
        this.tagTextSize = tagTextSize;
    }

    public void setmTagClickListener(TagView.OnTagClickListener mTagClickListener) {
        this.mTagClickListener = mTagClickListener;
    }

    public void setTagClickContentListener(TagView.OnTagClickContentListener mTagClickContentListener) {
        this.mTagClickContentListener = mTagClickContentListener;
    }

    public void setTagFlagClick(boolean tagFlagClick) {
        this.tagFlagClick = tagFlagClick;
    }

    /**
     * Changing the content after create alters the string passed to deleteTag, but not the text
     * already shown by the TagView.
     */
    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Also read at touch time by onTouchEvent, so changing it after create affects touch handling
     * even though the icon is not added or removed.
     */
    public void setTagDeleting(boolean tagDeleting) {
        this.tagDeleting = tagDeleting;
    }

    public void setTagObj(Object tagObj) {
        this.tagObj = tagObj;
    }


    /**
     * Receives the tag's content string when the container is clicked.
     */
    public interface OnClickDeleteListener {
        void deleteTag(String content);
    }
}
