/*
 * Arranges its children left to right in rows, starting a new row when the next tag would pass the
 * available width, with 8 dp between tags and between rows. The setters only store style, click
 * flags and listeners. setTags, setTagContentTags and addTags copy the current values into a
 * TagChildContains.Builder for each tag through baseBuilder and add the created views, so style
 * must be set before the tags. onMeasure and onLayout walk the same visible children with the same
 * wrapping rule.
 */
package com.prinero.commonlib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.prinero.commonlib.R;
import com.prinero.commonlib.util.CommonUtil;

import java.util.List;

/**
 * 标签组：按行排列标签，放不下时换行。
 * <p>
 * setTags(tags) draws every tag in the style set through the setters. With a selection list,
 * selected tags are filled with the brand colour and the others with the background colour set by
 * {@link #setMBgColor(int)}.
 */
public class TagGroup extends ViewGroup {
    private int tagTextColor;
    private int tagBgColor;
    private int tagBgBorderColor;
    private int tagMode;
    private int tagHorizontalPadding;
    private int tagVerticalPadding;
    private int tagBorderWidth;
    private int tagTextSize = 13;
    private int mBgColor;
    /**
     * flagClick and tagDeleting, like every style field, reach only tags built after they are set.
     */
    private boolean flagClick;
    private boolean tagDeleting;
    private TagView.OnTagClickListener mTagClickListener;
    private TagView.OnTagClickContentListener tagClickContentListener;
    private TagChildContains.OnClickDeleteListener clickDeleteListener;

    private final int horizontalSpacing;
    private final int verticalSpacing;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tagTextColor = CommonUtil.getColorByTheme(context, R.attr.textColor0);
        tagBgBorderColor = CommonUtil.getColorByTheme(context, R.attr.textColor3);
        mBgColor = CommonUtil.getColorByTheme(context, R.attr.bg1);
        // Without a selection list, tags are filled with tagBgColor, which starts as the same
        // theme background as mBgColor.
        tagBgColor = mBgColor;
        tagHorizontalPadding = CommonUtil.dp2px(context, 12f);
        tagVerticalPadding = CommonUtil.dp2px(context, 5f);
        tagBorderWidth = CommonUtil.dp2px(context, 0.5f);
        horizontalSpacing = CommonUtil.dp2px(context, 8f);
        verticalSpacing = CommonUtil.dp2px(context, 8f);
    }

    public void setTagTextColor(int tagTextColor) {
        this.tagTextColor = tagTextColor;
    }

    public void setTagBgColor(int tagBgColor) {
        this.tagBgColor = tagBgColor;
    }

    public void setTagBgBorderColor(int tagBgBorderColor) {
        this.tagBgBorderColor = tagBgBorderColor;
    }

    /**
     * {@link TagView#MODE_FILL} fills the tags; any other mode draws their border only.
     */
    public void setTagMode(int tagMode) {
        this.tagMode = tagMode;
    }

    public int getTagHorizontalPadding() {
        return tagHorizontalPadding;
    }

    public void setTagHorizontalPadding(int tagHorizontalPadding) {
        this.tagHorizontalPadding = tagHorizontalPadding;
    }

    public int getTagVerticalPadding() {
        return tagVerticalPadding;
    }

    public void setTagVerticalPadding(int tagVerticalPadding) {
        this.tagVerticalPadding = tagVerticalPadding;
    }

    public int getTagBorderWidth() {
        return tagBorderWidth;
    }

    public void setTagBorderWidth(int tagBorderWidth) {
        this.tagBorderWidth = tagBorderWidth;
    }

    /**
     * Size in sp.
     */
    public void setTagTextSize(int tagTextSize) {
        this.tagTextSize = tagTextSize;
    }

    /**
     * Fill colour of the unselected tags when a selection list is given.
     */
    public void setMBgColor(int mBgColor) {
        this.mBgColor = mBgColor;
    }

    /**
     * Whether tags report clicks to the listeners.
     */
    public void setFlagClick(boolean flagClick) {
        this.flagClick = flagClick;
    }

    /**
     * Shows a delete mark on each tag; a tap on a tag then goes to the delete listener.
     */
    public void stTagDeleting(boolean tagDeleting) {
        this.tagDeleting = tagDeleting;
    }

    public void setmTagClickListener(TagView.OnTagClickListener listener) {
        this.mTagClickListener = listener;
    }

    public void setTagClickContentListener(TagView.OnTagClickContentListener listener) {
        this.tagClickContentListener = listener;
    }

    public void setClickDeleteListener(TagChildContains.OnClickDeleteListener listener) {
        this.clickDeleteListener = listener;
    }

    /**
     * Replaces the tags, all in the configured style. Style and listeners set afterwards apply to
     * the next call only.
     */
    public void setTags(List<String> tags) {
        // Existing tags are removed first, so a null list leaves the group empty.
        cleanTags();
        addTags(tags);
    }

    /**
     * Replaces the tags; those in selTags are shown selected. A null selTags shows every tag in the
     * configured style.
     */
    public void setTags(List<String> tags, List<String> selTags) {
        setTagContentTags(tags, selTags, null);
    }

    /**
     * As {@link #setTags(List, List)}; the content at the same index as a tag is what the content
     * listener receives when that tag is tapped.
     */
    public void setTagContentTags(List<String> tags, List<String> selTags, List<?> contents) {
        cleanTags();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            String tag = tags.get(i);
            // contents is matched by index; a null or shorter list gives null content for the
            // remaining tags.
            Object content = contents != null && i < contents.size() ? contents.get(i) : null;
            if (selTags == null) {
                addView(baseBuilder(tag).setTagObj(content).create(getContext()));
            } else if (selTags.contains(tag)) {
                // Selected tags override the mode and colours with white text on a brand-coloured
                // fill and border; the theme colour is read again for each selected tag.
                int brand = CommonUtil.getColorByTheme(getContext(), R.attr.brandColor);
                addView(baseBuilder(tag).setTagObj(content)
                        .setTagMode(TagView.MODE_FILL)
                        .setTagTextColor(Color.WHITE)
                        .setTagBgColor(brand)
                        .setTagBgBorderColor(brand)
                        .create(getContext()));
            } else {
                // In selection mode, unselected tags are filled and bordered in mBgColor, so no
                // border shows, while text colour, padding and size keep the configured values.
                addView(baseBuilder(tag).setTagObj(content)
                        .setTagMode(TagView.MODE_FILL)
                        .setTagBgColor(mBgColor)
                        .setTagBgBorderColor(mBgColor)
                        .create(getContext()));
            }
        }
    }

    /**
     * Appends tags in the configured style after those already shown.
     */
    public void addTags(List<String> tags) {
        // Unlike setTags, nothing is removed first; a null list adds nothing.
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            addView(baseBuilder(tag).create(getContext()));
        }
    }

    public void cleanTags() {
        removeAllViews();
    }

    /**
     * Takes a snapshot of the current fields, so later setter calls do not restyle tags already
     * shown.
     */
    private TagChildContains.Builder baseBuilder(String tag) {
        return TagChildContains.Builder.builder()
                .setContent(tag)
                .setTagTextColor(tagTextColor)
                .setTagBgColor(tagBgColor)
                .setTagBgBorderColor(tagBgBorderColor)
                .setTagMode(tagMode)
                .setTagHorizontalPadding(tagHorizontalPadding)
                .setTagVerticalPadding(tagVerticalPadding)
                .setTagBorderWidth(tagBorderWidth)
                .setTagTextSize(tagTextSize)
                .setTagFlagClick(flagClick)
                .setmTagClickListener(mTagClickListener)
                .setmTagClickContentListener(tagClickContentListener)
                .setTagDeleting(tagDeleting)
                .setClickDeleteListener(clickDeleteListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Under an UNSPECIFIED width no row ever wraps; otherwise the row limit is the width
        // inside the padding.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = 0;
        int lineHeight = 0;
        int contentHeight = 0;
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured with no limit either way, so a tag is never narrowed; one
            // wider than the row gets a row of its own.
            child.measure(unspecified, unspecified);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A row breaks only when it already holds a tag. With a 300 px limit, 24 px spacing
            // and tags of 120, 120 and 100 px, x runs 0, 144, 288, and the third tag starts row
            // two because 288 + 100 > 300, giving contentWidth 264.
            if (x > 0 && x + w > maxLineWidth) {
                contentHeight += lineHeight + verticalSpacing;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            contentWidth = Math.max(contentWidth, x);
            // Spacing is added after the width is recorded, so a row's trailing gap never counts
            // in contentWidth.
            x += horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
        // The last row's height is added after the loop; with no visible child the content height
        // is 0 and only the padding remains.
        contentHeight += lineHeight;
        // An EXACTLY width is taken as given; otherwise resolveSize fits the widest row plus
        // padding within the spec's limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The limit uses the laid-out width, which under AT_MOST is normally the widest row plus
        // padding, so rows break at the same tags as in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The break rule is the same as in onMeasure, with x starting at the left padding
            // instead of 0.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            // Each row is as tall as its tallest tag, and tags are top-aligned within the row.
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
