/*
 * Shows one text tab per ViewPager page inside a horizontal scroller and draws an underline, a
 * sliding indicator, dividers and red points over the tabs. setViewPager attaches the inner
 * PageListener and calls notifyDataSetChanged, which rebuilds the TextViews from the adapter's
 * titles. From then on, onPageScrolled feeds currentPosition and currentPositionOffset to onDraw
 * and scrollToChild, and onPageSelected moves the selected text colour. Each event is then passed
 * on to the delegate listener. Style setters either redraw, restyle the existing tabs or, for
 * shouldExpand, rebuild them.
 */
package com.prinero.commonlib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinero.commonlib.R;
import com.prinero.commonlib.util.CommonUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * ViewPager 的标签栏：每页一个标签（标题取自 adapter 的 getPageTitle），下方指示条跟随翻页滑动，
 * 点击标签切换页面，标签上可显示小红点。
 * <p>
 * Units: text size in sp; indicator, underline and divider padding in dp; colours are colour
 * values; the tab background is a drawable resource (0 = none).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint redPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PageListener pageListener = new PageListener();
    /**
     * Positions whose red point is shown. They are kept even when the tab count shrinks, and
     * onDraw skips any outside 0..tabCount-1.
     */
    private final Set<Integer> redPoints = new HashSet<>();

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int tabCount;
    /**
     * currentPosition and currentPositionOffset follow the finger during a swipe and drive the
     * indicator; selectedPosition changes only when a page is selected and drives the text
     * colours.
     */
    private int currentPosition;
    private float currentPositionOffset;
    private int selectedPosition;
    /**
     * Last scroll target, so repeated events with the same target skip scrollTo.
     */
    private int lastScrollX;

    private int indicatorColor;
    private int underlineColor = Color.TRANSPARENT;
    private int dividerColor = Color.TRANSPARENT;
    private int textColor;
    private int selectedTextColor;
    /**
     * These sizes are kept in sp or dp and converted with dp() or setTextSize when used, so
     * setters take unconverted numbers.
     */
    private int textSize = 14;
    private int indicatorHeight = 2;
    private int underlineHeight = 1;
    private int dividerPaddingTopBottom = 12;
    private int tabBackground;
    private boolean shouldExpand;
    private final int tabPadding;
    private final int scrollOffset;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill-viewport stretches the tab row to the strip width when the tabs are narrower, which
        // the weighted layout of shouldExpand needs. willNotDraw is cleared so onDraw runs.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        indicatorColor = CommonUtil.getColorByTheme(context, R.attr.brandColor);
        selectedTextColor = indicatorColor;
        textColor = CommonUtil.getColorByTheme(context, R.attr.textColor0);
        redPointPaint.setColor(Color.parseColor("#FFF5454A"));
        // At density 1, dp(0.5f) truncates to 0, so the divider width is kept at 1 pixel at least.
        dividerPaint.setStrokeWidth(Math.max(1, dp(0.5f)));
        tabPadding = dp(12);
        // scrollOffset is how far left of a target tab the strip stops; see scrollToChild.
        scrollOffset = dp(52);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // The pager is stored before the adapter check. The listener is removed before being
        // added, so calling this again does not register it twice.
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Receives the pager's page events after the strip has handled them.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Rebuilds the tabs from the pager adapter's titles.
     */
    public void notifyDataSetChanged() {
        // Nothing is built before setViewPager, and a null adapter gives zero tabs.
        if (pager == null) {
            return;
        }
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty tab, keeping one child per page so that the child
            // index equals the page position.
            addTab(i, title == null ? "" : title.toString());
        }
        currentPosition = pager.getCurrentItem();
        selectedPosition = currentPosition;
        currentPositionOffset = 0f;
        updateTabStyles();
        // The scroll is posted because the new tabs have no left positions until they are laid
        // out.
        post(new Runnable() {
            @Override
            public void run() {
                scrollToChild(currentPosition, 0);
            }
        });
    }

    private void addTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only changes the pager page; the strip's own state follows through
                // PageListener.
                pager.setCurrentItem(position);
            }
        });
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        // With shouldExpand each tab gets width 0 and weight 1, so the row width is shared
        // equally; otherwise each tab takes its text width.
        LinearLayout.LayoutParams lp = shouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Applied to every tab each time, so setting tabBackground back to 0 also removes a
            // drawable set earlier.
            if (tabBackground != 0) {
                tab.setBackgroundResource(tabBackground);
            } else {
                tab.setBackground(null);
            }
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
    }

    private void scrollToChild(int position, int offset) {
        // Stops when there are no tabs or the position has no child yet.
        if (tabCount == 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        // Except for the first tab at rest, the target is shifted left by scrollOffset so part of
        // the preceding tab stays visible. For example, with scrollOffset at 156 px, a tab whose
        // left edge is at 400 px and offset 0 scrolls to 244; HorizontalScrollView clamps values
        // outside its range.
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * Shows (hide = false) or hides the red point on the tab at position.
     */
    public void upateRepointNum(int position, boolean hide) {
        // The set ignores duplicates, so showing a point twice, or hiding one that is not shown,
        // changes nothing.
        if (hide) {
            redPoints.remove(position);
        } else {
            redPoints.add(position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Every child lookup below needs tabs to exist; in edit mode nothing extra is drawn.
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        final int height = getHeight();

        // 底部通栏细线
        rectPaint.setColor(underlineColor);
        canvas.drawRect(0, height - dp(underlineHeight), tabsContainer.getWidth(), height, rectPaint);

        // 指示条：翻页过程中在当前标签和下一个标签之间插值
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Between pages the indicator's edges are blended. Offset 0.25 from a tab spanning 0..100
        // toward a next tab spanning 100..220 gives 25..130. The last tab has no next tab and
        // keeps its own edges.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        rectPaint.setColor(indicatorColor);
        canvas.drawRect(lineLeft, height - dp(indicatorHeight), lineRight, height, rectPaint);

        // 标签之间的竖线
        dividerPaint.setColor(dividerColor);
        int padding = dp(dividerPaddingTopBottom);
        // A divider sits at the right edge of each tab except the last, inset vertically by the
        // padding; with the default transparent colour the dividers are invisible.
        for (int i = 0; i < tabCount - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawLine(tab.getRight(), padding, tab.getRight(), height - padding, dividerPaint);
        }

        // 小红点画在标题文字右上角
        float radius = dp(3);
        for (Integer position : redPoints) {
            if (position < 0 || position >= tabCount) {
                continue;
            }
            TextView tab = (TextView) tabsContainer.getChildAt(position);
            // The point sits just right of the centred text. A 100 px wide tab with 40 px of text
            // has its text at 30..70, so cx is the tab's left + 70 + radius; cy is half of the
            // height left over after the text size.
            float textWidth = tab.getPaint().measureText(tab.getText().toString());
            float cx = tab.getLeft() + (tab.getWidth() + textWidth) / 2f + radius;
            float cy = (height - tab.getTextSize()) / 2f;
            canvas.drawCircle(cx, cy, radius, redPointPaint);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called repeatedly during a swipe with the page at the left of the visible area and
            // the fraction of it scrolled off; the strip scrolls by that same fraction of the
            // tab's width.
            currentPosition = position;
            currentPositionOffset = positionOffset;
            if (position < tabsContainer.getChildCount()) {
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When the swipe settles, the strip snaps to the current page's tab with no offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    /**
     * Colour and height setters only redraw, since onDraw reads them each time.
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public int getUnderlineColor() {
        return underlineColor;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Text setters restyle the existing tabs at once.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
        updateTabStyles();
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        updateTabStyles();
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Size in sp.
     */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
        updateTabStyles();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    /**
     * Height in dp.
     */
    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        invalidate();
    }

    public int getUnderlineHeight() {
        return underlineHeight;
    }

    /**
     * Height in dp.
     */
    public void setUnderlineHeight(int underlineHeight) {
        this.underlineHeight = underlineHeight;
        invalidate();
    }

    public int getDividerPaddingTopBottom() {
        return dividerPaddingTopBottom;
    }

    /**
     * Gap in dp between each divider and the strip's top and bottom edges.
     */
    public void setDividerPaddingTopBottom(int dividerPaddingTopBottom) {
        this.dividerPaddingTopBottom = dividerPaddingTopBottom;
        invalidate();
    }

    public int getTabBackground() {
        return tabBackground;
    }

    /**
     * Drawable resource for each tab; 0 for none.
     */
    public void setTabBackground(int tabBackground) {
        this.tabBackground = tabBackground;
        updateTabStyles();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    /**
     * true shares the width equally between the tabs; the tabs are rebuilt.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Tab layout params are fixed when the tabs are created, so the tabs are rebuilt; before
        // setViewPager this only stores the flag.
        notifyDataSetChanged();
    }
}
