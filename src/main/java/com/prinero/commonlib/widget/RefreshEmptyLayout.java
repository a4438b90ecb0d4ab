/*
 * Adds an empty-state message to a SmartRefreshLayout: a centered TextView with a drawable above
 * the text, shown or hidden on demand. Each constructor sets the inherited mEnableOverScrollBounce
 * flag to false. The text view is created by the three-argument constructor or on the first show
 * call, and is added as child 0. The layout then measures it after the parent's own measure and
 * positions it before the parent lays out.
 */
package com.prinero.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.prinero.commonlib.R;

public class RefreshEmptyLayout extends SmartRefreshLayout {
  private TextView emptyView;

  public RefreshEmptyLayout(Context context) {
    super(context);
    mEnableOverScrollBounce = false;
  }

  public RefreshEmptyLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    mEnableOverScrollBounce = false;
  }

  public RefreshEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mEnableOverScrollBounce = false;
    // Only this constructor creates the empty view up front; the other two leave it null until
    // showEmptyView runs.
    inflater();
  }

  public void showEmptyView(String txt) {
    if (emptyView == null) {
      inflater();
    }
    emptyView.setText(txt);
    emptyView.setVisibility(View.VISIBLE);
  }

  public void showEmptyView(String txt, int res) {
    if (emptyView == null) {
      inflater();
    }
    // res replaces the top drawable, and 0 removes it; the single-argument overload does not reset
    // it, so the drawable stays for later calls.
    emptyView.setCompoundDrawablesWithIntrinsicBounds(0, res, 0, 0);
    emptyView.setText(txt);
    emptyView.setVisibility(View.VISIBLE);
  }

  public void hideEmptyView() {
    if (emptyView != null) {
      // The view stays attached while GONE, so the next show call reuses it instead of creating
      // another.
      emptyView.setVisibility(View.GONE);
    }
  }
  /**
   * 显示空布局
   */
  private void inflater() {
    emptyView = new TextView(getContext());
    LayoutParams mp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    emptyView.setLayoutParams(mp);
    emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.nodata, 0, 0);
    emptyView.setCompoundDrawablePadding(DensityUtil.dp2px(10));
    emptyView.setTextColor(0xff999999);
    emptyView.setGravity(Gravity.CENTER);
    // Index 0 places the message before every other child, so it is drawn beneath them.
    addView(emptyView, 0);
  }

  @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (emptyView != null) {
      // Measured here so onLayout can read its measured height.
      measureChild(emptyView, widthMeasureSpec, heightMeasureSpec);
    }
  }

  @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
    // Center the empty view vertically, shifted slightly upwards
    if (emptyView != null) {
      int mHeight = emptyView.getMeasuredHeight();
      // Example: b - t = 1000 and a height of 200 give (1000 - 200) / 2 = 400, then 10dp is
      // subtracted to raise the view.
      int top = (b - t - mHeight) / 2 - DensityUtil.dp2px(10);
      emptyView.layout(l, top, r, top + mHeight);
    }
    super.onLayout(changed, l, t, r, b);
  }
}
